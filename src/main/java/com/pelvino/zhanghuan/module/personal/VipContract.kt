/*
 * Pairs the member center view and presenter: the presenter's findUserMemberMsg result is
 * delivered through the view's setFindUserMemberMsg.
 */
package com.pelvino.zhanghuan.module.personal

import com.pelvino.zhanghuan.domin.UserMemberMsgBean
import com.hankkin.library.mvp.contract.IBaseLoading
import com.hankkin.library.mvp.contract.IPresenterContract

interface VipContract {

    interface IView : IBaseLoading {
        fun setFindUserMemberMsg(data: UserMemberMsgBean)
    }

    interface IPresenter : IPresenterContract {
        fun findUserMemberMsg()
    }
}
