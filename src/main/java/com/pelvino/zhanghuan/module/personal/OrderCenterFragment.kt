/*
 * Lists one tab's orders and drives their status actions. The "mail_type" argument decides whether
 * the tab loads the received or the sent list. The adapter derives each row's action label from
 * orderStatus and that side, and the child-click listener maps a tap back to the matching
 * presenter call. Every successful action reloads the list. mDataList is shared with the adapter
 * and changed only in place.
 */
package com.pelvino.zhanghuan.module.personal

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bralaro.eight.base.BaseMvpFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hankkin.library.utils.ToastUtils
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.domin.OrderListBean
import com.pelvino.zhanghuan.util.ImageLoaderManager

/** One tab of the order centre: the orders I placed ("下单记录") or received ("接单记录"), with the step each one awaits. */
class OrderCenterFragment : BaseMvpFragment<OrderCenterContract.IPresenter>(), OrderCenterContract.IView {
    private val mDataList = ArrayList<OrderListBean>()
    /**
     * A getter, so the argument is read on each use. Missing arguments, or any value other than
     * "接单记录", mean the sent list.
     */
    private val received get() = arguments?.getString("mail_type") == "接单记录"

    override fun registerPresenter() = OrderCenterPresenter::class.java

    override fun getLayoutId() = R.layout.fragment_order_center

    override fun initView() {
        val adapter = OrderAdapter(mDataList, received)
        view.findViewById<RecyclerView>(R.id.rv_order_list).also {
            it.layoutManager = LinearLayoutManager(activity)
            it.adapter = adapter
        }
        // The refuse button wins whatever the status is; any other child click is dispatched by
        // status. btn_action is visible only where the adapter gave it a label. For example,
        // received WAIT_SERVICE shows "开始服务" and leads to startService, while a sent WAIT_RECEIVE
        // row has no visible action button to tap.
        adapter.setOnItemChildClickListener { _, v, position ->
            val order = mDataList[position]
            when {
                v.id == R.id.btn_refuse -> presenter.refuseOrder(order.chatOrderId)
                order.orderStatus == "WAIT_RECEIVE" -> presenter.receiveOrder(order.chatOrderId)
                order.orderStatus == "WAIT_SERVICE" -> presenter.startService(order.chatOrderId)
                order.orderStatus == "WAIT_CONFIRM" -> presenter.confirmService(order.chatOrderId)
            }
        }
    }

    override fun initData() = load()

    /**
     * Only page 1 with size 100 and an empty third argument is requested, for either side.
     */
    private fun load() = if (received) presenter.findReceiveList(1, 100, "") else presenter.findSendList(1, 100, "")

    /**
     * Clears and refills the shared list, then notifies whatever adapter the RecyclerView
     * currently holds.
     */
    private fun show(data: List<OrderListBean>) {
        mDataList.clear()
        mDataList.addAll(data)
        view.findViewById<RecyclerView>(R.id.rv_order_list).adapter?.notifyDataSetChanged()
    }

    override fun setFindSendList(data: List<OrderListBean>) = show(data)
    override fun setFindReceiveList(data: List<OrderListBean>) = show(data)
    /**
     * Each successful action reloads the tab's whole list rather than updating the single row.
     */
    override fun setRefuseOrder() = load()
    override fun setStartService() = load()
    override fun setConfirmService() = load()
    override fun setReceiveOrder() = load()
    override fun setPlaceChatOrder() {}
    override fun setChatOrderInfo(data: OrderListBean) {}
    override fun showLoading() {}
    override fun hideLoading() {}
    override fun showErrorMsg(msg: String) {
        activity?.let { ToastUtils.showError(it, msg) }
    }

    class OrderAdapter(data: MutableList<OrderListBean>, private val received: Boolean) :
        BaseQuickAdapter<OrderListBean, BaseViewHolder>(R.layout.item_order, data) {
        override fun convert(helper: BaseViewHolder, item: OrderListBean) {
            ImageLoaderManager.loadCircleImage(mContext, item.iconUrl, helper.getView(R.id.img_user_pic))
            // The label depends on side: the receiver acts on WAIT_RECEIVE ("接单") and WAIT_SERVICE
            // ("开始服务"), and the sender acts on WAIT_CONFIRM ("确认完成"). Every other case gives an
            // empty label, which hides the button.
            val action = when (item.orderStatus) {
                "WAIT_RECEIVE" -> if (received) "接单" else ""
                "WAIT_SERVICE" -> if (received) "开始服务" else ""
                "WAIT_CONFIRM" -> if (received) "" else "确认完成"
                else -> ""
            }
            // qualificationName "A" with giftNum 2 reads "A ×2小时". A status code missing from
            // STATUS is shown as the raw orderStatus. Refuse shows only on the receiving side
            // while the order is WAIT_RECEIVE. Both buttons are registered for the child-click
            // listener.
            helper.setText(R.id.tv_user_name, item.username)
                .setText(R.id.tv_order_info, "${item.qualificationName} ×${item.giftNum}小时")
                .setText(R.id.tv_order_time, item.createTime)
                .setText(R.id.tv_order_status, STATUS[item.orderStatus] ?: item.orderStatus)
                .setText(R.id.btn_action, action)
                .setGone(R.id.btn_action, action.isNotEmpty())
                .setGone(R.id.btn_refuse, received && item.orderStatus == "WAIT_RECEIVE")
                .addOnClickListener(R.id.btn_action)
                .addOnClickListener(R.id.btn_refuse)
        }
    }

    companion object {
        private val STATUS = mapOf("WAIT_RECEIVE" to "待接单", "WAIT_SERVICE" to "待服务", "WAIT_CONFIRM" to "待确认",
            "FINISHED" to "已完成", "CLOSED" to "已关闭")
    }
}
