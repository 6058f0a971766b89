/*
 * Fetches the current user's info and a user's service list with subscribeTx directly, without
 * showing loading first. Both the success and the failure path hide the loading, and each
 * subscription is bound to ON_DESTROY.
 */
package com.pelvino.zhanghuan.module.personal

import com.bralaro.eight.http.HttpClientUtils
import com.hankkin.library.mvp.presenter.RxLifePresenter
import com.hankkin.library.utils.LogUtils

class PersonPresenter : RxLifePresenter<PersonalContract.IView>(), PersonalContract.IPresenter {
    override fun findUserInfoByToken() {
        subscribeTx(HttpClientUtils.Builder.getCoomonHttp().findUserInfoByToken(), {
            mvpView.hideLoading()
            mvpView.setUserInfoByToken(it)
        }, ::fail).bindRxLifeEx(RxLife.ON_DESTROY)
    }

    override fun getServiceUserList(userId: String) {
        subscribeTx(HttpClientUtils.Builder.getCoomonHttp().getServiceUserList(userId), {
            mvpView.hideLoading()
            mvpView.setServiceUserList(it)
        }, ::fail).bindRxLifeEx(RxLife.ON_DESTROY)
    }

    /**
     * Shared error handler: it logs the message, shows it (or empty text when the throwable has
     * none), then hides the loading.
     */
    private fun fail(e: Throwable) {
        LogUtils.d(e.message)
        mvpView.showErrorMsg(e.message ?: "")
        mvpView.hideLoading()
    }
}
