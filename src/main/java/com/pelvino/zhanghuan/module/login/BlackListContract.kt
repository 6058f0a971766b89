/*
 * Connects the blacklist screen and its presenter. The presenter pages through a user's blocked
 * users or removes one, and the view gets the list or a removal signal.
 */
package com.pelvino.zhanghuan.module.login

import com.pelvino.zhanghuan.domin.BlackListBean
import com.hankkin.library.mvp.contract.IBaseLoading
import com.hankkin.library.mvp.contract.IPresenterContract

interface BlackListContract {
    interface IView : IBaseLoading {

        fun setremoveBlacklist()

        fun setBlacklist(data: List<BlackListBean>)
    }

    interface IPresenter : IPresenterContract {
        fun getBlacklist(pageIndex: Int, pageSize: Int, userId: String)

        fun removeBlacklist(blackUserId: String, operationUserId: String)

    }
}
