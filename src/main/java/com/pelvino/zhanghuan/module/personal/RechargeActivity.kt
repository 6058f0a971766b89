/*
 * Hosts a two-tab recharge screen. initViews makes the status bar translucent with dark icons and
 * sets up the top bar: the back button finishes the activity, and the right text button opens a
 * detail page in CommonWebActivity. initData builds a ViewPager of RechargeFragment pages and
 * links it to a TabLayout. Each page is keyed by its tab title, and the selected tab's index is
 * kept in tabPosition.
 */
package com.pelvino.zhanghuan.module.personal

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.module.CommonWebActivity
import com.google.android.material.tabs.TabLayout
import com.hankkin.library.utils.LogUtils
import com.bralaro.eight.base.BaseActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import kotlinx.android.synthetic.main.activity_recharge.*

class RechargeActivity : BaseActivity() {
    // Starting page index applied in initData; nothing in this class changes it, so the first tab
    // opens.
    private var type: Int = 0
    // Updated on each tab selection; the log line prints the same index.
    private var tabPosition: Int = 0
    override fun getLayoutId(): Int {
        return R.layout.activity_recharge
    }

    override fun initViews(savedInstanceState: Bundle?) {
        QMUIStatusBarHelper.translucent(this);
//            设置状态栏深色模式
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        topbar.setTitle("充值")
        topbar.addLeftBackImageButton().setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }

        })
        topbar.addRightTextButton("明细", R.id.pass).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                CommonWebActivity.loadUrl(this@RechargeActivity, "http://recharge.example/view/goldDetail.html", false)
            }

        })
    }

    // Tab titles in page order; only assigned in initData, so reading it before then throws.
    lateinit var titles: ArrayList<String>

    override fun initData() {
        titles = ArrayList()
        titles.add("钻石充值")
        titles.add("金币充值")

        val adapter = RechargePagerAdapter(supportFragmentManager, titles)
        vp_mail.adapter = adapter
        tab_mail.setupWithViewPager(vp_mail)
        // A limit at least as large as the page count keeps every page's fragment in memory while
        // swiping.
        vp_mail.offscreenPageLimit = titles.size
        vp_mail.currentItem = type
        tab_mail.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(p0: TabLayout.Tab?) {
            }

            override fun onTabUnselected(p0: TabLayout.Tab?) {
            }

            override fun onTabSelected(p0: TabLayout.Tab?) {
                tabPosition = p0!!.position
                LogUtils.e("当前选择：" + p0.position)

            }

        })

    }

    class RechargePagerAdapter(fm: FragmentManager, val data: List<String>) : FragmentStatePagerAdapter(fm) {

        /**
         * A new fragment is built for each position, and its arguments are set to a fresh bundle
         * holding the title under "mail_type".
         */
        override fun getItem(i: Int): Fragment {
            val bundle = Bundle()
            val fragment = RechargeFragment.newInstance(data[i])
            bundle.putString("mail_type", data[i])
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
