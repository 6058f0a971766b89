/*
 * Contract for the contact lists. Friends, fans and follows are each fetched by page index and
 * page size, and each comes back as a List of MailListBean through its own setter.
 */
package com.pelvino.zhanghuan.module.login

import com.pelvino.zhanghuan.domin.MailListBean
import com.hankkin.library.mvp.contract.IBaseLoading
import com.hankkin.library.mvp.contract.IPresenterContract

interface MailContract {
    interface IView : IBaseLoading {
        fun setGoodFriendList(data: List<MailListBean>)

        fun setFansList(data: List<MailListBean>)

        fun setFollowList(data: List<MailListBean>)
    }

    interface IPresenter : IPresenterContract {
        fun getGoodFriendList(pageIndex: Int, pageSize: Int)

        fun getFansList(pageIndex: Int, pageSize: Int)

        fun getFollowList(pageIndex: Int, pageSize: Int)
    }
}
