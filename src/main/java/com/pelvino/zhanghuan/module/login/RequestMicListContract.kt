/*
 * Declares the view and presenter sides of a room's mic request list. The presenter loads requests
 * by room id or sends an invite, and the view receives the list or a bare completion signal.
 */
package com.pelvino.zhanghuan.module.login

import com.pelvino.zhanghuan.domin.ReqMiclistBean
import com.hankkin.library.mvp.contract.IBaseLoading
import com.hankkin.library.mvp.contract.IPresenterContract

interface RequestMicListContract {

    interface IView : IBaseLoading {
        fun setFindByRoomId(data: List<ReqMiclistBean>)
        fun setInviteReqMicro()
    }

    interface IPresenter : IPresenterContract {
        fun findByRoomId(roomId:String)
        fun inviteReqMicro(reqPosition: String,
                           flag: String,
                           roomId: String,
                           reqUserId: String)
    }
}
