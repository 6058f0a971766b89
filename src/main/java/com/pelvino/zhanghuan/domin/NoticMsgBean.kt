package com.pelvino.zhanghuan.domin

/**
 * Room websocket frame MSG_NOTICE: a system notice.
 */
data class NoticMsgBean(var data: Data = Data()) {
    data class Data(
            var notice: String = ""
    )
}
