/*
 * Shows IM recent contacts in a RecyclerView and opens a chat on tap. Each onResume reloads the
 * list from the NIM MsgService, keeping P2P sessions only, then refreshes the adapter and the
 * empty or content state. It also posts the summed unread count on RxBusTools as
 * UpdateNewsNumEvent. mDataList is the very list the adapter renders, so it is only changed in
 * place.
 */
package com.pelvino.zhanghuan.module.news

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.bralaro.eight.base.BaseFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hankkin.library.utils.RxBusTools
import com.netease.nim.uikit.business.uinfo.UserInfoHelper
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.event.EventMap
import kotlinx.android.synthetic.main.fragment_news.*

/**
 * The messages tab: the IM recent contacts, latest first, each opening its one-to-one chat. The total unread count
 * goes to MainActivity's badge.
 */
class NewsFragment : BaseFragment() {
    private val mDataList = ArrayList<RecentContact>()
    // The adapter is built over mDataList itself, so replacing the list object would leave the
    // adapter rendering the old one.
    private val mAdapter = NewsAdapter(R.layout.item_news, mDataList)

    override fun getLayoutId(): Int = R.layout.fragment_news

    override fun initViews() {
        topbar.setTitle("消息")
        topbar.addRightTextButton("通讯录", R.id.pass).setOnClickListener {
            startActivity(Intent(activity, MailListActivity::class.java).putExtra("type", 0))
        }
        rv_news.layoutManager = LinearLayoutManager(activity)
        rv_news.adapter = mAdapter
        // position indexes mDataList directly, as no header is added to the adapter here. The
        // contactId becomes the "sessionId" extra, and its display name becomes "name".
        mAdapter.setOnItemClickListener { _, _, position ->
            val contact = mDataList[position]
            startActivity(Intent(activity, SingleChatActivity::class.java)
                .putExtra("sessionId", contact.contactId)
                .putExtra("name", UserInfoHelper.getUserTitleName(contact.contactId, SessionTypeEnum.P2P)))
        }
    }

    override fun onResume() {
        super.onResume()
        mDataList.clear()
        // queryRecentContactsBlock returns the list directly with no callback, and the P2P filter
        // drops every other session type before the adapter sees it.
        mDataList.addAll(NIMClient.getService(MsgService::class.java).queryRecentContactsBlock().filter { it.sessionType == SessionTypeEnum.P2P })
        mAdapter.notifyDataSetChanged()
        if (mDataList.isEmpty()) multiple_status_view.showEmpty() else multiple_status_view.showContent()
        // Posted on every resume, including 0 for an empty list, so a stale total is replaced even
        // when nothing is unread.
        RxBusTools.getDefault().post(EventMap.UpdateNewsNumEvent(mDataList.sumOf { it.unreadCount }))
    }

    class NewsAdapter(layoutResId: Int, data: List<RecentContact>) : BaseQuickAdapter<RecentContact, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: RecentContact) {
            helper.setText(R.id.tv_user_name, UserInfoHelper.getUserTitleName(item.contactId, SessionTypeEnum.P2P))
            helper.setText(R.id.tv_content, item.content)
            // Counts above 99 show as "99+": 120 gives "99+", 5 gives "5". setGone keeps the badge
            // visible only while the count is above 0.
            helper.setText(R.id.tv_badge, if (item.unreadCount > 99) "99+" else item.unreadCount.toString())
            helper.setGone(R.id.tv_badge, item.unreadCount > 0)
        }
    }
}
