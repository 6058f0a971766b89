/*
 * Shows the user's income balances and opens the withdrawal screen, a web detail page and the
 * diamond exchange dialog. It reuses the withdrawal-channel contract but only calls withdrawInfo.
 * setWithdrawInfo writes both balances to the screen and caches them in restCoinNum and charmVal,
 * which the two exchange buttons read when tapped. A RefreshIncomeEvent repeats the same request,
 * so the cached values and labels follow the latest response.
 */
package com.pelvino.zhanghuan.module.personal

import android.content.Intent
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.dialog.ExchangeDiamondFragment
import com.pelvino.zhanghuan.domin.BankListBean
import com.pelvino.zhanghuan.domin.WithDrawalChannelListBean
import com.pelvino.zhanghuan.domin.WithdrawInfoBean
import com.pelvino.zhanghuan.event.EventMap
import com.pelvino.zhanghuan.module.CommonWebActivity
import com.hankkin.library.utils.ToastUtils
import com.bralaro.eight.base.BaseMvpActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import kotlinx.android.synthetic.main.activity_my_income_new.*

class MyInComeNewActivity : BaseMvpActivity<AddWithDrawalChannelContract.IPresenter>(), AddWithDrawalChannelContract.IView {
    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun showErrorMsg(msg: String) {
        ToastUtils.showError(this, msg)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_income_new
    }

    override fun initView() {
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        topbar.setTitle("我的收入")
        topbar.addLeftBackImageButton().setOnClickListener { finish() }
        topbar.addRightTextButton("明细", R.id.pass).setOnClickListener {
            CommonWebActivity.loadUrl(this, "http://app.example/view/diamondDetail.html", false)
        }
        btn_withdrawal.setOnClickListener {
            startActivity(Intent(this, WithdrawalActivity::class.java))
        }
        btn_duihuan_zuanshi_z.setOnClickListener {
            // The dialog tag is built from "#"-separated fields: with restCoinNum "120" it is
            // "1#120#", leaving the last field empty.
            ExchangeDiamondFragment.getInstance().show(supportFragmentManager,"1#"+restCoinNum+"#")
        }
        btn_duihuan_zuanshi_meili.setOnClickListener {
            // Here the middle field is empty and charmVal fills the last one, so a charmVal of
            // "30" gives "1##30".
            ExchangeDiamondFragment.getInstance().show(supportFragmentManager,"1##"+charmVal)
        }
    }

    // Both stay "0" until setWithdrawInfo runs, so a tap before the response passes "0".
    var restCoinNum = "0"
    var charmVal = "0"
    override fun initData() {
        presenter.withdrawInfo()
    }

    override fun setWithdrawInfo(data: WithdrawInfoBean) {
        tv_rest_gold_num.text = data.charmVal
        tv_rest_diamond_num.text = data.restCoinNum
        // The values are cached as strings exactly as received; no parsing or validation happens
        // here.
        restCoinNum = data.restCoinNum
        charmVal = data.charmVal
    }

    override fun setApplyWithdraw() {

    }

    override fun setSaveUserWithdrawWay() {
    }

    override fun setFindUserWithdrawWayByUserId(data: MutableList<WithDrawalChannelListBean>) {
    }

    override fun setFindBankList(data: MutableList<BankListBean>) {
    }

    override fun registerPresenter(): Class<out AddWithDrawalChannelContract.IPresenter> {
        return AddWithDrawalChannelPresenter::class.java
    }

    // Returning true marks this screen as using the event bus, whose events arrive in onEvent.
    override fun isHasBus(): Boolean {
        return true
    }

    override fun onEvent(it: EventMap.BaseEvent) {
        // Every other event type is ignored.
        if (it is EventMap.RefreshIncomeEvent) {
            presenter.withdrawInfo()
        }
    }
}
