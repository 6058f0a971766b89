/*
 * Shows the user's coin balance and a paged income history, with buttons to exchange coins for
 * diamonds and to withdraw. Each request goes to the presenter, and each answer comes back through
 * a set… or …Result callback that updates fields or views. The mPage field is shared state: every
 * list request sets it first, and setUserIncomeList reads it to decide whether to replace the list
 * or append to it. The balance and exchange ratio are cached from their callbacks so the exchange
 * dialog can be given them later.
 */
package com.pelvino.zhanghuan.module.personal

import android.content.Intent

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.adapter.base.XRecyclerView
import com.pelvino.zhanghuan.dialog.ExchangeDiamondFragment
import com.pelvino.zhanghuan.domin.IncomeListBean
import com.pelvino.zhanghuan.domin.RechargeSettingBean
import com.pelvino.zhanghuan.domin.UserInfoRedis
import com.pelvino.zhanghuan.event.EventMap
import com.pelvino.zhanghuan.module.CommonWebActivity
import com.pelvino.zhanghuan.module.setting.AuthenticationActivity
import com.pelvino.zhanghuan.view.ViewHelper
import com.hankkin.library.utils.SPUtils
import com.hankkin.library.utils.ToastUtils
import com.bralaro.eight.base.BaseMvpActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import kotlinx.android.synthetic.main.activity_my_income.*

class MyIncomeActivity : BaseMvpActivity<MyIncomeContract.IPresenter>(), MyIncomeContract.IView, SwipeRefreshLayout.OnRefreshListener {

    // Exchange ratio from the recharge setting; it stays 0.0 until setRechargeSetting has run, so
    // an early tap on exchange passes 0.0.
    private var diamondCoinProportion = 0.0
    // Balance cached from setUserInRedisInfo for the exchange dialog.
    private var restCoinNum = 0.0
    // Page of the most recent list request: 1 means the next result replaces the list, any higher
    // page appends to it.
    private var mPage: Int = 1
    private lateinit var mMyIncomeAdapter: MyIncomeAdapter
    // The adapter holds this same list instance, so changing it and then calling
    // notifyDataSetChanged updates the rows.
    private lateinit var mDataList: ArrayList<IncomeListBean>



    override fun getLayoutId() = R.layout.activity_my_income

    override fun registerPresenter(): Class<MyIncomePresenter> = MyIncomePresenter::class.java

    override fun isHasBus() = true

    override fun initView() {

        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)

        topbar.setTitle("我的收入")
        topbar.addLeftBackImageButton().setOnClickListener { finish() }
        topbar.addRightTextButton("提现记录", R.id.pass).setOnClickListener {
            CommonWebActivity.loadUrl(this, "http://app.example/html/tixianRecord.html", "")
        }
        btn_exchange.setOnClickListener {
            // Both values travel in the tag as "ratio#balance"; for example, 0.1 and 50.0 become
            // "0.1#50.0".
            ExchangeDiamondFragment.getInstance().show(supportFragmentManager, diamondCoinProportion.toString()+"#"+restCoinNum.toString())
        }

