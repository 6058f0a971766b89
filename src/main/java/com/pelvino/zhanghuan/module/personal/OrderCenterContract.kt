/*
 * Defines the order-center MVP contract. Each IPresenter request has a matching IView callback:
 * findSendList delivers its result to setFindSendList, and chatOrderInfo delivers its result to
 * setChatOrderInfo. The action calls, such as receiveOrder, report completion through
 * argument-less setters. IView also inherits loading hooks from IBaseLoading.
 */
package com.pelvino.zhanghuan.module.personal

import com.pelvino.zhanghuan.domin.OrderListBean
import com.hankkin.library.mvp.contract.IBaseLoading
import com.hankkin.library.mvp.contract.IPresenterContract

interface OrderCenterContract {
    interface IView : IBaseLoading{
        fun setRefuseOrder()
        fun setStartService()
        fun setConfirmService()
        fun setPlaceChatOrder()
        fun setReceiveOrder()
        fun setFindSendList(data:List<OrderListBean>)
        fun setFindReceiveList(data:List<OrderListBean>)
        fun setChatOrderInfo(data: OrderListBean)
    }

    interface IPresenter : IPresenterContract{
        fun refuseOrder(chatOrderId: String)
        fun startService(chatOrderId: String)
        fun confirmService(chatOrderId: String)
        fun placeChatOrder(giftNum: String, receiveUserId: String,userQualiId: String)
        fun receiveOrder(chatOrderId: String)
        /**
         * Both list queries take a page position, a page size and a status string, and each list
         * comes back through its own IView setter.
         */
        fun findSendList(pageIndex: Int, pageSize: Int,orderStatus:String)
        fun findReceiveList(pageIndex: Int, pageSize: Int,orderStatus:String)
        fun chatOrderInfo(chatOrderId: String)
    }
}
