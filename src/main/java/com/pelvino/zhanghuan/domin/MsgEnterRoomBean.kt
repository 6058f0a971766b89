package com.pelvino.zhanghuan.domin

/**
 * Room websocket frame MSG_ENTER_ROOM: someone entered the room.
 */
data class MsgEnterRoomBean(var data: Data = Data()) {
    data class Data(
            var sendUser: MsgSendUser = MsgSendUser()
    )
}
