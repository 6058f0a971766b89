/*
 * Declares both sides of the withdrawal-channel screen. The presenter requests load banks,
 * withdraw info and the user's saved withdraw ways, or remove, save or apply against one of them.
 * The view callbacks receive each result, and IBaseLoading supplies loading and error display.
 */
package com.pelvino.zhanghuan.module.personal

import com.pelvino.zhanghuan.domin.BankListBean
import com.pelvino.zhanghuan.domin.WithDrawalChannelListBean
import com.pelvino.zhanghuan.domin.WithdrawInfoBean
import com.hankkin.library.mvp.contract.IBaseLoading
import com.hankkin.library.mvp.contract.IPresenterContract

interface AddWithDrawalChannelContract {

    interface IPresenter : IPresenterContract{
        fun findBankList()
        fun withdrawInfo()
        fun findUserWithdrawWayByUserId()
        /**
         * Has no matching IView callback; the presenter reports success by posting a bus event
         * instead.
         */
        fun removeUserWithdrawWayByIdAndUserId(userWithdrawWayId:String)
        fun applyWithdraw(userWithdrawWayId:String,zcoin:String)
        fun saveUserWithdrawWay(accountNum:String,
                                bankId:String,
                                idNum:String,
                                realName:String,
                                userId:String,
                                userWithdrawWayId:String,
                                wayType:String)
    }

    /**
     * Each setter is called on the main thread only after a successful response; failures go to
     * the inherited showErrorMsg rather than to these methods.
     */
    interface IView : IBaseLoading{
        fun setFindBankList(data:MutableList<BankListBean>)
        fun setWithdrawInfo(data: WithdrawInfoBean)
        fun setFindUserWithdrawWayByUserId(data:MutableList<WithDrawalChannelListBean>)
        fun setApplyWithdraw()
        fun setSaveUserWithdrawWay()
    }
}
