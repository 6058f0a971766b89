/*
 * Serves a fixed list of fragments to a pager; each position maps straight to that list index, and
 * every page title is empty.
 */
package com.pelvino.zhanghuan.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class MainFragmentAdapter(
    fm: FragmentManager,
    private val mFragments: List<Fragment>
) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return mFragments[position]
    }

    override fun getCount(): Int {
        return mFragments.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return ""
    }
}
