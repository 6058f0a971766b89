package com.pelvino.zhanghuan.domin

/**
 * A people category tab of the home screen.
 */
data class IndexTypeBean(
        var indexType: String = "",
        var indexName: String = ""
)
