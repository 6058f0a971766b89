/*
 * Fetches the user's member data on an IO thread and hands it to the view on the main thread,
 * showing the loading indicator while the request runs.
 */
package com.pelvino.zhanghuan.module.personal

import com.hankkin.library.mvp.presenter.RxLifePresenter
import com.hankkin.library.utils.LogUtils
import com.bralaro.eight.http.HttpClientUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class VipPresenter : RxLifePresenter<VipContract.IView>(), VipContract.IPresenter {

    override fun findUserMemberMsg() {
        mvpView.showLoading()
        val observable = HttpClientUtils
            .Builder
            .getCoomonHttp()
            .findUserMemberMsg()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        // The subscription is bound to ON_DESTROY. On error, the message is shown, or the
        // exception's text when the message is null, and then loading is hidden.
        this.bindRxLifeEx(
            this.subscribeTx(observable,
                onNext = {
                    mvpView.hideLoading()
                    mvpView.setFindUserMemberMsg(it)
                },
                onError = {
                    LogUtils.d( it.message)
                    mvpView.showErrorMsg(it.message ?: it.toString())
                    mvpView.hideLoading()

                }), RxLifePresenter.RxLife.ON_DESTROY)
    }
}
