package com.pelvino.zhanghuan.domin

/**
 * Room websocket frame MSG_NINE_BALL_SECOND / MSG_DRAGON_BALL_SECOND: the second draw of the ball game.
 */
data class MsgNineBallSecondBean(var data: Data = Data()) {
    data class Data(
            var sendUser: MsgSendUser = MsgSendUser(),
            var ballGif: String = "",
            var ballPng: String = "",
            var imgList: List<String> = emptyList(),
            var resultList: List<String>? = null
    )
}
