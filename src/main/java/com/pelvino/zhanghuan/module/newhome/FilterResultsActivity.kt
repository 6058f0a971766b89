/*
 * Shows one pager page per category. initData asks the shared HomeNewPresenter for the category
 * list, and setClassifyList builds a tab strip and a ViewPager from that list. PageAdapter turns
 * each category into a HomeDetailNewFragment. Its arguments carry the category's indexType and its
 * position, and the tab takes its indexName as the title. A tab-selection listener swaps the
 * chosen tab's label for a bold custom TextView and removes it again when the tab loses selection.
 * The other IView callbacks are empty here, so only the classify result is acted on.
 */
package com.pelvino.zhanghuan.module.newhome

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.domin.IndexTypeBean
import com.pelvino.zhanghuan.domin.IndexUserBean
import com.pelvino.zhanghuan.module.login.HomeNewContract
import com.pelvino.zhanghuan.module.login.HomeNewPresenter
import com.google.android.material.tabs.TabLayout
import com.hankkin.library.utils.LogUtils
import com.bralaro.eight.base.BaseMvpActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import kotlinx.android.synthetic.main.activity_filter_results.*

class FilterResultsActivity : BaseMvpActivity<HomeNewContract.IPresenter>(), HomeNewContract.IView {

    override fun getLayoutId(): Int {
        return R.layout.activity_filter_results
    }

    override fun registerPresenter(): Class<out HomeNewContract.IPresenter>? {
        return HomeNewPresenter::class.java
    }

    override fun initView() {
        // The status bar is drawn translucent and in light mode before the back button is wired to
        // finish().
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        index_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    override fun initData() {
        getPresenter().getClassifyList()
    }

    override fun showLoading() {}

    override fun hideLoading() {}

    override fun showErrorMsg(msg: String) {}

    override fun setIndexList(data: MutableList<IndexTypeBean>) {}

    override fun setIndexUserList(data: MutableList<IndexUserBean>) {}

    override fun setClassifyList(data: MutableList<IndexTypeBean>) {
        tab_wx.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
                LogUtils.e("onTabReselected")
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                LogUtils.e("onTabUnselected")
                // Dropping the custom view lets the tab fall back to its plain title text.
                tab!!.setCustomView(null)
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                LogUtils.e("onTabSelected")
                val textView = TextView(this@FilterResultsActivity)
                // Converting 26 with COMPLEX_UNIT_PX returns 26 unchanged, so the text size ends
                // up as 26sp.
                textView.setTextSize(
                    TypedValue.COMPLEX_UNIT_SP,
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 26f, resources.displayMetrics),
                )
                textView.setTextColor(Color.parseColor("#323232"))
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                textView.setText(tab!!.text)
                tab.setCustomView(textView)
            }
        })
        // PageAdapter holds this same list as its data, so page count, titles and fragment
        // arguments all come from it.
        val adapter = PageAdapter(supportFragmentManager, this,data)
        vp_wx.setAdapter(adapter)
        // setupWithViewPager creates one tab per page and takes each label from getPageTitle.
        tab_wx.setupWithViewPager(vp_wx)
        // The limit equals the page count, so 6 categories give a limit of 6. Every page, once
        // created, then stays alive instead of being destroyed when scrolled away.
        vp_wx.setOffscreenPageLimit(data.size) //预加载虚拟内存
    }

    class PageAdapter(fm: FragmentManager, val context: Context, val data: List<IndexTypeBean>) :
        FragmentStatePagerAdapter(fm) {

        /**
         * A fresh fragment is built on each call. The keys roomTypeId and roomIndex must match
         * what HomeDetailNewFragment reads in initData and initAdapter.
         */
        override fun getItem(position: Int): Fragment {
            val bundle = Bundle()
            val fragment = HomeDetailNewFragment()
            bundle.putString("roomTypeId", data[position].indexType)
            bundle.putInt("roomIndex", position)
            fragment.arguments = bundle
            return fragment
        }

        override fun getCount(): Int {
            return data.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return data[position].indexName
        }

        /**
         * Inflates item_home_tab and fills tv_type_name with the category name at that position.
         */
        fun getTabView(position: Int): View {
            val tabView =
                LayoutInflater.from(context).inflate(R.layout.item_home_tab, null)
            val titleView = tabView.findViewById<TextView>(R.id.tv_type_name)
            titleView.text = data[position].indexName
            return tabView
        }
    }
}
