/*
 * Shows a dialog listing banks and reports the one the user taps. getInstance hands out one shared
 * fragment until onDestroy clears it. initData builds an adapter over mDataList and asks the
 * presenter for banks. The result arrives through setFindBankList, which refills that same list in
 * place. A tap posts EventMap.SelBank with the chosen BankListBean on the RxBus, then dismisses
 * the dialog.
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
import com.pelvino.zhanghuan.domin.BankListBean
import com.pelvino.zhanghuan.domin.WithDrawalChannelListBean
import com.pelvino.zhanghuan.domin.WithdrawInfoBean
import com.pelvino.zhanghuan.event.EventMap
import com.pelvino.zhanghuan.module.personal.AddWithDrawalChannelContract
import com.pelvino.zhanghuan.module.personal.AddWithDrawalChannelPresenter
import com.pelvino.zhanghuan.util.ImageLoaderManager
import com.hankkin.library.utils.RxBusTools
import com.bralaro.eight.base.BaseDialogMvpFragment

class SelBankCardFragment : BaseDialogMvpFragment<AddWithDrawalChannelContract.IPresenter>(), AddWithDrawalChannelContract.IView {


    companion object {//为了获取fragment的实例而编写的静态内部类
        @Volatile//表示并发编程中的可见性，修饰的属性将存储在主存中，不具备并发编程中的原子性，当一个线程改变这个属性，其他线程都可以感觉得到（修饰引用和修饰基本类型不同）
        private var instance: SelBankCardFragment? = null//属性的写和读都在主存中

        fun getInstance(): SelBankCardFragment {

            if (instance == null) {//第一个非空判断是为了防止多次访问竞争同步代码块，影响效率

                synchronized(SelBankCardFragment::class.java) {//加锁保护

                    if (instance == null) {//多线程环境下的同步代码块必须得再次判断，确保创建实例的线程一个接着一个

                        instance = SelBankCardFragment()

                    }
                }
            }
            // The checks above assign instance whenever it was null, so the non-null assertion
            // holds on this path.
            return instance!!
        }
    }

    override fun setFindUserWithdrawWayByUserId(data: MutableList<WithDrawalChannelListBean>) {

    }
    private var money = ""
    private var sourceId = ""
    private var payType = ""

    override fun showErrorMsg(msg: String) {

    }

    override fun setWithdrawInfo(data: WithdrawInfoBean) {

    }

    override fun setSaveUserWithdrawWay() {

    }

    override fun setApplyWithdraw() {

    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun getLayoutId(): Int {

        return R.layout.fragment_sel_bank_card

    }

    override fun initView() {
        setShowBottom(true)


    }


    private lateinit var mMoneyAdapter: MoneyAdapter
    private lateinit var mDataList: ArrayList<BankListBean>

    /**
     * Suppresses the lint check on the findViewById cast below.
     */
    @SuppressLint("WrongViewCast")
    override fun initData() {

        mDataList = ArrayList()
        mMoneyAdapter = MoneyAdapter(R.layout.item_bank_card, mDataList)
        // view!! throws if the fragment's view does not exist yet, so this must run after the
        // layout is inflated.
        val rv_skill_list = view!!.findViewById<RecyclerView>(R.id.rv_skill_list)
        rv_skill_list.layoutManager = LinearLayoutManager(activity)
        rv_skill_list.addItemDecoration(DividerItemDecoration(activity, DividerItemDecoration.VERTICAL))
        rv_skill_list.adapter = mMoneyAdapter

        // position indexes mDataList directly. That list is the adapter's own data, so row 3 on
        // screen is mDataList[2].
        mMoneyAdapter.setOnItemClickListener { adapter, view, position ->

            RxBusTools.getDefault().post(EventMap.SelBank(mDataList[position]))
            dismiss()

        }

        // Only starts the request; rows appear once setFindBankList runs.
        getPresenter().findBankList()

    }

    override fun registerPresenter(): Class<out AddWithDrawalChannelContract.IPresenter>? {

        return AddWithDrawalChannelPresenter::class.java

    }


    override fun onDestroy() {
        super.onDestroy()
        // Clearing the shared reference makes the next getInstance build a new fragment rather
        // than return this destroyed one.
        instance = null

    }


    /**
     * Binds each bank's codeName to item_text and loads codeIcon as a circular image into
     * img_bank_pic.
     */
    class MoneyAdapter(layoutResId: Int, data: MutableList<BankListBean>) : BaseQuickAdapter<BankListBean, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: BankListBean) {
            helper.setText(R.id.item_text, item.codeName)
            ImageLoaderManager.loadCircleImage(mContext, item.codeIcon, helper.getView<ImageView>(R.id.img_bank_pic))


        }

    }

    override fun setFindBankList(data: MutableList<BankListBean>) {

        // The list is cleared and refilled, not replaced, because the adapter keeps a reference to
        // this exact ArrayList. Assigning a new list would leave the adapter showing the old rows.
        mDataList.clear()
        mDataList.addAll(data)
        mMoneyAdapter.notifyDataSetChanged()

    }

}
