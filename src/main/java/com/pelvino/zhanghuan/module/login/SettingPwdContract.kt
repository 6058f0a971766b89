/*
 * Contract for asking whether the user has set a login password and a pay password; each answer
 * comes back to the view as a Boolean.
 */
package com.pelvino.zhanghuan.module.login

import com.hankkin.library.mvp.contract.IBaseLoading
import com.hankkin.library.mvp.contract.IPresenterContract

interface SettingPwdContract {

    interface IView : IBaseLoading {
        fun setCheckSetPayPassword(data: Boolean)
        fun setCheckSetLoginPassword(data: Boolean)
    }

    interface IPresenter : IPresenterContract {
        fun checkSetLoginPassword()
        fun checkSetPayPassword()
    }
}
