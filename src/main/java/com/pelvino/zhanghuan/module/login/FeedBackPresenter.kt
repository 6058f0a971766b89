/*
 * Submits user feedback as a JSON request body and tells the view once the request succeeds.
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

class FeedBackPresenter : RxLifePresenter<FeedBackContract.IView>(), FeedBackContract.IPresenter {
    override fun insertFeedback(content: String, realTelephone: String, userId: String) {
        // Gson turns this map into one JSON object, e.g. content "slow", realTelephone "123",
        // userId "7" become {"content":"slow","realTelephone":"123","userId":"7"}.
        val map = mapOf("content" to content,
                "realTelephone" to realTelephone,
                "userId" to userId)
        val params = Gson().toJson(map)
        val body = RequestBody.create(MediaType.parse("application/json"), params)
        val observable = HttpClientUtils.Builder.getCoomonHttp().insertFeedback(body)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        bindRxLifeEx(subscribeVx(observable, {
            mvpView.hideLoading()
            mvpView.setinsertFeedback()
        }, { error ->
            LogUtils.d(error.message)
            // A throwable with no message shows an empty string rather than null.
            mvpView.showErrorMsg(error.message ?: "")
            mvpView.hideLoading()
        }), RxLife.ON_DESTROY)
    }
}
