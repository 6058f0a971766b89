package com.pelvino.zhanghuan.domin

/**
 * A picture of a user's album; an entry with an empty userId stands for the "add" tile.
 */
data class UserPic(
        var sort: Int = 0,
        var userId: String = "",
        var userPicId: String = "",
        var userPicUrl: String = "",
        var createTime: String = ""
)
