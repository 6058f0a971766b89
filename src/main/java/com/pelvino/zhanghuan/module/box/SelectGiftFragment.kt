/*
 * Shows a dialog listing diamond gifts and reports the one the user taps. getInstance hands out
 * one shared fragment until onDestroy clears it. initData builds an adapter over mDataList and
 * requests the "DIAMOND" gift list. The result arrives through setGiftList, which refills that
 * list in place. A tap posts EventMap.SelGift with the chosen DiamondGIftBean on the RxBus, then
 * dismisses the dialog.
 */
package com.pelvino.zhanghuan.module.box

import android.annotation.SuppressLint
import android.widget.ImageView

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.domin.DiamondGIftBean
import com.pelvino.zhanghuan.domin.QualificationListBean
import com.pelvino.zhanghuan.event.EventMap
import com.pelvino.zhanghuan.module.personal.MySkillContract
import com.pelvino.zhanghuan.module.personal.MySkillPresenter
import com.pelvino.zhanghuan.util.ImageLoaderManager
import com.hankkin.library.utils.RxBusTools
import com.bralaro.eight.base.BaseDialogMvpFragment

class SelectGiftFragment : BaseDialogMvpFragment<MySkillContract.IPresenter>(), MySkillContract.IView {

    companion object {//为了获取fragment的实例而编写的静态内部类
        @Volatile//表示并发编程中的可见性，修饰的属性将存储在主存中，不具备并发编程中的原子性，当一个线程改变这个属性，其他线程都可以感觉得到（修饰引用和修饰基本类型不同）
        private var instance: SelectGiftFragment? = null//属性的写和读都在主存中

        fun getInstance(): SelectGiftFragment {

            if (instance == null) {//第一个非空判断是为了防止多次访问竞争同步代码块，影响效率

                synchronized(SelectGiftFragment::class.java) {//加锁保护

                    if (instance == null) {//多线程环境下的同步代码块必须得再次判断，确保创建实例的线程一个接着一个

                        instance = SelectGiftFragment()

                    }
                }
            }
            return instance!!
        }
    }

    override fun setFindQualificationListByUserId(data: List<QualificationListBean>) {

    }

    override fun setOpenUserQuali() {

    }

    override fun setSaveUserQuali() {

    }

    private var money = ""
    private var sourceId = ""
    private var payType = ""

    override fun showErrorMsg(msg: String) {

    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun getLayoutId(): Int {

        return R.layout.fragment_sel_gift

    }

    override fun initView() {
        setShowBottom(true)


    }


    private lateinit var mMoneyAdapter: MoneyAdapter
    private lateinit var mDataList: ArrayList<DiamondGIftBean>

    /**
     * Suppresses the lint check on the findViewById cast below.
     */
    @SuppressLint("WrongViewCast")
    override fun initData() {

        mDataList = ArrayList()
        // Reuses the bank row layout, so it must keep the item_text and img_bank_pic ids that
        // convert fills.
        mMoneyAdapter = MoneyAdapter(R.layout.item_bank_card, mDataList)
        // view!! throws if the fragment's view does not exist yet, so this must run after the
        // layout is inflated.
        val rv_skill_list = view!!.findViewById<RecyclerView>(R.id.rv_skill_list)
        rv_skill_list.layoutManager = LinearLayoutManager(activity)
        rv_skill_list.addItemDecoration(DividerItemDecoration(activity, DividerItemDecoration.VERTICAL))
        rv_skill_list.adapter = mMoneyAdapter

        // position indexes mDataList, the same list the adapter shows, so each row maps to the
        // gift at that index.
        mMoneyAdapter.setOnItemClickListener { adapter, view, position ->

            RxBusTools.getDefault().post(EventMap.SelGift(mDataList[position]))
            dismiss()

        }

        // Only starts the request; rows appear once setGiftList runs.
        getPresenter().getGiftList("DIAMOND")

    }

    override fun registerPresenter(): Class<out MySkillContract.IPresenter>? {

        return MySkillPresenter::class.java

    }


    override fun onDestroy() {
        super.onDestroy()
        // Clearing the shared reference makes the next getInstance build a new fragment rather
        // than return this destroyed one.
        instance = null

    }


    class MoneyAdapter(layoutResId: Int, data: MutableList<DiamondGIftBean>) : BaseQuickAdapter<DiamondGIftBean, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: DiamondGIftBean) {
            // Row text is the gift name followed by its diamond count. For example, giftName
            // "Rose" with giftDiamondNum 10 shows "Rose （10钻）".
            helper.setText(R.id.item_text, item.giftName+" （"+item.giftDiamondNum+"钻）")
            ImageLoaderManager.loadCircleImage(mContext, item.giftIcon, helper.getView<ImageView>(R.id.img_bank_pic))


        }

    }

    override fun setGiftList(data: List<DiamondGIftBean>) {
        // The list is cleared and refilled in place because the adapter holds this exact
        // ArrayList. A new list would not reach the adapter.
        mDataList.clear()
        mDataList.addAll(data)

        mMoneyAdapter.notifyDataSetChanged()
    }
}
