package com.pelvino.zhanghuan.domin

/**
 * Room websocket frame MSG_SHUT_UP_NEW / MSG_BAN_SHUT_UP_NEW / MSG_KICKED_ROOM: the user concerned.
 */
data class MsgShutUpNewBean(var data: Data = Data()) {
    data class Data(
            var userId: String = ""
    )
}
