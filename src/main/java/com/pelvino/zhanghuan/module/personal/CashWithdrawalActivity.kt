/*
 * Runs the cash-withdrawal screen. initData fires two presenter requests for the stored user_id,
 * and their callbacks fill in the available amount and the certified real name. Tapping ll_tixian
 * sends the typed Alipay account, the cached real name and the typed amount to moyeApplyWithdraw.
 * On success the screen shows a toast, closes and posts RefreshIncomeEvent. tv_modify_user opens
 * AuthenticationActivity in "modify" mode.
 */
package com.pelvino.zhanghuan.module.personal

import android.content.Intent
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.domin.AuthenticationBean
import com.pelvino.zhanghuan.domin.WithdrawInfoBean
import com.pelvino.zhanghuan.event.EventMap
import com.pelvino.zhanghuan.module.setting.AuthenticationActivity
import com.hankkin.library.utils.RxBusTools
import com.hankkin.library.utils.SPUtils
import com.hankkin.library.utils.ToastUtils
import com.bralaro.eight.base.BaseMvpActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.QMUITopBar

class CashWithdrawalActivity : BaseMvpActivity<CashwithDrawalContract.IPresenter>(), CashwithDrawalContract.IView {

    override fun registerPresenter(): Class<out CashwithDrawalContract.IPresenter> {
        return CashwithDrawalPresenter::class.java;
    }

    override fun initView() {
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        findViewById<QMUITopBar>(R.id.topbar).setTitle("提现")
        findViewById<QMUITopBar>(R.id.topbar).addLeftBackImageButton().setOnClickListener {
            finish()
        }
        findViewById<LinearLayout>(R.id.ll_tixian).setOnClickListener {
            // username stays "" until setUserCertInfo has run, so an early tap sends an empty
            // name. The amount is passed as typed, without parsing.
            presenter.moyeApplyWithdraw(findViewById<EditText>(R.id.edt_zfb_zh).text.toString(),username,findViewById<EditText>(R.id.edt_tx_je).text.toString(),SPUtils.getString("user_id"))
        }

        findViewById<TextView>(R.id.tv_modify_user).setOnClickListener {
            startActivity(Intent(this,AuthenticationActivity::class.java).apply {
                putExtra("type","modify")
            })
        }

    }

    override fun initData() {
        // Both requests start one after the other, and their callbacks may arrive in either order.
        presenter.getUserCertInfo(SPUtils.getString("user_id"))
        presenter.getUserWithdrawInfo(SPUtils.getString("user_id"))
    }

    override fun setUserWithdrawInfo(data: WithdrawInfoBean) {
        findViewById<TextView>(R.id.tv_je).text = data.totalRmbNum.toString()
    }

    override fun setUserCertInfo(data: AuthenticationBean) {
        username = data.realName
        findViewById<TextView>(R.id.tv_user_name).text = data.realName
    }

    /**
     * finish does not end the activity at once, so the bus post on the next line still runs.
     */
    override fun setMoyeApplyWithdraw() {
        ToastUtils.showToast(this@CashWithdrawalActivity,"提现申请成功！")
        finish()
        RxBusTools.getDefault().post(EventMap.RefreshIncomeEvent())
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_cash_withdrawal
    }

    /**
     * Both loading hooks are empty, so the presenter's hideLoading calls have no visible effect
     * here.
     */
    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showErrorMsg(msg: String) {
        ToastUtils.showError(this@CashWithdrawalActivity,msg)
    }

    /**
     * Filled by setUserCertInfo and sent as the alipayName argument.
     */
    private var username = ""
}
