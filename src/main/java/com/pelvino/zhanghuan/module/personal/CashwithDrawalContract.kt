/*
 * Pairs the withdrawal view with its presenter. Each presenter request has a matching IView
 * callback: withdraw info, cert info, and the result of the withdraw application.
 */
package com.pelvino.zhanghuan.module.personal

import com.pelvino.zhanghuan.domin.AuthenticationBean
import com.pelvino.zhanghuan.domin.WithdrawInfoBean
import com.hankkin.library.mvp.contract.IBaseLoading
import com.hankkin.library.mvp.contract.IPresenterContract

interface CashwithDrawalContract {
    interface IView :IBaseLoading{
        fun setUserWithdrawInfo(data: WithdrawInfoBean)
        fun setUserCertInfo(data: AuthenticationBean)
        fun setMoyeApplyWithdraw()

    }


    interface IPresenter : IPresenterContract{
        fun getUserWithdrawInfo(userId:String)
        fun getUserCertInfo(userId: String)
        /**
         * All four values are strings; the presenter copies them into JSON keys of the same names.
         */
        fun moyeApplyWithdraw(alipayAccount:String,
                              alipayName:String,
                              apctRmb:String,
                              userId:String
                              )
    }
}
