/*
 * Shows order records in two swipeable tabs, one OrderCenterFragment per tab. initViews sets up
 * the top bar with a back button and a filter button. initData builds the tab titles, gives them
 * to a state pager adapter and links the tab strip to the pager. The filter button opens a
 * centered bottom sheet that lists order statuses.
 */
package com.pelvino.zhanghuan.module.personal

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.pelvino.zhanghuan.R
import com.bralaro.eight.base.BaseActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import kotlinx.android.synthetic.main.activity_order_center.*

class OrderCenterActivity : BaseActivity() {
    // Index of the tab selected when the screen opens; initData applies it as currentItem.
    private var type = 0
    // Assigned only in initData, so reading it earlier throws
    // UninitializedPropertyAccessException.
    lateinit var titles : ArrayList<String>
    override fun initViews(savedInstanceState: Bundle?) {
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        topbar.setTitle("订单中心")
        topbar.addLeftBackImageButton().setOnClickListener {
            finish()
        }
        topbar.addRightImageButton(R.mipmap.icon_filter,R.id.pass).setOnClickListener {
            showBottomListSheet()
        }
    }

    override fun initData() {
        titles = arrayListOf<String>().also {
            it.add("下单记录")
            it.add("接单记录")
        }
        vp_mail.adapter = OrderPagerAdapter(supportFragmentManager,titles)
        // setupWithViewPager takes each tab label from the adapter's getPageTitle.
        tab_mail.setupWithViewPager(vp_mail)
        // The limit equals the tab count (2), so both pages stay attached while the user swipes.
        vp_mail.offscreenPageLimit = titles.size
        vp_mail.currentItem = type
    }

    // Every tap on an item dismisses the sheet.
    private fun showBottomListSheet() {
        QMUIBottomSheet.BottomListSheetBuilder(this)
            .addItem("待接单")
            .addItem("待服务")
            .addItem("待确认")
            .addItem("已完成")
            .addItem("已关闭")
            .addItem("全部")
            .setGravityCenter(true)
            .setOnSheetItemClickListener { dialog, itemView, position, tag ->
                when (tag) {
                    "拉黑" -> {
                    }
                }
                dialog!!.dismiss()
            }
            .build()
            .show()
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_order_center
    }

    // FragmentStatePagerAdapter can destroy and recreate pages, so getItem builds a new fragment
    // on each call.
    class OrderPagerAdapter(fm: FragmentManager,val data:List<String>) : FragmentStatePagerAdapter(fm) {

        override fun getItem(i: Int): Fragment {
            val bundle = Bundle();
            val fragment = OrderCenterFragment();
            // The fragment receives the tab title string under "mail_type"; for example, index 1
            // passes the second title.
            bundle.putString("mail_type", data[i])
            fragment.arguments = bundle
            return fragment;
        }

        override fun getCount(): Int {
            return data.size;
        }
        override fun getPageTitle(i: Int): CharSequence {
            return data[i]
        }
    }
}
