/*
 * Shows the rooms of one room type in a two-column grid that loads twenty at a time, and for the
 * tab at roomIndex 0 adds a header holding a banner and a three-column recommended strip. Requests
 * go through the presenter, and results come back through the view callbacks: setIndexRoomList
 * fills or extends mDataList, setImagesByType fills the banner, and setFindLiveById answers a room
 * click. A click stores clickRoomId before asking the presenter, and enterRoom later reads it to
 * open ChatRoomActivity. mPage and mLoadedPage together let a failed load-more ask for the same
 * page again.
 */
package com.pelvino.zhanghuan.module.home

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelvino.zhanghuan.MyApp
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.adapter.base.XRecyclerView
import com.pelvino.zhanghuan.domin.BannerBean
import com.pelvino.zhanghuan.domin.IndexRoomTypeBean
import com.pelvino.zhanghuan.domin.OpenRoomBean
import com.pelvino.zhanghuan.domin.RankingUserInfoBean
import com.pelvino.zhanghuan.domin.RoomListBean
import com.pelvino.zhanghuan.domin.RoomListNewBean
import com.pelvino.zhanghuan.event.EventMap
import com.pelvino.zhanghuan.module.CommonWebActivity
import com.pelvino.zhanghuan.module.chat.ChatRoomActivity
import com.pelvino.zhanghuan.module.login.HomeContract
import com.pelvino.zhanghuan.module.login.HomePresenter
import com.pelvino.zhanghuan.socket.JWebSocketClientService
import com.pelvino.zhanghuan.util.ImageLoaderManager
import com.pelvino.zhanghuan.util.NumberUtil
import com.pelvino.zhanghuan.view.SpaceItemDecoration
import com.pelvino.zhanghuan.view.ViewHelper
import com.hankkin.library.utils.LogUtils
import com.hankkin.library.utils.RxBusTools
import com.hankkin.library.utils.SPUtils
import com.hankkin.library.utils.ToastUtils
import com.bralaro.eight.base.BaseMvpFragment
import com.stx.xhb.xbanner.XBanner
import kotlinx.android.synthetic.main.fragment_home_details.*

