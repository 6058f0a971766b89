/*
 * Runs the two real-name requests, fetching a user's certification record and submitting a new
 * one. Each request subscribes on the io scheduler and delivers to the view on the main thread.
 * Each subscription is bound with ON_DESTROY. Both error paths log the message, show it, and then
 * hide the loading state.
 */
package com.pelvino.zhanghuan.module.login

import com.google.gson.Gson
import com.hankkin.library.mvp.presenter.RxLifePresenter
import com.hankkin.library.utils.LogUtils
import com.bralaro.eight.http.HttpClientUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * 实名认证
 */
class AuthenticationPresenter : RxLifePresenter<AuthenticationContract.IView>(), AuthenticationContract.IPresenter {

    override fun getUserCertInfo(userId: String) {
        val observable = HttpClientUtils.Builder.getCoomonHttp().getUserCertInfo(userId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

        // On success the loading state is hidden before the record reaches the view. On error a
        // null message is shown as an empty string.
        bindRxLifeEx(observable.subscribeHx({ data ->
            mvpView.hideLoading()
            mvpView.setUserCertInfo(data)

        }, {
            LogUtils.d(it.message)
            mvpView.showErrorMsg(it.message ?: "")
            mvpView.hideLoading()
        }), RxLifePresenter.RxLife.ON_DESTROY)
    }

    override fun insertUserCert(idCard: String, idCardContrary: String, idCardFront: String, idCardWith: String, realName: String, userId: String) {
        // The six arguments go into a JSON object keyed by their own names, for example
        // {"idCard":"…","idCardContrary":"…",…,"userId":"…"}, in the order listed here.
        val map = mapOf(
            "idCard" to idCard,
            "idCardContrary" to idCardContrary,
            "idCardFront" to idCardFront,
            "idCardWith" to idCardWith,
            "realName" to realName,
            "userId" to userId
        )
        val requestBody = RequestBody.create(MediaType.parse("application/json"), Gson().toJson(map))
        val observable = HttpClientUtils.Builder.getCoomonHttp().insertUserCert4Audits(requestBody).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

        // The success callback receives no payload and only tells the view the submission went
        // through.
        bindRxLifeEx(observable.subscribeVx({
            mvpView.hideLoading()
            mvpView.insertUserCertResult()

        }, {
            LogUtils.d(it.message)
            mvpView.showErrorMsg(it.message ?: "")
            mvpView.hideLoading()
        }), RxLifePresenter.RxLife.ON_DESTROY)
    }
}
