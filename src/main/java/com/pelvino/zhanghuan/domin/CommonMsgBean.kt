package com.pelvino.zhanghuan.domin

/**
 * Room websocket frame MSG_COMMENT: a chat line.
 */
data class CommonMsgBean(var data: Data = Data()) {
    data class Data(
            var sendUser: MsgSendUser = MsgSendUser(),
            var message: String = ""
    )
}
