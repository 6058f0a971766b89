/*
 * Defines the MVP contract for login: IPresenter lists the requests (SMS, phone login, mobile
 * binding, user lookups, third-party login) and IView the callbacks for their results, plus
 * loading display from IBaseLoading. In LoginActivity, thirdpartylogin leads to
 * thirdpartyloginResult, which calls findUserInfoByToken, answered through setUserInfoByToken.
 */
package com.pelvino.zhanghuan.module.login

import com.pelvino.zhanghuan.domin.LoginBean
import com.pelvino.zhanghuan.domin.UserInfoByTokenBean
import com.pelvino.zhanghuan.domin.UserInfoRedis
import com.hankkin.library.mvp.contract.IBaseLoading
import com.hankkin.library.mvp.contract.IPresenterContract

interface LoginContract {

    interface IPresenter : IPresenterContract {
        fun login(mobile: String, code: String, loginWay: String, password: String)

        fun bindMobile(mobile: String, code: String, userId: String)

        fun sendSms(mobile: String, type: String)

        fun getUserInRedisInfo(userId: String)
        /**
         * Takes no arguments; before calling it, LoginActivity puts the user_token into
         * HttpConfig.headers.
         */
        fun findUserInfoByToken()

        /**
         * 第三方登录接口
         */
        fun thirdpartylogin(iconKey: String, sex: String, username: String, thirdpartyClient: String, thirdpartyId: String, thirdpartyPlatformId: String, deviceId: String)


    }

    interface IView : IBaseLoading {
        fun loginResult(mLoginBean: LoginBean)
        fun bindMobileResult()
        fun sendSmsResult()
        fun thirdpartyloginResult(mLoginBean: LoginBean)
        /**
         * 设置用户信息
         */
        fun setUserInfoByToken(mUserInfoByTokenBean:UserInfoByTokenBean )

        /**
         * 根据uid请求
         */
        fun setUserInRedisInfo(mUserInfoRedis: UserInfoRedis)


    }
}
