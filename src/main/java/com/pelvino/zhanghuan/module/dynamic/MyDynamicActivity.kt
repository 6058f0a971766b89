/*
 * Shows a paged feed of posts for the signed-in user and lets the user follow authors, like,
 * comment, share, open profiles and preview images from each row. initView builds the adapters and
 * wires the tap listeners. initData, swipe refresh and load-more all go through getDataList, which
 * picks one of four presenter requests from `type`. The presenter answers through the set…
 * callbacks, which fill the shared lists and notify the adapters. clickNowPosition is set on every
 * row tap and read later by setFollowResult, setPraiseResult, setCommentByDynamicResult and the
 * comment dialog, so those always act on the row tapped last.
 */
package com.pelvino.zhanghuan.module.dynamic

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cc.shinichi.library.ImagePreview
import cc.shinichi.library.bean.ImageInfo

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.adapter.base.XRecyclerView
import com.pelvino.zhanghuan.dialog.CommentDialog
import com.pelvino.zhanghuan.domin.DyamicBean
import com.pelvino.zhanghuan.domin.DyamicFollowBean
import com.pelvino.zhanghuan.domin.DynamicTopic
import com.pelvino.zhanghuan.domin.FollowDynamicBean
import com.pelvino.zhanghuan.domin.TopicBean
import com.pelvino.zhanghuan.module.CommonWebActivity
import com.pelvino.zhanghuan.module.login.DynamicContract
import com.pelvino.zhanghuan.module.login.DynamicPresenter
import com.pelvino.zhanghuan.module.personal.UserInfoNewActivity
import com.pelvino.zhanghuan.util.ImageLoaderManager
import com.pelvino.zhanghuan.view.ViewHelper
import com.hankkin.library.utils.LogUtils
import com.hankkin.library.utils.SPUtils
import com.hankkin.library.utils.ToastUtils
import com.bralaro.eight.base.BaseMvpActivity
import com.howshea.basemodule.component.viewGroup.NineGridImageLayout
import com.qmuiteam.qmui.util.QMUIStatusBarHelper

import kotlinx.android.synthetic.main.activity_my_dynamic.*

