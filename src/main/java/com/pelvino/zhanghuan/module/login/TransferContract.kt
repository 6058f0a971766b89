/*
 * Contract for sending diamonds. It looks up the receiver by dyId and checks that a pay password
 * is set. It then transfers an amount given as a string, together with that pay password.
 */
package com.pelvino.zhanghuan.module.login

import com.pelvino.zhanghuan.domin.UserInfoBean
import com.hankkin.library.mvp.contract.IBaseLoading
import com.hankkin.library.mvp.contract.IPresenterContract

interface TransferContract {

    interface IView : IBaseLoading {
        fun setUserByDyId(data: UserInfoBean)
        fun setCheckSetPayPassword(data: Boolean)
        fun settransferDiamonds()
    }

    interface IPresenter : IPresenterContract {
        fun getUserByDyId(dyId: String)
        fun checkSetPayPassword()
        fun transferDiamonds(receiveUserId: String, diamondNum: String, payPassword: String)
    }
}
