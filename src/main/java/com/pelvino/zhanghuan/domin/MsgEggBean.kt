package com.pelvino.zhanghuan.domin

/**
 * Room websocket frame MSG_EGG: someone in this room won a prize of an activity.
 */
data class MsgEggBean(var data: Data = Data()) {
    data class Data(
            var sendUser: MsgSendUser = MsgSendUser(),
            var activityName: String = "",
            var giftName: String = "",
            var giftNum: String = "",
            var giftDiamondNum: String = ""
    )
}
