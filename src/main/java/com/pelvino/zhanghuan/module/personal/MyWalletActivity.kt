/*
 * Shows the user's wallet balances and links to the income, recharge and detail screens. initView
 * only wires click handlers. initData, onResume and a refresh event each call
 * presenter.withdrawInfo, and its result comes back through setWithdrawInfo, which fills four
 * balance labels. The screen reuses the withdrawal-channel contract, so several of its view
 * callbacks have empty bodies here. Loading and error callbacks go to LoadingUtils and ToastUtils.
 */
package com.pelvino.zhanghuan.module.personal

import android.content.Intent
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.domin.BankListBean
import com.pelvino.zhanghuan.domin.WithDrawalChannelListBean
import com.pelvino.zhanghuan.domin.WithdrawInfoBean
import com.pelvino.zhanghuan.event.EventMap
import com.pelvino.zhanghuan.module.CommonWebActivity
import com.pelvino.zhanghuan.util.LoadingUtils
import com.hankkin.library.utils.ToastUtils
import com.bralaro.eight.base.BaseMvpActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import kotlinx.android.synthetic.main.activity_my_wallet.*

class MyWalletActivity : BaseMvpActivity<AddWithDrawalChannelContract.IPresenter>(), AddWithDrawalChannelContract.IView {
    override fun initView() {
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        topbar.setTitle("我的钱包")
        // The back button only closes this activity; it does not return a result.
        topbar.addLeftBackImageButton().setOnClickListener {
            finish()
        }
        // The right text button uses R.id.pass as its id, and tapping it opens the detail page
        // inside CommonWebActivity.
        topbar.addRightTextButton("明细",R.id.pass).setOnClickListener {
            CommonWebActivity.loadUrl(
                this, "http://app.example/view/goldDetail.html"
                ,false
            )
        }

        // Both income rows open the same MyInComeNewActivity with no extras, so that screen cannot
        // tell from the intent which row was tapped.
        rl_income.setOnClickListener {
            startActivity(Intent(this,MyInComeNewActivity::class.java))
        }
        rl_income_charm_value.setOnClickListener {
            startActivity(Intent(this,MyInComeNewActivity::class.java))
        }

        // Both recharge buttons start RechargeActivity with an identical bare intent.
        btn_jingbi_cz.setOnClickListener {
            startActivity(Intent(this,RechargeActivity::class.java))
        }

        btn_zuanshi_cz.setOnClickListener {
            startActivity(Intent(this,RechargeActivity::class.java))
        }
    }

    override fun initData() {
       presenter.withdrawInfo()
    }

    override fun setApplyWithdraw() {
    }

    // Copies the bean's string fields straight into the labels, with no formatting or parsing.
    override fun setWithdrawInfo(data: WithdrawInfoBean) {
        tv_rest_charm_val.text = data.charmVal
        tv_rest_coin_num.text = data.restCoinNum
        tv_rest_gold_num.text = data.restGoldNum
        tv_rest_diamond_num.text = data.restDiamondNum
    }

    override fun setSaveUserWithdrawWay() {
    }

    override fun setFindBankList(data: MutableList<BankListBean>) {
    }

    override fun setFindUserWithdrawWayByUserId(data: MutableList<WithDrawalChannelListBean>) {
    }

    override fun showLoading() {
        LoadingUtils.showLoading(this)
    }

    override fun hideLoading() {
        LoadingUtils.hideLoading()
    }

    override fun showErrorMsg(msg: String) {
        ToastUtils.showError(this,msg)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_wallet
    }

    // Binds this view to AddWithDrawalChannelPresenter, so presenter calls here go through the
    // withdrawal contract.
    override fun registerPresenter(): Class<out AddWithDrawalChannelContract.IPresenter>? {
        return AddWithDrawalChannelPresenter::class.java
    }

    override fun isHasBus(): Boolean {
        return true
    }

    override fun onEvent(event: EventMap.BaseEvent) {
        // Only RefreshIncomeEvent triggers a reload; every other event is ignored.
        if (event is EventMap.RefreshIncomeEvent) {
            presenter.withdrawInfo()
        }
    }

    // Refetches on every resume, so balances update after returning from the recharge or income
    // screens.
    override fun onResume() {
        super.onResume()
        presenter.withdrawInfo()
    }

}
