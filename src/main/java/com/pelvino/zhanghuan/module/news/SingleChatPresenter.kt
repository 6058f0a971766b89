/*
 * Implements the contract by requesting a user's cached info over HTTP on the io scheduler and
 * handing it to the view on the main thread. The subscription is bound to the presenter's
 * ON_DESTROY lifecycle event through bindRxLifeEx.
 */
package com.pelvino.zhanghuan.module.news

import com.pelvino.zhanghuan.domin.UserInfoRedis
import com.hankkin.library.domin.BaseResponseMelon
import com.hankkin.library.mvp.presenter.RxLifePresenter
import com.hankkin.library.utils.LogUtils
import com.bralaro.eight.http.HttpClientUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SingleChatPresenter : RxLifePresenter<SingleChatContract.IView>(),
    SingleChatContract.IPresenter {
    override fun getUserInRedisInfo(userId: String) {
        val observable: Observable<BaseResponseMelon<UserInfoRedis>> = HttpClientUtils.Builder.getCoomonHttp().getUserInRedisInfo(userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        // The success lambda passes the value that subscribeTx delivers straight to the view,
        // while the error lambda logs it, reports the message and calls hideLoading; hideLoading
        // is called only on the error path.
        bindRxLifeEx(
            subscribeTx(
                observable,
                { t ->
                    mvpView.setUserInRedisInfo(t)
                },
                { t ->
                    LogUtils.d(t.message)
                    mvpView.showErrorMsg(t.message!!)
                    mvpView.hideLoading()
                }
            ),
            RxLifePresenter.RxLife.ON_DESTROY
        )
    }


}
