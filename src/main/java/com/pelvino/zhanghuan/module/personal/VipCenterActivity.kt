/*
 * Shows the member center screen: a header with the user's avatar, name and expiry date, two pay
 * buttons that both open VipPaymentActivity, and a two-column grid of member privileges. initData
 * builds the backing list and adapter, attaches them to the RecyclerView, then asks the presenter
 * for the member data. The presenter answers through setFindUserMemberMsg, which fills the header
 * and refills the shared list. A RefushVip event repeats the same request, so the screen reloads
 * in place without being recreated.
 */
package com.pelvino.zhanghuan.module.personal

import android.content.Intent

import androidx.recyclerview.widget.GridLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.domin.MemberPowerlist
import com.pelvino.zhanghuan.domin.UserMemberMsgBean
import com.pelvino.zhanghuan.event.EventMap
import com.pelvino.zhanghuan.util.ImageLoaderManager
import com.pelvino.zhanghuan.util.LoadingUtils
import com.hankkin.library.utils.ToastUtils
import com.bralaro.eight.base.BaseMvpActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import kotlinx.android.synthetic.main.activity_vip_center.*

class VipCenterActivity : BaseMvpActivity<VipContract.IPresenter>(), VipContract.IView {

    // This is the list handed to PowerAdapter. It is later cleared and refilled in place, never
    // reassigned, before notifyDataSetChanged.
    private lateinit var mDataList: ArrayList<MemberPowerlist>
    private lateinit var mPowerAdapter: PowerAdapter

    override fun initView() {
        QMUIStatusBarHelper.translucent(this)
        // 设置状态栏亮色模式
        QMUIStatusBarHelper.setStatusBarLightMode(this)

        topbar.setTitle("会员中心")
        topbar.addLeftBackImageButton().setOnClickListener { finish() }

        btn_top_pay.setOnClickListener {
            startActivity(Intent(this, VipPaymentActivity::class.java))
        }

        btn_bottom_pay.setOnClickListener {
            startActivity(Intent(this, VipPaymentActivity::class.java))
        }
    }

    override fun initData() {
        // Both lateinit fields must be set before setFindUserMemberMsg runs, so they are created
        // before the presenter request at the end of this method.
        mDataList = ArrayList()

        mPowerAdapter = PowerAdapter(R.layout.item_vip_type, mDataList)

        rv_money_list
            .apply {
                // A span count of 2 lays the privilege cells out as a two-column grid.
                layoutManager = GridLayoutManager(this@VipCenterActivity, 2)
                adapter = mPowerAdapter
            }

        // The result arrives asynchronously in setFindUserMemberMsg, with the loading indicator
        // shown meanwhile.
        presenter.findUserMemberMsg()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_vip_center
    }

    override fun registerPresenter(): Class<out VipContract.IPresenter>? {
        return VipPresenter::class.java
    }

    override fun isHasBus(): Boolean {
        return true
    }

    override fun setFindUserMemberMsg(data: UserMemberMsgBean) {
        ImageLoaderManager.loadCircleImage(this, data.iconUrl, img_user_pic)
        tv_user_name.text = data.username
        tv_vip_end_time.text = "会员到期时间：${data.endTime}"

        // true 表示 已是会员   false 表示 不是会员
        btn_top_pay.text = if (data.memberFlag) "续费" else "开通"
        // Only the labels change with memberFlag; for false the buttons read 开通 and 立即开通, but both
        // still start the same payment screen.
        btn_bottom_pay.text = if (data.memberFlag) "立即续费" else "立即开通"
        // Clearing first makes a refresh replace the old items instead of appending. For example,
        // two loads of 4 privileges show 4 cells, not 8.
        mDataList.clear()
        mDataList.addAll(data.memberPowerlist)
        mPowerAdapter.notifyDataSetChanged()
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

    override fun onEvent(event: EventMap.BaseEvent) {
        // Only RefushVip is handled. Other events fall through without effect.
        when (event) {
            is EventMap.RefushVip -> {
                // Reloads through the same presenter call as initData, so the header and grid are
                // refreshed together.
                presenter.findUserMemberMsg()
            }
        }
    }

    // Binds each MemberPowerlist to one item_vip_type cell: a circular icon, the privilege name
    // and its intro text.
    class PowerAdapter(layoutResId: Int, data: List<MemberPowerlist>) : BaseQuickAdapter<MemberPowerlist, BaseViewHolder>(layoutResId, data) {

        override fun convert(helper: BaseViewHolder, item: MemberPowerlist) {
            ImageLoaderManager.loadCircleImage(mContext, item.powerNameIcon, helper.getView(R.id.img_type))
            helper.setText(R.id.tv_title, item.powerName)
            helper.setText(R.id.tv_name, item.powerNameIntro)
        }
    }

}
