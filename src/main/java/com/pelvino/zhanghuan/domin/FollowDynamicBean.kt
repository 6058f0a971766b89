package com.pelvino.zhanghuan.domin

/**
 * The posts of the users one follows, and users recommended for following (shown when there is no post).
 */
data class FollowDynamicBean(
        var dynamicVoList: List<DyamicBean> = emptyList(),
        var fllowUserList: List<FllowUser> = emptyList()
) {
    /** A recommended user. sex is "MALE" or "FEMALE". */
    data class FllowUser(
            var userId: String = "",
            var iconUrl: String = "",
            var username: String = "",
            var signature: String = "",
            var age: String = "",
            var sex: String = ""
    )
}
