/*
 * Serves a SearchContract view: hot searches, a limited room list, paged user search and follow
 * toggling. Each method subscribes on Schedulers.io() and observes on the Android main thread, so
 * the view callbacks run on the UI thread. On success it hides loading and forwards the result.
 * All four share onError and bind their subscription with the bindRxLifeEx extension under
 * RxLife.ON_DESTROY.
 */
package com.pelvino.zhanghuan.module.login

import com.hankkin.library.mvp.presenter.RxLifePresenter
import com.hankkin.library.utils.LogUtils
import com.bralaro.eight.http.HttpClientUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SearchPresenter : RxLifePresenter<SearchContract.IView>(), SearchContract.IPresenter {

    /**
     * Logs the message, shows it (an empty string when null) and hides loading. One instance
     * serves all four requests.
     */
    private val onError: (Throwable) -> Unit = {
        LogUtils.d(it.message)
        mvpView.showErrorMsg(it.message ?: "")
        mvpView.hideLoading()
    }

    override fun findSearchHotList() {
        val observable = HttpClientUtils.Builder.getCoomonHttp().findSearchHotList()
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        subscribeTx(observable, {
            mvpView.hideLoading()
            mvpView.setSearchHotList(it)
        }, onError).bindRxLifeEx(RxLife.ON_DESTROY)
    }

    override fun findSearchRoomListLimit() {
        val observable = HttpClientUtils.Builder.getCoomonHttp().findSearchRoomListLimit()
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        subscribeTx(observable, {
            mvpView.hideLoading()
            mvpView.setFindSearchRoomListLimit(it)
        }, onError).bindRxLifeEx(RxLife.ON_DESTROY)
    }

    /**
     * userId and searchConnent go to the API unchanged; an empty search string is passed on like
     * any other.
     */
    override fun findUserListBySearch4HomePage(pageIndex: Int, pageSize: Int, userId: String, searchConnent: String) {
        val observable = HttpClientUtils.Builder.getCoomonHttp()
            .findUserListBySearch4HomePage(pageIndex, pageSize, userId, searchConnent)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        subscribeTx(observable, {
            mvpView.hideLoading()
            mvpView.setFindUserListBySearch4HomePage(it)
        }, onError).bindRxLifeEx(RxLife.ON_DESTROY)
    }

    /**
     * The success lambda reads no value and only calls setFollowResult; flag is forwarded exactly
     * as given.
     */
    override fun followAndUnFollow(userId: String, otherUserId: String, flag: Boolean) {
        val observable = HttpClientUtils.Builder.getCoomonHttp().followAndUnFollow(userId, otherUserId, flag)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        subscribeVx(observable, {
            mvpView.hideLoading()
            mvpView.setFollowResult()
        }, onError).bindRxLifeEx(RxLife.ON_DESTROY)
    }
}
