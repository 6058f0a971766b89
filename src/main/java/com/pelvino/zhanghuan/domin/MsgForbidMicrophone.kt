package com.pelvino.zhanghuan.domin

/**
 * Room websocket frame MSG_FORBID_MICROPHONE_NEW / MSG_BAN_FORBID_MICROPHONE_NEW: a seat's mic was closed or opened.
 */
data class MsgForbidMicrophone(var data: Data = Data()) {
    data class Data(
            var microUser: MicroUser = MicroUser()
    )
    data class MicroUser(var reqUserId: String = "")
}
