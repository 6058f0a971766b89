/*
 * Checks login and pay password state for a SettingPwdContract view. Each check subscribes to its
 * API call and forwards the Boolean to the view. Both use fail, which only shows the message, or
 * an empty string when it is null.
 */
package com.pelvino.zhanghuan.module.login

import com.hankkin.library.mvp.presenter.RxLifePresenter
import com.bralaro.eight.http.HttpClientUtils

class SettingPwdPresenter : RxLifePresenter<SettingPwdContract.IView>(), SettingPwdContract.IPresenter {
    private val fail: (Throwable) -> Unit = { mvpView.showErrorMsg(it.message ?: "") }

    override fun checkSetLoginPassword() {
        bindRxLifeEx(subscribeTx(HttpClientUtils.Builder.getCoomonHttp().checkSetLoginPassword(),
            { mvpView.setCheckSetLoginPassword(it) }, fail), RxLife.ON_DESTROY)
    }

    override fun checkSetPayPassword() {
        bindRxLifeEx(subscribeTx(HttpClientUtils.Builder.getCoomonHttp().checkSetPayPassword(),
            { mvpView.setCheckSetPayPassword(it) }, fail), RxLife.ON_DESTROY)
    }
}
