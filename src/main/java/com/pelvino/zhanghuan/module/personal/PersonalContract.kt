/*
 * Declares the calls between the personal-info presenter and its view; the view also extends
 * IBaseLoading, so PersonPresenter can hide the loading and show errors on it.
 */
package com.pelvino.zhanghuan.module.personal

import com.hankkin.library.mvp.contract.IBaseLoading
import com.hankkin.library.mvp.contract.IPresenterContract
import com.pelvino.zhanghuan.domin.ServiceUserListBean
import com.pelvino.zhanghuan.domin.UserInfoByTokenBean
import com.pelvino.zhanghuan.domin.UserInfoRedis

interface PersonalContract {
    interface IView : IBaseLoading {
        fun setUserInfoByToken(data: UserInfoByTokenBean)
        fun setUserInRedisInfo(mUserInfoRedis: UserInfoRedis)
        fun setServiceUserList(data: List<ServiceUserListBean>)
    }

    interface IPresenter : IPresenterContract {
        fun findUserInfoByToken()
        fun getServiceUserList(userId: String)
    }
}
