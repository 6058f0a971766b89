/*
 * Turns each chat-order action and query into one server call through load, so the view's loading
 * is shown first and a success calls the one matching view setter. The actions (refuse, start,
 * confirm, place, receive) pass the view nothing, while the two list queries and the detail query
 * hand their result on. Every subscription is tied to the presenter's ON_DESTROY lifecycle event.
 */
package com.pelvino.zhanghuan.module.personal

import com.bralaro.eight.http.HttpClientUtils
import com.hankkin.library.mvp.presenter.RxLifePresenter

class OrderCenterPresenter : RxLifePresenter<OrderCenterContract.IView>(), OrderCenterContract.IPresenter {
    /**
     * A getter, so the HTTP client is fetched on each access rather than kept in a field.
     */
    private val api get() = HttpClientUtils.Builder.getCoomonHttp()

    override fun refuseOrder(chatOrderId: String) = load(api.refuseOrder(chatOrderId)) { mvpView.setRefuseOrder() }

    override fun startService(chatOrderId: String) = load(api.startService(chatOrderId)) { mvpView.setStartService() }

    override fun confirmService(chatOrderId: String) = load(api.confirmService(chatOrderId)) { mvpView.setConfirmService() }

    override fun placeChatOrder(giftNum: String, receiveUserId: String, userQualiId: String) =
        load(api.placeChatOrder(giftNum, receiveUserId, userQualiId)) { mvpView.setPlaceChatOrder() }

    override fun receiveOrder(chatOrderId: String) = load(api.receiveOrder(chatOrderId)) { mvpView.setReceiveOrder() }

    override fun findSendList(pageIndex: Int, pageSize: Int, orderStatus: String) =
        load(api.findSendList(pageIndex, pageSize, orderStatus)) { mvpView.setFindSendList(it) }

    override fun findReceiveList(pageIndex: Int, pageSize: Int, orderStatus: String) =
        load(api.findReceiveList(pageIndex, pageSize, orderStatus)) { mvpView.setFindReceiveList(it) }

    override fun chatOrderInfo(chatOrderId: String) = load(api.chatOrderInfo(chatOrderId)) { mvpView.setChatOrderInfo(it) }
}
