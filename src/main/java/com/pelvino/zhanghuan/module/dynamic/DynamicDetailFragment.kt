/*
 * Shows one tab of a paged feed of posts and lets the user follow authors, like posts, comment and
 * forward from it. The "type" argument picks the source, and getDataList asks the presenter for 20
 * rows of the page held in mPage. The presenter answers through the set*List callbacks: page 1
 * replaces the list, later pages append, and a page shorter than 20 rows stops load-more. A tap on
 * a button stores the row index in clickNowPosition before the presenter call, and the matching
 * set*Result callback uses that index to update the row in place. The follow tab uses
 * FollowUserAdapter, which mixes post rows with recommended-user rows when the user follows no
 * posts.
 */
package com.pelvino.zhanghuan.module.dynamic

import android.content.Context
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
import com.pelvino.zhanghuan.module.personal.UserInfoActivity
import com.pelvino.zhanghuan.module.personal.UserInfoNewActivity
import com.pelvino.zhanghuan.util.ImageLoaderManager
import com.pelvino.zhanghuan.view.MultipleStatusView
import com.pelvino.zhanghuan.view.ViewHelper
import com.hankkin.library.utils.LogUtils
import com.hankkin.library.utils.SPUtils
import com.hankkin.library.utils.ToastUtils
import com.bralaro.eight.base.BaseMvpFragment
import com.howshea.basemodule.component.viewGroup.NineGridImageLayout

/**
 * Acts as the presenter's view through DynamicContract.IView, and as the pull-to-refresh listener
 * of the SwipeRefreshLayout wired at the end of initView.
 */
