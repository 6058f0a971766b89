/*
 * Drives a real-name verification screen that either shows stored certification data, shows an
 * input form, or hands off to AuthenticationActivity, depending on status queries made on every
 * resume. Submitting a name and ID number calls insertUserCert, and its callback reveals the pay
 * controls. Paying first asks whether a certification order exists. If one does, a certification
 * URL is fetched and opened in Alipay; if not, the chain is goods list, then pay-type sheet, then
 * system order, then channel order. The goodsId and payType fields carry state between these
 * asynchronous callbacks, and the Alipay and WeChat results return through events handled in
 * onEvent.
 */
package com.pelvino.zhanghuan.module.personal

import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.text.TextUtils
import android.view.View
import com.alipay.sdk.app.PayTask
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.domin.GoodListBean
import com.pelvino.zhanghuan.domin.PayResult
import com.pelvino.zhanghuan.domin.PayTypeBean
import com.pelvino.zhanghuan.domin.SystemOrderBean
import com.pelvino.zhanghuan.domin.UserCertInfoBean
import com.pelvino.zhanghuan.domin.WithdrawInfoBean
import com.pelvino.zhanghuan.domin.WxOrderBean
import com.pelvino.zhanghuan.event.EventMap
import com.pelvino.zhanghuan.module.setting.AuthenticationActivity
import com.pelvino.zhanghuan.util.LoadingUtils
import com.hankkin.library.utils.RxBusTools
import com.hankkin.library.utils.SPUtils
import com.hankkin.library.utils.ToastUtils
import com.bralaro.eight.base.BaseMvpActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.android.synthetic.main.activity_real_name_authen.*
import java.net.URLEncoder

