/*
 * Contract for a room's online users. The presenter lists them by room id and adds or removes a
 * user as room manager. The two manager setters take no data, so they report success only.
 */
package com.pelvino.zhanghuan.module.login

import com.hankkin.library.mvp.contract.IBaseLoading
import com.hankkin.library.mvp.contract.IPresenterContract
import com.pelvino.zhanghuan.domin.UserInfoBean

interface OnlineContract {

    interface IView : IBaseLoading {
        fun setDeleteManagerByRoomIdAndUserId()
        fun setAddManagerByRoomIdAndUserId()
        fun setOnlineUserList(data: List<UserInfoBean>)
    }

    interface IPresenter : IPresenterContract {
        fun deleteManagerByRoomIdAndUserId(roomId: String, userId: String)
        fun addManagerByRoomIdAndUserId(roomId: String, userId: String)
        fun getOnlineUserList(roomId: String)
    }
}