class DynamicDetailFragment : BaseMvpFragment<DynamicContract.IPresenter>(), DynamicContract.IView,
  SwipeRefreshLayout.OnRefreshListener {

  /**
   * Names the presenter class that this view is paired with.
   */
  override fun registerPresenter(): Class<DynamicPresenter> {
    return DynamicPresenter::class.java
  }

  override fun getLayoutId(): Int = R.layout.fragment_dynamic_detail

  /**
   * Left empty: loading feedback comes from the refresh spinner and the status view, which the
   * set* callbacks update.
   */
  override fun showLoading() {
  }

  override fun hideLoading() {
  }

  /**
   * Requests the first page, because mPage still holds its starting value of 1.
   */
  override fun initData() {
    getDataList(mPage)
  }

  /**
   * Holds the 1-based page number. onRefresh sets it back to 1 and onLoadMore raises it before
   * each request. The set* callbacks compare it with 1 to decide whether to replace the list or
   * append to it.
   */
  private var mPage = 1
  private lateinit var mDynamicDetailAdapter: DynamicDetailAdapter
  private lateinit var mFollowUserAdapter: FollowUserAdapter
  private lateinit var mTopicAdapter: TopicAdapter
  /**
   * Holds the posts shown by mDynamicDetailAdapter. setDynamicFollowList fills it too, and the
   * result handlers and showCommentDialog index into it with clickNowPosition.
   */
  private lateinit var mDataList: ArrayList<DyamicBean>
  private lateinit var mTopicDataList: ArrayList<TopicBean>
  /**
   * Holds the rows of FollowUserAdapter: type 1 wraps a post and type 2 wraps a recommended user.
   */
  private lateinit var mFllowUserDataList: ArrayList<DyamicFollowBean>
  /**
   * The child-click listeners set it to the adapter position minus 1. A second tap before a result
   * arrives changes which entry that result updates.
   */
  private var clickNowPosition = 0 // 当前点击的item的索引
  private lateinit var llEmptyView: LinearLayout
  private lateinit var empty_view: View
  /**
   * Holds the tab name. initView replaces this default with the fragment argument.
   */
  private var type = "最新"
  /**
   * Lets setFollowResult choose its action. It is true after a follow from a recommended-user row,
   * which reloads the page, and false after a follow from a post row, which only flips the flag
   * locally.
   */
  private var followType: Boolean = false

  override fun initView() {
    // A missing argument becomes the text "null". That text matches none of the named tabs, so
    // getDataList requests the follow list while the detail adapter stays attached.
    type = arguments?.getString("type").toString()
    this.mDataList = ArrayList()
    mTopicDataList = ArrayList()
    mFllowUserDataList = ArrayList()
    // The empty view is inflated without a parent. With setHeaderAndEmpty(true), any header stays
    // visible while the empty view is shown.
    empty_view = layoutInflater.inflate(R.layout.custom_empty_view, null)
    mFollowUserAdapter = FollowUserAdapter(mFllowUserDataList)
    // The follow tab starts with the no-followed-posts header. setDynamicFollowList later keeps
    // this header or removes it.
    if (type.equals("关注")) {
      mFollowUserAdapter.addHeaderView(getHeaderFollowView())
    }
    mDynamicDetailAdapter = DynamicDetailAdapter(R.layout.item_dynamic, mDataList)
    mDynamicDetailAdapter.setEmptyView(empty_view)
    mDynamicDetailAdapter.setHeaderAndEmpty(true)

    // The XRecyclerView's own pull refresh is turned off and its header cleared. Pull-down goes
    // through the SwipeRefreshLayout instead, and this list only drives load-more.
    val rv_dyanmic_view = requireView().findViewById<XRecyclerView>(R.id.rv_dyanmic_view)
    rv_dyanmic_view.setPullRefreshEnabled(false)
    rv_dyanmic_view.clearHeader()
    rv_dyanmic_view.layoutManager = LinearLayoutManager(activity)
    // Both adapters are built and get listeners whatever the tab, but only one of them is attached
    // here.
    if (type.equals("关注")) {
      rv_dyanmic_view.adapter = mFollowUserAdapter
    } else {
      rv_dyanmic_view.adapter = mDynamicDetailAdapter
    }

    rv_dyanmic_view.setLoadingListener(object : XRecyclerView.LoadingListener {
      override fun onRefresh() {

      }

      // The page number is raised before the request. If page 1 is on screen, page 2 is requested,
      // and the callback appends it because mPage is no longer 1.
      override fun onLoadMore() {
        mPage++
        getDataList(mPage)
      }
    })


    // 点击和子控件点击
    mDynamicDetailAdapter.setOnItemClickListener { adapter, view, position ->
      val realPosition = position - 1 // 列表位置换算为数据索引
      LogUtils.e("buffPosition = $realPosition")
      // Opens the web detail page of the tapped post with its dynamicId and createUserId.
      // Positions arrive one higher than the data index, so position 1 reads mDataList[0].
      CommonWebActivity.loadUrl(
        activity as Context,
        "http://web.example/view/dynamicDetails.html",
        "",
        mDataList.get(realPosition).dynamicId,
        mDataList.get(realPosition).createUserId
      )
    }
    // Uses the same minus-one offset as the item click. Each branch below reads the post at
    // clickNowPosition in mDataList.
    mDynamicDetailAdapter.setOnItemChildClickListener { adapter, view, position ->
      clickNowPosition = position - 1
      LogUtils.e("clickNowPosition = $clickNowPosition")
      when (view.id) {
        // The request carries the inverse of followFlag, so a followed author gets an unfollow
        // request. The flag itself changes only when setFollowResult runs.
        R.id.btn_follow -> {
          // 关注/取消关注
          presenter.followAndUnFollow(
            SPUtils.getString("user_id"),
            mDataList.get(clickNowPosition).userId,
            !mDataList.get(clickNowPosition).followFlag
          )
        }
        // Opens UserInfoNewActivity; the follow tab opens UserInfoActivity for the same tap.
        R.id.img_user -> {
          startActivity(
            Intent(
              activity as Context, UserInfoNewActivity::class.java
            ).putExtra("userid", mDataList.get(clickNowPosition).userId)
          )
        }
        // The dialog sends its comment to the post at clickNowPosition.
        R.id.ll_comment -> {
          showCommentDialog()
        }
        R.id.ll_likes -> {
          // Sends the inverse of praiseFlag. The flag and the count change only after
          // setPraiseResult.
          presenter.praiseAndUnPraise(
            SPUtils.getString("user_id"),
            mDataList.get(clickNowPosition).userId,
            mDataList.get(clickNowPosition).dynamicId,
            !mDataList.get(clickNowPosition).praiseFlag
          )
        }
        // Passes the post id, the original author's name and the content, with type "forward".
        R.id.ll_share -> {//进入转发页面
          startActivity(
            Intent(
              activity as Context, ReleaseDynamicActivity::class.java
            ).putExtra("type", "forward")
              .putExtra("dynamicId", mDataList.get(clickNowPosition).dynamicId)
              .putExtra("sender", mDataList.get(clickNowPosition).dynamicUserVo.username)
              .putExtra("send_content", mDataList.get(clickNowPosition).content)
          )
        }
      }
    }

    // Type 1 rows register the post buttons and type 2 rows register only btn_follow_tow and
    // img_avatar. Each branch therefore reads the field that its row type fills, and the !! calls
    // rely on that.
    mFollowUserAdapter.setOnItemChildClickListener { adapter, view, position ->
      clickNowPosition = position - 1
      LogUtils.e("clickNowPosition = $clickNowPosition")
      when (view.id) {
        R.id.btn_follow -> {
          // false makes setFollowResult flip followFlag in mDataList instead of reloading.
          followType = false
          // 关注/取消关注
          presenter.followAndUnFollow(
            SPUtils.getString("user_id"),
            mFllowUserDataList.get(clickNowPosition).mDyamicBean?.userId!!,
            !mFllowUserDataList.get(clickNowPosition).mDyamicBean?.followFlag!!
          )
        }
        R.id.btn_follow_tow -> {
          // 推荐关注列表的关注按钮
          followType = true
          // Always asks to follow, never to unfollow. followType set just above makes
          // setFollowResult reload the page so the list shows the new state.
          presenter.followAndUnFollow(
            SPUtils.getString("user_id"),
            mFllowUserDataList.get(clickNowPosition).mFllowUser?.userId!!,
            true
          )
        }
        // The avatar exists only on recommended-user rows, so this reads mFllowUser.
        R.id.img_avatar -> {
          startActivity(
            Intent(
              activity as Context, UserInfoActivity::class.java
            ).putExtra("userid", mFllowUserDataList.get(clickNowPosition).mFllowUser?.userId)
          )
        }
        R.id.img_user -> {
          startActivity(
            Intent(
              activity as Context, UserInfoActivity::class.java
            ).putExtra("userid", mFllowUserDataList.get(clickNowPosition).mDyamicBean?.userId)
          )
        }
        // showCommentDialog reads mDataList. setDynamicFollowList fills it with the same posts in
        // the same order as the type 1 rows, so the index matches for post rows.
        R.id.ll_comment -> {
          showCommentDialog()
        }
        // Like the comment branch, setPraiseResult applies the change to mDataList at the same
        // index.
        R.id.ll_likes -> {
          presenter.praiseAndUnPraise(
            SPUtils.getString("user_id"),
            mFllowUserDataList.get(clickNowPosition).mDyamicBean?.userId!!,
            mFllowUserDataList.get(clickNowPosition).mDyamicBean?.dynamicId!!,
            !mFllowUserDataList.get(clickNowPosition).mDyamicBean?.praiseFlag!!
          )
        }
        R.id.ll_share -> {
          startActivity(
            Intent(
              activity as Context, ReleaseDynamicActivity::class.java
            ).putExtra("type", "forward")
              .putExtra(
                "dynamicId",
                mFllowUserDataList.get(clickNowPosition).mDyamicBean?.dynamicId
              ).putExtra(
                "sender",
                mFllowUserDataList.get(clickNowPosition).mDyamicBean?.dynamicUserVo?.username
              ).putExtra("send_content", mFllowUserDataList.get(clickNowPosition).mDyamicBean?.content)
          )
        }
      }
    }

    // Registers this fragment as the refresh listener, so a pull-down calls onRefresh.
    ViewHelper.setRefreshLayout(
      activity as Context,
      true,
      requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_dyanmic_view),
      this
    )
  }

  /**
   * Inflates the header with the list's parent to get layout params, but does not attach it; the
   * adapter adds it.
   */
  private fun getHeaderFollowView(): View {
    return layoutInflater.inflate(
      R.layout.item_no_dynamic_follow,
      requireView().findViewById<XRecyclerView>(R.id.rv_dyanmic_view).parent as ViewGroup,
      false
    )
  }

  /**
   * Maps the tab to a presenter call, 20 rows per page, to match the size-below-20 checks in the
   * callbacks. Any value other than the three names, "关注" included, requests the follow list.
   */
  private fun getDataList(page: Int) {
    if (type.equals("最新")) {
      //最新
      presenter.getDynamicNewestList(page, 20, SPUtils.getString("user_id"))
    } else if (type.equals("精选")) {
      //精选
      presenter.getDynamicSelectedList(page, 20, SPUtils.getString("user_id"))
    } else if (type.equals("我的")) {
      // 我的
      presenter.findMyDynamicVoPages(page, 20, SPUtils.getString("user_id"))
    } else {
      //关注
      presenter.getDynamicFollowList(page, 20, SPUtils.getString("user_id"))
    }
  }


  /**
   * Builds a horizontal topic strip. This is the only place that assigns the lateinit
   * mTopicAdapter, so setDynamicTopic needs this to have run first. A tap on a topic does nothing.
   */
  private fun getHeaderView(): View {
    val view: View = layoutInflater.inflate(
      R.layout.item_dynamic_topic,
      requireView().findViewById<XRecyclerView>(R.id.rv_dyanmic_view).parent as ViewGroup,
      false
    )
    val rv_topic_view: RecyclerView = view.findViewById(R.id.rv_topic_view)
    mTopicAdapter = TopicAdapter(R.layout.item_topic_small, mTopicDataList)
    rv_topic_view.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
    rv_topic_view.adapter = mTopicAdapter
    mTopicAdapter.setOnItemClickListener { _, _, _ ->

    }
    return view
  }


  /**
   * Posts the comment typed in the dialog to the post at clickNowPosition.
   * setCommentByDynamicResult raises the count once the request succeeds.
   */
  private fun showCommentDialog() {
    val dialog = CommentDialog("我也来说说", object : CommentDialog.SendListener {
      override fun sendComment(inputText: String?) {
        presenter.commentByDynamic(
          inputText.toString(), "",
          mDataList.get(clickNowPosition).dynamicId,
          SPUtils.getString("user_id"),
          mDataList.get(clickNowPosition).userId
        )
      }
    })
    // Uses childFragmentManager, which ties the dialog to this fragment.
    dialog.show(childFragmentManager, "comment")
  }


  /**
   * Callback for the newest tab. For example, page 3 returning 7 rows appends them and then stops
   * load-more. The empty state appears only when the merged list ends up empty.
   */
  override fun setDynamicNewestList(data: List<DyamicBean>) {
    requireView().findViewById<MultipleStatusView>(R.id.multiple_status_view).showContent()
    if (mPage == 1) {
      this.mDataList.clear()
    }
    this.mDataList.addAll(data)
    mDynamicDetailAdapter.notifyDataSetChanged()

    // A full page of 20 keeps load-more active and 19 stops it. If the last page holds exactly 20
    // rows, one more request returns 0 rows.
    if (data.size < 20) {//没有更多了
      requireView().findViewById<XRecyclerView>(R.id.rv_dyanmic_view).noMoreLoading()
    }

    // Stops the spinner only when a pull-down started it.
    if (requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_dyanmic_view).isRefreshing) {
      requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_dyanmic_view).isRefreshing = false
    }

    if (mDataList.size == 0) {
      requireView().findViewById<MultipleStatusView>(R.id.multiple_status_view).showEmpty()
    }
    requireView().findViewById<XRecyclerView>(R.id.rv_dyanmic_view).refreshComplete()
  }

  /**
   * Binds one post into item_dynamic: author, counters, forward block, images and topic tags.
   */
  class DynamicDetailAdapter(layoutResId: Int, data: List<DyamicBean>) :
    BaseQuickAdapter<DyamicBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: DyamicBean) {
      // Any exception while binding is caught and dropped, so the views after the failing line
      // keep whatever they showed before.
      try {
        ImageLoaderManager.loadCircleImage(
          mContext,
          item.dynamicUserVo.iconUrl,
          helper.getView(R.id.img_user)
        )
        helper.setText(R.id.tv_user_name, item.dynamicUserVo.username)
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
        // 转发视图
        if (item.dynamicType.equals("RELEASE")) {
          // setGone(id, false) hides the view. RELEASE posts hide the forward block and every
          // other type shows it.
          helper.setGone(R.id.layout_forward, false)
        } else {
          helper.setGone(R.id.layout_forward, true)
        }
        helper.setText(R.id.tv_sender, item.shareUserName.toString())
        helper.setText(R.id.tv_send_content, item.shareContent.toString())

        // Registers these views so a tap on them reaches the fragment's
        // setOnItemChildClickListener.
        helper.addOnClickListener(R.id.btn_follow)
        helper.addOnClickListener(R.id.img_user)
        helper.addOnClickListener(R.id.ll_comment)
        helper.addOnClickListener(R.id.ll_likes)
        helper.addOnClickListener(R.id.ll_share)
        // An empty dynamicMinAgo shows "刚刚". For example, an empty value with readCount 12 gives
        // "刚刚 | 12阅读".
        helper.setText(
          R.id.tv_time_readnum,
          "${(if (TextUtils.isEmpty(item.dynamicMinAgo)) "刚刚" else item.dynamicMinAgo)} | ${item.readCount}阅读"
        )
        // Hides the follow button on posts written by the stored user_id.
        if (item.userId.equals(SPUtils.getString("user_id"))) {
          helper.setVisible(R.id.btn_follow, false)
        } else {
          helper.setVisible(R.id.btn_follow, true)
        }

        // Only the exact text "MALE" picks the male icon and background; any other value gets the
        // female ones.
        helper.setImageResource(
          R.id.img_sex,
          if (item.dynamicUserVo.sex.equals("MALE")) R.mipmap.icon_nan else R.mipmap.icon_nv
        )
        helper.setBackgroundRes(
          R.id.ll_age,
          if (item.dynamicUserVo.sex.equals("MALE")) R.drawable.shape_age_nan else R.drawable.shape_age_nv
        )

        // Image lists are filled only for PIC posts. For example, "a.jpg,b.jpg" yields two
        // ImageInfo entries whose original and thumbnail URLs are the same; images feeds the
        // preview and imagesData feeds the grid.
        var images: MutableList<ImageInfo> = mutableListOf()
        var imagesData: MutableList<String> = mutableListOf()
        if (item.fileType.equals("PIC")) {
          val url = item.fileUrls.split(",")
          url.forEach {
            val imageInfo = ImageInfo()
            imageInfo.originUrl = it
            imageInfo.thumbnailUrl = it
            images.add(imageInfo)
            imagesData.add(imageInfo.thumbnailUrl)
          }
        }
        // Non-PIC posts hide the grid but still pass it an empty list.
        val nineImageView = helper.getView<NineGridImageLayout>(R.id.img_layout)
        if (item.fileType.equals("PIC")) {
          nineImageView.visibility = View.VISIBLE
        } else {
          nineImageView.visibility = View.GONE
        }
        nineImageView.setSpacing(10)
        nineImageView.setData(imagesData, 1f)
        // 设置图片点击事件
        nineImageView.onItemClick { view, position ->
          ImagePreview
            .getInstance()
            .setContext(mContext)
            .setIndex(position) // 设置从第几张开始看
            .setImageInfoList(images)
            .setShowDownButton(true) // 显示下载按钮
            .setShowOriginButton(false) // 不显示查看原图按钮
            .setFolderName("BigImageViewDownload") // 保存的文件夹名称
            .setScaleLevel(1, 3, 8) // 设置缩放级别
            .setZoomTransitionDuration(500) // 设置缩放动画时间
            .start()
        }
        // 图片加载实现加载器
        nineImageView.loadImages { imageView, url ->
          ImageLoaderManager.loadRoundImage(mContext, url, imageView, 3)
        }

        // 话题列表
        var rv_topic_view: RecyclerView = helper.getView(R.id.rv_topic_view)
        // Copies the post's topics. The strip is hidden when there are none, and every bind
        // creates a fresh adapter and layout manager.
        var list: ArrayList<DynamicTopic> = ArrayList()

        item.dynamicTopicList.forEach {
          list.add(it)
        }

        if (list.size == 0) {
          rv_topic_view.visibility = View.GONE
        } else {
          rv_topic_view.visibility = View.VISIBLE
        }

        var topicAdapter: DynamicTopicAdapter = DynamicTopicAdapter(R.layout.item_topic_text, list)
        rv_topic_view.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        rv_topic_view.adapter = topicAdapter

        // Opens TopicDetailActivity with the name and id of the tapped topic.
        topicAdapter.setOnItemClickListener { adapter, view, position ->
          mContext.startActivity(
            Intent(mContext, TopicDetailActivity::class.java).putExtra(
              "topicName",
              list.get(position).topicName
            ).putExtra("topicId", list.get(position).dynamicTopicId)
          )
        }
      } catch (e: Exception) {

      }
    }

  }

  /**
   * Wraps each name in hashes, so "travel" shows as "#travel#".
   */
  class DynamicTopicAdapter(layoutResId: Int, data: List<DynamicTopic>) :
    BaseQuickAdapter<DynamicTopic, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: DynamicTopic) {
      helper.setText(R.id.tv_topic_text, "#" + item.topicName + "#")
    }
  }

  /**
   * Page 1 rebuilds the follow-tab list and later pages append to it, like mDataList. Type 1 rows
   * wrap dynamics and type 2 rows wrap recommended users.
   */
  override fun setDynamicFollowList(data: FollowDynamicBean) {
    if (mPage == 1) {
      mFllowUserDataList.clear()
    }
    // Each post of the page becomes a type 1 row, in server order.
    for (bean in data.dynamicVoList) {
      mFllowUserDataList.add(DyamicFollowBean(bean, null, 1))
    }
    // An empty first page switches to recommended-user rows plus a header. The headerLayoutCount
    // check keeps repeated calls from stacking duplicate headers.
    if (mPage == 1 && data.dynamicVoList.size == 0) {
      // 如果关注动态列表长度为0 就显示推荐关注用户列表
      for (user in data.fllowUserList) {
        mFllowUserDataList.add(DyamicFollowBean(null, user, 2))
      }
      if (mFollowUserAdapter.headerLayoutCount == 0) {
        mFollowUserAdapter.addHeaderView(getHeaderFollowView())
      }
    } else {
      // 不是0就移除头部
      mFollowUserAdapter.removeAllHeaderView()

    }


    // Mirrors the posts into mDataList. The result handlers and showCommentDialog read mDataList,
    // so its order must match the type 1 rows.
    requireView().findViewById<MultipleStatusView>(R.id.multiple_status_view).showContent()
    if (mPage == 1) {
      this.mDataList.clear()
    }
    this.mDataList.addAll(data.dynamicVoList)
    mDynamicDetailAdapter.notifyDataSetChanged()

    // Counts only posts. A short page stops load-more even when recommended users fill the list.
    if (data.dynamicVoList.size < 20) {//没有更多了
      requireView().findViewById<XRecyclerView>(R.id.rv_dyanmic_view).noMoreLoading()
    }

    if (requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_dyanmic_view).isRefreshing) {
      requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_dyanmic_view).isRefreshing = false
    }
    // Both adapters are notified because either one may be attached.
    mFollowUserAdapter.notifyDataSetChanged()
    requireView().findViewById<XRecyclerView>(R.id.rv_dyanmic_view).refreshComplete()

  }

  /**
   * Replaces the whole topic list. It needs mTopicAdapter from getHeaderView.
   */
  override fun setDynamicTopic(data: List<TopicBean>) {
    mTopicDataList.clear()
    mTopicDataList.addAll(data)
    mTopicAdapter.notifyDataSetChanged()
  }

  /**
   * Callback for the selected tab. Unlike the newest and mine callbacks, it never switches to the
   * empty state.
   */
  override fun setDynamicSelectedList(data: List<DyamicBean>) {
    requireView().findViewById<MultipleStatusView>(R.id.multiple_status_view).showContent()
    if (mPage == 1) {
      this.mDataList.clear()
    }
    this.mDataList.addAll(data)
    mDynamicDetailAdapter.notifyDataSetChanged()
    if (data.size < 20) {//没有更多了
      requireView().findViewById<XRecyclerView>(R.id.rv_dyanmic_view).noMoreLoading()
    }

    if (requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_dyanmic_view).isRefreshing) {
      requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_dyanmic_view).isRefreshing = false
    }
    requireView().findViewById<XRecyclerView>(R.id.rv_dyanmic_view).refreshComplete()
  }

  /**
   * Callback for the user's own posts, with the same replace, append, no-more and empty rules as
   * setDynamicNewestList.
   */
  override fun setMyDynamicVoPages(data: List<DyamicBean>) {
    requireView().findViewById<MultipleStatusView>(R.id.multiple_status_view).showContent()
    if (mPage == 1) {
      this.mDataList.clear()
    }
    this.mDataList.addAll(data)
    mDynamicDetailAdapter.notifyDataSetChanged()
    if (data.size < 20) {//没有更多了
      requireView().findViewById<XRecyclerView>(R.id.rv_dyanmic_view).noMoreLoading()
    }

    if (requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_dyanmic_view).isRefreshing) {
      requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_dyanmic_view).isRefreshing = false
    }
    if (mDataList.size == 0) {
      requireView().findViewById<MultipleStatusView>(R.id.multiple_status_view).showEmpty()
    }
    requireView().findViewById<XRecyclerView>(R.id.rv_dyanmic_view).refreshComplete()
  }

  /**
   * After a follow from a recommended-user row, it requests the page in mPage again; on page 1
   * that replaces the list, and posts can take the place of recommendations. Otherwise it flips
   * followFlag, and the rebind changes the button between "已关注" and "+ 关注".
   */
  override fun setFollowResult() {
    if (followType) {
      getDataList(mPage)
    } else {
      mDataList.get(clickNowPosition).followFlag = !mDataList.get(clickNowPosition).followFlag
      mDataList[clickNowPosition] = mDataList[clickNowPosition]
      mDynamicDetailAdapter.notifyDataSetChanged()
      mFollowUserAdapter.notifyDataSetChanged()
    }
  }

  /**
   * Flips the flag, then moves the count the same way: false with 4 becomes true with 5, and true
   * with 5 becomes false with 4.
   */
  override fun setPraiseResult() {
    // 点赞或取消
    mDataList.get(clickNowPosition).praiseFlag = !mDataList.get(clickNowPosition).praiseFlag
    if (mDataList.get(clickNowPosition).praiseFlag) {
      mDataList.get(clickNowPosition).praiseCount += 1
    } else {
      mDataList.get(clickNowPosition).praiseCount -= 1
    }
    mDataList[clickNowPosition] = mDataList[clickNowPosition]
    mDynamicDetailAdapter.notifyDataSetChanged()
    mFollowUserAdapter.notifyDataSetChanged()
  }

  /**
   * Raises the count by one only after the server accepts the comment.
   */
  override fun setCommentByDynamicResult() {
    // 评论数加一
    mDataList.get(clickNowPosition).commentCount += 1
    mDataList[clickNowPosition] = mDataList[clickNowPosition]
    mDynamicDetailAdapter.notifyDataSetChanged()
    mFollowUserAdapter.notifyDataSetChanged()
  }

  /**
   * Goes back to page 1 and resets the XRecyclerView before requesting. When the callback runs,
   * page 1 replaces the list.
   */
  override fun onRefresh() {
    mPage = 1
    requireView().findViewById<XRecyclerView>(R.id.rv_dyanmic_view).reset()
    getDataList(mPage)
  }

  /**
   * Shows the toast only while attached to an activity. The spinner is stopped in every case, and
   * the list stays as it was.
   */
  override fun showErrorMsg(msg: String) {
    activity?.let { ToastUtils.showError(it, msg) }
    requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_dyanmic_view).isRefreshing = false
  }

  /**
   * Binds a topic icon with corner value 5 and its name for the strip built in getHeaderView.
   */
  class TopicAdapter(layoutResId: Int, data: List<TopicBean>) :
    BaseQuickAdapter<TopicBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: TopicBean) {
      ImageLoaderManager.loadRoundImage(mContext, item.iconUrl, helper.getView(R.id.img_topic), 5)
      helper.setText(R.id.tv_topic, item.topicName)

    }
  }

  /**
   * Picks the layout by item type: 1 uses item_dynamic, the same layout DynamicDetailAdapter uses,
   * and 2 uses item_dynamic_follow for recommended users.
   */
  class FollowUserAdapter(data: List<DyamicFollowBean>) :
    BaseMultiItemQuickAdapter<DyamicFollowBean, BaseViewHolder>(data) {
    init {
      addItemType(1, R.layout.item_dynamic)
      addItemType(2, R.layout.item_dynamic_follow)
    }


    override fun convert(helper: BaseViewHolder, item: DyamicFollowBean) {
      when (helper.itemViewType) {
        1 -> {
          // Binds a post the same way DynamicDetailAdapter does, but without the try/catch and
          // without the topic strip.
          ImageLoaderManager.loadCircleImage(mContext, item.mDyamicBean?.dynamicUserVo?.iconUrl, helper.getView(R.id.img_user))
          helper.setText(R.id.tv_user_name, item.mDyamicBean?.dynamicUserVo?.username)
          helper.setText(R.id.tv_age, item.mDyamicBean?.dynamicUserVo?.age.toString())
          helper.setText(R.id.tv_content, item.mDyamicBean?.content)
          helper.setText(R.id.tv_comment_num, item.mDyamicBean?.commentCount.toString())
          helper.setText(R.id.tv_fabulous_num, item.mDyamicBean?.praiseCount.toString())
          helper.setText(R.id.tv_share_num, item.mDyamicBean?.shareCount.toString())
          // The !! throws when the row has no post. Past this point, later lines read mDyamicBean
          // without safe calls.
          helper.setText(
            R.id.btn_follow,
            if (item.mDyamicBean?.followFlag!!) "已关注" else "+ 关注"
          )
          helper.setImageResource(
            R.id.img_likes,
            if (item.mDyamicBean.praiseFlag) R.mipmap.icon_fabulous else R.mipmap.icon_fabulous_un
          )
          // 转发视图
          if (item.mDyamicBean.dynamicType.equals("RELEASE")) {
            helper.setGone(R.id.layout_forward, false)
          } else {
            helper.setGone(R.id.layout_forward, true)
          }
          helper.setText(R.id.tv_sender, item.mDyamicBean.shareUserName.toString())
          helper.setText(R.id.tv_send_content, item.mDyamicBean.shareContent.toString())

          helper.addOnClickListener(R.id.btn_follow)
          helper.addOnClickListener(R.id.img_user)
          helper.addOnClickListener(R.id.ll_comment)
          helper.addOnClickListener(R.id.ll_likes)
          helper.addOnClickListener(R.id.ll_share)
          helper.setText(
            R.id.tv_time_readnum,
            "${(if (TextUtils.isEmpty(item.mDyamicBean.dynamicMinAgo)) "刚刚" else item.mDyamicBean.dynamicMinAgo)} | ${item.mDyamicBean.readCount}阅读"
          )
          if (item.mDyamicBean.userId.equals(SPUtils.getString("user_id"))) {
            helper.setVisible(R.id.btn_follow, false)
          } else {
            helper.setVisible(R.id.btn_follow, true)
          }

          helper.setImageResource(
            R.id.img_sex,
            if (item.mDyamicBean.dynamicUserVo.sex.equals("MALE")) R.mipmap.icon_nan else R.mipmap.icon_nv
          )
          helper.setBackgroundRes(
            R.id.ll_age,
            if (item.mDyamicBean.dynamicUserVo.sex.equals("MALE")) R.drawable.shape_age_nan else R.drawable.shape_age_nv
          )

          var images: MutableList<ImageInfo> = mutableListOf()
          var imagesData: MutableList<String> = mutableListOf()
          if (item.mDyamicBean.fileType.equals("PIC")) {
            // A null fileUrls leaves both image lists empty, so a PIC post shows an empty grid.
            val urls = item.mDyamicBean.fileUrls?.split(",")
            if (urls != null) {
              for (url in urls) {
                val imageInfo = ImageInfo()
                imageInfo.originUrl = url
                imageInfo.thumbnailUrl = url
                images.add(imageInfo)
                imagesData.add(imageInfo.thumbnailUrl)
              }
            }
          }
          val nineImageView = helper.getView<NineGridImageLayout>(R.id.img_layout)
          // Reached only for type 1 rows, which always hold a mDyamicBean.
          if (item.mDyamicBean.fileType.equals("PIC")) {
            nineImageView.visibility = View.VISIBLE
          } else {
            nineImageView.visibility = View.GONE
          }
          nineImageView.setSpacing(10)
          nineImageView.setData(imagesData, 1f)
          // 设置图片点击事件
          nineImageView.onItemClick { view, position ->
            ImagePreview
              .getInstance()
              .setContext(mContext)
              .setIndex(position) // 设置从第几张开始看
              .setImageInfoList(images)
              .setShowDownButton(true) // 显示下载按钮
              .setShowOriginButton(false) // 不显示查看原图按钮
              .setFolderName("BigImageViewDownload") // 保存的文件夹名称
              .setScaleLevel(1, 3, 8) // 设置缩放级别
              .setZoomTransitionDuration(500) // 设置缩放动画时间
              .start()
          }
          // 图片加载实现加载器
          nineImageView.loadImages { imageView, url ->
            ImageLoaderManager.loadRoundImage(mContext, url, imageView, 3)
          }
        }
        // Binds a recommended user and registers only btn_follow_tow and img_avatar for child
        // clicks.
        2 -> {
          ImageLoaderManager.loadCircleImage(mContext, item.mFllowUser?.iconUrl, helper.getView(R.id.img_avatar))
          helper.setText(R.id.tv_user_name, item.mFllowUser?.username)
          helper.setText(R.id.tv_user_signature, item.mFllowUser?.signature)
          helper.setText(R.id.tv_age, item.mFllowUser?.age.toString())
          helper.addOnClickListener(R.id.btn_follow_tow)
          helper.addOnClickListener(R.id.img_avatar)

          // Same "MALE" rule as post rows. A null user is not "MALE", so it gets the female icon.
          helper.setImageResource(
            R.id.img_sex,
            if (item.mFllowUser?.sex.equals("MALE")) R.mipmap.icon_nan else R.mipmap.icon_nv
          )
          helper.setBackgroundRes(
            R.id.ll_age,
            if (item.mFllowUser?.sex.equals("MALE")) R.drawable.shape_age_nan else R.drawable.shape_age_nv
          )
        }
      }
    }


  }
}