class RealNameAuthenActivity : BaseMvpActivity<RealNameAuthenContract.IPresenter>(),
    RealNameAuthenContract.IView {
    override fun getLayoutId(): Int = R.layout.activity_real_name_authen
    override fun isHasBus(): Boolean = true
    override fun initView() {
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        topbar.setTitle("实名认证")
        topbar.addLeftBackImageButton().setOnClickListener { finish() }

        // Both fields must be non-blank after trimming, or the click does nothing and shows no
        // message.
        btn_submit.setOnClickListener {
            if (TextUtils.isEmpty(edt_realname.text.toString().trim())) return@setOnClickListener
            if (TextUtils.isEmpty(edt_idcard.text.toString().trim())) return@setOnClickListener
            presenter.insertUserCert(edt_idcard.text.toString().trim(), edt_realname.text.toString().trim())
        }

        // The answer arrives in setUserCertByOrderFlag, which chooses between going straight to
        // certification and buying the "CERT" goods first.
        btn_pay.setOnClickListener {
            presenter.getUserCertByOrderFlag()
        }

    }

    /**
     * Status is re-queried each time the screen returns, for example after doVerify has switched
     * to another app, so the visible layout reflects the latest state.
     */
    override fun onResume() {
        super.onResume()
        presenter.getAliCertFlag()
    }

    override fun initData() {
    }

    override fun registerPresenter(): Class<out RealNameAuthenContract.IPresenter>? =
        RealNameAuthenPresenter::class.java


    /**
     * Set from the first goods item and read later by the pay-type sheet click; it stays empty
     * until setAndroidGoodsList receives a non-empty list.
     */
    private var goodsId = ""
    override fun setAndroidGoodsList(data: MutableList<GoodListBean>) {
        // Only data[0] is used, and an empty list ends the purchase flow with no sheet shown.
        if (data.size == 0) return
        goodsId = data[0].goodsId
        presenter.getPayWayTypeList("1")
    }

    /**
     * Remembered at sheet selection because setCreateSystemOrder runs later, after order creation
     * returns, and needs it to pick the channel.
     */
    private var payType = ""
    override fun setPayWayTypeList(data: MutableList<PayTypeBean>) {
        val builder = QMUIBottomSheet.BottomListSheetBuilder(this)
        builder.setGravityCenter(false)
        builder.setTitle("请选择支付方式")
        builder.setNeedRightMark(false)
        builder.setAllowDrag(true)
        builder.setOnSheetItemClickListener { dialog, _, position, _ ->
            payType = data[position].payWayEnum
            // The system order is keyed by the stored goodsId and the saved user_id, with
            // totalMoney passed as an empty string.
            presenter.createSystemOrder(goodsId, "", SPUtils.getString("user_id"))
            dialog!!.dismiss()
        }
        for (i in 0 until data.size) {
            // Only WECHAT and ALIPAY get an icon; any other channel is added with resource 0.
            val img =
                if (data[i].payWayEnum == "WECHAT") R.mipmap.icon_pay_wx else if (data[i].payWayEnum == "ALIPAY") R.mipmap.icon_pay_zfb else 0
            builder.addItem(img, data[i].payWayName, "")
        }
        builder.build().show()
    }

    override fun setCreateYioOrder() {
    }

    override fun setCreateSystemOrder(data: SystemOrderBean) {
        // A payType matching none of the three branches, such as the initial empty value, starts
        // no channel order.
        when (payType) {
            "WECHAT" -> presenter.createWeixinOrder(data.orderNo,SPUtils.getString("user_id"))
            "ALIPAY" -> presenter.createAlipayOrder(data.orderNo,SPUtils.getString("user_id"))
            "YIO" -> presenter.createYioOrder(data.orderNo,SPUtils.getString("user_id"))
        }
    }

    /**
     * The server's order string is passed unchanged to payV2 on a worker thread.
     */
    override fun setCreateAlipayOrder(data: String) {
        val payRunnable = Runnable {
            // 构造PayTask 对象
            val alipay = PayTask(this)
            // 调用支付接口，获取支付结果
            val result = alipay.payV2(data, true)
            // The result map is posted over RxBus from the worker thread, and onEvent turns it
            // into a toast.
            RxBusTools.getDefault().post(EventMap.AlipayEvent(result))
        }
        // 必须异步调用
        Thread(payRunnable).start()
    }

    /**
     * After a successful submit, the submit button is swapped for the pay button and fee details.
     */
    override fun setInsertUserCert() {
        btn_submit.visibility = View.GONE
        btn_pay.visibility = View.VISIBLE
        ll_fee.visibility = View.VISIBLE
        tv_fee_msg.visibility = View.VISIBLE
    }

    /**
     * Builds a WeChat PayReq from the server's prepay fields with a fixed packageValue; the
     * outcome arrives later as a WXEvent.
     */
    override fun setCreateWeixinOrder(data: WxOrderBean) {
        val api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID")
        api.registerApp("YOUR_WECHAT_APP_ID")
        val request = PayReq()
        request.appId = "YOUR_WECHAT_APP_ID"
        request.partnerId = data.partnerid
        request.prepayId = data.prepayid
        request.nonceStr = data.noncestr
        request.timeStamp = data.timestamp
        request.packageValue = "Sign=WXPay"
        request.sign = data.sign
        api.sendReq(request)
    }

    override fun setAliCertUrl(data: String) {
        doVerify(data)
    }


    /**
     * True means certification is already flagged, so info is fetched and the read-only layout is
     * shown; false triggers a second query whose answer lands in setAliCertFlag4Result.
     */
    override fun setAliCertFlag(data: Boolean) {
        if (data) {
            presenter.getUserCertInfo()
            ll_user_input.visibility = View.GONE
            ll_user_show.visibility = View.VISIBLE
        } else {
            presenter.getAliCertFlag4Result()
        }
    }

    /**
     * True leaves this screen for AuthenticationActivity with an empty "type"; false shows the
     * input form.
     */
    override fun setAliCertFlag4Result(data: Boolean) {
        if (data) {
            val intent =
                Intent(this@RealNameAuthenActivity, AuthenticationActivity::class.java)
            intent.putExtra("type", "")
            startActivity(intent)
            finish()
        } else {
            ll_user_input.visibility = View.VISIBLE
            ll_user_show.visibility = View.GONE
        }
    }

    /**
     * True means a certification order already exists, so the URL is fetched directly; false
     * starts a purchase of the "CERT" goods type.
     */
    override fun setUserCertByOrderFlag(data: Boolean) {
        if (data) {
            presenter.getAliCertUrl()
        } else {
            presenter.getAndroidGoodsList("CERT")
        }
    }

    override fun setWithdrawInfo(data: WithdrawInfoBean) {
    }

    override fun setUserCertInfo(data: UserCertInfoBean) {
        tv_real_name.text = data.realName
        tv_sfz_num.text = idMask(data.idCard, 6, 4)
        // A status other than these three leaves the icon and tip text as laid out. AUDIT_FAIL
        // redirects the same way setAliCertFlag4Result does.
        if (data.auditStatus == "AUDITING") {
            img_sh_zt.setImageResource(R.drawable.ic_info_black_24dp)
            tv_tip_msg.text = "审核中"
        } else if (data.auditStatus == "AUDIT_SUCCESS") {
            img_sh_zt.setImageResource(R.drawable.ic_check_circle_black_24dp)
            tv_tip_msg.text = "实名认证成功"
        } else if (data.auditStatus == "AUDIT_FAIL") {
            val intent =
                Intent(this@RealNameAuthenActivity, AuthenticationActivity::class.java)
            intent.putExtra("type", "")
            startActivity(intent)
            finish()
        }
    }


    /**
     * When an app resolves the alipays scheme, the certification URL is URL-encoded and appended
     * as the url parameter of a scheme link opened with VIEW. Otherwise a dialog offers to open
     * Alipay's mobile site in a browser.
     */
    private fun doVerify(certUrl: String) {
        if (hasApplication()) {
            val action = "alipays://platformapi/startapp?appId=20000067&url="
            val certUrlEncode = URLEncoder.encode(certUrl)
            val unsignedString = action + certUrlEncode
            val intent = Intent("android.intent.action.VIEW")
            val uri = Uri.parse(unsignedString)
            intent.data = uri
            startActivity(intent)
        } else {
            QMUIDialog.MessageDialogBuilder(this)
                .setTitle("提示")
                .setMessage("是否下载并安装支付宝完成认证?")
                .addAction("算了") { dialog, _ -> dialog.dismiss() }
                .addAction(0, "好的", QMUIDialogAction.ACTION_PROP_NEGATIVE) { dialog, _ ->
                    val intent = Intent("android.intent.action.VIEW")
                    val uri = Uri.parse("https://m.alipay.com")
                    intent.data = uri
                    startActivity(intent)
                    dialog.dismiss()
                }
                .show()
        }
    }

    override fun onEvent(event: EventMap.BaseEvent) {
        if (event is EventMap.AlipayEvent) {
            val payResult = PayResult(event.map)
            // Either status code counts as success; any other status shows payResult.memo as the
            // error.
            if (payResult.resultStatus == "9000" || payResult.resultStatus == "8000") {
                ToastUtils.showToast(this, "支付成功！")
            } else {
                ToastUtils.showError(this, payResult.memo)
            }
        }
        // Any WXEvent is reported as success without its contents being inspected.
        if (event is EventMap.WXEvent) {
            ToastUtils.showToast(this, "支付成功！")
        }
    }

    override fun showLoading() {
        LoadingUtils.showLoading(this)
    }

    override fun hideLoading() {
        LoadingUtils.hideLoading()
    }

    override fun showErrorMsg(msg: String) {
        ToastUtils.showError(this, msg)
    }

    //判断是否包含目标应用
    private fun hasApplication(): Boolean {
        val manager: PackageManager = packageManager
        val action = "alipays://"
        val intent = Intent("android.intent.action.VIEW")
        val uri = Uri.parse(action)
        intent.data = uri
        val list: List<ResolveInfo?>? =
            manager.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER)
        return list != null && list.size > 0
    }

    /**
     * Returns null for an empty number, a negative length, or front plus end longer than the
     * number.
     */
    fun idMask(idCardNum: String, front: Int, end: Int): String? {
        //身份证不能为空
        if (TextUtils.isEmpty(idCardNum)) {
            return null
        }
        //需要截取的长度不能大于身份证号长度
        if (front + end > idCardNum.length) {
            return null
        }
        //需要截取的不能小于0
        if (front < 0 || end < 0) {
            return null
        }
        //计算*的数量
        val count = idCardNum.length - (front + end)
        var xing = ""
        for (i in 0 until count) {
            xing += "*"
        }
        //正则匹配规则
        // Group 1 keeps front characters, group 3 keeps end characters, and the middle group is
        // replaced by the star string.
        val regex = "(\\w{" + front + "})(\\w+)(\\w{" + end + "})"
        return idCardNum.replace(
            regex.toRegex(),
            "$1" + xing + "$3"
        )
    }
}
