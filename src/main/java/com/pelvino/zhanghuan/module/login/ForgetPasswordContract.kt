/*
 * Declares the password-recovery view callbacks for SMS and reset success, and the presenter calls
 * that request an SMS code and then reset a password with it.
 */
package com.pelvino.zhanghuan.module.login

import com.hankkin.library.mvp.contract.IBaseLoading
import com.hankkin.library.mvp.contract.IPresenterContract

interface ForgetPasswordContract {

    interface IView : IBaseLoading {
        fun sendSmsResult()
        fun resetPasswordResult()
    }

    interface IPresenter : IPresenterContract {
        fun sendSms(mobile: String, type: String)
        fun resetPassword(mobile: String, code: String, password: String)
    }
}
