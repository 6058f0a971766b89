package com.pelvino.zhanghuan.domin

/**
 * Room websocket frame MSG_EGG_ALL: someone, in any room, won a prize of an activity.
 */
data class MsgEggAllBean(var data: Data = Data()) {
    data class Data(
            var sendUser: MsgSendUser = MsgSendUser(),
            var activityName: String = "",
            var roomName: String = "",
            var giftName: String = "",
            var giftDiamondNum: String = ""
    )
}
