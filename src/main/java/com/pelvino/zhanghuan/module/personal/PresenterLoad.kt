package com.pelvino.zhanghuan.module.personal

import com.hankkin.library.domin.BaseResponseMelon
import com.hankkin.library.mvp.contract.IBaseLoading
import com.hankkin.library.mvp.presenter.RxLifePresenter
import io.reactivex.Observable

/** The wallet presenters' request: loading shown, the data handed on, or the server's message shown. */
internal fun <V : IBaseLoading, T> RxLifePresenter<V>.load(observable: Observable<BaseResponseMelon<T>>, onNext: (T) -> Unit) {
    mvpView.showLoading()
    bindRxLifeEx(subscribeTx(observable, {
        mvpView.hideLoading()
        onNext(it)
    }, {
        mvpView.showErrorMsg(it.message!!)
        mvpView.hideLoading()
    }), RxLifePresenter.RxLife.ON_DESTROY)
}
