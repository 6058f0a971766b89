/*
 * Fetches a room's mic requests and sends mic invitations through the common HTTP client. Each
 * call runs on the io scheduler and delivers its result to the view on the main thread. Both
 * subscriptions are bound to the ON_DESTROY lifecycle event. On error the message is logged and
 * shown, with an empty string used when the message is null.
 */
package com.pelvino.zhanghuan.module.login

import com.pelvino.zhanghuan.domin.ReqMiclistBean
import com.hankkin.library.mvp.presenter.RxLifePresenter
import com.hankkin.library.utils.LogUtils
import com.bralaro.eight.http.HttpClientUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class RequestMicListPresenter : RxLifePresenter<RequestMicListContract.IView>(),
    RequestMicListContract.IPresenter {
    override fun findByRoomId(roomId: String) {
        val observable = HttpClientUtils.Builder.getCoomonHttp()
                .findByRoomId(roomId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        // subscribeTx hands the typed list to onSuccess; hideLoading is called on both paths, but
        // showLoading is never called here.
        bindRxLifeEx(
                subscribeTx(
                        observable,
                        onSuccess = { data: List<ReqMiclistBean> ->
                            mvpView.hideLoading()
                            mvpView.setFindByRoomId(data)

                        },
                        onError = { error: Throwable ->
                            LogUtils.d(error.message)
                            mvpView.showErrorMsg(error.message ?: "")
                            mvpView.hideLoading()
                        }
                ),
                RxLife.ON_DESTROY
        )
    }

    override fun inviteReqMicro(reqPosition: String, flag: String, roomId: String, reqUserId: String) {
        val observable = HttpClientUtils.Builder.getCoomonHttp()
                .inviteReqMicro(reqPosition, flag, roomId, reqUserId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        // subscribeVx is used because the view needs nothing from the invite reply; onNext ignores
        // its value and only signals completion through setInviteReqMicro.
        bindRxLifeEx(
                subscribeVx(
                        observable,
                        onNext = {
                            mvpView.hideLoading()
                            mvpView.setInviteReqMicro()

                        },
                        onError = { error: Throwable ->
                            LogUtils.d(error.message)
                            mvpView.showErrorMsg(error.message ?: "")
                            mvpView.hideLoading()
                        }
                ),
                RxLife.ON_DESTROY
        )
    }
}
