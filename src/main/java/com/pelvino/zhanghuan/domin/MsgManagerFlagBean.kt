package com.pelvino.zhanghuan.domin

/**
 * Room websocket frame MSG_MANAGER_FLAG: a user became (flag true) or stopped being a room manager.
 */
data class MsgManagerFlagBean(var data: Data = Data()) {
    data class Data(
            var userId: String = "",
            var flag: Boolean = false
    )
}
