/*
 * Sends the requests that set a user's payment password and login password. Both methods build the
 * same three-field JSON body and post it through HttpClientUtils on an IO thread. The result comes
 * back on the main thread. Success hides the loading indicator and calls the view's matching
 * result callback. Failure logs the error, shows its message (an empty string when there is none)
 * and hides loading. Each subscription is bound to ON_DESTROY.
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

class SetPasswordPresenter : RxLifePresenter<SetPasswordContract.IView>(), SetPasswordContract.IPresenter {

    override fun setPaymentPassword(
        password: String,
        againPassword: String,
        userId: String
    ) {
        // The keys are the JSON field names the endpoint reads. Both passwords are sent exactly as
        // given, and they are not compared with each other here.
        val map = mapOf(
            "againPassword" to againPassword,
            "password" to password,
            "userId" to userId
        )
        val body =
            RequestBody.create(MediaType.parse("application/json"), Gson().toJson(map))
        // Shown before the call starts. The success branch and the error branch each call
        // hideLoading, so the indicator is always cleared.
        mvpView.showLoading()
        HttpClientUtils.Builder.getCoomonHttp()
            .setPayPassword(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeVx({

                             mvpView.hideLoading()
                             mvpView.setPaymentPasswordResult()
                         }, {
                             LogUtils.d(it.message)
                             mvpView.showErrorMsg(it.message ?: "")
                             mvpView.hideLoading()
                         }).bindRxLifeEx(RxLifePresenter.RxLife.ON_DESTROY)

    }

    override fun setLoginPassword(password: String, againPassword: String, userId: String) {

        val map = mapOf(
            "againPassword" to againPassword,
            "password" to password,
            "userId" to userId
        )
        val body =
            RequestBody.create(MediaType.parse("application/json"), Gson().toJson(map))
        mvpView.showLoading()
        // Same pipeline as setPaymentPassword. Only the endpoint and the success callback on the
        // view differ.
        HttpClientUtils.Builder.getCoomonHttp()
            .setPassword(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeVx({

                             mvpView.hideLoading()
                             mvpView.setLoginPasswordResult()
                         }, {
                             LogUtils.d(it.message)
                             mvpView.showErrorMsg(it.message ?: "")
                             mvpView.hideLoading()
                         }).bindRxLifeEx(RxLifePresenter.RxLife.ON_DESTROY)


    }


}
