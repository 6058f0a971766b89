package com.pelvino.zhanghuan.domin

/**
 * Room websocket frame MSG_PEOPLE_NUM: how many people are in the room.
 */
data class MsgPeopleNumBean(var data: Data = Data()) {
    data class Data(
            var total: String = ""
    )
}
