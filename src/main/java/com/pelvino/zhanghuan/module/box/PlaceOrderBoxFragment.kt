/*
 * Bottom dialog for placing a chat order with another user. initData parses that user's info from
 * the fragment's tag as JSON and shows their qualifications in a three-column grid. The grid click
 * handler and the plus/minus buttons share mPosition and userQualiId, and each of them recomputes
 * the diamond total as unit price times count through BigNumUtil. The submit button passes the
 * count, receiver and qualification to the presenter's placeChatOrder, and on success
 * setPlaceChatOrder shows a follow-up dialog. The other IView callbacks have empty bodies.
 */
package com.pelvino.zhanghuan.module.box

import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.domin.OrderListBean
import com.pelvino.zhanghuan.domin.OtherUserInfoBean
import com.pelvino.zhanghuan.domin.Quali
import com.pelvino.zhanghuan.event.EventMap
import com.pelvino.zhanghuan.module.personal.OrderCenterContract
import com.pelvino.zhanghuan.module.personal.OrderCenterPresenter
import com.pelvino.zhanghuan.util.BigNumUtil
import com.pelvino.zhanghuan.util.LoadingUtils
import com.google.gson.Gson
import com.hankkin.library.utils.RxBusTools
import com.hankkin.library.utils.ToastUtils
import com.bralaro.eight.base.BaseDialogMvpFragment
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import kotlinx.android.synthetic.main.fragment_place_order_box.*

class PlaceOrderBoxFragment : BaseDialogMvpFragment<OrderCenterContract.IPresenter>(), OrderCenterContract.IView {

    // One shared instance, created lazily under a class-level lock with a second null check inside
    // it. onDestroy clears it, so the next getInstance call builds a fresh fragment.
    companion object {
        @Volatile
        private var INSTANCE: PlaceOrderBoxFragment? = null

        fun getInstance(): PlaceOrderBoxFragment = INSTANCE ?: synchronized(PlaceOrderBoxFragment::class.java) {
            INSTANCE ?: PlaceOrderBoxFragment().also { INSTANCE = it }
        }
    }

    private lateinit var mMoneyAdapter: MoneyAdapter
    private lateinit var mDataList: ArrayList<Quali>
    private lateinit var mOtherUserInfoBean: OtherUserInfoBean
    // receiveUserId is always set in initData, but userQualiId keeps its empty starting value when
    // the qualification list is empty.
    private var userQualiId = ""
    private var receiveUserId = ""
    private var mPosition = 0
    override fun getLayoutId() = R.layout.fragment_place_order_box

    override fun initData() {
        mOtherUserInfoBean = Gson().fromJson(tag, OtherUserInfoBean::class.java)
        receiveUserId = mOtherUserInfoBean.userId
        mDataList = ArrayList()
        mDataList.addAll(mOtherUserInfoBean.qualiList)
        // With an empty list, the adapter is never built and the labels keep their layout text.
        if (mDataList.isNotEmpty()) {
            // The last item flagged isSelect wins, and with no flag mPosition stays 0. For
            // example, flags false, true, true give mPosition 2.
            for (index in mDataList.indices) {
                if (mDataList[index].isSelect) mPosition = index
            }
            userQualiId = mDataList[mPosition].userQualiId
            tv_gift_name.text = mOtherUserInfoBean.qualiList[mPosition].giftName
            tv_order_time.text = "*${mOtherUserInfoBean.qualiList[mPosition].giftNum}/小时"
            // At start the total is the plain unit value, not multiplied by the count shown.
            tv_diamond_number.text = "${mOtherUserInfoBean.qualiList[mPosition].giftDiamondNum}钻石"

            mMoneyAdapter = MoneyAdapter(R.layout.item_skill_new, mDataList)
            rv_skill_list.layoutManager = GridLayoutManager(activity, 3)
            rv_skill_list.adapter = mMoneyAdapter
            // A tap flags exactly the tapped item and clears the rest. notifyDataSetChanged then
            // redraws every cell so the backgrounds follow the new flags.
            mMoneyAdapter.setOnItemClickListener { _, _, position ->
                for (index in mDataList.indices) {
                    if (index == position) {
                        mDataList[index].isSelect = true
                        userQualiId = mDataList[index].userQualiId
                    } else mDataList[index].isSelect = false
                }
                mMoneyAdapter.notifyDataSetChanged()
                mPosition = position
                tv_gift_name.text = mOtherUserInfoBean.qualiList[position].giftName
                tv_order_time.text = "*${mOtherUserInfoBean.qualiList[position].giftNum}/小时"
                // The total is the unit price times the current count, so a unit price of 10 and a
                // count of 3 give "30钻石". stripTrailingZeros followed by toPlainString keeps forms
                // such as "30.00" or "3E+1" off the label.
                tv_diamond_number.text = "${BigNumUtil.mul(mOtherUserInfoBean.qualiList[position].giftDiamondNum, tv_gift_num.text.toString()).stripTrailingZeros().toPlainString()}钻石"
            }
        }
    }

