package com.pelvino.zhanghuan.domin

/**
 * Room websocket frame MSG_LIGHT: someone lit up; the first of leftGif is the animation.
 */
data class MsgLightBean(var data: Data = Data()) {
    data class Data(
            var sendUser: MsgSendUser = MsgSendUser(),
            var leftGif: List<Gif> = emptyList()
    )
    data class Gif(var fileId: String = "")
}
