/*
 * Runs phone login, third-party login, SMS sending, mobile binding and two user lookups for a
 * LoginContract view. Each call subscribes to an API observable with subscribeTx or subscribeVx
 * and registers the subscription with bindRxLifeEx under RxLife.ON_DESTROY. The result then goes
 * to a view callback, and every call shares the fail handler.
 */
package com.pelvino.zhanghuan.module.login

import com.google.gson.Gson
import com.hankkin.library.mvp.presenter.RxLifePresenter
import com.bralaro.eight.http.HttpClientUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.RequestBody

class LoginPresenter : RxLifePresenter<LoginContract.IView>(), LoginContract.IPresenter {
    private val api get() = HttpClientUtils.Builder.getCoomonHttp()

    /**
     * Shared error handler: hides loading, then shows the message, or an empty string when the
     * throwable has none. It runs the same way for calls that never showed loading.
     */
    private val fail: (Throwable) -> Unit = {
        mvpView.hideLoading()
        mvpView.showErrorMsg(it.message ?: "")
    }

    /**
     * Shows loading before subscribing and hides it on success before loginResult, so loading is
     * already cleared when the view handles the result.
     */
    override fun login(mobile: String, code: String, loginWay: String, password: String) {
        mvpView.showLoading()
        bindRxLifeEx(subscribeTx(api.login(mobile, code, loginWay, password), {
            mvpView.hideLoading()
            mvpView.loginResult(it)
        }, fail), RxLife.ON_DESTROY)
    }

    override fun bindMobile(mobile: String, code: String, userId: String) {
        bindRxLifeEx(subscribeVx(api.bindMobile(mobile, code, userId), { mvpView.bindMobileResult() }, fail), RxLife.ON_DESTROY)
    }

    override fun sendSms(mobile: String, type: String) {
        // The JSON body is built by hand from a two-entry map. For example, mobile "123" and type
        // "1" give {"mobile":"123","type":"1"}, sent with media type application/json.
        val body = RequestBody.create(MediaType.parse("application/json"), Gson().toJson(mapOf("mobile" to mobile, "type" to type)))
        mvpView.showLoading()
        bindRxLifeEx(subscribeVx(api.sendSms(body), {
            mvpView.hideLoading()
            mvpView.sendSmsResult()
        }, fail), RxLife.ON_DESTROY)
    }

    override fun getUserInRedisInfo(userId: String) {
        bindRxLifeEx(subscribeTx(api.getUserInRedisInfo(userId), { mvpView.setUserInRedisInfo(it) }, fail), RxLife.ON_DESTROY)
    }

    override fun findUserInfoByToken() {
        bindRxLifeEx(subscribeTx(api.findUserInfoByToken(), { mvpView.setUserInfoByToken(it) }, fail), RxLife.ON_DESTROY)
    }

    override fun thirdpartylogin(iconKey: String, sex: String, username: String, thirdpartyClient: String, thirdpartyId: String, thirdpartyPlatformId: String, deviceId: String) {
        mvpView.showLoading()
        bindRxLifeEx(subscribeTx(api.thirdpartylogin(iconKey, sex, username, thirdpartyClient, thirdpartyId, thirdpartyPlatformId, deviceId), {
            mvpView.hideLoading()
            mvpView.thirdpartyloginResult(it)
        }, fail), RxLife.ON_DESTROY)
    }
}
