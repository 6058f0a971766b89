/*
 * Connects the real-name verification screen and its presenter. The presenter loads a user's
 * certification record or submits a new one, and the view receives either the record or a
 * completion signal.
 */
package com.pelvino.zhanghuan.module.login

import com.pelvino.zhanghuan.domin.AuthenticationBean
import com.hankkin.library.mvp.contract.IBaseLoading
import com.hankkin.library.mvp.contract.IPresenterContract

interface AuthenticationContract {
    interface IView : IBaseLoading {

        fun setUserCertInfo(data: AuthenticationBean)

        fun insertUserCertResult()

    }

    interface IPresenter : IPresenterContract {
        fun getUserCertInfo(userId: String)

        fun insertUserCert(idCard: String, idCardContrary: String, idCardFront: String, idCardWith: String, realName: String, userId: String)
    }
}
