package com.pelvino.zhanghuan.domin

/**
 * The steps towards taking orders: real-name certified, profile finished, a skill set up, and whether order taking is on.
 */
data class QualificationStateBean(
        var certFlag: Boolean = false,
        var userFinishedFlag: Boolean = false,
        var myQualiFlag: Boolean = false,
        var openOrderFlag: Boolean = false
)
