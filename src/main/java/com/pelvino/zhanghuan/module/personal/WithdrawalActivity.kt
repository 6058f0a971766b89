/*
 * Lets the user withdraw a coin balance through a saved withdrawal channel and previews the fee
 * and the net amount. initData asks the presenter for the user's channels and for withdraw info,
 * and the callbacks setFindUserWithdrawWayByUserId and setWithdrawInfo fill the views and store
 * the rate and balance fields. Each edit of the amount field reruns showFee with those stored
 * rates. Submit sends the stored channel id with the typed amount, and a success reloads the info
 * and posts a refresh event.
 */
package com.pelvino.zhanghuan.module.personal

import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.domin.BankListBean
import com.pelvino.zhanghuan.domin.WithDrawalChannelListBean
import com.pelvino.zhanghuan.domin.WithdrawInfoBean
import com.pelvino.zhanghuan.event.EventMap
import com.pelvino.zhanghuan.module.CommonWebActivity
import com.pelvino.zhanghuan.util.BigNumUtil
import com.hankkin.library.utils.RxBusTools
import com.hankkin.library.utils.ToastUtils
import com.bralaro.eight.base.BaseMvpActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import kotlinx.android.synthetic.main.activity_withdrawal.*

class WithdrawalActivity : BaseMvpActivity<AddWithDrawalChannelContract.IPresenter>(), AddWithDrawalChannelContract.IView {

    // The rates stay "0" until setWithdrawInfo runs, so before that every amount shows as 0.
    var feeZcoin: String = "0"
    var feeService: String = "0"
    // Used by the "all" button, so before the info arrives that button fills in 0.
    var restCoinNum: String = "0"

    override fun initView() {
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        topbar.setTitle("提现")
        topbar.addLeftBackImageButton().setOnClickListener { finish() }
        topbar.addRightTextButton("提现设置", R.id.pass).setOnClickListener {
            startActivity(Intent(this,WithdrawalSettingActivity::class.java))
        }
        tv_modify.setOnClickListener {
            startActivity(Intent(this, WithdrawalSettingActivity::class.java).apply {
                putExtra("isSel",true)
            })
        }
        ll_no_data.setOnClickListener {
            startActivity(Intent(this, WithdrawalSettingActivity::class.java))
        }
        // Fills in the whole balance rounded to zero decimals with trailing zeros stripped;
        // setting the text fires onTextChanged, so the fee preview updates too.
        tv_all.setOnClickListener {
            edt_balance.setText(
                    BigNumUtil.round(restCoinNum, 0).stripTrailingZeros().toPlainString()
            )
        }
        btn_submit.setOnClickListener {
            // Empty while the last channel list that arrived was empty.
            if (TextUtils.isEmpty(mUserWithdrawWayId)) {
                showErrorMsg("请先添加提现方式")
                return@setOnClickListener
            }
            // The amount goes out as typed, only trimmed; no numeric check is made here.
            presenter.applyWithdraw(mUserWithdrawWayId, edt_balance.text.toString().trim())
        }
        edt_balance.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Reads the field itself rather than s, so the preview always matches the whole
            // current text.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                showFee(edt_balance.text.toString().trim())
            }
        })
        tv_tx_xy.setOnClickListener {
            CommonWebActivity.loadUrl(this@WithdrawalActivity, "http://app.example/view/word/alipayWithdrawal.html", "")

        }
    }

    override fun getLayoutId(): Int = R.layout.activity_withdrawal

    override fun initData() {
        presenter.findUserWithdrawWayByUserId()
        presenter.withdrawInfo()
    }

    override fun isHasBus(): Boolean = true

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun registerPresenter(): Class<out AddWithDrawalChannelContract.IPresenter> = AddWithDrawalChannelPresenter::class.java

    // Only the first channel in the list is shown and used for submitting; the modify link appears
    // only when there is more than one to choose from.
    override fun setFindUserWithdrawWayByUserId(data: MutableList<WithDrawalChannelListBean>) {
        if (data.size == 0) {
            ll_no_data.visibility = View.VISIBLE
            ll_show_data.visibility = View.GONE
            mUserWithdrawWayId = ""
        } else {
            ll_no_data.visibility = View.GONE
            ll_show_data.visibility = View.VISIBLE
            tv_name.text = "提现渠道：" + data[0].withdrawWayName
            tv_num.text = "提现账号：" + data[0].accountNum
            mUserWithdrawWayId = data[0].userWithdrawWayId
        }
        tv_modify.visibility = if (data.size>1) View.VISIBLE else View.GONE
    }

    // Reloading the info refreshes the shown balance and rates, and the posted event tells other
    // subscribers that income changed.
    override fun setApplyWithdraw() {
        ToastUtils.showToast(this, "提现申请成功！")
        presenter.withdrawInfo()
        RxBusTools.getDefault().post(EventMap.RefreshIncomeEvent())
    }

    override fun setWithdrawInfo(data: WithdrawInfoBean) {
        tv_balance.text = "可提现金额：${BigNumUtil.formatNumber(data.restCoinNum)} Z币"
        tv_msg.text = data.withdrawMsg
        this.restCoinNum = data.restCoinNum
        this.feeZcoin = data.feeZcoin
        this.feeService = data.feeService
        // Resets the preview to zero whatever the field holds, until the next edit.
        showFee("0")
    }

    // Converts coins to yuan with feeZcoin, rounds to 2 places, takes feeService of that as the
    // fee, rounded to 2 places, and subtracts it. Example: amount 100, feeZcoin 0.1, feeService
    // 0.006 gives 10, fee 0.06, actual 9.94. An empty amount counts as "0".
    private fun showFee(amount: String) {
        val cnyAmount = BigNumUtil.round(BigNumUtil.mul(if (!TextUtils.isEmpty(amount)) amount else "0", feeZcoin).stripTrailingZeros().toPlainString(), 2).stripTrailingZeros().toPlainString()
        val fee = BigNumUtil.round(BigNumUtil.mul(cnyAmount, feeService).stripTrailingZeros().toPlainString(), 2).stripTrailingZeros().toPlainString()//手续费
        val actualAmount = BigNumUtil.sub(cnyAmount, fee).stripTrailingZeros().toPlainString()//实际到账金额
        tv_actual_cny.text = "实际到账金额：${actualAmount}元"
        tv_fee.text = "提现手续费：${fee}元"

    }

    override fun setSaveUserWithdrawWay() {

    }

    override fun setFindBankList(data: MutableList<BankListBean>) {

    }

    override fun showErrorMsg(msg: String) {
        ToastUtils.showError(this, msg)
    }

    // Only RefushTiXian is handled, by reloading the channel list; other events are ignored.
    override fun onEvent(it: EventMap.BaseEvent) {
        when (it) {
            is EventMap.RefushTiXian -> {
                presenter.findUserWithdrawWayByUserId()
            }
        }
    }

    // Declared last but set when the object is built, so it is an empty string until the first
    // channel list arrives.
    var mUserWithdrawWayId = ""
}