class MyDynamicActivity : BaseMvpActivity<DynamicContract.IPresenter>(),
    DynamicContract.IView, SwipeRefreshLayout.OnRefreshListener {

    // Only one of the two row adapters is attached to the list, chosen in initView from `type`.
    // mTopicAdapter is assigned only inside getHeaderView.
    private lateinit var mDynamicDetailAdapter: DynamicDetailAdapter
    private lateinit var mTopicAdapter: TopicAdapter
    private lateinit var mFollowUserAdapter: FollowUserAdapter

    // Backs DynamicDetailAdapter and is the list every result handler indexes with
    // clickNowPosition. setDynamicFollowList also appends its posts here.
    private lateinit var mDataList: ArrayList<DyamicBean>
    private lateinit var mTopicDataList: ArrayList<TopicBean>
    // Backs FollowUserAdapter and is rebuilt from scratch on every follow-feed response. Each
    // entry holds either a post (type 1) or a user (type 2).
    private lateinit var mFllowUserDataList: ArrayList<DyamicFollowBean>
    private lateinit var empty_view: View
    private var llEmptyView: LinearLayout? = null

    // Index into mDataList or mFllowUserDataList for the last tapped row, already shifted down by
    // one from the adapter position.
    private var clickNowPosition: Int = 0
    // True when the pending follow request came from a suggested-user row. setFollowResult then
    // reloads the page instead of flipping a flag in place.
    private var followType: Boolean = false
    // Picks which feed getDataList requests and which adapter is attached. It is never reassigned
    // here, so this screen always takes the "我的" branch.
    private var type: String = "我的"
    //分页相关属性
    private var mPage = 1

    // Tells the base activity which presenter class stands behind getPresenter().
    override fun registerPresenter(): Class<DynamicPresenter> {
        return DynamicPresenter::class.java
    }

    // Runs before initData. Every lateinit list and adapter used by the callbacks is created here,
    // so nothing may reach them earlier.
    override fun initView() {
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        topbar.setTitle("我的动态")
        topbar.addLeftBackImageButton().setOnClickListener { finish() }
        mDataList = ArrayList()
        mTopicDataList = ArrayList()
        mFllowUserDataList = ArrayList()
        // Inflated without a parent, then handed to DynamicDetailAdapter to show when mDataList is
        // empty.
        empty_view = layoutInflater.inflate(R.layout.custom_empty_view, null)
        mFollowUserAdapter = FollowUserAdapter(mFllowUserDataList)
        if (type == "关注")
            mFollowUserAdapter.addHeaderView(getHeaderFollowView())
        mDynamicDetailAdapter = DynamicDetailAdapter(R.layout.item_dynamic, mDataList)
        mDynamicDetailAdapter.setEmptyView(empty_view)
        // Keeps any header visible together with the empty view instead of hiding it when there is
        // no data.
        mDynamicDetailAdapter.setHeaderAndEmpty(true)
        // The list's own pull-to-refresh is turned off. Refreshing comes from the surrounding
        // SwipeRefreshLayout configured at the end of this method.
        rv_dyanmic_view.setPullRefreshEnabled(false)
        rv_dyanmic_view.clearHeader()
        rv_dyanmic_view.layoutManager = LinearLayoutManager(this)
        if (type == "关注") {
            rv_dyanmic_view.adapter = mFollowUserAdapter
        } else {
            rv_dyanmic_view.adapter = mDynamicDetailAdapter
        }
        rv_dyanmic_view.setLoadingListener(object : XRecyclerView.LoadingListener {
            // Left empty because refresh is driven by this activity's own onRefresh through the
            // SwipeRefreshLayout.
            override fun onRefresh() {

            }

            // Asks for the next page. The response is appended to the current rows, because mPage
            // is no longer 1.
            override fun onLoadMore() {
                mPage++;
                getDataList(mPage)
            }
        })
        // The adapter position is shifted down by one before indexing mDataList, so tapping
        // position 3 opens mDataList[2].
        mDynamicDetailAdapter.setOnItemClickListener { adapter, view, position ->
            val realPosition = position - 1
            LogUtils.e("buffPosition = " + realPosition)
            CommonWebActivity.loadUrl(
                this@MyDynamicActivity,
                "http://app.example/view/dynamicDetails.html",
                "",
                mDataList[realPosition].dynamicId,
                mDataList[realPosition].createUserId
            )
        }
        mDynamicDetailAdapter.setOnItemChildClickListener { adapter, view, position ->
            clickNowPosition = position - 1
            LogUtils.e("clickNowPosition = " + clickNowPosition)
            when (view.id) {
                R.id.btn_follow -> {
                    // Sends the opposite of the current follow flag. The local flag is flipped
                    // only once setFollowResult reports success.
                    getPresenter().followAndUnFollow(
                        SPUtils.getString("user_id"), mDataList[clickNowPosition].userId,
                        !mDataList[clickNowPosition].followFlag
                    )
                }

                //头像
                R.id.img_user -> {
                    var intent = Intent(this, UserInfoNewActivity::class.java)
                    intent.putExtra("userid", mDataList[clickNowPosition].userId)
                    startActivity(intent)

                }
                //评论
                R.id.ll_comment -> {
                    showCommentDialog()
                }
                //喜欢
                R.id.ll_likes -> {
                    // Sends the opposite of the current like flag. setPraiseResult later flips the
                    // flag and moves the count by one.
                    getPresenter().praiseAndUnPraise(
                        SPUtils.getString("user_id"),
                        mDataList[clickNowPosition].userId,
                        mDataList[clickNowPosition].dynamicId,
                        !mDataList[clickNowPosition].praiseFlag
                    )
                }

                //分享
                R.id.ll_share -> {
                    // Opens the post editor in forward mode, prefilled with the tapped post's id,
                    // author name and text.
                    var intent = Intent(this, ReleaseDynamicActivity::class.java)
                    intent.putExtra("type", "forward")
                    intent.putExtra("dynamicId",mDataList[clickNowPosition].dynamicId)
                    intent.putExtra("sender", mDataList[clickNowPosition].dynamicUserVo.username)
                    intent.putExtra("send_content", mDataList[clickNowPosition].content)
                    startActivity(intent)
                }

            }
        }


        // Rows here hold either a post (mDyamicBean) or a suggested user (mFllowUser). Each branch
        // dereferences only the half its row type fills, and the !! calls throw if the other half
        // is read.
        mFollowUserAdapter.setOnItemChildClickListener { adapter, view, position ->
            clickNowPosition = position - 1
            LogUtils.e("clickNowPosition = " + clickNowPosition)
            when (view.id) {
                R.id.btn_follow -> {
                    // Marks the request as coming from a post row, so setFollowResult toggles
                    // mDataList[clickNowPosition]. That only lines up if mDataList holds the same
                    // posts in the same order.
                    followType = false
                    getPresenter().followAndUnFollow(
                        SPUtils.getString("user_id"),
                        mFllowUserDataList[clickNowPosition].mDyamicBean?.userId!!,
                        !mFllowUserDataList[clickNowPosition].mDyamicBean?.followFlag!!
                    )
                }

                //关注
                R.id.btn_follow_tow -> {
                    // Always sends a follow (true) for a suggested user. followType makes
                    // setFollowResult reload the current page rather than patch a row.
                    followType = true
                    getPresenter().followAndUnFollow(
                        SPUtils.getString("user_id"),
                        mFllowUserDataList[clickNowPosition].mFllowUser?.userId!!,
                        true
                    )
                }

                //头像
                R.id.img_avatar -> {
                    var intent = Intent(this, UserInfoNewActivity::class.java)
                    intent.putExtra("userid", mFllowUserDataList[clickNowPosition].mFllowUser?.userId)
                    startActivity(intent)

                }

                //关注头像
                R.id.img_user -> {
                    var intent = Intent(this, UserInfoNewActivity::class.java)
                    intent.putExtra("userid", mFllowUserDataList[clickNowPosition].mDyamicBean?.userId)
                    startActivity(intent)

                }

                //评论
                R.id.ll_comment -> {
                    showCommentDialog()
                }

                //喜欢
                R.id.ll_likes -> {
                    getPresenter().praiseAndUnPraise(
                        SPUtils.getString("user_id"),
                        mFllowUserDataList[clickNowPosition].mDyamicBean?.userId!!,
                        mFllowUserDataList[clickNowPosition].mDyamicBean?.dynamicId!!,
                        !mFllowUserDataList[clickNowPosition].mDyamicBean?.praiseFlag!!
                    )
                }

                //分享
                R.id.ll_share -> {
                    var intent = Intent(this, ReleaseDynamicActivity::class.java)
                    intent.putExtra("type", "forward")
                    intent.putExtra("dynamicId",mFllowUserDataList[clickNowPosition].mDyamicBean?.dynamicId)
                    intent.putExtra("sender", mFllowUserDataList[clickNowPosition].mDyamicBean?.dynamicUserVo?.username)
                    intent.putExtra("send_content", mFllowUserDataList[clickNowPosition].mDyamicBean?.content)
                    startActivity(intent)
                }

            }
        }

        // The activity itself is passed as the refresh listener, so a swipe ends up in onRefresh
        // below.
        ViewHelper.setRefreshLayout(this, true, refresh_dyanmic_view, this)
    }

    // Uses the list's parent only for layout params and does not attach, so the adapter can own
    // the header view.
    private fun getHeaderFollowView(): View {
        return layoutInflater.inflate(
            R.layout.item_no_dynamic_follow,
            rv_dyanmic_view.parent as ViewGroup, false
        )
    }

    override fun initData() {
        getDataList(mPage)
    }

    // Every request asks for 20 items. The callbacks treat a reply shorter than 20 as the last
    // page.
    private fun getDataList(page: Int) {
        if (type == "最新") {
            getPresenter().getDynamicNewestList(page, 20, SPUtils.getString("user_id"))
        } else if (type == "精选") {
            getPresenter().getDynamicSelectedList(page, 20, SPUtils.getString("user_id"))
        } else if (type == "我的") {
            getPresenter().findMyDynamicVoPages(page, 20, SPUtils.getString("user_id"))
        } else {
            getPresenter().getDynamicFollowList(page, 20, SPUtils.getString("user_id"))
        }
    }

    // Builds a horizontal strip of topics backed by mTopicDataList and creates mTopicAdapter.
    // setDynamicTopic needs this to have run first.
    private fun getHeaderView(): View {
        var view = layoutInflater.inflate(
            R.layout.item_dynamic_topic,
            rv_dyanmic_view.parent as ViewGroup, false
        )
        var rv_topic_view = view.findViewById<RecyclerView>(R.id.rv_topic_view)
        mTopicAdapter = TopicAdapter(R.layout.item_topic_small, mTopicDataList)
        rv_topic_view.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rv_topic_view.adapter = mTopicAdapter
        mTopicAdapter.setOnItemClickListener { _, _, _ ->
        }

        return view
    }

    /**
     * 展示评论弹窗
     */
    private fun showCommentDialog() {
        val commentDialog = CommentDialog("我也来说说", object : CommentDialog.SendListener {
            override fun sendComment(inputText: String) {
                getPresenter().commentByDynamic(
                    inputText.toString(), "", mDataList[clickNowPosition].dynamicId,
                    SPUtils.getString("user_id"), mDataList[clickNowPosition].userId
                )
            }
        })

        commentDialog.show(supportFragmentManager, "comment")
    }

    // On page 1 the rows are replaced, on later pages they are appended. For example, a second
    // page of 13 items gives 33 rows and stops load-more.
    override fun setDynamicNewestList(data: List<DyamicBean>) {
        multiple_status_view.showContent()
        if (mPage == 1) mDataList.clear()
        mDataList.addAll(data)
        mDynamicDetailAdapter.notifyDataSetChanged()
        if (data.size < 20)
            rv_dyanmic_view.noMoreLoading()

        if (refresh_dyanmic_view.isRefreshing) refresh_dyanmic_view.isRefreshing = false;
        // Switches the status view to its empty state only when no rows remain after the merge.
        if (mDataList.size == 0) {
            multiple_status_view.showEmpty()
        }
        rv_dyanmic_view.refreshComplete()
    }

    // Same merge rules as setDynamicNewestList, used for the "我的" feed this screen requests.
    override fun setMyDynamicVoPages(data: List<DyamicBean>) {
        multiple_status_view.showContent()
        if (mPage == 1) mDataList.clear()
        mDataList.addAll(data)
        mDynamicDetailAdapter.notifyDataSetChanged()
        if (data.size < 20)
            rv_dyanmic_view.noMoreLoading()

        if (refresh_dyanmic_view.isRefreshing) refresh_dyanmic_view.isRefreshing = false;
        if (mDataList.size == 0) {
            multiple_status_view.showEmpty()
        }
        rv_dyanmic_view.refreshComplete()
    }

    // Same merge as the other list callbacks, but it never switches to the empty state, even when
    // mDataList stays empty.
    override fun setDynamicSelectedList(data: List<DyamicBean>) {
        multiple_status_view.showContent()
        if (mPage == 1) mDataList.clear()
        mDataList.addAll(data)
        mDynamicDetailAdapter.notifyDataSetChanged()
        if (data.size < 20)
            rv_dyanmic_view.noMoreLoading()

        if (refresh_dyanmic_view.isRefreshing) refresh_dyanmic_view.isRefreshing = false;

        rv_dyanmic_view.refreshComplete()
    }

    // Turns each post into a type-1 row. When there are no posts, it lists suggested users as
    // type-2 rows under a single header.
    override fun setDynamicFollowList(data: FollowDynamicBean) {
        mFllowUserDataList.clear()
        for (bean in data.dynamicVoList) {
            mFllowUserDataList.add(DyamicFollowBean(bean, null, 1))
        }

        if (data.dynamicVoList.size == 0) {
            for (user in data.fllowUserList) {
                mFllowUserDataList.add(DyamicFollowBean(null, user, 2))
            }
            // The header count check stops a second copy of the header being added on repeated
            // empty responses. A non-empty reply removes the header again.
            if (mFollowUserAdapter.headerLayoutCount == 0)
                mFollowUserAdapter.addHeaderView(getHeaderFollowView())
        } else {
            mFollowUserAdapter.removeAllHeaderView()
        }

        multiple_status_view.showContent()
        // Also mirrors the posts into mDataList, which the follow, like and comment result
        // handlers index.
        if (mPage == 1) mDataList.clear()
        mDataList.addAll(data.dynamicVoList)
        mDynamicDetailAdapter.notifyDataSetChanged()
        if (data.dynamicVoList.size < 20)
            rv_dyanmic_view.noMoreLoading()

        if (refresh_dyanmic_view.isRefreshing) refresh_dyanmic_view.isRefreshing = false;
        mFollowUserAdapter.notifyDataSetChanged()
        rv_dyanmic_view.refreshComplete()
    }

    // Replaces the topic strip's contents. This relies on getHeaderView having created
    // mTopicAdapter.
    override fun setDynamicTopic(data: List<TopicBean>) {
        mTopicDataList.clear()
        mTopicDataList.addAll(data)
        mTopicAdapter.notifyDataSetChanged()
    }

    // A suggested-user follow reloads the current page, because that row's content depends on the
    // server. A post follow just flips the flag on mDataList[clickNowPosition] and redraws.
    override fun setFollowResult() {
        if (followType) {
            getDataList(mPage)
        } else {
            mDataList[clickNowPosition].followFlag = !mDataList[clickNowPosition].followFlag
            mDataList[clickNowPosition] = mDataList[clickNowPosition]
            mDynamicDetailAdapter.notifyDataSetChanged()
        }
    }

    // Flips the like flag, then moves the count to match. A post at 5 likes that was unliked
    // becomes liked with 6, and unliking it again returns it to 5.
    override fun setPraiseResult() {
        mDataList[clickNowPosition].praiseFlag = !mDataList[clickNowPosition].praiseFlag
        if (mDataList[clickNowPosition].praiseFlag) {
            mDataList[clickNowPosition].praiseCount = mDataList[clickNowPosition].praiseCount + 1
        } else {
            mDataList[clickNowPosition].praiseCount = mDataList[clickNowPosition].praiseCount - 1
        }
        mDataList[clickNowPosition] = mDataList[clickNowPosition]
        mDynamicDetailAdapter.notifyDataSetChanged()
    }

    // Adds one to the tapped post's comment count once the server accepts the comment.
    override fun setCommentByDynamicResult() {
        mDataList[clickNowPosition].commentCount = mDataList[clickNowPosition].commentCount + 1
        mDataList[clickNowPosition] = mDataList[clickNowPosition]
        mDynamicDetailAdapter.notifyDataSetChanged()

    }


    // reset() clears the no-more-data state set by noMoreLoading, so load-more works again after a
    // refresh back to page 1.
    override fun onRefresh() {
        mPage = 1;
        rv_dyanmic_view.reset()
        getDataList(mPage)
    }

    // Shows the error and stops the swipe spinner. Rows already loaded stay as they are.
    override fun showErrorMsg(msg: String) {
        ToastUtils.showError(this, msg)
        refresh_dyanmic_view.isRefreshing = false;
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_dynamic
    }

    override fun hideLoading() {
    }

    override fun showLoading() {
    }

    // Binds one post row. The five addOnClickListener calls route those child views' taps to the
    // activity's setOnItemChildClickListener.
    class DynamicDetailAdapter(layoutResId: Int, data: List<DyamicBean>) :
        BaseQuickAdapter<DyamicBean, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: DyamicBean) {
            // Any exception during binding is caught and dropped. A row with a missing field keeps
            // whatever was set before the failure.
            try {
                ImageLoaderManager.loadCircleImage(mContext, item.dynamicUserVo.iconUrl, helper.getView(R.id.img_user))
                helper.setText(R.id.name, item.dynamicUserVo.username)
                helper.setText(R.id.tv_age, item.dynamicUserVo.age.toString())
                helper.setText(R.id.tv_content, item.content)
                helper.setText(R.id.tv_comment_num, item.commentCount.toString())
                helper.setText(R.id.tv_fabulous_num, item.praiseCount.toString())
                helper.setText(R.id.tv_share_num, item.shareCount.toString())
                helper.setText(R.id.btn_follow, if (item.followFlag) "已关注" else "+ 关注")
                helper.setImageResource(
                    R.id.img_likes,
                    if (item.praiseFlag) R.mipmap.icon_fabulous else R.mipmap.icon_fabulous_un
                )
                // The quoted-share block shows only when dynamicType is not "RELEASE".
                helper.setGone(R.id.ll_share_layout, item.dynamicType != "RELEASE")
                helper.setText(R.id.tv_share_name, item.shareUserName.toString())
                helper.setText(R.id.tv_share_content, item.shareContent.toString())
                helper.addOnClickListener(R.id.btn_follow)
                helper.addOnClickListener(R.id.img_user)
                helper.addOnClickListener(R.id.ll_comment)
                helper.addOnClickListener(R.id.ll_likes)
                helper.addOnClickListener(R.id.ll_share)
                // An empty dynamicMinAgo becomes "刚刚". For example, readCount 12 gives "刚刚 |
                // 12阅读".
                helper.setText(
                    R.id.tv_time_readnum,
                    (if (TextUtils.isEmpty(item.dynamicMinAgo)) "刚刚" else item.dynamicMinAgo) + " | " + item.readCount + "阅读"
                )
                // The follow button is made invisible on the signed-in user's own posts.
                helper.setVisible(R.id.btn_follow, item.userId != SPUtils.getString("user_id"))
                // Any sex value other than "MALE" gets the second icon and background.
                helper.setImageResource(
                    R.id.img_sex,
                    if (item.dynamicUserVo.sex == "MALE") R.mipmap.icon_nan else R.mipmap.icon_nv
                )
                helper.setBackgroundRes(
                    R.id.ll_bg,
                    if (item.dynamicUserVo.sex == "MALE") R.drawable.shape_age_nan else R.drawable.shape_age_nv
                )

                // For "PIC" posts, fileUrls is split on commas and each URL serves as both
                // original and thumbnail, so "a,b" yields two entries in the same order. For other
                // types both lists stay empty and the grid is hidden.
                var imagList = ArrayList<ImageInfo>()
                var data = ArrayList<String>()
                if (item.fileType == "PIC") {
                    for (url in item.fileUrls.split(",")) {
                        var imageInfo = ImageInfo()
                        imageInfo.originUrl = url
                        imageInfo.thumbnailUrl = url
                        imagList.add(imageInfo)
                        data.add(imageInfo.thumbnailUrl)
                    }

                }

                var imgLayout: NineGridImageLayout = helper.getView(R.id.img_layout)
                imgLayout.visibility = if (item.fileType == "PIC") View.VISIBLE else View.GONE
                imgLayout.spacing = 10
                if (data != null) imgLayout.setData(data, 1f)
                // Opens the full-screen preview at the tapped index over the same list, so grid
                // positions and preview pages line up.
                imgLayout.onItemClick { v, position ->
                    ImagePreview.getInstance().setContext(mContext).setIndex(position)
                        .setImageInfoList(imagList)
                        .setShowDownButton(true)
                        .setShowOriginButton(false)
                        .setFolderName("BigImageViewDownload")
                        .setScaleLevel(1, 3, 8)
                        .setZoomTransitionDuration(500)
                        .start()

                }
                // The grid calls back once per URL to load it with a corner radius of 3.
                imgLayout.loadImages { v, url ->
                    ImageLoaderManager.loadRoundImage(mContext, url, v, 3)
                }

                // A fresh topic adapter is built on every bind. The copied topicList is the one
                // the click listener indexes.
                var topicView = helper.getView<RecyclerView>(R.id.rv_topic_view)
                val topicList = java.util.ArrayList<DynamicTopic>()
                for (topic in item.dynamicTopicList) {
                    topicList.add(topic)
                }

                if (topicList.size == 0) {
                    topicView.visibility = View.GONE
                } else {
                    topicView.visibility = View.VISIBLE
                }
                var dynamicTopicAdapter = DynamicTopicAdapter(R.layout.item_topic_text, topicList)

                topicView.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
                topicView.adapter = dynamicTopicAdapter

                // Opens the tapped topic's detail screen with its name and id.
                dynamicTopicAdapter.setOnItemClickListener { adapter, view, position ->
                    var intent = Intent(mContext, TopicDetailActivity::class.java)
                    intent.putExtra("topicName", topicList[position].topicName)
                    intent.putExtra("topicId", topicList[position].dynamicTopicId)
                    mContext!!.startActivity(intent)
                }

            } catch (e: Exception) {

            }

        }

    }

    // Binds one topic cell with its rounded icon (radius 5) and name.
    class TopicAdapter(layoutResId: Int, data: List<TopicBean>) :
        BaseQuickAdapter<TopicBean, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: TopicBean) {
            ImageLoaderManager.loadRoundImage(mContext, item.iconUrl, helper.getView(R.id.img_topic), 5)
            helper.setText(R.id.tv_topic, item.topicName)
        }

    }

    // Shows a topic name wrapped as #name#.
    class DynamicTopicAdapter(layoutResId: Int, data: List<DynamicTopic>) :
        BaseQuickAdapter<DynamicTopic, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: DynamicTopic) {
            helper.setText(R.id.tv_topic_text, "#" + item.topicName + "#")

        }

    }

    // Keys 1 and 2 map to the post and suggested-user layouts. They match the third constructor
    // argument setDynamicFollowList passes to DyamicFollowBean.
    class FollowUserAdapter(data: List<DyamicFollowBean>) :
        BaseMultiItemQuickAdapter<DyamicFollowBean, BaseViewHolder>(data) {

        init {
            addItemType(1, R.layout.item_dynamic)
            addItemType(2, R.layout.item_dynamic_follow)
        }

        override fun convert(helper: BaseViewHolder, item: DyamicFollowBean) {
            when (helper.getItemViewType()) {
                1 -> {
                    ImageLoaderManager.loadCircleImage(
                        mContext,
                        item.mDyamicBean?.dynamicUserVo?.iconUrl,
                        helper.getView(R.id.img_user)
                    )
                    helper.setText(R.id.name, item.mDyamicBean?.dynamicUserVo?.username)
                    helper.setText(R.id.tv_age, item.mDyamicBean?.dynamicUserVo?.age.toString())
                    helper.setText(R.id.tv_content, item.mDyamicBean?.content)
                    helper.setText(R.id.tv_comment_num, item.mDyamicBean?.commentCount.toString())
                    helper.setText(R.id.tv_fabulous_num, item.mDyamicBean?.praiseCount.toString())
                    helper.setText(R.id.tv_share_num, item.mDyamicBean?.shareCount.toString())
                    // Unlike DynamicDetailAdapter there is no try here. A type-1 row must have
                    // mDyamicBean, followFlag, shareUserName and shareContent non-null, or the !!
                    // throws.
                    helper.setText(R.id.btn_follow, if (item.mDyamicBean?.followFlag!!) "已关注" else "+ 关注")
                    helper.setImageResource(
                        R.id.img_likes,
                        if (item.mDyamicBean.praiseFlag) R.mipmap.icon_fabulous else R.mipmap.icon_fabulous_un
                    )
                    helper.setGone(R.id.ll_share_layout, item.mDyamicBean.dynamicType != "RELEASE")
                    helper.setText(R.id.tv_share_name, item.mDyamicBean.shareUserName!!.toString())
                    helper.setText(R.id.tv_share_content, item.mDyamicBean.shareContent!!.toString())
                    helper.addOnClickListener(R.id.btn_follow)
                    helper.addOnClickListener(R.id.img_user)
                    helper.addOnClickListener(R.id.ll_comment)
                    helper.addOnClickListener(R.id.ll_likes)
                    helper.addOnClickListener(R.id.ll_share)
                    helper.setText(
                        R.id.tv_time_readnum,
                        (if (TextUtils.isEmpty(item.mDyamicBean.dynamicMinAgo)) "刚刚" else item.mDyamicBean.dynamicMinAgo) + " | " + item.mDyamicBean.readCount + "阅读"
                    )
                    helper.setVisible(R.id.btn_follow, item.mDyamicBean.userId != SPUtils.getString("user_id"))
                    helper.setImageResource(
                        R.id.img_sex,
                        if (item.mDyamicBean.dynamicUserVo.sex == "MALE") R.mipmap.icon_nan else R.mipmap.icon_nv
                    )
                    helper.setBackgroundRes(
                        R.id.ll_bg,
                        if (item.mDyamicBean.dynamicUserVo.sex == "MALE") R.drawable.shape_age_nan else R.drawable.shape_age_nv
                    )

                    // Same comma split as DynamicDetailAdapter. Each URL is used as both original
                    // and thumbnail.
                    var imagList = ArrayList<ImageInfo>()
                    var data = ArrayList<String>()
                    if (item.mDyamicBean.fileType == "PIC") {
                        for (url in item.mDyamicBean.fileUrls.split(",")) {
                            var imageInfo = ImageInfo()
                            imageInfo.originUrl = url
                            imageInfo.thumbnailUrl = url
                            imagList.add(imageInfo)
                            data.add(imageInfo.thumbnailUrl)
                        }

                    }

                    var imgLayout: NineGridImageLayout = helper.getView(R.id.img_layout)
                    imgLayout.visibility = if (item.mDyamicBean.fileType == "PIC") View.VISIBLE else View.GONE
                    imgLayout.spacing = 10
                    if (data != null) imgLayout.setData(data, 1f)
                    imgLayout.onItemClick { v, position ->
                        ImagePreview.getInstance().setContext(mContext).setIndex(position)
                            .setImageInfoList(imagList)
                            .setShowDownButton(true)
                            .setShowOriginButton(false)
                            .setFolderName("BigImageViewDownload")
                            .setScaleLevel(1, 3, 8)
                            .setZoomTransitionDuration(500)
                            .start()

                    }
                    imgLayout.loadImages { v, url ->
                        ImageLoaderManager.loadRoundImage(mContext, url, v, 3)
                    }
                }

                // A suggested-user row. Only the follow button and avatar are wired to the
                // activity's child-click listener.
                2 -> {
                    ImageLoaderManager.loadCircleImage(
                        mContext,
                        item.mFllowUser?.iconUrl,
                        helper.getView(R.id.img_avatar)
                    )
                    helper.setText(R.id.name, item.mFllowUser?.username)
                    helper.setText(R.id.tv_user_signature, item.mFllowUser?.signature)
                    helper.setText(R.id.tv_age, item.mFllowUser?.age.toString())
                    helper.addOnClickListener(R.id.btn_follow_tow)
                    helper.addOnClickListener(R.id.img_avatar)
                    helper.setImageResource(
                        R.id.img_sex,
                        if (item.mFllowUser?.sex == "MALE") R.mipmap.icon_nan else R.mipmap.icon_nv
                    )

                    helper.setBackgroundRes(
                        R.id.ll_bg,
                        if (item.mFllowUser?.sex == "MALE") R.drawable.shape_age_nan else R.drawable.shape_age_nv
                    )

                }

            }
        }

    }

}
