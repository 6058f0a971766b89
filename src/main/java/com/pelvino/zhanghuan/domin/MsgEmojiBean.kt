package com.pelvino.zhanghuan.domin

/**
 * Room websocket frame MSG_EMOJI: someone on a seat sent an expression; gifFlag tells whether emojiGif is an animation.
 */
data class MsgEmojiBean(var data: Data = Data()) {
    data class Data(
            var sendUser: MsgSendUser = MsgSendUser(),
            var emojiGif: String = "",
            var gifFlag: Boolean = false
    )
}