        btn_tixian.setOnClickListener {

            // Withdrawal waits on the certification check; the answer arrives in
            // checkUserCertFlagResult.
            getPresenter().checkUserCertFlag(SPUtils.getString("user_id"))
        }
        // This activity is passed as the swipe listener, so a pull on sp_income_list calls
        // onRefresh below.
        ViewHelper.setRefreshLayout(this, true, sp_income_list,this)
    }

    override fun initData() {
        mDataList = ArrayList()
        mMyIncomeAdapter = MyIncomeAdapter(R.layout.item_cash_withdrawal, mDataList)
        // The list's own pull refresh is off and its header removed; refreshing goes through the
        // swipe layout, and the list only loads more.
        rv_income_list.setPullRefreshEnabled(false)
        rv_income_list.clearHeader()
        rv_income_list.layoutManager = LinearLayoutManager(this)
        rv_income_list.adapter = mMyIncomeAdapter
        rv_income_list.addItemDecoration(DividerItemDecoration(this, LinearLayoutManager.VERTICAL))
        rv_income_list.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onLoadMore() {
                // The page goes up before the request, so its result is appended; the size of 20
                // matches the end-of-data check in setUserIncomeList.
                mPage++
                getPresenter().getUserIncomeList(mPage, 20, SPUtils.getString("user_id"))
            }

            override fun onRefresh() {
            }
        })

        //用户零钱
        getPresenter().getUserInRedisInfo(SPUtils.getString("user_id"))
        //加载数据
        getPresenter().getUserIncomeList(mPage, 20, SPUtils.getString("user_id"))

        // The answer sets diamondCoinProportion, which the exchange button needs.
        getPresenter().findRechargeSetting()
    }


    override fun setUserInRedisInfo(mUserInfoRedis: UserInfoRedis) {
        tv_gold_coin.text = mUserInfoRedis.restCoinNum.toString()
        restCoinNum=mUserInfoRedis.restCoinNum

    }

    override fun setRechargeSetting(data: RechargeSettingBean) {
        diamondCoinProportion = data.diamondCoinProportion
    }

    override fun setUserIncomeList(data: MutableList<IncomeListBean>) {
        // Page 1 means a first load, a swipe refresh or an event reload, so old rows are dropped.
        if (mPage == 1) {
            mDataList.clear()
            mDataList.addAll(data)
        } else {
            mDataList.addAll(data)
        }
        mMyIncomeAdapter.notifyDataSetChanged()
        // A page shorter than 20 marks the end; for example, 13 items stops any further load-more.
        if (data.size < 20) rv_income_list.noMoreLoading()
        if (sp_income_list.isRefreshing) sp_income_list.isRefreshing = false

        // The empty state is judged on the whole list, not just this page.
        if (mDataList.size == 0) multiple_status_view.showEmpty() else multiple_status_view.showContent()
        rv_income_list.refreshComplete()
    }

    /*检测是否进行实名认证*/
    override fun checkUserCertFlagResult(data: Boolean) {
        // Certified users go straight to withdrawal; otherwise a dialog offers to open the
        // authentication screen.
        if (data) {
            startActivity(Intent(this, CashWithdrawalActivity::class.java))
        } else {
            QMUIDialog.MessageDialogBuilder(this)
                .setTitle("提示")
                .setMessage("提现需要通过实名认证， 您还未进行认证，是否立即前往？")
                .addAction("取消") { dialog, index -> dialog.dismiss() }
                .addAction(0, "确定", QMUIDialogAction.ACTION_PROP_NEGATIVE) { dialog, index ->
                    startActivity(Intent(this,AuthenticationActivity::class.java)
                        .putExtra("type",""))
                    dialog.dismiss()
                }.show()
        }
    }

    // Each row shows the coin amount with a "+" sign, its time and its income way.
    class MyIncomeAdapter(layoutResId: Int, data: MutableList<IncomeListBean>) : BaseQuickAdapter<IncomeListBean, BaseViewHolder>(layoutResId, data) {

        override fun convert(helper: BaseViewHolder, item: IncomeListBean) {
            helper.setText(R.id.tv_type_amount, "+" + item.dyCoinNum.toString())
            helper.setText(R.id.tv_type_time, item.createTime)
            helper.setText(R.id.tv_type_name, item.incomeWay)
        }
    }

    // A swipe resets to page 1 so the result replaces the list.
    override fun onRefresh() {
        mPage = 1
        getPresenter().getUserIncomeList(mPage, 20, SPUtils.getString("user_id"))
    }

    // Does nothing on this screen.
    override fun setExchangeCoinToDiamond() {
    }

    // Only RefreshIncomeEvent is handled; it reloads both the balance and the first page.
    override fun onEvent(event: EventMap.BaseEvent) {
        if (event is EventMap.RefreshIncomeEvent) {
            getPresenter().getUserInRedisInfo(SPUtils.getString("user_id"))
            // reload from the first page so the list is replaced, not appended to
            mPage = 1
            getPresenter().getUserIncomeList(mPage, 20, SPUtils.getString("user_id"))
        }
    }
    override fun showErrorMsg(msg: String) {
        ToastUtils.showError(this, msg)
    }

    // No loading indicator is shown here.
    override fun hideLoading() {
    }

    override fun showLoading() {
    }

}
