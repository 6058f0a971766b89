/*
 * Sends the withdrawal screen's three requests through HttpClientUtils.Builder.getCoomonHttp().
 * Each call runs on the IO scheduler and delivers its result on the Android main thread to
 * mvpView. Errors are logged, shown through showErrorMsg and followed by hideLoading. Each
 * subscription is bound with bindRxLifeEx at RxLife.ON_DESTROY.
 */
package com.pelvino.zhanghuan.module.personal

import com.google.gson.Gson
import com.hankkin.library.mvp.presenter.RxLifePresenter
import com.hankkin.library.utils.LogUtils
import com.bralaro.eight.http.HttpClientUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.MediaType
import okhttp3.RequestBody

class CashwithDrawalPresenter : RxLifePresenter<CashwithDrawalContract.IView>(),CashwithDrawalContract.IPresenter {
    override fun moyeApplyWithdraw(alipayAccount: String, alipayName: String, apctRmb: String, userId: String) {
        // mutableMapOf keeps insertion order, so Gson writes a flat object such as
        // {"alipayAccount":"a","alipayName":"b","apctRmb":"100","userId":"7"}. The amount stays a
        // JSON string.
        val hashMap = mutableMapOf<String,String>()
        hashMap["alipayAccount"] = alipayAccount
        hashMap["alipayName"] = alipayName
        hashMap["apctRmb"] = apctRmb
        hashMap["userId"] = userId
        // The media type gives no charset, so OkHttp encodes the string body as UTF-8.
        val body = RequestBody.create(MediaType.parse("application/json"), Gson().toJson(hashMap))
        HttpClientUtils.Builder.getCoomonHttp().moyeApplyWithdraw(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribeVx({
            mvpView.setMoyeApplyWithdraw()
        }, { error ->
            LogUtils.d(error.message)
            // A throwable with no message is shown as an empty error string.
            mvpView.showErrorMsg(error.message ?: "")
            mvpView.hideLoading()
        }).bindRxLifeEx(RxLifePresenter.RxLife.ON_DESTROY)
    }

    override fun getUserCertInfo(userId: String) {
        HttpClientUtils.Builder.getCoomonHttp().getUserCertInfo(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribeHx({
            // This is the only success path here that calls hideLoading.
            mvpView.hideLoading()
            mvpView.setUserCertInfo(it)
        }, { error ->
            LogUtils.d(error.message)
            mvpView.showErrorMsg(error.message ?: "")
            mvpView.hideLoading()
        }).bindRxLifeEx(RxLifePresenter.RxLife.ON_DESTROY)    }

    override fun getUserWithdrawInfo(userId: String) {
        HttpClientUtils.Builder.getCoomonHttp().getUserWithdrawInfo(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribeTx({
            // Unlike getUserCertInfo, success here calls no hideLoading.
            mvpView.setUserWithdrawInfo(it)
        }, { error ->
            LogUtils.d(error.message)
            mvpView.showErrorMsg(error.message ?: "")
            mvpView.hideLoading()
        }).bindRxLifeEx(RxLifePresenter.RxLife.ON_DESTROY)
    }
}
