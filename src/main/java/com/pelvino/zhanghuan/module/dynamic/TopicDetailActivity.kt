/*
 * Shows a paged feed of dynamics for one topic, which it reads from the intent's "topicId" and
 * "topicName" extras, and lets the user open an entry, preview its pictures or start a new post in
 * the topic. initView builds the list, its adapter and listeners, then asks the presenter for page
 * 1 of 20 items. Pull-to-refresh resets mPage to 1, and load-more raises it before each request.
 * setTopicDetail takes a page and clears mDataList only when mPage is 1, so it relies on mPage
 * still holding the page that was requested. The adapter and the click handler share mDataList, so
 * pages are added to that list in place.
 */
package com.pelvino.zhanghuan.module.dynamic

import android.content.Intent
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cc.shinichi.library.ImagePreview
import cc.shinichi.library.bean.ImageInfo

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.adapter.base.XRecyclerView
import com.pelvino.zhanghuan.domin.DyamicBean
import com.pelvino.zhanghuan.domin.DynamicTopic
import com.pelvino.zhanghuan.domin.TopicBean
import com.pelvino.zhanghuan.module.CommonWebActivity
import com.pelvino.zhanghuan.module.login.TopicContract
import com.pelvino.zhanghuan.module.login.TopicPresenter
import com.pelvino.zhanghuan.util.ImageLoaderManager
import com.pelvino.zhanghuan.view.ViewHelper
import com.hankkin.library.utils.LogUtils
import com.hankkin.library.utils.SPUtils
import com.bralaro.eight.base.BaseMvpActivity
import com.howshea.basemodule.component.viewGroup.NineGridImageLayout
import com.qmuiteam.qmui.util.QMUIStatusBarHelper

import kotlinx.android.synthetic.main.activity_topic_detail.*

/**
 * Description :   TopicDetailActivity
 */
class TopicDetailActivity : BaseMvpActivity<TopicContract.IPresenter>(), TopicContract.IView, SwipeRefreshLayout.OnRefreshListener {
    // The adapter reads this same list instance, so later pages are added to it in place.
    private var mDataList = ArrayList<DyamicBean>()

    private var mDynamicDetailAdapter: DynamicDetailAdapter? = null
    // Page number sent with each request: 1 means the next result replaces the list, and higher
    // values append to it.
    private var mPage = 1

    private lateinit var empty_view: View

    // Topic id from the launching intent, sent with every page request and passed on to the
    // release screen.
    private var topicId: String = ""
    override fun registerPresenter(): Class<TopicPresenter> {
        return TopicPresenter::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_topic_detail
    }

    override fun initData() {
    }

    override fun showLoading() {
    }

    override fun hideLoading() {

    }

    override fun showErrorMsg(msg: String) {
    }

