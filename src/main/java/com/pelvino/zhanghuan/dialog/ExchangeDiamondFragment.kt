/*
 * Dialog that exchanges coins, Z coins or charm for diamonds and picks the presenter call from its
 * tag. A success closes it and posts RefreshIncomeEvent; errors, including an empty amount, show
 * as an error toast. One instance is kept in the companion until it is destroyed.
 */
package com.pelvino.zhanghuan.dialog

import com.bralaro.eight.base.BaseDialogMvpFragment
import com.hankkin.library.utils.RxBusTools
import com.hankkin.library.utils.SPUtils
import com.hankkin.library.utils.ToastUtils
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.domin.IncomeListBean
import com.pelvino.zhanghuan.domin.RechargeSettingBean
import com.pelvino.zhanghuan.domin.UserInfoRedis
import com.pelvino.zhanghuan.event.EventMap
import com.pelvino.zhanghuan.module.personal.MyIncomeContract
import com.pelvino.zhanghuan.module.personal.MyIncomePresenter
import kotlinx.android.synthetic.main.fragment_exchange_diamond.*

/**
 * Exchange to diamonds. The tag is "rate#coins" (MyIncome: coins, exchangeCoinToDiamond), "1#coins#" (Z coins,
 * exchangeZcoin) or "1##charm" (charm, exchangeCharm); the backend computes the diamonds from its rate.
 */
class ExchangeDiamondFragment : BaseDialogMvpFragment<MyIncomeContract.IPresenter>(), MyIncomeContract.IView {

    override fun getLayoutId(): Int = R.layout.fragment_exchange_diamond

    override fun registerPresenter(): Class<MyIncomePresenter> = MyIncomePresenter::class.java

    override fun initView() {
        setShowBottom(true)
        // Kotlin's split keeps empty parts: "1#coins#" gives three parts with an empty last one,
        // and a missing tag gives one empty part.
        val parts = tag.orEmpty().split("#")
        val charm = parts.size > 2 && parts[2].isNotEmpty()
        // Example: "5#200" shows "Z币余额：200（1:5）"; with no second part the balance reads 0.
        tv_balance.text = (if (charm) "魅力值：${parts[2]}" else "Z币余额：${parts.getOrElse(1) { "0" }}") + "（1:${parts[0]}）"
        btn_submit.setOnClickListener {
            val num = edt_num.text.toString().trim()
            // The order matters: a two-part tag goes to the coin exchange before the charm check,
            // and a three-part tag with an empty charm part falls through to the Z coin exchange.
            when {
                num.isEmpty() -> showErrorMsg("请输入兑换数量")
                parts.size < 3 -> presenter.exchangeCoinToDiamond(SPUtils.getString("user_id"), num)
                charm -> presenter.exchangeCharm(num)
                else -> presenter.exchangeZcoin(num)
            }
        }
    }

    override fun setExchangeCoinToDiamond() {
        activity?.let { ToastUtils.showToast(it, "兑换成功！") }
        RxBusTools.getDefault().post(EventMap.RefreshIncomeEvent())
        dismiss()
    }

    // The contract's other results are not used by this dialog.
    override fun setUserIncomeList(data: MutableList<IncomeListBean>) {}

    override fun setUserInRedisInfo(mUserInfoRedis: UserInfoRedis) {}

    override fun setRechargeSetting(data: RechargeSettingBean) {}

    override fun checkUserCertFlagResult(data: Boolean) {}

    override fun showLoading() {}

    override fun hideLoading() {}

    override fun showErrorMsg(msg: String) {
        activity?.let { ToastUtils.showError(it, msg) }
    }

    override fun onDestroy() {
        super.onDestroy()
        INSTANCE = null
    }

    companion object {
        @Volatile
        private var INSTANCE: ExchangeDiamondFragment? = null

        /**
         * A new dialog is built only when none is held; onDestroy clears the field, so the next
         * call starts fresh.
         */
        fun getInstance(): ExchangeDiamondFragment =
            INSTANCE ?: synchronized(ExchangeDiamondFragment::class.java) { INSTANCE ?: ExchangeDiamondFragment().also { INSTANCE = it } }
    }
}
