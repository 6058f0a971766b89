/*
 * Sends the password-recovery requests: an SMS code request and a password reset. Both methods
 * build a JSON body from a map with Gson and show the view's loading indicator. They then run the
 * HTTP call on the io scheduler with results on the main thread, bound to RxLife.ON_DESTROY.
 * Success and error both hide loading; errors are also logged and shown.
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

class ForgetPasswordPresenter : RxLifePresenter<ForgetPasswordContract.IView>(), ForgetPasswordContract.IPresenter {
    override fun resetPassword(mobile: String, code: String, password: String) {
        // Serialized as {"mobile":...,"password":...,"code":...}; mapOf keeps insertion order, so
        // the JSON keys follow this order.
        val map = mapOf("mobile" to mobile,
                "password" to password,
                "code" to code)
        val params = Gson().toJson(map)
        val body = RequestBody.create(MediaType.parse("application/json"), params)
        mvpView.showLoading()
        val observable = HttpClientUtils.Builder.getCoomonHttp().resetPassword(body)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        bindRxLifeEx(subscribeVx(observable, {
            mvpView.hideLoading()
            mvpView.resetPasswordResult()
        }, { error ->
            LogUtils.d(error.message)
            mvpView.showErrorMsg(error.message ?: "")
            mvpView.hideLoading()
        }), RxLife.ON_DESTROY)
    }

    override fun sendSms(mobile: String, type: String) {
        val map = mapOf("mobile" to mobile,
                "type" to type)
        val params = Gson().toJson(map)
        val body = RequestBody.create(MediaType.parse("application/json"), params)
        // Loading is shown before the request is subscribed, so the hideLoading calls in both
        // callbacks close an indicator this method opened.
        mvpView.showLoading()
        val observable = HttpClientUtils.Builder.getCoomonHttp().sendSms(body)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        bindRxLifeEx(subscribeVx(observable, {
            mvpView.hideLoading()
            mvpView.sendSmsResult()
        }, { error ->
            LogUtils.d(error.message)
            mvpView.showErrorMsg(error.message ?: "")
            mvpView.hideLoading()
        }), RxLife.ON_DESTROY)
    }
}
