package com.pelvino.zhanghuan.domin

/**
 * Room websocket frame MSG_SIFTER: someone threw a dice; gifImg is the throw, resultImg the face shown.
 */
data class MsgSifterBean(var data: Data = Data()) {
    data class Data(
            var sendUser: MsgSendUser = MsgSendUser(),
            var gifImg: String = "",
            var resultImg: String = ""
    )
}
