package com.pelvino.zhanghuan.domin

/**
 * Room websocket frame MSG_SHUT_MICROPHONE: a user was silenced.
 */
data class MsgShutMicrophoneBean(var data: Data = Data()) {
    data class Data(
            var microUser: MicroUser = MicroUser()
    )
    data class MicroUser(var reqUserId: String = "")
}
