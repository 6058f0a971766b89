package com.pelvino.zhanghuan.domin

/**
 * Room websocket frame MSG_USERCP: a new charm value; position 0 is the owner, 1-8 the mic seats.
 */
data class MsgUserCpBean(var data: Data = Data()) {
    data class Data(
            var usercpVal: String = "",
            var position: Int = 0
    )
}
