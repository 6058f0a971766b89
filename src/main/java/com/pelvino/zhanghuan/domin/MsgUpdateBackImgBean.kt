package com.pelvino.zhanghuan.domin

/**
 * Room websocket frame MSG_UPDATE_BACK_IMG: the room's new background url.
 */
data class MsgUpdateBackImgBean(var data: Data = Data()) {
    data class Data(
            var url: String = ""
    )
}
