package com.pelvino.zhanghuan.domin

/**
 * A user found by a search.
 */
data class SearchResultBean(
        var userId: String = "",
        var dyId: String = "",
        var iconUrl: String = "",
        var username: String = "",
        var age: String = ""
)
