/*
 * Loads the three contact lists for a MailContract view through one helper, load. The API is
 * fetched from getCoomonHttp at every call.
 */
package com.pelvino.zhanghuan.module.login

import com.pelvino.zhanghuan.domin.MailListBean
import com.hankkin.library.domin.BaseResponseMelon
import com.hankkin.library.mvp.presenter.RxLifePresenter
import com.hankkin.library.utils.LogUtils
import com.bralaro.eight.http.HttpClientUtils
import io.reactivex.Observable

class MailPresenter : RxLifePresenter<MailContract.IView>(), MailContract.IPresenter {
    /**
     * Hides loading, then hands the list to the caller's setter. On error it logs the message,
     * shows it (an empty string when null) and hides loading. The subscription is registered with
     * bindRxLifeEx under RxLife.ON_DESTROY.
     */
    private fun load(observable: Observable<BaseResponseMelon<List<MailListBean>>>, onData: (List<MailListBean>) -> Unit) {
        bindRxLifeEx(subscribeTx(observable, {
            mvpView.hideLoading()
            onData(it)
        }, {
            LogUtils.d(it.message)
            mvpView.showErrorMsg(it.message ?: "")
            mvpView.hideLoading()
        }), RxLife.ON_DESTROY)
    }

    override fun getGoodFriendList(pageIndex: Int, pageSize: Int) =
        load(HttpClientUtils.Builder.getCoomonHttp().getGoodFriendList(pageIndex, pageSize)) { mvpView.setGoodFriendList(it) }

    override fun getFansList(pageIndex: Int, pageSize: Int) =
        load(HttpClientUtils.Builder.getCoomonHttp().getFansList(pageIndex, pageSize)) { mvpView.setFansList(it) }

    override fun getFollowList(pageIndex: Int, pageSize: Int) =
        load(HttpClientUtils.Builder.getCoomonHttp().getFollowList(pageIndex, pageSize)) { mvpView.setFollowList(it) }
}
