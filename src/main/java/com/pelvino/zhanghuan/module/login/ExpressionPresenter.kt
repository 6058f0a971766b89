/*
 * Issues three emoji-related requests through the shared HTTP client and reports each outcome to
 * the bound view. Every method builds an observable that runs on the io scheduler and delivers on
 * the Android main thread. It subscribes with a success and an error lambda and passes the
 * subscription to bindRxLifeEx with RxLife.ON_DESTROY. On success the loading indicator is hidden
 * and the matching view setter is called; on error the message is logged, shown, and loading is
 * hidden.
 */
package com.pelvino.zhanghuan.module.login

import com.hankkin.library.mvp.presenter.RxLifePresenter
import com.hankkin.library.utils.LogUtils
import com.bralaro.eight.http.HttpClientUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ExpressionPresenter : RxLifePresenter<ExpressionContract.IView>(), ExpressionContract.IPresenter {
    override fun sendEmoj(roomId: String, emojiId: String, emojiType: String) {
        // The success lambda here takes no argument, unlike the subscribeTx calls below, so the
        // view learns only that sending finished.
        val observable = HttpClientUtils.Builder.getCoomonHttp().sendEmoj(roomId, emojiId, emojiType)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        bindRxLifeEx(subscribeVx(observable, {
            mvpView.hideLoading()
            mvpView.setSendEmoj()
        }, { error ->
            LogUtils.d(error.message)
            mvpView.showErrorMsg(error.message ?: "")
            mvpView.hideLoading()
        }), RxLife.ON_DESTROY)
    }

    override fun findEmoticonList(imageId: String) {
        val observable = HttpClientUtils.Builder.getCoomonHttp().findEmoticonList(imageId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        bindRxLifeEx(subscribeTx(observable, { response ->
            mvpView.hideLoading()
            mvpView.setEmoticonList(response)
        }, { error ->
            LogUtils.d(error.message)
            mvpView.showErrorMsg(error.message ?: "")
            mvpView.hideLoading()
        }), RxLife.ON_DESTROY)
    }

    override fun findImagesByType(imagesType: String) {
        val observable = HttpClientUtils.Builder.getCoomonHttp().findImagesByType(imagesType, "")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        bindRxLifeEx(subscribeTx(observable, { response ->
            mvpView.hideLoading()
            mvpView.setImagesByType(response)
        }, { error ->
            LogUtils.d(error.message)
            mvpView.showErrorMsg(error.message ?: "")
            mvpView.hideLoading()
        }), RxLife.ON_DESTROY)
    }
}
