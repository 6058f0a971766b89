/*
 * Shows recharge and consume records on two tabs. initData asks the presenter for the recharge
 * ways; setRechargeWayEnum stores them and only then requests the consume ways. setConsumeWayEnum
 * stores those and builds the pager, so the tabs appear only after both replies, in that order.
 * The two way lists are shared by reference with DetailsPagerAdapter, which seeds each
 * RechargeDetailsFragment with its list's first way. Later filter changes reach the fragments as
 * RechargeEvent posts on the RxBus, whether they come from a page switch or a bottom-sheet pick.
 */
package com.pelvino.zhanghuan.module.personal

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.domin.ConsumeBean
import com.pelvino.zhanghuan.domin.RechargeBean
import com.pelvino.zhanghuan.domin.RechargeWayEnumBean
import com.pelvino.zhanghuan.event.EventMap
import com.hankkin.library.utils.RxBusTools
import com.hankkin.library.utils.SPUtils
import com.bralaro.eight.base.BaseMvpActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import kotlinx.android.synthetic.main.activity_recharge_details.*

/**
 * 充值明细
 */
class RechargeDetailsActivity : BaseMvpActivity<RechargeContract.IPresenter>(), RechargeContract.IView {

    // Returns the presenter class for BaseMvpActivity; the calls in initData and the setters go
    // through presenter.
    override fun registerPresenter(): Class<RechargePresenter> {
        return RechargePresenter::class.java

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_recharge_details
    }

    override fun initView() {
        QMUIStatusBarHelper.translucent(this);
//            设置状态栏深色模式
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        topbar.setTitle("充值明细")
        topbar.addLeftBackImageButton().setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }

        })

    }

    lateinit var titles: ArrayList<String>

    // The lists must exist before the callbacks arrive, since setRechargeWayEnum and
    // setConsumeWayEnum clear and refill them rather than replace them.
    override fun initData() {
        consumeWays = ArrayList()
        rechargeWays = ArrayList()
        // Reads the user id stored under "user_id" and starts the request chain.
        presenter.getRechargeWayEnum(SPUtils.getString("user_id"))


    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun showErrorMsg(msg: String) {

    }

    override fun setRechargeList(data: List<RechargeBean>) {
    }

    override fun setConsumeList(data: List<ConsumeBean>) {
    }

    // Assigned in initData and then filled in place, so the adapter holding the same object sees
    // its contents.
    lateinit var rechargeWays: ArrayList<RechargeWayEnumBean>
    private lateinit var consumeWays: ArrayList<RechargeWayEnumBean>
    // Index of the selected page: 0 is the recharge page, and any other value is the consume page.
    private var type: Int = 0

    // Sheet items are added in list order, so the clicked position indexes consumeWays
    // directly.
    private fun showConsumeWaySheet() {
        val builder = QMUIBottomSheet.BottomListSheetBuilder(this)
        for (data: RechargeWayEnumBean in consumeWays) {
            builder.addItem(data.enumValue)
        }

        builder.setOnSheetItemClickListener { dialog, itemView, position, tag ->
            dialog.dismiss()
            RxBusTools.getDefault().post(EventMap.RechargeEvent(consumeWays[position].enumKey, "consume"));
        }
        builder.build().show()
    }

    // Mirrors the consume sheet over rechargeWays; the picked way's enumKey is posted with
    // "recharge".
    private fun showRechargeWaySheet() {
        val builder = QMUIBottomSheet.BottomListSheetBuilder(this)
        for (data: RechargeWayEnumBean in rechargeWays) {
            builder.addItem(data.enumValue)
        }

        builder.setOnSheetItemClickListener { dialog, itemView, position, tag ->
            dialog.dismiss()
            RxBusTools.getDefault().post(EventMap.RechargeEvent(rechargeWays[position].enumKey, "recharge"));
        }
        builder.build().show()
    }

    override fun setRechargeWayEnum(data: List<RechargeWayEnumBean>) {
        rechargeWays.clear()
        rechargeWays.addAll(data)
        // The consume request is chained here, so the pager is built only once rechargeWays is
        // already filled.
        presenter.getConsumeWayEnum(SPUtils.getString("user_id"))
    }

    override fun setConsumeWayEnum(data: List<RechargeWayEnumBean>) {
        consumeWays.clear()
        consumeWays.addAll(data)
        // titles is first assigned here, and the strings must match the "充值" test in
        // DetailsPagerAdapter.getItem, or every page is treated as consume.
        titles = ArrayList()
        titles.add("充值")
        titles.add("消费")

        // Passes the activity's own list objects, so the adapter reads the lists filled above.
        val adapter = DetailsPagerAdapter(supportFragmentManager, titles, rechargeWays, consumeWays)
        vp_mail.adapter = adapter
        tab_mail.setupWithViewPager(vp_mail)
        // With the limit equal to the page count, both fragments stay alive, and each keeps its
        // own filter across swipes.
        vp_mail.offscreenPageLimit = titles.size
        vp_mail.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {
            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
            }

            // When the page changes, the first way of that page's list is broadcast so the page
            // resets to its default filter; an empty list broadcasts "" (every way).
            override fun onPageSelected(p0: Int) {
                type = p0
                if (type == 0) {
                    RxBusTools.getDefault().post(EventMap.RechargeEvent(rechargeWays.getOrNull(0)?.enumKey ?: "", "recharge"));
                } else {
                    RxBusTools.getDefault().post(EventMap.RechargeEvent(consumeWays.getOrNull(0)?.enumKey ?: "", "consume"));
                }
            }

        })

    }

    class DetailsPagerAdapter(fm: FragmentManager, val data: List<String>, val rechargeWays: ArrayList<RechargeWayEnumBean>, val consumeWays: ArrayList<RechargeWayEnumBean>) : FragmentStatePagerAdapter(fm) {

        override fun getItem(i: Int): Fragment {
            val bundle = Bundle()
            val fragment = RechargeDetailsFragment()
            // Pages are told apart by exact title text. Any title other than "充值" is treated as
            // consume. Each page starts on index 0 of its list, or on every way ("") when it is empty.
            if (data[i] == "充值") {
                bundle.putString("mail_type", rechargeWays.getOrNull(0)?.enumKey ?: "")
                bundle.putString("type", "recharge")
            } else {
                bundle.putString("mail_type", consumeWays.getOrNull(0)?.enumKey ?: "")
                bundle.putString("type", "consume")
            }

            fragment.arguments = bundle
            return fragment
        }

        override fun getCount(): Int {
            return data.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return data[position]
        }


    }
}
