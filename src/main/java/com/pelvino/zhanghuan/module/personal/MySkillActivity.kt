/*
 * Shows a list of qualifications in a RecyclerView, lets each row open a settings screen, and lets
 * a switch turn each qualification on or off. In initData the adapter is bound to mDataList, which
 * the activity owns and shares with the adapter. Each time the presenter delivers a list,
 * setFindQualificationListByUserId refills mDataList in place. A row switch posts an OpenEvent on
 * the RxBus, and onEvent turns it into openUserQuali; once that succeeds, setOpenUserQuali fetches
 * the list again. The list is also fetched on every onResume, so changes made in
 * SkillSettingActivity show on return.
 */
package com.pelvino.zhanghuan.module.personal

import android.content.Intent
import android.graphics.Color
import android.widget.ImageView
import android.widget.Switch

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.domin.DiamondGIftBean
import com.pelvino.zhanghuan.domin.QualificationListBean
import com.pelvino.zhanghuan.event.EventMap
import com.pelvino.zhanghuan.util.ImageLoaderManager
import com.pelvino.zhanghuan.util.LoadingUtils
import com.hankkin.library.utils.RxBusTools
import com.hankkin.library.utils.ToastUtils
import com.bralaro.eight.base.BaseMvpActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper

import kotlinx.android.synthetic.main.activity_my_skill.*

import java.io.Serializable

class MySkillActivity:BaseMvpActivity<MySkillContract.IPresenter>(),MySkillContract.IView {
    /**
     * The same instance is handed to mSkillAdapter and is only cleared and refilled, never
     * reassigned after initData, so the adapter always reads current rows.
     */
    private lateinit var mDataList: ArrayList<QualificationListBean>
    private lateinit var mSkillAdapter: SkillAdapter

    override fun initData() {
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        topbar.setTitle("我的资质")
        topbar.setBackgroundColor(Color.parseColor("#F4F8FB"))
        topbar.addLeftBackImageButton().setOnClickListener { this@MySkillActivity.finish() }


        // 资质列表
        mDataList = ArrayList<QualificationListBean>()
        mSkillAdapter = SkillAdapter(R.layout.item_skill_list, mDataList)
        rv_reason_list.run {
            layoutManager = LinearLayoutManager(this@MySkillActivity)
            adapter = mSkillAdapter
        }
        // 设置点击
        mSkillAdapter.setOnItemChildClickListener { adapter, view, position ->
            val toSkillSettingIntent = Intent(this, SkillSettingActivity::class.java)
            toSkillSettingIntent.putExtra("data", mDataList[position] as Serializable)
            startActivity(toSkillSettingIntent)

        }


        presenter.findQualificationListByUserId()
    }

    override fun registerPresenter(): Class<out MySkillContract.IPresenter> {
        return MySkillPresenter::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_skill
    }

    override fun showErrorMsg(msg: String) {
        ToastUtils.showError(this, msg)
    }

    /**
     * Clearing and adding keeps the adapter's list reference valid; notifyDataSetChanged then
     * rebinds every row through convert.
     */
    override fun setFindQualificationListByUserId(data: List<QualificationListBean>) {
        mDataList.clear()
        mDataList.addAll(data)
        mSkillAdapter.notifyDataSetChanged()
    }

    /**
     * Refetches after a successful toggle so each switch reflects the server's state.
     */
    override fun setOpenUserQuali() {
        presenter.findQualificationListByUserId()
    }

    /**
     * Left empty because this screen calls neither getGiftList nor saveUserQuali.
     */
    override fun setGiftList(data: List<DiamondGIftBean>) {
    }

    override fun setSaveUserQuali() {
    }

    override fun showLoading() {
        LoadingUtils.showLoading(this)
    }

    override fun hideLoading() {
        LoadingUtils.hideLoading()
    }

    /**
     * Runs on every return to the screen, for example back from SkillSettingActivity.
     */
    override fun onResume() {
        super.onResume()
        presenter.findQualificationListByUserId()
    }

    override fun isHasBus(): Boolean {
        return true
    }

    /**
     * The event's position indexes mDataList, so it is valid only if the list has not been
     * refilled between the toggle and this call; event types other than OpenEvent are ignored.
     */
    override fun onEvent(baseEvent: EventMap.BaseEvent) {
        when (baseEvent) {
            is EventMap.OpenEvent ->  presenter.openUserQuali(baseEvent.isCheck,mDataList[baseEvent.position].qualiId)
        }
    }


    //资质列表的适配器
    class SkillAdapter(layoutResId: Int, data: List<QualificationListBean>) :
        BaseQuickAdapter<QualificationListBean, BaseViewHolder>(layoutResId, data){
        override fun convert(helper: BaseViewHolder, item: QualificationListBean) {
            helper.setText(R.id.tv_skill_name, item.qualificationName)
            helper.addOnClickListener(R.id.btn_setting)
            val cover=item.qualificationIcon
            ImageLoaderManager.loadImage(mContext,cover,  helper.getView<ImageView>(R.id.img_skill_pic))
            val swOpen=helper.getView<Switch>(R.id.sw_open)
            // Rows are recycled, so the old listener is removed first; otherwise setting isChecked
            // would post an OpenEvent for the previous binding and send a toggle the user never
            // made.
            swOpen.setOnCheckedChangeListener(null)
            swOpen.isChecked=item.openFlag
            // adapterPosition is read when the switch changes, not at bind time. The nested
            // adapter has no reference to the activity, so it posts the change on the bus instead
            // of calling the presenter.
            swOpen.setOnCheckedChangeListener { _, check ->
                RxBusTools.getDefault().post(EventMap.OpenEvent(helper.adapterPosition, check))
            }

            helper.setText(R.id.tv_intro, item.qualiIntro)
            helper.setText(R.id.tv_giftName, item.giftName.toString())
            // For example, giftNum 5 shows as "*5/小时".
            helper.setText(R.id.tv_giftNum, "*" + item.giftNum + "/小时")
            helper.setText(R.id.tv_oser_num, "接单"+item.orderNum+"次")
        }


    }


}
