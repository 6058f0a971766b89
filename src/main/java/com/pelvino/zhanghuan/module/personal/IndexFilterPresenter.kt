/*
 * Fetches the QuliListBean list and passes it to the view's setqualiList. The request runs on the
 * io scheduler and is observed on the main thread, with loading shown for its length. A failure
 * logs the message and shows it, using an empty string when null, and the subscription is tied to
 * ON_DESTROY.
 */
package com.pelvino.zhanghuan.module.personal

import com.hankkin.library.mvp.presenter.RxLifePresenter
import com.hankkin.library.utils.LogUtils
import com.bralaro.eight.http.HttpClientUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class IndexFilterPresenter : RxLifePresenter<IndexFilterContract.IView>(), IndexFilterContract.IPresenter{

    override fun qualiList() {
        mvpView.showLoading()
        val observable = HttpClientUtils.Builder.coomonHttp.qualiList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        bindRxLifeEx(subscribeTx(observable, onNext = {
            mvpView.hideLoading()
            mvpView.setqualiList(it)
        }, onError = {
            LogUtils.d(it.message)
            mvpView.showErrorMsg(it.message ?: "")
            mvpView.hideLoading()

        }), RxLifePresenter.RxLife.ON_DESTROY)
    }
}
