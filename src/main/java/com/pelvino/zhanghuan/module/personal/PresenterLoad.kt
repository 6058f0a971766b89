package com.pelvino.zhanghuan.module.personal

import com.hankkin.library.domin.BaseResponseMelon
import com.hankkin.library.mvp.contract.IBaseLoading
import com.hankkin.library.mvp.presenter.RxLifePresenter
import io.reactivex.Observable

/** A presenter's request: the data handed on, or the server's message shown; the loading hidden either way. */
internal fun <V : IBaseLoading, T> RxLifePresenter<V>.request(observable: Observable<BaseResponseMelon<T>>, onNext: (T) -> Unit) {
    bindRxLifeEx(subscribeTx(observable, {
        mvpView.hideLoading()
        onNext(it)
    }, {
        mvpView.showErrorMsg(it.message ?: "")
        mvpView.hideLoading()
    }), RxLifePresenter.RxLife.ON_DESTROY)
}

/** The same request with the loading shown first. */
internal fun <V : IBaseLoading, T> RxLifePresenter<V>.load(observable: Observable<BaseResponseMelon<T>>, onNext: (T) -> Unit) {
    mvpView.showLoading()
    request(observable, onNext)
}
