package com.pelvino.zhanghuan.domin

/**
 * A break button of an activity rule (from ActivityTypeBean.configJson); isSelect is kept by the screen.
 */
data class BtnEggBean(
        var breakButId: String = "",
        var breakButName: String = "",
        var isSelect: Boolean = false
)
