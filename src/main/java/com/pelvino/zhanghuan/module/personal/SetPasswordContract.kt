/*
 * Declares how a view asks to set the payment or login password, sending both entries and the user
 * id, and how it is told the result, with no data passed back.
 */
package com.pelvino.zhanghuan.module.personal

import com.hankkin.library.mvp.contract.IBaseLoading
import com.hankkin.library.mvp.contract.IPresenterContract

interface SetPasswordContract {

    interface IView : IBaseLoading {
        fun setPaymentPasswordResult()
        fun setLoginPasswordResult()
    }

    interface IPresenter : IPresenterContract {
        fun setPaymentPassword(password: String, againPassword: String, userId: String)
        fun setLoginPassword(password: String, againPassword: String, userId: String)
    }
}
