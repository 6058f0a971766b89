package com.pelvino.zhanghuan.domin

/**
 * A mic seat of a room; reqUserId is empty while the seat is free. seatPostion (1-based), speak and usercpVal are
 * also set by the room screen.
 */
data class SeatBean(
        var roomMicroId: String = "",
        var reqUserId: String = "",
        var dyId: String = "",
        var iconUrl: String = "",
        var username: String = "",
        var seatPostion: Int = 0,
        var lockStatus: Boolean = false,
        var forbidMicrFlag: Boolean = false,
        var shutUpFlag: Boolean = false,
        var speak: Boolean = false,
        var usercpVal: String = "",
        var imgList: List<String>? = emptyList(),
        var ballPng: String = ""
)
