/*
 * Shows one list of money records: the type argument picks recharge or consume records. The
 * mail_type argument, and later any RechargeEvent of the same type, gives the way the records are
 * filtered by. Each result becomes three display strings per row, and these replace the rows the
 * adapter renders.
 */
package com.pelvino.zhanghuan.module.personal

import androidx.recyclerview.widget.LinearLayoutManager
import com.bralaro.eight.base.BaseMvpFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hankkin.library.utils.SPUtils
import com.hankkin.library.utils.ToastUtils
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.domin.ConsumeBean
import com.pelvino.zhanghuan.domin.RechargeBean
import com.pelvino.zhanghuan.domin.RechargeWayEnumBean
import com.pelvino.zhanghuan.event.EventMap
import kotlinx.android.synthetic.main.fragment_recharge_details.*

/** One page of RechargeDetailsActivity: the recharge or consume records ("type") of one way ("mail_type"). */
class RechargeDetailsFragment : BaseMvpFragment<RechargeContract.IPresenter>(), RechargeContract.IView {

    // Shared with DetailsAdapter; show refills this list in place, then notifies the adapter.
    private val rows = ArrayList<Array<String>>()
    private lateinit var type: String

    override fun getLayoutId(): Int = R.layout.fragment_recharge_details

    override fun registerPresenter(): Class<RechargePresenter> = RechargePresenter::class.java

    override fun isHasBus(): Boolean = true

    override fun initData() {
        // Any value other than "recharge" loads consume records.
        type = requireArguments().getString("type", "recharge")
        rv_details_list.layoutManager = LinearLayoutManager(activity)
        rv_details_list.adapter = DetailsAdapter(rows)
        load(requireArguments().getString("mail_type", ""))
    }

    private fun load(way: String) {
        val userId = SPUtils.getString("user_id")
        // Always the first 20 records; no further pages are requested.
        if (type == "recharge") presenter.getRechargeList(1, 20, userId, way) else presenter.getConsumeList(1, 20, userId, way)
    }

    override fun onEvent(event: EventMap.BaseEvent) {
        // The type check keeps a recharge page from reloading on a consume event, and the other
        // way round.
        if (event is EventMap.RechargeEvent && event.type == type) load(event.enumKey)
    }

    private fun show(data: List<Array<String>>) {
        rows.clear()
        rows.addAll(data)
        rv_details_list.adapter?.notifyDataSetChanged()
    }

    // E.g. a rechargeNum of 50 becomes "+50"; consume amounts get "-" instead.
    override fun setRechargeList(data: List<RechargeBean>) = show(data.map { arrayOf("+" + it.rechargeNum, it.createTime, it.rechargeWayName) })

    override fun setConsumeList(data: List<ConsumeBean>) = show(data.map { arrayOf("-" + it.consumeNum, it.createTime, it.consumeWayName) })

    // Way lists aren't used by this page.
    override fun setRechargeWayEnum(data: List<RechargeWayEnumBean>) {}

    override fun setConsumeWayEnum(data: List<RechargeWayEnumBean>) {}

    // Loading isn't shown on this page; errors still come as toasts.
    override fun showLoading() {}

    override fun hideLoading() {}

    override fun showErrorMsg(msg: String) {
        activity?.let { ToastUtils.showError(it, msg) }
    }

    // Reads each row as amount, time, way name, in the order setRechargeList and setConsumeList
    // build it.
    class DetailsAdapter(data: List<Array<String>>) : BaseQuickAdapter<Array<String>, BaseViewHolder>(R.layout.item_cash_withdrawal, data) {
        override fun convert(helper: BaseViewHolder, item: Array<String>) {
            helper.setText(R.id.tv_type_amount, item[0])
            helper.setText(R.id.tv_type_time, item[1])
            helper.setText(R.id.tv_type_name, item[2])
        }
    }
}
