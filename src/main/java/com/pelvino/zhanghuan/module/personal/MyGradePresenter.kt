/*
 * Fetches grade data for the grade screen. Each request method builds an observable from the
 * shared HTTP client, runs it on the io scheduler and delivers on the main thread, so the view
 * callbacks can update widgets. Success passes the result straight to the matching view setter;
 * failure logs the message, shows it through showErrorMsg and calls hideLoading.
 */
package com.pelvino.zhanghuan.module.personal

import com.hankkin.library.mvp.presenter.RxLifePresenter
import com.hankkin.library.utils.LogUtils
import com.bralaro.eight.http.HttpClientUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MyGradePresenter : RxLifePresenter<MyGradeContract.IView>(), MyGradeContract.IPresenter {
    override fun getUserKnighthoodInfo(userId: String) {
        val observable = HttpClientUtils.Builder.getCoomonHttp().getUserKnighthoodInfo(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        // The subscription is handed to bindRxLifeEx under ON_DESTROY. A null error message
        // becomes an empty string for showErrorMsg.
        bindRxLifeEx(subscribeTx(observable, {
            mvpView.setUserKnighthoodInfo(it)
        }, {
            LogUtils.d(it.message)
            mvpView.showErrorMsg(it.message ?: "")
            mvpView.hideLoading()
        }), RxLifePresenter.RxLife.ON_DESTROY)
    }

    override fun getUserInRedisInfo(userId: String) {
        val observable = HttpClientUtils.Builder.getCoomonHttp().getUserInRedisInfo(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        bindRxLifeEx(subscribeTx(observable, {
            mvpView.setUserInRedisInfo(it)
        }, {
            LogUtils.d(it.message)
            mvpView.showErrorMsg(it.message ?: "")
            mvpView.hideLoading()
        }), RxLifePresenter.RxLife.ON_DESTROY)
    }

}