class HomeDetailFragment : BaseMvpFragment<HomeContract.IPresenter>(), HomeContract.IView,
    SwipeRefreshLayout.OnRefreshListener {
    // Set only in getHeaderView, so it exists only when roomIndex is 0; setImagesByType checks
    // roomIndex before touching it.
    private lateinit var xbanner: XBanner
    // Page number of the request in flight: refresh and retry reset it to 1, and load-more raises
    // it.
    private var mPage: Int = 1
    // The last page the list holds: a load-more that fails goes back to it.
    private var mLoadedPage: Int = 1
    // Room picked by the last click, kept across the findLiveById round trip for setFindLiveById
    // and enterRoom.
    private var clickRoomId: String = ""
    private lateinit var mHomeDetailAdapter: HomeDetailAdapter
    private lateinit var llRecommendRoomView: LinearLayout
    private lateinit var mHomeRecommendDetailAdapter: HomeRecommendDetailAdapter
    private lateinit var roomTypeId: String

    //轮播图
    private var isShowBanner: Boolean = false
    // Backs mHomeDetailAdapter: setIndexRoomList changes this list in place and then notifies the
    // adapter.
    private var mDataList = ArrayList<RoomListBean>()
    private var mRecommendRoomListDataList = ArrayList<RoomListBean>()
    // Stays -1 until initAdapter reads it from the arguments; 0 selects the tab that has the
    // header and banner.
    private var roomIndex = -1

    override fun registerPresenter(): Class<HomePresenter> {
        return HomePresenter::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_home_details
    }

    override fun initData() {
        // A missing argument becomes the text "null" through toString instead of failing.
        roomTypeId = arguments?.getString("roomTypeId").toString()
        // Asks for page 1 with 20 rooms per page; setIndexRoomList uses the same page size to
        // decide when paging stops.
        getPresenter().getIndexRoomList(mPage, 20, roomTypeId)
        getPresenter().findImagesByType("INDEX_BANNER", roomTypeId)
    }

    private fun initAdapter() {
        // Throws if the fragment has no arguments, so it must be created with a bundle holding
        // roomIndex.
        roomIndex = arguments?.getInt("roomIndex")!!
        mHomeDetailAdapter = HomeDetailAdapter(
            R.layout.item_home_hall_new,
            mDataList
        )
        val manager = GridLayoutManager(activity, 2)
        if (roomIndex == 0) {
            mHomeDetailAdapter.addHeaderView(getHeaderView())
        }
        rv_room_view.adapter = mHomeDetailAdapter
        // Full-width positions are counted past the data: with roomIndex 0 and 5 rooms, positions
        // 0, 1 and 7 span 2 columns and positions 2 to 6 span 1; with any other roomIndex and 5
        // rooms, positions 0 and 6 span 2.
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                LogUtils.e("position = " + position)
                return if (position == 1 && roomIndex == 0) {
                    2
                }else if (position == 0){
                        2
                }else if (position == mDataList.size + 2 && roomIndex == 0) {
                    2
                } else if (position == mDataList.size + 1 && roomIndex != 0) {
                    2
                } else {
                    1
                }

            }
        }
        // Pull-to-refresh is left to sp_room_list, so this list only loads more, and its own
        // onRefresh below is empty.
        rv_room_view.setPullRefreshEnabled(false)
        rv_room_view.clearHeader()
        rv_room_view.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onLoadMore() {
                // Raised before the request is sent; showErrorMsg lowers it again if this page
                // fails.
                mPage++
                getPresenter().getIndexRoomList(mPage, 20, roomTypeId)
            }

            override fun onRefresh() {
            }
        })
        rv_room_view.layoutManager = manager
        // Reads mDataList one below the reported position, and the result of the lookup arrives in
        // setFindLiveById.
        mHomeDetailAdapter.setOnItemClickListener { _, _, position ->
            clickRoomId = mDataList[position - 1].roomId
            getPresenter().findLiveById()
        }
    }

    override fun initView() {
        initAdapter()
        // Hands this fragment to sp_room_list as its refresh listener, so a swipe calls onRefresh.
        ViewHelper.setRefreshLayout(activity as Context, true, sp_room_list, this)
        // Retrying from the error or empty state reloads from page 1.
        multiple_status_view.setOnRetryClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mPage = 1
                getPresenter().getIndexRoomList(mPage, 20, roomTypeId)
            }

        })

    }

    @SuppressLint("InflateParams")
    private fun getHeaderView(): View {
        // Inflated against the list's parent to get layout params but not attached; the adapter
        // adds it as its header.
        val headerView: View = layoutInflater.inflate(
            R.layout.item_home_footer,
            rv_room_view.parent as ViewGroup,
            false
        )
        xbanner = headerView.findViewById(R.id.xbanner)
        llRecommendRoomView = headerView.findViewById(R.id.ll_recommend_room_view)
        headerView.findViewById<RecyclerView>(R.id.rv_recommend_room_view).run {
            mHomeRecommendDetailAdapter = HomeRecommendDetailAdapter(
                R.layout.item_home_hall_recommend,
                mRecommendRoomListDataList
            )
            layoutManager = GridLayoutManager(activity, 3)
            adapter = mHomeRecommendDetailAdapter
            addItemDecoration(SpaceItemDecoration(10, 0))
        }

        // Unlike the main grid, the recommended list uses the reported position as the index into
        // its data.
        mHomeRecommendDetailAdapter.setOnItemClickListener { _, _, position ->
            clickRoomId = mRecommendRoomListDataList[position].roomId
            getPresenter().findLiveById()
        }
        return headerView
    }

    override fun setIndexRoomType(data: MutableList<IndexRoomTypeBean>) {

    }


    override fun setIndexRoomList(data: MutableList<RoomListBean>) {
        // Recording the page that succeeded lets showErrorMsg roll back only a load-more that
        // failed.
        mLoadedPage = mPage
        // Page 1 replaces the list, and any later page appends to it.
        if (mPage == 1) {
            mDataList.clear()
            mDataList.addAll(data)
        } else {
            mDataList.addAll(data)
        }
        mHomeDetailAdapter.notifyDataSetChanged()
        // A short page, such as 12 of 20, is taken as the last one, so load-more is switched off.
        if (data.size < 20) {
            rv_room_view.noMoreLoading()
        }
        if (sp_room_list.isRefreshing) {
            sp_room_list.isRefreshing = false
        }
        // Content is shown first, then swapped for the empty view when the list is still empty.
        multiple_status_view.showContent()
        if (mDataList.size == 0) {
            multiple_status_view.showEmpty()
        }

        rv_room_view.refreshComplete()
    }

    override fun setRecommendRoomList(data: MutableList<RoomListBean>) {

    }

    override fun setRankingCharm(data: MutableList<RankingUserInfoBean>) {

    }

    override fun setRankingPlute(data: MutableList<RankingUserInfoBean>) {

    }

    //图片
    override fun setImagesByType(data: MutableList<BannerBean>) {
        // Only the first tab has a banner; on the other tabs xbanner is never set.
        if (roomIndex == 0) {
            if (data.size == 0) {
                isShowBanner = false
                xbanner.visibility = View.GONE
            } else {
                isShowBanner = true
                xbanner.visibility = View.VISIBLE
                val list = ArrayList<String>()
                // The banner takes fileIds as image sources, and the loader and the click handler
                // both index by the same position, so list and data stay aligned.
                data.forEach { list.add(it.fileId) }
                xbanner.setData(list, null)
                xbanner.loadImage(XBanner.XBannerAdapter { banner, model, view, position ->
                    ImageLoaderManager.loadImage(activity as Context, list[position], view as ImageView)
                })
                xbanner.setOnItemClickListener { banner, model, view, position ->
                    if (!TextUtils.isEmpty(data[position].hrefUrl)) {
                        // Entries without an hrefUrl still show but do nothing when clicked.
                        CommonWebActivity.loadUrl(activity!!, data[position].hrefUrl, "")
                    }
                }
            }
        }

    }

    override fun setOpenRoomResult(data: OpenRoomBean) {

    }

    // data is the room the user is live in, if any: an empty roomId means none, so any room may be
    // entered; otherwise only that same room may be.
    override fun setFindLiveById(data: RoomListNewBean) {
        if (TextUtils.isEmpty(data.roomId)) {
            enterRoom()
        } else {
            if (clickRoomId == data.roomId) {
                enterRoom()
            } else {
                activity?.let { ToastUtils.showError(it, "您当前正在直播，请关闭后再进入其他房间!") }
            }
        }

    }

    private fun enterRoom() {
        // A stored room_id together with a running socket service means a room session is still
        // open.
        if (!TextUtils.isEmpty(SPUtils.getString("room_id")) && JWebSocketClientService.isServiceRunning()) {
            if (SPUtils.getString("room_id") == clickRoomId) {
                val intent = Intent(context, ChatRoomActivity::class.java)
                intent.putExtra("roomId", clickRoomId)
                context?.startActivity(intent)
            } else {
                // Moving to a different room stops the socket service linked to the stored room
                // before opening the clicked one.
                val intent = Intent(MyApp.instance(), JWebSocketClientService::class.java)
                activity?.stopService(intent)

                val roomIntent = Intent(context, ChatRoomActivity::class.java)
                roomIntent.putExtra("roomId", clickRoomId)
                context?.startActivity(roomIntent)
            }
        } else {

            val intent = Intent(context, ChatRoomActivity::class.java)
            intent.putExtra("roomId", clickRoomId)
            context?.startActivity(intent)
        }
    }


    // A swipe refresh starts again at page 1, and setIndexRoomList then replaces the list.
    override fun onRefresh() {
        mPage = 1
        getPresenter().getIndexRoomList(mPage, 20, roomTypeId)

    }

    override fun showErrorMsg(msg: String) {
        activity?.let { ToastUtils.showError(it, msg) }
        // This login-expired message also posts an event on the bus asking for a jump to login.
        if (msg == "登录信息已失效，请重新登录") {
            RxBusTools.getDefault().post(EventMap.JumpLoginEvent())
        }
        sp_room_list.isRefreshing = false
        // A failed load-more gives its page back and ends its loading, so the next one asks for it again.
        if (mPage > mLoadedPage) {
            mPage = mLoadedPage
            rv_room_view.refreshComplete()
        }
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    // Binds one grid cell: the rounded room icon, the name, the type name and the formatted heat.
    class HomeDetailAdapter(layoutResId: Int, data: MutableList<RoomListBean>) : BaseQuickAdapter<RoomListBean, BaseViewHolder>(layoutResId, data) {
        @SuppressLint("SetTextI18n")
        override fun convert(helper: BaseViewHolder, item: RoomListBean) {
            ImageLoaderManager.loadRoundImage(mContext, item.iconUrl, helper.getView(R.id.img_chat_pic), 40)
            helper.setText(R.id.tv_chat_name, item.roomName)
            helper.setText(R.id.tv_chat_type, item.roomTypeName)
            helper.setText(R.id.tv_chat_hot, "热度：" + NumberUtil.formatNum(item.roomHeats.toString(), false))
        }

    }


    // Binds the same cell as HomeDetailAdapter but without the type name; it serves the header's
    // recommended strip.
    class HomeRecommendDetailAdapter(layoutResId: Int, data: MutableList<RoomListBean>) : BaseQuickAdapter<RoomListBean, BaseViewHolder>(layoutResId, data) {
        @SuppressLint("SetTextI18n")
        override fun convert(helper: BaseViewHolder, item: RoomListBean) {
            ImageLoaderManager.loadRoundImage(mContext, item.iconUrl, helper.getView(R.id.img_chat_pic), 40)
            helper.setText(R.id.tv_chat_name, item.roomName)
            helper.setText(R.id.tv_chat_hot, "热度：" + NumberUtil.formatNum(item.roomHeats.toString(), false))
        }

    }

}
