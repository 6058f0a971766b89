/*
 * Handles the two blacklist requests, one reading a page of blocked users and one removing a
 * single entry. Both subscribe on the io scheduler, deliver on the main thread and are bound with
 * ON_DESTROY. In each success and error path the view is told to hide its loading state. Errors
 * are logged and shown to the view, with a null message becoming an empty string.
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
 * 黑名单
 */
class BlackListPresenter : RxLifePresenter<BlackListContract.IView>(), BlackListContract.IPresenter {

    override fun removeBlacklist(blackUserId: String, operationUserId: String) {
        // The body is a JSON object with blackUserId and operationUserId, such as
        // {"blackUserId":"…","operationUserId":"…"}.
        val map = mapOf(
            "blackUserId" to blackUserId,
            "operationUserId" to operationUserId
        )
        val requestBody = RequestBody.create(MediaType.parse("application/json"), Gson().toJson(map))
        val observable = HttpClientUtils.Builder.getCoomonHttp()
            .removeBlacklist(requestBody).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

        // Success carries no data and only triggers setremoveBlacklist, so the view has to refresh
        // its own list.
        bindRxLifeEx(observable.subscribeVx({
            mvpView.hideLoading()
            mvpView.setremoveBlacklist()

        }, {
            LogUtils.d(it.message)
            mvpView.showErrorMsg(it.message ?: "")
            mvpView.hideLoading()
        }), RxLifePresenter.RxLife.ON_DESTROY)
    }

    override fun getBlacklist(pageIndex: Int, pageSize: Int, userId: String) {
        // The paging values go to the request unchanged. This presenter applies no bounds to
        // pageIndex or pageSize.
        val observable = HttpClientUtils.Builder.getCoomonHttp()
            .getBlacklist(pageIndex, pageSize, userId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

        bindRxLifeEx(observable.subscribeTx({ data ->
            mvpView.hideLoading()
            mvpView.setBlacklist(data)

        }, {
            LogUtils.d(it.message)
            mvpView.showErrorMsg(it.message ?: "")
            mvpView.hideLoading()
        }), RxLifePresenter.RxLife.ON_DESTROY)
    }
}
