/*
 * Defines the view and presenter contract for fetching a user's cached info by id: the presenter's
 * getUserInRedisInfo hands its result to the view's setUserInRedisInfo.
 */
package com.pelvino.zhanghuan.module.news

import com.pelvino.zhanghuan.domin.UserInfoRedis
import com.hankkin.library.mvp.contract.IBaseLoading
import com.hankkin.library.mvp.contract.IPresenterContract

interface SingleChatContract {

    interface IView : IBaseLoading {
        fun setUserInRedisInfo(mUserInfoRedis: UserInfoRedis)

    }

    interface IPresenter : IPresenterContract {
        fun getUserInRedisInfo(userId: String)

    }

}
