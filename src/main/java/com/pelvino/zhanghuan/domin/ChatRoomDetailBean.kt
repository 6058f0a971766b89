package com.pelvino.zhanghuan.domin

/**
 * A voice room as its screen shows it. dyId is the owner's numeric id as text, thirdPartyNo the voice
 * channel, imgList the owner's ball images and resultStatus the ball game state ("FIRST").
 */
data class ChatRoomDetailBean(
        var roomId: String = "",
        var roomName: String = "",
        var roomUnique: String = "",
        var dyRoomId: String = "",
        var roomCount: String = "",
        var onlineNum: String = "",
        var userId: String = "",
        var dyId: String = "",
        var iconUrl: String = "",
        var username: String = "",
        var gameIntroduce: String = "",
        var powerFlag: Boolean = false,
        var thirdPartyNo: String = "",
        var usercpVal: String = "",
        var imgList: List<String> = emptyList(),
        var resultStatus: String = "",
        var ballPng: String = "",
        var backgroundImg: String = ""
)
