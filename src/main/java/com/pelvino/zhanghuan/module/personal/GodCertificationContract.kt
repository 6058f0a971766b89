package com.pelvino.zhanghuan.module.personal

import com.hankkin.library.mvp.contract.IBaseLoading
import com.hankkin.library.mvp.contract.IPresenterContract
import com.pelvino.zhanghuan.domin.QualificationListBean

interface GodCertificationContract {

    interface IView : IBaseLoading {
        fun setShowQualificationByUserId(data: List<QualificationListBean>)
        fun setOpenOrder()
    }

    interface IPresenter : IPresenterContract {
        fun showQualificationByUserId()
        fun openOrder()
    }
}
