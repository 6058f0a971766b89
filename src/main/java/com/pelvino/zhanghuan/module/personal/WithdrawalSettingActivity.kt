/*
 * Lists the user's saved withdrawal channels and lets them add, edit or delete one through bottom
 * sheets. initData sets up the top bar, the list and its adapter, then asks the presenter for the
 * channels. The presenter answers through setFindUserWithdrawWayByUserId, which refills the shared
 * mDataList and redraws the list. Adding and editing both open AddWithdrawalChannelActivity with
 * "type" and "isAdd" extras, and editing also passes the selected item. A RefushTiXian event on
 * the bus triggers the same reload.
 */
package com.pelvino.zhanghuan.module.personal

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.domin.BankListBean
import com.pelvino.zhanghuan.domin.WithDrawalChannelListBean
import com.pelvino.zhanghuan.domin.WithdrawInfoBean
import com.pelvino.zhanghuan.event.EventMap
import com.pelvino.zhanghuan.util.ImageLoaderManager
import com.hankkin.library.utils.ToastUtils
import com.bralaro.eight.base.BaseMvpActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet.BottomListSheetBuilder

import kotlinx.android.synthetic.main.activity_withdrawal_settings.*

class WithdrawalSettingActivity : BaseMvpActivity<AddWithDrawalChannelContract.IPresenter>(), AddWithDrawalChannelContract.IView {

