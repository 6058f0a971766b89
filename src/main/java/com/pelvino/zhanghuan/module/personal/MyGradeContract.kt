/*
 * Pairs the grade screen's view and presenter: the presenter takes a user id for each of two
 * lookups, and the view receives the matching knighthood or cached-user result through its own
 * setter.
 */
package com.pelvino.zhanghuan.module.personal

import com.pelvino.zhanghuan.domin.KnighthoodInfoBean
import com.pelvino.zhanghuan.domin.UserInfoRedis
import com.hankkin.library.mvp.contract.IBaseLoading
import com.hankkin.library.mvp.contract.IPresenterContract

interface MyGradeContract {
    interface IView : IBaseLoading {
        fun setUserKnighthoodInfo(data: KnighthoodInfoBean)
        fun setUserInRedisInfo(mUserInfoRedis: UserInfoRedis)
    }

    interface IPresenter : IPresenterContract {
        fun getUserKnighthoodInfo(userId: String)
        fun getUserInRedisInfo(userId: String)
    }
}
