/*
 * Sends three room requests for the online-user screen, and each one is built the same way: the
 * HTTP call runs on the io scheduler, the result comes back on the Android main thread, and the
 * subscription is bound to ON_DESTROY. Success and failure both call hideLoading on the view, but
 * none of these methods calls showLoading. Failures are logged and shown through showErrorMsg, and
 * a null message becomes an empty string.
 */
package com.pelvino.zhanghuan.module.login

import com.hankkin.library.mvp.presenter.RxLifePresenter
import com.hankkin.library.mvp.presenter.RxLifePresenter.RxLife.ON_DESTROY
import com.hankkin.library.utils.LogUtils
import com.bralaro.eight.http.HttpClientUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class OnlinePresenter : RxLifePresenter<OnlineContract.IView>(),OnlineContract.IPresenter{
    /**
     * The HTTP call receives userId before roomId. The success value is ignored, so the view is
     * only told that the removal finished.
     */
    override fun deleteManagerByRoomIdAndUserId(roomId: String, userId: String) {
        val observable = HttpClientUtils.Builder.coomonHttp.deleteManagerByRoomIdAndUserId(userId,roomId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        subscribeVx(observable,{
            mvpView.hideLoading()
            mvpView.setDeleteManagerByRoomIdAndUserId()
        },{
            LogUtils.d(it.message)
            mvpView.showErrorMsg(it.message ?: "")
            mvpView.hideLoading()
        }).bindRxLifeEx(ON_DESTROY)
    }

    override fun addManagerByRoomIdAndUserId(roomId: String, userId: String) {
        val observable = HttpClientUtils.Builder.coomonHttp.addManagerByRoomIdAndUserId(userId,roomId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        subscribeVx(observable,{
            mvpView.hideLoading()
            mvpView.setAddManagerByRoomIdAndUserId()
        },{
            LogUtils.d(it.message)
            mvpView.showErrorMsg(it.message ?: "")
            mvpView.hideLoading()
        }).bindRxLifeEx(ON_DESTROY)
    }

    /**
     * Unlike the two manager calls, this one passes the result straight to setOnlineUserList.
     */
    override fun getOnlineUserList(roomId: String) {
        val observable = HttpClientUtils.Builder.coomonHttp.getOnlineUserList(roomId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        subscribeTx(observable,{
            mvpView.hideLoading()
            mvpView.setOnlineUserList(it)
        },{
            LogUtils.d(it.message)
            mvpView.showErrorMsg(it.message ?: "")
            mvpView.hideLoading()
        }).bindRxLifeEx(ON_DESTROY)
    }
}