    // The base class creates the presenter from this class; the presenter property used below
    // comes from it.
    override fun registerPresenter(): Class<out AddWithDrawalChannelContract.IPresenter> {
        return AddWithDrawalChannelPresenter::class.java
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun showErrorMsg(msg: String) {
        ToastUtils.showError(this, msg)
    }

    // Returning true subscribes this screen to the event bus, which is how onEvent gets called.
    override fun isHasBus(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_withdrawal_settings
    }

    override fun initView() {
        btn_add.setOnClickListener(object : View.OnClickListener {

            override fun onClick(view: View?) {
                // QMUI uses each item's text as its tag, so the when below matches on these exact
                // labels.
                BottomListSheetBuilder(this@WithdrawalSettingActivity)
                        .addItem("支付宝")
                        .addItem("银行卡").setGravityCenter(true)
                        .setOnSheetItemClickListener(object : BottomListSheetBuilder.OnSheetItemClickListener {
                            override fun onClick(dialog: QMUIBottomSheet?, itemView: View?, position: Int, tag: String?) {
                                val intent = Intent(this@WithdrawalSettingActivity, AddWithdrawalChannelActivity::class.java)
                                intent.putExtra("isAdd", true)
                                // Both branches open the same form in add mode and differ only in
                                // "type": "zfb" for the first item and "card" for the second. A
                                // tag matching neither opens nothing, but the sheet is still
                                // dismissed.
                                when (tag) {
                                    "支付宝" -> {
                                        intent.putExtra("type", "zfb")
                                        startActivity(intent)
                                    }

                                    "银行卡" -> {
                                        intent.putExtra("type", "card")
                                        startActivity(intent)
                                    }
                                }
                                dialog!!.dismiss()
                            }
                        })
                        .build().show()
            }
        })
    }

    override fun setApplyWithdraw() {

    }

    override fun initData() {
        QMUIStatusBarHelper.translucent(this) // 沉浸式状态栏
        QMUIStatusBarHelper.setStatusBarLightMode(this) // 状态栏亮色模式
        topbar.setTitle("提现设置")
        topbar.setBackgroundColor(Color.parseColor("#F4F8FB"))
        topbar.addLeftBackImageButton().setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                finish()
            }
        })
        mDataList = arrayListOf()
        mChannelAdapter = ChannelAdapter(R.layout.item_withdrawal, mDataList)
        rv_reason_list.layoutManager = LinearLayoutManager(this)
        rv_reason_list.adapter = mChannelAdapter
        // position is the tapped row, captured here, and both sheet actions below index mDataList
        // with it. Only btn_setting clicks arrive, since convert registers just that child view.
        mChannelAdapter.onItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                BottomListSheetBuilder(this@WithdrawalSettingActivity)
                        .addItem("删除")
                        .addItem("编辑").setGravityCenter(true)
                        .setOnSheetItemClickListener(object : BottomListSheetBuilder.OnSheetItemClickListener {
                            override fun onClick(dialog: QMUIBottomSheet?, itemView: View?, sheetPosition: Int, tag: String?) {
                                when (tag) {
                                    "删除" -> {
                                        // Nothing is removed from mDataList here. The row changes
                                        // only when setFindUserWithdrawWayByUserId next delivers a
                                        // list.
                                        presenter.removeUserWithdrawWayByIdAndUserId(mDataList[position].userWithdrawWayId)
                                    }
                                    "编辑" -> {
                                        val type: String
                                        // Only wayType "ALIPAY" maps to "zfb". Any other value,
                                        // for example "BANK", falls through to "card".
                                        if (mDataList[position].wayType.equals("ALIPAY")) {
                                            type = "zfb"
                                        } else {
                                            type = "card"
                                        }
                                        val intent = Intent(this@WithdrawalSettingActivity, AddWithdrawalChannelActivity::class.java)
                                        intent.putExtra("type", type)
                                        // isAdd false together with the item as "data" marks this
                                        // as an edit. The add path sends no "data".
                                        intent.putExtra("isAdd", false)
                                        intent.putExtra("data", mDataList[position])
                                        startActivity(intent)
                                    }
                                }
                                dialog!!.dismiss()
                            }
                        })
                        .build().show()
            }
        }

        // The list loads only after mDataList and mChannelAdapter exist, since the result callback
        // touches both lateinit fields and would throw if they were not set yet.
        presenter.findUserWithdrawWayByUserId()

        try {
            // If the launching intent has no "isSel" extra it defaults to false, so the add button
            // stays visible. When the extra is true, the button is hidden for this visit.
            var isSel = intent.getBooleanExtra("isSel",false)
            if (isSel){
                btn_add.visibility = View.GONE
            }
        } catch (e: Exception) {

        }
    }

    // The list is cleared and refilled in place rather than replaced, because the adapter was
    // built on this same list object. notifyDataSetChanged then redraws every row, including after
    // a shrink to zero.
    override fun setFindUserWithdrawWayByUserId(data: MutableList<WithDrawalChannelListBean>) {
        mDataList.clear()
        mDataList.addAll(data)
        mChannelAdapter.notifyDataSetChanged()
    }

    override fun setWithdrawInfo(data: WithdrawInfoBean) {

    }

    override fun setFindBankList(data: MutableList<BankListBean>) {

    }

    override fun setSaveUserWithdrawWay() {

    }

    // Any event other than RefushTiXian is ignored.
    override fun onEvent(event: EventMap.BaseEvent) {
        when (event) {
            is EventMap.RefushTiXian -> {
                presenter.findUserWithdrawWayByUserId()
            }
        }
    }

    // Both fields are set in initData. Reading either one earlier throws
    // UninitializedPropertyAccessException.
    private lateinit var mDataList: ArrayList<WithDrawalChannelListBean>
    private lateinit var mChannelAdapter: ChannelAdapter

    // Fills each item_withdrawal row with the channel's name, account number, real name and a
    // circular icon.
    class ChannelAdapter(layoutResId: Int, data: List<WithDrawalChannelListBean>) : BaseQuickAdapter<WithDrawalChannelListBean, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: WithDrawalChannelListBean) {
            helper.setText(R.id.tv_skill_name, item.withdrawWayName)
            helper.setText(R.id.tv_tel_num, item.accountNum)
            helper.setText(R.id.tv_name, item.realName)
            ImageLoaderManager.loadCircleImage(mContext, item.withdrawWayIcon, helper.getView<ImageView>(R.id.img_skill_pic))
            // Registering btn_setting is what routes its clicks to onItemChildClickListener.
            // Clicks elsewhere on the row are not handled here.
            helper.addOnClickListener(R.id.btn_setting)
        }
    }
}
