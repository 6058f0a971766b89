/*
 * Requests several kinds of home-screen data from the shared HTTP client and passes each response
 * to a matching setter on the view. Every method follows the same path: build the request
 * observable, run it on the IO scheduler, observe on the Android main thread, and subscribe
 * through subscribeTx with a success lambda and an error lambda. Success hides loading and
 * forwards the data; failure logs the message, shows it and then hides loading. No method here
 * calls showLoading. The class declares no fields, so the calls are independent and may be made in
 * any order.
 */
package com.pelvino.zhanghuan.module.login

import com.hankkin.library.mvp.presenter.RxLifePresenter
import com.hankkin.library.utils.LogUtils
import com.bralaro.eight.http.HttpClientUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class HomePresenter:RxLifePresenter<HomeContract.IView>(),HomeContract.IPresenter {
    override fun findLiveById() {
        val observable=HttpClientUtils.Builder.getCoomonHttp().findLiveById().subscribeOn(Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread())
        // subscribeTx takes the observable plus the success and error lambdas; what it returns is
        // then bound to RxLife.ON_DESTROY.
        subscribeTx(observable, {
            data->
            mvpView.hideLoading()
            mvpView.setFindLiveById(data)
        }, {
            LogUtils.d(it.message)
            // A null message becomes an empty string, and loading is hidden only after the error
            // is shown.
            mvpView.showErrorMsg(it.message ?: "")
            mvpView.hideLoading()
        }).bindRxLifeEx(RxLife.ON_DESTROY)
    }

    /**
     * Both arguments are forwarded as they are, in this order, to findImagesByType on the client.
     */
    override fun findImagesByType(imagesType: String, roomTypeId: String) {
        val observable=HttpClientUtils.Builder.getCoomonHttp().findImagesByType(imagesType,roomTypeId).subscribeOn(Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread())
        subscribeTx(observable, {
            data->
            mvpView.hideLoading()
            mvpView.setImagesByType(data)
        }, {
            LogUtils.d(it.message)
            mvpView.showErrorMsg(it.message ?: "")
            mvpView.hideLoading()
        }).bindRxLifeEx(RxLife.ON_DESTROY)
    }

    /**
     * No parameters are sent; the view learns the outcome only through setOpenRoomResult or
     * showErrorMsg.
     */
    override fun openRoom() {
        val observable=HttpClientUtils.Builder.getCoomonHttp().openRoom().subscribeOn(Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread())
        subscribeTx(observable, {
            data->
            mvpView.hideLoading()
            mvpView.setOpenRoomResult(data)
        }, {
            LogUtils.d(it.message)
            mvpView.showErrorMsg(it.message ?: "")
            mvpView.hideLoading()
        }).bindRxLifeEx(RxLife.ON_DESTROY)
    }

    /**
     * Each ranking method makes its own request, so calling both this and getRankingPlute starts
     * two requests whose results may arrive in either order.
     */
    override fun getRankingCharm() {
        val observable=HttpClientUtils.Builder.getCoomonHttp().getRankingCharm().subscribeOn(Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread())
        subscribeTx(observable, {
            data->
            mvpView.hideLoading()
            mvpView.setRankingCharm(data)
        }, {
            LogUtils.d(it.message)
            mvpView.showErrorMsg(it.message ?: "")
            mvpView.hideLoading()
        }).bindRxLifeEx(RxLife.ON_DESTROY)
    }

    override fun getRankingPlute() {
        val observable=HttpClientUtils.Builder.getCoomonHttp().getRankingPlute().subscribeOn(Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread())
        subscribeTx(observable, {
            data->
            mvpView.hideLoading()
            mvpView.setRankingPlute(data)
        }, {
            LogUtils.d(it.message)
            mvpView.showErrorMsg(it.message ?: "")
            mvpView.hideLoading()
        }).bindRxLifeEx(RxLife.ON_DESTROY)
    }

    /**
     * roomTypeId is forwarded unchecked, so an empty id still reaches the server.
     */
    override fun getRecommendRoomList(roomTypeId: String) {
        val observable=HttpClientUtils.Builder.getCoomonHttp().getRecommendRoomList(roomTypeId).subscribeOn(Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread())
        subscribeTx(observable, {
            data->
            mvpView.hideLoading()
            mvpView.setRecommendRoomList(data)
        }, {
            LogUtils.d(it.message)
            mvpView.showErrorMsg(it.message ?: "")
            mvpView.hideLoading()
        }).bindRxLifeEx(RxLife.ON_DESTROY)
    }

    /**
     * pageIndex and pageSize pass straight through with no range check, so whatever paging base
     * the server uses applies.
     */
    override fun getIndexRoomList(pageIndex: Int, pageSize: Int, roomTypeId: String) {
        val observable=HttpClientUtils.Builder.getCoomonHttp().getIndexRoomList(pageIndex,pageSize,roomTypeId).subscribeOn(Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread())
        subscribeTx(observable, {
            data->
            mvpView.hideLoading()
            mvpView.setIndexRoomList(data)
        }, {
            LogUtils.d(it.message)
            mvpView.showErrorMsg(it.message ?: "")
            mvpView.hideLoading()
        }).bindRxLifeEx(RxLife.ON_DESTROY)
    }

    /**
     * Each call makes a new subscription, so calling this twice before the first reply arrives
     * leads to two setIndexRoomType calls.
     */
    override fun getIndexRoomType() {
        val observable=HttpClientUtils.Builder.getCoomonHttp().getIndexRoomType().subscribeOn(Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread())
        subscribeTx(observable, {
            data->
            mvpView.hideLoading()
            mvpView.setIndexRoomType(data)
        }, {
            LogUtils.d(it.message)
            mvpView.showErrorMsg(it.message ?: "")
            mvpView.hideLoading()
        }).bindRxLifeEx(RxLife.ON_DESTROY)
    }
}
