/*
 * Shows a three-tab pager of feeds, with a top-bar button and a mail icon that both open the
 * release screen. initViews wires the two clicks, each starting ReleaseDynamicActivity with type
 * "release". initData builds the tab titles, hands them to the pager adapter and links the tab
 * strip to the pager.
 */
package com.pelvino.zhanghuan.module.dynamic

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.pelvino.zhanghuan.R
import com.bralaro.eight.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_wx_circle.*

class DynamicFragment : BaseFragment() {

    // Assigned only in initData, so reading it earlier throws.
    private lateinit var titles: ArrayList<String>

    override fun initViews() {
        topbar.setTitle("动态")
        topbar.addRightImageButton(R.mipmap.dynamic_release, R.id.pass)
            .setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val intent = Intent(activity, ReleaseDynamicActivity::class.java)
                        intent.putExtra("type", "release")
                        startActivity(intent)
                    }

                });
        // Duplicates the top-bar button's launch.
        img_mail.setOnClickListener {
            val intent = Intent(activity, ReleaseDynamicActivity::class.java)
            intent.putExtra("type", "release")
            startActivity(intent)
        }
    }

    override fun initData() {
        titles = ArrayList()
        titles.add("最新")
        titles.add("精选")
        titles.add("关注")
        // The adapter is set before setupWithViewPager, so the tabs take their labels from
        // getPageTitle.
        vp_circle.adapter = PageAdapter(childFragmentManager, titles)
        tab_circle.setupWithViewPager(vp_circle)
        // With a limit of 3, all three pages stay created once built.
        vp_circle.offscreenPageLimit = titles.size
        vp_circle.currentItem = 0
    }

    class PageAdapter(fm: FragmentManager, val data: List<String>) :
        FragmentStatePagerAdapter(fm) {

        /**
         * Each call builds a new fragment whose "type" is the tab title itself, e.g. position 1
         * gives "精选".
         */
        override fun getItem(position: Int): Fragment {
            val bundle = Bundle()
            val fragment = DynamicDetailFragment()
            bundle.putString("type", data[position])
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

    override fun getLayoutId(): Int = R.layout.fragment_wx_circle
}
