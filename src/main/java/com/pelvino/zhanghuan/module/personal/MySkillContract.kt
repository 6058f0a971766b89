/*
 * Declares the MVP pair for the skill screen: IView receives results and loading state through
 * IBaseLoading, and IPresenter starts the requests. In the presenter, each request ends in its
 * matching view callback: findQualificationListByUserId in setFindQualificationListByUserId,
 * openUserQuali in setOpenUserQuali, getGiftList in setGiftList, and saveUserQuali in
 * setSaveUserQuali.
 */
package com.pelvino.zhanghuan.module.personal

import com.pelvino.zhanghuan.domin.DiamondGIftBean
import com.pelvino.zhanghuan.domin.QualificationListBean
import com.hankkin.library.mvp.contract.IBaseLoading
import com.hankkin.library.mvp.contract.IPresenterContract

interface MySkillContract {
    interface IView: IBaseLoading {
        fun setFindQualificationListByUserId(data: List<QualificationListBean>)
        fun setOpenUserQuali()
        fun setGiftList(data: List<DiamondGIftBean>)
        fun setSaveUserQuali()

    }

    interface IPresenter: IPresenterContract {
        fun findQualificationListByUserId()
        /**
         * The activity passes the qualiId of the toggled row and the switch's new checked state.
         */
        fun openUserQuali(openFlag: Boolean, qualificationId: String)
        fun getGiftList(type :String)
        fun saveUserQuali(giftId: String, giftNum: String, qualiId: String, qualiIntro: String, userId: String, voiceTimeMax: String, voiceIntro: String)

    }
}
