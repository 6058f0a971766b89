/*
 * Fetches three home-screen lists from the shared HTTP client and passes each result to the view.
 * Every method builds a request observable, runs it on the IO scheduler, delivers on the Android
 * main thread, and subscribes with a success lambda (hide loading, then hand over data) and an
 * error lambda (log, show message, hide loading).
 */
package com.pelvino.zhanghuan.module.login

import com.hankkin.library.mvp.presenter.RxLifePresenter
import com.hankkin.library.utils.LogUtils
import com.bralaro.eight.http.HttpClientUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class HomeNewPresenter:RxLifePresenter<HomeNewContract.IView>(),HomeNewContract.IPresenter {
    override fun getIndexList() {

        // Subscribing on Schedulers.io() keeps the network call off the main thread, while
        // observeOn(mainThread) makes both lambdas below run on the UI thread, where mvpView can
        // be touched.
        val observable=HttpClientUtils.Builder.getCoomonHttp().indexList().subscribeOn(Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread())
        subscribeTx(observable, {
            data->
            mvpView.hideLoading()
            mvpView.setIndexList(data)
        }, {
            LogUtils.d(it.message)
            // Throwable.message can be null, so an empty string is passed instead.
            mvpView.showErrorMsg(it.message ?: "")
            mvpView.hideLoading()
        }).bindRxLifeEx(RxLife.ON_DESTROY)

    }

    override fun getClassifyList() {

        val observable=HttpClientUtils.Builder.getCoomonHttp().classifyList().subscribeOn(Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread())
        subscribeTx(observable, {
            data->
            mvpView.hideLoading()
            mvpView.setClassifyList(data)
        }, {
            LogUtils.d(it.message)
            mvpView.showErrorMsg(it.message ?: "")
            mvpView.hideLoading()
        }).bindRxLifeEx(RxLife.ON_DESTROY)

    }

    override fun getIndexUserList(pageIndex: Int, pageSize: Int, indexType: String) {
        // pageIndex, pageSize and indexType go to the request unchanged, with no range or empty
        // check here.
        val observable=HttpClientUtils.Builder.getCoomonHttp().indexUserList(pageIndex,pageSize,indexType).subscribeOn(Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread())
        subscribeTx(observable, {
            data->
            mvpView.hideLoading()
            mvpView.setIndexUserList(data)
        }, {
            LogUtils.d(it.message)
            mvpView.showErrorMsg(it.message ?: "")
            mvpView.hideLoading()
        }).bindRxLifeEx(RxLife.ON_DESTROY)

    }

}
