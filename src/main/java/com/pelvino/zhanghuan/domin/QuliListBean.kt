package com.pelvino.zhanghuan.domin

/**
 * A skill category of the filter dialog.
 */
data class QuliListBean(
        var indexName: String = "",
        var indexIcon: String = ""
)
