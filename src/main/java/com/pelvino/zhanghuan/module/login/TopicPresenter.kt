/*
 * Loads one page of a topic's dynamics and hands the view a new MutableList copy of it. Errors are
 * logged and shown (an empty string when null), and loading is hidden. The subscription is
 * registered with bindRxLifeEx under RxLife.ON_DESTROY.
 */
package com.pelvino.zhanghuan.module.login

import com.hankkin.library.mvp.presenter.RxLifePresenter
import com.hankkin.library.utils.LogUtils
import com.bralaro.eight.http.HttpClientUtils

class TopicPresenter : RxLifePresenter<TopicContract.IView>(), TopicContract.IPresenter {
    override fun findDynamicVoPagesByTopicName(pageIndex: Int, pageSize: Int, userId: String, topic: String) {
        val observable = HttpClientUtils.Builder.getCoomonHttp().findDynamicVoPagesByTopicName(pageIndex, pageSize, userId, topic)
        bindRxLifeEx(subscribeTx(observable, {
            mvpView.hideLoading()
            mvpView.setTopicDetail(it.toMutableList())
        }, {
            LogUtils.d(it.message)
            mvpView.showErrorMsg(it.message ?: "")
            mvpView.hideLoading()
        }), RxLife.ON_DESTROY)
    }
}
