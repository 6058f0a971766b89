package com.pelvino.zhanghuan.domin

/**
 * Room websocket frame MSG_GIFT: someone sent a gift; giftEffect is the SVGA animation url.
 */
data class MsgGiftBean(var data: Data = Data()) {
    data class Data(
            var sendUser: MsgSendUser = MsgSendUser(),
            var receiveUsers: List<MsgSendUser> = emptyList(),
            var giftIcon: String = "",
            var giftNum: String = "",
            var giftEffect: String = ""
    )
}
