/*
 * Contract for the certification screen: the presenter fetches the user's qualification state and
 * opens order taking, and the view receives the state bean or a bare success signal.
 */
package com.pelvino.zhanghuan.module.personal

import com.hankkin.library.mvp.contract.IBaseLoading
import com.hankkin.library.mvp.contract.IPresenterContract
import com.pelvino.zhanghuan.domin.QualificationStateBean

interface GodCertificationContract {

    interface IView : IBaseLoading {
        fun setShowQualificationByUserId(data: QualificationStateBean)
        fun setOpenOrder()
    }

    interface IPresenter : IPresenterContract {
        fun showQualificationByUserId()
        fun openOrder()
    }
}
