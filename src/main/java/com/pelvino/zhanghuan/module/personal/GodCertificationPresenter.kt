/*
 * Runs two network requests for the current user and hands their outcomes to the view. Each method
 * shows loading and builds its call from HttpClientUtils.Builder.coomonHttp. The call runs on the
 * io scheduler and is observed on the Android main thread. Success hides loading before updating
 * the view; failure logs the message and shows it, with null becoming an empty string. Each
 * subscription is bound to the presenter's ON_DESTROY lifecycle event.
 */
package com.pelvino.zhanghuan.module.personal

import com.hankkin.library.mvp.presenter.RxLifePresenter
import com.hankkin.library.utils.LogUtils
import com.bralaro.eight.http.HttpClientUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class GodCertificationPresenter : RxLifePresenter<GodCertificationContract.IView>(), GodCertificationContract.IPresenter {
    override fun showQualificationByUserId() {
        mvpView.showLoading()
        val observable = HttpClientUtils.Builder.coomonHttp.showQualificationByUserId()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        bindRxLifeEx(subscribeTx(observable, onNext = {
            mvpView.hideLoading()
            mvpView.setShowQualificationByUserId(it)
        }, onError = {
            LogUtils.d(it.message)
            mvpView.showErrorMsg(it.message ?: "")
            mvpView.hideLoading()

        }), RxLifePresenter.RxLife.ON_DESTROY)
    }

    override fun openOrder() {
        mvpView.showLoading()
        val observable = HttpClientUtils.Builder.coomonHttp.openOrder(true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        // Unlike showQualificationByUserId, onNext here uses no emitted value and only signals
        // setOpenOrder.
        bindRxLifeEx(subscribeVx(observable, onNext = {
            mvpView.hideLoading()
            mvpView.setOpenOrder()
        }, onError = {
            LogUtils.d(it.message)
            mvpView.showErrorMsg(it.message ?: "")
            mvpView.hideLoading()

        }), RxLifePresenter.RxLife.ON_DESTROY)
    }


}
