package com.pelvino.zhanghuan.domin

/**
 * A popular search word.
 */
data class HotSearchTagBean(
        var searchName: String = ""
)
