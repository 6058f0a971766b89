package com.pelvino.zhanghuan.module.personal

import com.bralaro.eight.http.HttpClientUtils
import com.hankkin.library.domin.BaseResponseMelon
import com.hankkin.library.mvp.presenter.RxLifePresenter
import com.hankkin.library.utils.LogUtils
import io.reactivex.Observable

class OrderCenterPresenter : RxLifePresenter<OrderCenterContract.IView>(), OrderCenterContract.IPresenter {
    private val api get() = HttpClientUtils.Builder.getCoomonHttp()

    private fun <T> request(observable: Observable<BaseResponseMelon<T>>, onNext: (T) -> Unit) {
        mvpView.showLoading()
        subscribeTx(observable, {
            mvpView.hideLoading()
            onNext(it)
        }, {
            LogUtils.d(it.message)
            mvpView.showErrorMsg(it.message ?: "")
            mvpView.hideLoading()
        }).bindRxLifeEx(RxLife.ON_DESTROY)
    }

    override fun refuseOrder(chatOrderId: String) = request(api.refuseOrder(chatOrderId)) { mvpView.setRefuseOrder() }

    override fun startService(chatOrderId: String) = request(api.startService(chatOrderId)) { mvpView.setStartService() }

    override fun confirmService(chatOrderId: String) = request(api.confirmService(chatOrderId)) { mvpView.setConfirmService() }

    override fun placeChatOrder(giftNum: String, receiveUserId: String, userQualiId: String) =
        request(api.placeChatOrder(giftNum, receiveUserId, userQualiId)) { mvpView.setPlaceChatOrder() }

    override fun receiveOrder(chatOrderId: String) = request(api.receiveOrder(chatOrderId)) { mvpView.setReceiveOrder() }

    override fun findSendList(pageIndex: Int, pageSize: Int, orderStatus: String) =
        request(api.findSendList(pageIndex, pageSize, orderStatus)) { mvpView.setFindSendList(it) }

    override fun findReceiveList(pageIndex: Int, pageSize: Int, orderStatus: String) =
        request(api.findReceiveList(pageIndex, pageSize, orderStatus)) { mvpView.setFindReceiveList(it) }

    override fun chatOrderInfo(chatOrderId: String) = request(api.chatOrderInfo(chatOrderId)) { mvpView.setChatOrderInfo(it) }
}
