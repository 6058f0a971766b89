package com.pelvino.zhanghuan.domin

/**
 * Room websocket frame MSG_NINE_BALL_FIRST / MSG_DRAGON_BALL_FIRST: the first draw of the ball game.
 */
data class MsgNineBallFirstBean(var data: Data = Data()) {
    data class Data(
            var sendUser: MsgSendUser = MsgSendUser(),
            var ballGif: String = "",
            var ballPng: String = "",
            var imgList: List<String> = emptyList(),
            var resultList: List<String>? = null
    )
}
