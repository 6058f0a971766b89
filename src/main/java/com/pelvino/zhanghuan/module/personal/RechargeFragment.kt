/*
 * Runs a recharge screen where the user picks a price package and a payment method and then pays.
 * initData reads the recharge type, sets up both lists and asks the presenter for the balance, the
 * goods and the payment methods. The presenter callbacks fill the lists and preselect the first
 * row of each. Those callbacks and the two item-click handlers share three fields: money, sourceId
 * and payType. The submit button creates a system order, and its callback then requests a WeChat,
 * Alipay or YIO order depending on payType. Payment results come back as bus events in onEvent,
 * which reloads the balance.
 */
package com.pelvino.zhanghuan.module.personal

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alipay.sdk.app.EnvUtils
import com.alipay.sdk.app.PayTask
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.common.Constant
import com.pelvino.zhanghuan.dialog.TransferAccountsFragment
import com.pelvino.zhanghuan.domin.GoodListBean
import com.pelvino.zhanghuan.domin.PayResult
import com.pelvino.zhanghuan.domin.PayTypeBean
import com.pelvino.zhanghuan.domin.SystemOrderBean
import com.pelvino.zhanghuan.domin.UserInfoRedis
import com.pelvino.zhanghuan.domin.WithdrawInfoBean
import com.pelvino.zhanghuan.domin.WxOrderBean
import com.pelvino.zhanghuan.event.EventMap
import com.pelvino.zhanghuan.util.ImageLoaderManager
import com.hankkin.library.utils.RxBusTools
import com.hankkin.library.utils.SPUtils
import com.hankkin.library.utils.ToastUtils
import com.bralaro.eight.base.BaseMvpFragment
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class RechargeFragment : BaseMvpFragment<VoucherCenterContract.IPresenter>(), VoucherCenterContract.IView {
    /**
     * Filled from the "mail_type" argument; every diamond-versus-gold choice in this class
     * compares it to "钻石充值".
     */
    private var rechargeType: String? = null
    /**
     * money, sourceId and payType hold the current selection. Item clicks and the list callbacks
     * write them; the submit button and setCreateSystemOrder read them.
     */
    private lateinit var money: String
    private lateinit var sourceId: String
    private lateinit var payType: String

    private lateinit var mMoneyAdapter: MoneyAdapter
    private lateinit var mDataList: ArrayList<GoodListBean>

    private lateinit var mPayTypeAdapter: PayTypeAdapter
    private lateinit var mDataPayTypeList: ArrayList<PayTypeBean>

    /**
     * Setting these to "" means the lateinit fields are always initialized. A submit before any
     * list loads therefore sends empty values instead of throwing.
     */
    init {
        money = ""
        sourceId = ""
        payType = ""
    }

    companion object {
        @JvmStatic
        fun newInstance(rechargeType: String) =
                RechargeFragment().apply {
                    // The key must match the one read back in initData.
                    arguments = Bundle().apply {
                        putString("mail_type", rechargeType)
                    }
                }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_recharge
    }

    override fun initView() {
        // This button is shown only for the diamond type; setWithdrawInfo toggles its visibility.
        requireView().findViewById<QMUIRoundButton>(R.id.btn_zhuanzhang).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                TransferAccountsFragment.getInstance().show(childFragmentManager, "")
            }
        })
    }

    override fun initData() {
        arguments?.let {
            rechargeType = it.getString("mail_type")
        }

        mDataList = ArrayList()
        mDataPayTypeList = ArrayList()

        //初始化recycleview
        mMoneyAdapter = MoneyAdapter(R.layout.item_money_new, mDataList, if (rechargeType == "钻石充值") "钻石" else "金币")
        val recycler = requireView().findViewById<RecyclerView>(R.id.rv_money_list)
        // Packages are laid out three per row.
        recycler.setLayoutManager(GridLayoutManager(activity, 3))
        recycler.setAdapter(mMoneyAdapter)
        mMoneyAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Keeps exactly one package selected. For example, tapping position 2 selects row
                // 2, clears every other row and copies row 2's price and goodsId into money and
                // sourceId.
                for (index in mDataList.indices) {
                    if (index == position) {
                        money = mDataList[index].goodsPrice.toString()
                        mDataList[index].isSelect = true
                        sourceId = mDataList[index].goodsId
                    } else {
                        mDataList[index].isSelect = false
                    }
                }
                // A full refresh is used because both the old and the new selected rows must
                // redraw.
                mMoneyAdapter.notifyDataSetChanged()


                // Payment methods are reloaded for the chosen price. setPayWayTypeList then resets
                // payType to the first method returned.
                presenter.getPayWayTypeList(money)
            }
        })


        //初始化recycleview
        mPayTypeAdapter = PayTypeAdapter(R.layout.item_pay, mDataPayTypeList)
        val recyclerPayType = requireView().findViewById<RecyclerView>(R.id.rv_pay_list)
        recyclerPayType.setLayoutManager(LinearLayoutManager(activity))
        recyclerPayType.setAdapter(mPayTypeAdapter)
        mPayTypeAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                for (index in mDataPayTypeList.indices) {
                    if (index == position) {
                        payType = mDataPayTypeList[index].payWayEnum
                        mDataPayTypeList[index].isSelect = true
                    } else {
                        mDataPayTypeList[index].isSelect = false
                    }
                }
                mPayTypeAdapter.notifyDataSetChanged()
            }
        })


        // The Alipay environment is set here, before any PayTask in setCreateAlipayOrder.
        EnvUtils.setEnv(EnvUtils.EnvEnum.ONLINE)


        //充值
        requireView().findViewById<QMUIRoundButton>(R.id.btn_submit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // An order is sent either by amount, when no goods id is known, or by goods id
                // with an empty amount, never both.
                if (TextUtils.isEmpty(sourceId)) {
                    presenter.createSystemOrder("", money, SPUtils.getString("user_id"))
                } else {
                    presenter.createSystemOrder(sourceId, "", SPUtils.getString("user_id"))
                }
            }
        })


        //设置默认类型
        Constant.CONSTANT_KEY.CZ_TYPE = rechargeType.toString()

        //获取可提现的金额
        presenter.withdrawInfo()


        // Any rechargeType other than "钻石充值", null included, loads the GOLD goods.
        presenter.getAndroidGoodsList(if (rechargeType == "钻石充值") "DIAMOND" else "GOLD") //安卓端充值商品列表


        // This first request uses an empty price. setAndroidGoodsList asks again with the first
        // package's price, and whichever response arrives last fills the payment list.
        presenter.getPayWayTypeList("")
    }

    override fun registerPresenter(): Class<out VoucherCenterContract.IPresenter>? {
        return VoucherCenterPresenter::class.java
    }

    /**
     * Picks the order type from the selected payment method. Any other payType, including "",
     * creates no payment order.
     */
    override fun setCreateSystemOrder(data: SystemOrderBean) {
        //生成充值订单
        if (payType == "WECHAT") {
            presenter.createWeixinOrder(data.orderNo, SPUtils.getString("user_id"))
        } else if (payType == "ALIPAY") {
            presenter.createAlipayOrder(data.orderNo, SPUtils.getString("user_id"))
        } else if (payType == "YIO") {
            presenter.createYioOrder(data.orderNo, SPUtils.getString("user_id"))
        }
    }

    /**
     * PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread. The result map
     * goes out through the bus and is handled in onEvent instead of here.
     */
    override fun setCreateAlipayOrder(data: String) {
        //支付宝支付
        val runnable = Runnable {
            val alipay = PayTask(
                activity
            )
            val result: Map<String, String> = alipay.payV2(data, true)

            RxBusTools.getDefault().post(EventMap.AlipayEvent(result))
        }
        Thread(runnable).start()
    }

    override fun setCreateWeixinOrder(data: WxOrderBean) {
        //微信支付
        val msgApi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID")

        msgApi.registerApp("YOUR_WECHAT_APP_ID")
        // Every field except appId and packageValue comes from the server-signed order in
        // WxOrderBean. packageValue is the fixed value "Sign=WXPay".
        val req = PayReq()
        req.appId = "YOUR_WECHAT_APP_ID"
        req.partnerId = data.partnerid
        req.prepayId = data.prepayid
        req.nonceStr = data.noncestr
        req.timeStamp = data.timestamp
        req.packageValue = "Sign=WXPay"
        req.sign = data.sign

        msgApi.sendReq(req)
    }


    /**
     * Shows the diamond or gold balance and rate text for this page's type. The transfer button is
     * visible only for the diamond type.
     */
    override fun setWithdrawInfo(data: WithdrawInfoBean) {
        //获取可提现的金额
        if (rechargeType == "钻石充值") {
            requireView().findViewById<TextView>(R.id.tv_yue).setText("钻石余额：${data.restDiamondNum}")
            requireView().findViewById<TextView>(R.id.tv_msg).setText("钻石充值（充值金额无法提现，1元=10钻石）")
            requireView().findViewById<QMUIRoundButton>(R.id.btn_zhuanzhang).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.tv_yue).setText("金币余额：${data.restGoldNum}")
            requireView().findViewById<TextView>(R.id.tv_msg).setText("金币充值（充值金额无法提现，1元=100000金币）")
            requireView().findViewById<QMUIRoundButton>(R.id.btn_zhuanzhang).visibility = View.GONE
        }
    }


    /**
     * The list is cleared and refilled in place because the adapter was built around this same
     * list instance.
     */
    override fun setAndroidGoodsList(data: MutableList<GoodListBean>) {
        this.mDataList.clear()
        this.mDataList.addAll(data)

        money = ""
        // Preselects the first package. With an empty list, money stays "" and sourceId keeps its
        // previous value.
        for (index in mDataList.indices) {
            if (index == 0) {
                money = mDataList[index].goodsPrice.toString()
                mDataList[index].isSelect = true
                sourceId = mDataList[index].goodsId
            } else {
                mDataList[index].isSelect = false
            }
        }

        // Loads the payment methods that match the preselected price.
        presenter.getPayWayTypeList(money)


        mMoneyAdapter.notifyDataSetChanged()
    }

    /**
     * Also refilled in place for its adapter.
     */
    override fun setPayWayTypeList(data: MutableList<PayTypeBean>) {
        this.mDataPayTypeList.clear()
        this.mDataPayTypeList.addAll(data)

        // Preselects the first method. With an empty list, payType keeps its previous value, so a
        // later submit may create no payment order.
        for (i in mDataPayTypeList.indices) {
            if (i == 0) {
                payType = mDataPayTypeList[i].payWayEnum
                mDataPayTypeList[i].isSelect = true
            } else {
                mDataPayTypeList[i].isSelect = false
            }
        }
        mPayTypeAdapter.notifyDataSetChanged()
    }


    override fun setCreateYioOrder() {

    }

    override fun setUserInRedisInfo(mUserInfoRedis: UserInfoRedis) {

    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    /**
     * The activity check skips the toast once the fragment is detached.
     */
    override fun showErrorMsg(msg: String) {
        activity?.let {
            ToastUtils.showError(it, msg)
        }
    }


    override fun isHasBus(): Boolean {
        return true
    }

    override fun onEvent(it: EventMap.BaseEvent) {
        // The Alipay result map is parsed into PayResult.
        if (it is EventMap.AlipayEvent) {
            val payResult = PayResult(it.map)

            // resultStatus "9000" or "8000" counts as success: the balance is reloaded,
            // RefreshZuanshiEvent is broadcast and a success toast appears. Any other status shows
            // PayResult's memo as an error.
            if (payResult.resultStatus == "9000" || payResult.resultStatus == "8000") {
                //支付宝支付成功后获取用户余额
                presenter.withdrawInfo()
                RxBusTools.getDefault().post(EventMap.RefreshZuanshiEvent())
                activity?.let {
                    ToastUtils.showToast(it, "支付成功！")
                }
            } else {
                activity?.let {
                    ToastUtils.showError(it, payResult.memo)
                }
            }
        }

        // A WXEvent is treated as success without reading its contents.
        if (it is EventMap.WXEvent) {
            activity?.let {
                ToastUtils.showToast(it, "支付成功！")
            }
            presenter.withdrawInfo() //微信支付成功后获取用户余额
            RxBusTools.getDefault().post(EventMap.RefreshZuanshiEvent())
        }

        // Other screens can post this event to make this page reload its balance.
        if (it is EventMap.RefreshZuanshiEvent) {
            presenter.withdrawInfo()
        }
    }


    /**
     * The unit suffix is the page's own (the global CZ_TYPE is set by whichever page loaded last),
     * so every row shows the same unit.
     */
    class MoneyAdapter(layoutResId: Int, data: List<GoodListBean>, private val unit: String) :
        BaseQuickAdapter<GoodListBean, BaseViewHolder>(layoutResId, data) {

        override fun convert(helper: BaseViewHolder, item: GoodListBean) {
            helper.run {
                // The amount comes from diamondNum with this page's unit appended; the price is
                // shown in yuan.
                setText(R.id.tv_money, item.diamondNum.toString() + unit)
                setText(R.id.tv_money_number, item.goodsPrice.toString() + "元")
                // The selected row gets the highlighted background and a blue amount; the others
                // get grey.
                setBackgroundRes(R.id.ll_money_bg, if (item.isSelect) R.drawable.shape_money_is else R.drawable.shape_money_no)
                setTextColor(R.id.tv_money, Color.parseColor(if (item.isSelect) "#00BBF1" else "#D5D5D5"))
            }
        }
    }


    class PayTypeAdapter(layoutResId: Int, data: List<PayTypeBean>) :
        BaseQuickAdapter<PayTypeBean, BaseViewHolder>(layoutResId, data) {

        override fun convert(helper: BaseViewHolder, item: PayTypeBean) {
            // The icon is loaded from the server-provided payWayIcon. The checkbox mirrors
            // isSelect, which the click handler and setPayWayTypeList keep single-selected.
            ImageLoaderManager.loadImage(mContext, item.payWayIcon, helper.getView<ImageView>(R.id.img_pay))
            helper.setText(R.id.tv_pay, item.payWayName + item.payExtraText)
            helper.getView<CheckBox>(R.id.pay_check).isChecked = item.isSelect
        }
    }
}
