/*
 * Builds a home screen whose tabs and pages come from the presenter's index type list. initData
 * requests that list. When it arrives, setIndexList wires a TabLayout to a ViewPager of
 * HomeDetailNewFragment pages, one per entry. The selected tab is drawn with a bold custom
 * TextView, which is removed again when the tab is unselected. The search button opens
 * SearchActivity, and the more button shows IndexFilterBoxFragment in the child fragment manager.
 */
package com.pelvino.zhanghuan.module.newhome

import android.content.Context
import android.content.Intent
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
import com.pelvino.zhanghuan.module.box.IndexFilterBoxFragment
import com.pelvino.zhanghuan.module.login.HomeNewContract
import com.pelvino.zhanghuan.module.login.HomeNewPresenter
import com.pelvino.zhanghuan.module.search.SearchActivity
import com.google.android.material.tabs.TabLayout
import com.hankkin.library.utils.LogUtils
import com.hankkin.library.utils.ToastUtils
import com.bralaro.eight.base.BaseMvpFragment
import kotlinx.android.synthetic.main.fragment_home_new.*

class HomeNewFragment : BaseMvpFragment<HomeNewContract.IPresenter>(), HomeNewContract.IView {
    override fun registerPresenter(): Class<HomeNewPresenter> = HomeNewPresenter::class.java
    override fun getLayoutId(): Int = R.layout.fragment_home_new

    override fun initData() {
        getPresenter().getIndexList()
    }

    override fun initView() {
        index_search.setOnClickListener {
            startActivity(Intent(activity,SearchActivity::class.java))
        }

        index_more.setOnClickListener {
            IndexFilterBoxFragment.getInstance().show(childFragmentManager,"")
        }
    }
    override fun setClassifyList(data: List<IndexTypeBean>) {

    }
    override fun setIndexList(data: List<IndexTypeBean>) {
        tab_wx.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(p0: TabLayout.Tab?) {
                LogUtils.e("onTabReselected")
            }

            override fun onTabUnselected(p0: TabLayout.Tab?) {
                LogUtils.e("onTabUnselected")
                // Clearing the custom view makes the tab fall back to its default title view, so
                // only the selected tab keeps the bold style.
                p0!!.customView = null
            }

            override fun onTabSelected(p0: TabLayout.Tab?) {
                LogUtils.e("onTabSelected")
                val textView = TextView(activity)
                // applyDimension with COMPLEX_UNIT_PX returns 26 unchanged, so the text size ends
                // up as 26 sp.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_PX, 26f, resources.displayMetrics))
                textView.setTextColor(Color.parseColor("#323232"))
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD)) // 文字加粗
                textView.setText(p0!!.text)
                p0.customView = textView
            }
        })

        // Child fragment manager scopes the page fragments to this fragment; activity!! throws if
        // the fragment is already detached when the list arrives.
        val adapter = PageAdapter(childFragmentManager, activity!!, data)
        vp_wx.adapter = adapter
        // setupWithViewPager creates one tab per page and takes each tab's text from getPageTitle,
        // so tab order follows data order.
        tab_wx.setupWithViewPager(vp_wx)
        // Keeping as many offscreen pages as there are entries lets every page fragment stay
        // created once visited instead of being rebuilt on swipes.
        vp_wx.offscreenPageLimit = data.size
        // Opens on the second entry (index 1), not the first.
        vp_wx.currentItem = 1
    }
    class PageAdapter(fragmentManager: FragmentManager, val context: Context,val data:List<IndexTypeBean>): FragmentStatePagerAdapter(fragmentManager) {
        /**
         * Each page gets a fresh HomeDetailNewFragment whose arguments carry the entry's indexType
         * as "roomTypeId" and its position as "roomIndex".
         */
        override fun getItem(p0: Int): Fragment {
            val args = Bundle()
            val fragment = HomeDetailNewFragment()
            args.putString("roomTypeId", data[p0].indexType)
            args.putInt("roomIndex", p0)
            fragment.arguments = args
            return fragment
        }

        override fun getCount(): Int {
            return data.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return data[position].indexName
        }
        fun getTabView(position: Int): View {
            // Inflated with no parent, so the root's layout params from item_home_tab are not
            // applied.
            val v = LayoutInflater.from(context).inflate(R.layout.item_home_tab, null)
            val tvName = v.findViewById<TextView>(R.id.tv_type_name)
            tvName.text = data[position].indexName
            return v
        }
    }
    override fun setIndexUserList(data: List<IndexUserBean>) {
    }

    override fun showErrorMsg(msg: String) {
        activity?.let {
            ToastUtils.showError(it, msg)
        }
    }

    override fun hideLoading() {
    }

    override fun showLoading() {
    }
}
