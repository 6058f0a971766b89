/*
 * Hosts three MailFragment pages in a ViewPager with a tab strip. The pager adapter passes each
 * page its own tab title as the "mail_type" argument, and the "type" intent extra selects the
 * opening page.
 */
package com.pelvino.zhanghuan.module.news

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.bralaro.eight.base.BaseActivity
import com.pelvino.zhanghuan.R
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import kotlinx.android.synthetic.main.activity_mail_list.*

/**
 * Contacts: friends, following and followers, one MailFragment page each. Extra "type" picks the first page shown
 * (0 friends, 1 following).
 */
class MailListActivity : BaseActivity() {
    private val titles = listOf("好友", "关注", "被关注")

    override fun getLayoutId(): Int = R.layout.activity_mail_list

    override fun initViews(savedInstanceState: Bundle?) {
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        topbar.setTitle("联系人")
        topbar.addLeftBackImageButton().setOnClickListener { finish() }
        // The adapter is set before currentItem because ViewPager ignores a current item while it
        // has no adapter.
        vp_mail.adapter = MailAdapter(supportFragmentManager, titles)
        tab_mail.setupWithViewPager(vp_mail)
        // A limit of 3 with only 3 pages keeps every page alive, so switching tabs does not
        // recreate the lists.
        vp_mail.offscreenPageLimit = titles.size
        // ViewPager clamps the index, so a "type" of 5 opens the last page and a negative one
        // opens the first.
        vp_mail.currentItem = intent.getIntExtra("type", 0)
    }

    class MailAdapter(fm: FragmentManager, val data: List<String>) : FragmentStatePagerAdapter(fm) {
        override fun getItem(position: Int): Fragment = MailFragment().apply { arguments = Bundle().apply { putString("mail_type", data[position]) } }

        override fun getCount(): Int = data.size

        override fun getPageTitle(position: Int): CharSequence = data[position]
    }
}
