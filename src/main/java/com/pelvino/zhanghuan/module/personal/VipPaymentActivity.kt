/*
 * Loads the VIP goods and pay ways when the screen opens, and keeps one of each selected once they
 * are loaded. Submit creates a system order for the chosen goods, and the order's reply is paid
 * with WeChat or Alipay according to the selected way. Each SDK's outcome comes back later as a
 * bus event; on success the screen posts RefushVip and closes. Both lists are owned here and
 * shared with their adapters, which render them after a notify.
 */
package com.pelvino.zhanghuan.module.personal

import android.widget.CheckBox
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.alipay.sdk.app.PayTask
import com.bralaro.eight.base.BaseMvpActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hankkin.library.utils.RxBusTools
import com.hankkin.library.utils.SPUtils
import com.hankkin.library.utils.ToastUtils
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.domin.*
import com.pelvino.zhanghuan.event.EventMap
import com.pelvino.zhanghuan.util.ImageLoaderManager
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.android.synthetic.main.activity_vip_payment.*

/** Buys a VIP package: VIP goods → pay way → system order → Alipay or WeChat. VIP comes only from a paid order. */
class VipPaymentActivity : BaseMvpActivity<VoucherCenterContract.IPresenter>(), VoucherCenterContract.IView {
    // Same instance the goods adapter renders, refilled in place.
    private val goods = ArrayList<GoodListBean>()
    private val payWays = ArrayList<PayTypeBean>()

    override fun registerPresenter() = VoucherCenterPresenter::class.java

    override fun getLayoutId() = R.layout.activity_vip_payment

    override fun isHasBus() = true

    override fun initView() {
        topbar.setTitle("开通会员")
        topbar.addLeftBackImageButton().setOnClickListener { finish() }
        rv_money_list.layoutManager = GridLayoutManager(this, 3)
        // A tap selects only the tapped goods, so submit finds exactly that one.
        rv_money_list.adapter = GoodsAdapter(goods).also { a ->
            a.setOnItemClickListener { _, _, i -> goods.forEachIndexed { j, g -> g.isSelect = j == i }; a.notifyDataSetChanged() }
        }
        rv_pay_list.layoutManager = LinearLayoutManager(this)
        // Same single choice; setCreateSystemOrder reads it only when the order returns.
        rv_pay_list.adapter = PayWayAdapter(payWays).also { a ->
            a.setOnItemClickListener { _, _, i -> payWays.forEachIndexed { j, p -> p.isSelect = j == i }; a.notifyDataSetChanged() }
        }
        btn_submit.setOnClickListener {
            // Nothing is selected only when the goods list is empty; then an error toast shows and
            // no order is made.
            val g = goods.firstOrNull { it.isSelect } ?: return@setOnClickListener ToastUtils.showError(this, "请选择会员套餐")
            presenter.createSystemOrder(g.goodsId, "", SPUtils.getString("user_id"))
        }
    }

    override fun initData() {
        presenter.getAndroidGoodsList("VIP")
        presenter.getPayWayTypeList("")
    }

    override fun setAndroidGoodsList(data: MutableList<GoodListBean>) {
        goods.clear()
        goods.addAll(data)
        // The first item starts selected: three goods give true, false, false.
        goods.forEachIndexed { i, g -> g.isSelect = i == 0 }
        rv_money_list.adapter?.notifyDataSetChanged()
    }

    override fun setPayWayTypeList(data: MutableList<PayTypeBean>) {
        payWays.clear()
        payWays.addAll(data)
        payWays.forEachIndexed { i, p -> p.isSelect = i == 0 }
        rv_pay_list.adapter?.notifyDataSetChanged()
    }

    override fun setCreateSystemOrder(data: SystemOrderBean) {
        // Any other payWayEnum, or no selected way, starts no payment.
        when (payWays.firstOrNull { it.isSelect }?.payWayEnum) {
            "WECHAT" -> presenter.createWeixinOrder(data.orderNo, SPUtils.getString("user_id"))
            "ALIPAY" -> presenter.createAlipayOrder(data.orderNo, SPUtils.getString("user_id"))
        }
    }

    override fun setCreateAlipayOrder(data: String) {
        // payV2 waits for the Alipay flow to end, so it runs on a new thread; its result map
        // returns on the bus to onEvent as an AlipayEvent.
        Thread { RxBusTools.getDefault().post(EventMap.AlipayEvent(PayTask(this).payV2(data, true))) }.start()
    }

    override fun setCreateWeixinOrder(data: WxOrderBean) {
        val api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID")
        api.registerApp("YOUR_WECHAT_APP_ID")
        val req = PayReq()
        req.appId = "YOUR_WECHAT_APP_ID"
        req.partnerId = data.partnerid
        req.prepayId = data.prepayid
        req.nonceStr = data.noncestr
        req.timeStamp = data.timestamp
        // Fixed package value; the other fields are copied from the server's WxOrderBean.
        req.packageValue = "Sign=WXPay"
        req.sign = data.sign
        // false means the request wasn't sent; a sent request's outcome arrives later as a
        // WXEvent.
        if (!api.sendReq(req)) ToastUtils.showError(this, "微信支付不可用，订单未支付")
    }

    override fun onEvent(it: EventMap.BaseEvent) {
        if (it is EventMap.AlipayEvent) {
            val r = PayResult(it.map)
            // Only "9000" and "8000" go on to success; any other status shows the result's memo
            // and keeps the screen open.
            if (r.resultStatus != "9000" && r.resultStatus != "8000") return ToastUtils.showError(this, r.memo)
        } else if (it !is EventMap.WXEvent) return
        // Reached for those Alipay statuses or for any WXEvent; every other event has returned
        // above.
        ToastUtils.showToast(this, "支付成功！")
        RxBusTools.getDefault().post(EventMap.RefushVip())
        finish()
    }

    override fun setWithdrawInfo(data: WithdrawInfoBean) {}
    override fun setCreateYioOrder() {}
    override fun setUserInRedisInfo(mUserInfoRedis: UserInfoRedis) {}
    override fun showLoading() {}
    override fun hideLoading() {}
    override fun showErrorMsg(msg: String) = ToastUtils.showError(this, msg)

    class GoodsAdapter(data: MutableList<GoodListBean>) : BaseQuickAdapter<GoodListBean, BaseViewHolder>(R.layout.item_money_new, data) {
        override fun convert(helper: BaseViewHolder, item: GoodListBean) {
            // The selected goods gets the highlighted background.
            helper.setText(R.id.tv_money, "${item.diamondNum}天")
                .setText(R.id.tv_money_number, "${item.goodsPrice}元")
                .setBackgroundRes(R.id.ll_money_bg, if (item.isSelect) R.drawable.shape_money_is else R.drawable.shape_money_no)
        }
    }

    class PayWayAdapter(data: MutableList<PayTypeBean>) : BaseQuickAdapter<PayTypeBean, BaseViewHolder>(R.layout.item_pay, data) {
        override fun convert(helper: BaseViewHolder, item: PayTypeBean) {
            ImageLoaderManager.loadImage(mContext, item.payWayIcon, helper.getView(R.id.img_pay))
            helper.setText(R.id.tv_pay, item.payWayName + item.payExtraText)
            helper.getView<CheckBox>(R.id.pay_check).isChecked = item.isSelect
        }
    }
}