    override fun initView() {
        setShowBottom(true)
        btn_submit.setOnClickListener {
            presenter.placeChatOrder(tv_gift_num.text.toString(), receiveUserId, userQualiId)
        }
        img_reduce.setOnClickListener {
            val tvNum = tv_gift_num.text.toString()
            // The count cannot drop below 1. The check compares the label text, so it matches only
            // the exact string "1".
            if (tvNum == "1") return@setOnClickListener
            // "3" becomes "2", and the total below is recomputed from the still-selected
            // mPosition.
            val resultNum = BigNumUtil.sub(tvNum, "1").stripTrailingZeros().toPlainString()
            tv_gift_num.text = resultNum
            val result = BigNumUtil.mul(mOtherUserInfoBean.qualiList[mPosition].giftDiamondNum, resultNum)
                    .stripTrailingZeros().toPlainString()
            tv_diamond_number.text = "${result}钻石"
        }
        img_add.setOnClickListener {
            // With no skill to order the count stays 1 (and so the minus button does nothing).
            if (mDataList.isEmpty()) return@setOnClickListener
            // "2" becomes "3", with the total recomputed the same way as on reduce.
            val resultNum = BigNumUtil.add(tv_gift_num.text.toString(), "1").stripTrailingZeros().toPlainString()
            tv_gift_num.text = resultNum
            val result = BigNumUtil.mul(mOtherUserInfoBean.qualiList[mPosition].giftDiamondNum, resultNum)
                    .stripTrailingZeros().toPlainString()
            tv_diamond_number.text = "${result}钻石"
        }
    }

    override fun setFindSendList(data: List<OrderListBean>) {
    }

    override fun setFindReceiveList(data: List<OrderListBean>) {
    }

    override fun setChatOrderInfo(data: OrderListBean) {
    }

    override fun setPlaceChatOrder() {
        // Both actions close the message dialog and then this bottom dialog. Only "联系TA" also
        // posts the event.
        QMUIDialog.MessageDialogBuilder(activity)
                .setTitle("提示")
                .setMessage("恭喜您下单成功，请及时联系对方进行服务哦～")
                .addAction("稍后联系") { dialog, _ ->
                    dialog.dismiss()
                    dismiss()
                }
                .addAction(0, "联系TA", QMUIDialogAction.ACTION_PROP_NEGATIVE) { dialog, _ ->
                    dialog.dismiss()
                    dismiss()
                    // 跳到聊天的Fragment页面
                    RxBusTools.getDefault().post(EventMap.GoSingleChat())
                }
                .show()
    }

    override fun setReceiveOrder() {
    }

    override fun setRefuseOrder() {
    }

    override fun setStartService() {
    }

    override fun setConfirmService() {
    }

    // The base class builds the presenter from this class object.
    override fun registerPresenter(): Class<out OrderCenterContract.IPresenter>? = OrderCenterPresenter::class.java

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the shared reference here keeps getInstance from handing back a destroyed
        // fragment.
        INSTANCE = null
    }

    override fun showLoading() {
        LoadingUtils.showLoading(activity)
    }

    override fun hideLoading() {
        LoadingUtils.hideLoading()
    }

    override fun showErrorMsg(msg: String) {
        // The toast is skipped when the fragment is no longer attached to an activity.
        activity?.let { ToastUtils.showError(it, msg) }
    }

    // The adapter holds the fragment's own mDataList, so isSelect changes made in the click
    // handler appear after notifyDataSetChanged.
    class MoneyAdapter(layoutResId: Int, data: MutableList<Quali>) : BaseQuickAdapter<Quali, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: Quali) {
            helper.setText(R.id.tv_gift_name, item.qualificationName)
            // The background drawable marks whether this cell is the selected qualification.
            helper.setBackgroundRes(R.id.ll_money_bg, if (item.isSelect) R.drawable.shape_money_is else R.drawable.shape_money_no)
        }
    }
}