    override fun initView() {
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        val topicName = intent.getStringExtra("topicName")
        topicId = intent.getStringExtra("topicId")

        topbar.setTitle("#${topicName}#")
        topbar.addLeftBackImageButton().setOnClickListener {
            finish()
        }
        topbar.addRightTextButton("参与话题", R.id.pass).setOnClickListener {

            val intent = Intent(this, ReleaseDynamicActivity::class.java)
            intent.putExtra("type", "release")
            // The topic is passed as a TopicBean that carries only topicId and topicName, with
            // every other field zero or an empty string.
            intent.putExtra("topicdata", TopicBean(0, topicId, "", "", "", "", "", "", "", topicName, 0))
            startActivity(intent)
            // This screen is finished after the release screen starts, so going back from there
            // does not return here.
            finish()
        }

        // Reassigned before the adapter is built, so from here on the adapter and mDataList hold
        // the same list.
        mDataList = ArrayList()
        empty_view = layoutInflater.inflate(R.layout.custom_empty_view, null)

        mDynamicDetailAdapter = DynamicDetailAdapter(R.layout.item_dynamic, mDataList)
        mDynamicDetailAdapter!!.setEmptyView(empty_view)


        // The list's own pull-to-refresh is switched off; this activity's onRefresh is the
        // listener passed to ViewHelper.setRefreshLayout below.
        rv_dyanmic_view.setPullRefreshEnabled(false)
        rv_dyanmic_view.clearHeader()

        rv_dyanmic_view.layoutManager = LinearLayoutManager(this)
        rv_dyanmic_view.adapter = mDynamicDetailAdapter

        rv_dyanmic_view.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {

            }

            override fun onLoadMore() {
                // The page is raised before the request, so setTopicDetail sees mPage above 1 and
                // appends.
                mPage++
                presenter.findDynamicVoPagesByTopicName(mPage, 20, SPUtils.getString("user_id"), topicId)
            }
        })
        mDynamicDetailAdapter!!.setOnItemClickListener { adapter, view, position ->
            val realPosition = position - 1
            LogUtils.e("buffPosition = $realPosition")

            // Passes a fixed page address to CommonWebActivity.loadUrl, along with the tapped
            // item's dynamicId and createUserId.
            CommonWebActivity.loadUrl(this, "http://app.example/view/dynamicDetails.html", "", mDataList.get(realPosition).dynamicId, mDataList.get(realPosition).createUserId)
        }
        ViewHelper.setRefreshLayout(this, true, refresh_dyanmic_view, this)
        // First load asks for page 1 with 20 items, for the user id stored under "user_id".
        presenter.findDynamicVoPagesByTopicName(mPage, 20, SPUtils.getString("user_id"), topicId)
    }


    override fun onRefresh() {
        // Going back to page 1 before the request makes setTopicDetail replace the list instead of
        // appending.
        mPage = 1;
        rv_dyanmic_view.reset()

        presenter.findDynamicVoPagesByTopicName(mPage, 20, SPUtils.getString("user_id"), topicId)
    }

    override fun setTopicDetail(data: MutableList<DyamicBean>) {

        // Only page 1 clears the list; later pages go after the existing items.
        if (mPage == 1) {
            mDataList.clear()
        }

        mDataList.addAll(data)
        mDynamicDetailAdapter!!.notifyDataSetChanged()

        // A short page marks the end: if 20 are asked for and 13 come back, noMoreLoading is
        // called on the list.
        if (data.size < 20) {
            rv_dyanmic_view.noMoreLoading()
        }


        // Stops the swipe spinner when this result answers a pull-to-refresh.
        if (refresh_dyanmic_view.isRefreshing) {
            refresh_dyanmic_view.isRefreshing = false
        }
        // Content is shown first and then switched to the empty state if the merged list has no
        // items, for example when page 1 returns nothing.
        multiple_status_view.showContent()
        if (mDataList.size == 0) {

            multiple_status_view.showEmpty()
        }

        rv_dyanmic_view.refreshComplete()

    }

    override fun setDynamicTopic(data: MutableList<TopicBean>) {

    }

    // Binds one dynamic per row: the author, counters, follow and like state, the shared block, a
    // grid of pictures and a horizontal row of topic tags.
    class DynamicDetailAdapter(layoutResId: Int, data: List<DyamicBean>) : BaseQuickAdapter<DyamicBean, BaseViewHolder>(layoutResId, data) {

        override fun convert(helper: BaseViewHolder, item: DyamicBean) {

            ImageLoaderManager.loadCircleImage(mContext, item.dynamicUserVo.iconUrl, helper.getView(R.id.img_user))

            helper.setText(R.id.tv_username, item.dynamicUserVo.username)
            helper.setText(R.id.tv_age, item.dynamicUserVo.age.toString())
            helper.setText(R.id.tv_content, item.content)

            helper.setText(R.id.tv_comment_num, item.commentCount.toString())
            helper.setText(R.id.tv_fabulous_num, item.praiseCount.toString())
            helper.setText(R.id.tv_share_num, item.shareCount.toString())
            helper.setText(R.id.tv_add, if (item.followFlag) "已关注" else "+ 关注")

            helper.setImageResource(R.id.img_likes, if (item.praiseFlag) R.mipmap.icon_fabulous else R.mipmap.icon_fabulous_un)

            // The share block is hidden for dynamicType "RELEASE" and shown for any other type.
            helper.setGone(R.id.rl_share, !item.dynamicType.equals("RELEASE"))
            helper.setText(R.id.tv_share_username, item.shareUserName.toString())
            helper.setText(R.id.tv_share_content, item.shareContent.toString())
            helper.setText(R.id.tv_time_readnum, StringBuilder().apply {
                // An empty dynamicMinAgo falls back to a fixed label, giving text in the form
                // "<time> | <readCount>" plus a fixed suffix.
                append(if (TextUtils.isEmpty(item.dynamicMinAgo)) "刚刚" else item.dynamicMinAgo)
                append(" | ")
                append(item.readCount)
                append("阅读")
            }.toString())

            // The follow button is hidden on the user's own dynamics, that is, when userId equals
            // the stored "user_id".
            helper.setVisible(R.id.tv_add, !item.userId.equals(SPUtils.getString("user_id")))
            // Any sex value other than "MALE" gets the second icon and the second background.
            helper.setImageResource(R.id.img_sex, if (item.dynamicUserVo.sex.equals("MALE")) R.mipmap.icon_nan else R.mipmap.icon_nv)
            helper.setBackgroundRes(R.id.ll_sex_age, if (item.dynamicUserVo.sex.equals("MALE")) R.drawable.shape_age_nan else R.drawable.shape_age_nv)

            var images = ArrayList<ImageInfo>()
            var imagesData = ArrayList<String>()
            // Only "PIC" dynamics are split. fileUrls "a,b,c" gives three ImageInfo entries that
            // use each URL as both original and thumbnail, plus three strings for the grid. For
            // any other type both lists stay empty.
            if (item.fileType.equals("PIC")) {
                var fileUrls = item.fileUrls.split(",");

                for (url in fileUrls) {
                    var info = ImageInfo()
                    info.originUrl = url
                    info.thumbnailUrl = url
                    images.add(info)
                    imagesData.add(info.thumbnailUrl)
                }
            }
            var img_layout = helper.getView<NineGridImageLayout>(R.id.img_layout)
            img_layout.visibility = if (item.fileType.equals("PIC")) View.VISIBLE else View.GONE

            img_layout.setSpacing(10)
            img_layout.setData(imagesData, 1f)
            // Tapping a picture opens a full-screen preview of this row's images, starting at the
            // tapped index.
            img_layout.onItemClick { v, index ->
                ImagePreview.getInstance()
                        .setContext(mContext)
                        .setIndex(index)
                        .setImageInfoList(images)
                        .setShowDownButton(true)
                        .setShowOriginButton(false)
                        .setFolderName("BigImageViewDownload")
                        .setScaleLevel(1, 3, 8)
                        .setZoomTransitionDuration(500)
                        .start()
            }
            // The grid hands the loading of each cell to ImageLoaderManager with a corner value of
            // 3.
            img_layout.loadImages { v, url ->
                ImageLoaderManager.loadRoundImage(mContext, url, v, 3)
            }

            var rv_topic_view = helper.getView<RecyclerView>(R.id.rv_topic_view)
            // A new list and a new adapter are built on every bind, so a recycled row shows only
            // the topics of the dynamic now bound to it.
            val topic_list = ArrayList<DynamicTopic>()
            for (topicItem in item.dynamicTopicList) {
                topic_list.add(topicItem)
            }

            // The topic row is hidden when the dynamic has no topics.
            if (topic_list.size == 0) {
                rv_topic_view.visibility = View.GONE
            } else {
                rv_topic_view.visibility = View.VISIBLE
            }
            val topicAdapter = DynamicDetailFragment.DynamicTopicAdapter(R.layout.item_topic_text, topic_list)
            rv_topic_view.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)

            rv_topic_view.adapter = topicAdapter
        }

    }
}
