/*
 * Lists the users of one category in a two-column grid, fetching 20 at a time through the
 * presenter's getIndexUserList. The category id and page index arrive as fragment arguments from
 * FilterResultsActivity's PageAdapter. mPage and mDataList are the shared state. Pull-to-refresh,
 * retry and load-more set or advance mPage, and setIndexUserList replaces or appends rows in
 * mDataList, which the adapter renders directly. showErrorMsg undoes a failed load-more's page
 * step.
 */
package com.pelvino.zhanghuan.module.newhome

import android.content.Intent

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import androidx.recyclerview.widget.GridLayoutManager
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.adapter.base.XRecyclerView
import com.pelvino.zhanghuan.domin.IndexTypeBean
import com.pelvino.zhanghuan.domin.IndexUserBean
import com.pelvino.zhanghuan.event.EventMap
import com.pelvino.zhanghuan.module.login.HomeNewContract
import com.pelvino.zhanghuan.module.login.HomeNewPresenter
import com.pelvino.zhanghuan.module.personal.UserInfoNewActivity
import com.pelvino.zhanghuan.util.ImageLoaderManager
import com.pelvino.zhanghuan.view.ViewHelper
import com.hankkin.library.utils.LogUtils
import com.hankkin.library.utils.RxBusTools
import com.hankkin.library.utils.ToastUtils
import com.bralaro.eight.base.BaseMvpFragment
import kotlinx.android.synthetic.main.fragment_home_details.*

class HomeDetailNewFragment : BaseMvpFragment<HomeNewContract.IPresenter>(), HomeNewContract.IView, SwipeRefreshLayout.OnRefreshListener {
    override fun getLayoutId(): Int  = R.layout.fragment_home_details

    override fun registerPresenter(): Class<HomeNewPresenter> =  HomeNewPresenter::class.java

    private lateinit var roomTypeId: String
    private var mPage : Int = 1
    // The adapter is given this same list, so changes here show only after notifyDataSetChanged.
    private var mDataList :ArrayList<IndexUserBean> = arrayListOf()
    private lateinit var mHomeDetailAdapter : HomeDetailAdapter
    private var roomIndex: Int = -1
    override fun initData() {
        // If the argument is missing, this yields the text "null", because toString is called on a
        // nullable String.
        roomTypeId = arguments?.getString("roomTypeId").toString()
        getPresenter().getIndexUserList(mPage,20,roomTypeId)
    }

    private fun initAdapter(){
        // The !! throws if the fragment was created without arguments.
        roomIndex = arguments?.getInt("roomIndex")!!
       mHomeDetailAdapter = HomeDetailAdapter(R.layout.item_home_person_new,mDataList)
        val layoutManager = GridLayoutManager(activity,2)
        rv_room_view.adapter = mHomeDetailAdapter
        // Header and footer rows span both columns
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                LogUtils.e("position = $position")
                // With 20 items, positions 0 and 21 take both columns, and positions 1 through 20
                // take one each.
                return if (position == 0) 2 else if (position == mDataList.size + 1) 2 else 1
            }
        }
        // Refresh comes from the surrounding SwipeRefreshLayout, so the list's own pull header is
        // turned off and only load-more stays on the list.
        rv_room_view.setPullRefreshEnabled(false)
        rv_room_view.clearHeader()
        rv_room_view.setLoadingListener(object :
            XRecyclerView.LoadingListener {
            override fun onRefresh() {
            }

            override fun onLoadMore() {
                // The page advances before the request is sent. showErrorMsg steps it back if the
                // load fails.
                mPage++
                getPresenter().getIndexUserList(mPage,20,roomTypeId)
            }
        })

        rv_room_view.layoutManager = layoutManager
        mHomeDetailAdapter.setOnItemClickListener { adapter, view, position ->
            val userId = mDataList[position-1].userId
            val intent = Intent(activity, UserInfoNewActivity::class.java)
            intent.putExtra("userid", userId)
            startActivity(intent)
        }
    }

    override fun initView() {
        initAdapter()
        // The fragment itself is passed as the refresh listener, which routes the swipe gesture to
        // onRefresh below.
        ViewHelper.setRefreshLayout(activity,true,sp_room_list,this)
        multiple_status_view.setOnRetryClickListener {
            mPage = 1
            getPresenter().getIndexUserList(mPage,20,roomTypeId)
        }
    }

    override fun onRefresh() {
        mPage = 1
        getPresenter().getIndexUserList(mPage,20,roomTypeId)
    }

    override fun setIndexUserList(data: MutableList<IndexUserBean>) {
        // Page 1 means a fresh load, so old rows are dropped; later pages are appended to the end.
        if (mPage == 1) {
            mDataList.clear()
            mDataList.addAll(data)
        }else{
            mDataList.addAll(data)
        }
        mHomeDetailAdapter.notifyDataSetChanged()
        // A short page ends paging. For 45 users the pages hold 20, 20 and 5 rows, and the third
        // page stops further load-more calls.
        if (data.size < 20){
            rv_room_view.noMoreLoading()
        }
        if (sp_room_list.isRefreshing){
            sp_room_list.isRefreshing = false
        }
        multiple_status_view.showContent()
        // The empty view replaces the content only when the whole list is empty, not just this
        // page.
        if (mDataList.size == 0)multiple_status_view.showEmpty()
        // Ends the list's load-more state so that another onLoadMore can fire.
        rv_room_view.refreshComplete()
    }

    override fun showLoading() {}

    override fun hideLoading() {}

    override fun showErrorMsg(msg: String) {
        activity?.let { ToastUtils.showError(it,msg) }
        // Only a message equal to this exact text posts a JumpLoginEvent on the RxBus. The toast
        // is shown for every message.
        if (msg.equals("登录信息已失效，请重新登录")){
            RxBusTools.getDefault().post(EventMap.JumpLoginEvent())
        }
        sp_room_list.isRefreshing = false
        // Every error here is a list load's: a failed load-more gives its page back and ends its loading.
        if (mPage > 1) {
            mPage--
            rv_room_view.refreshComplete()
        }
    }

    override fun setIndexList(data: MutableList<IndexTypeBean>) {
    }

    override fun setClassifyList(data: MutableList<IndexTypeBean>) {
    }

    class HomeDetailAdapter(layoutResId: Int, data: MutableList<IndexUserBean>) : BaseQuickAdapter<IndexUserBean, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: IndexUserBean) {
            ImageLoaderManager.loadRoundImage(mContext, item.iconUrl, helper.getView(R.id.img_chat_pic),1)
            helper.setText(R.id.tv_username, item.username)
            // Builds a line from city, a gender label chosen by whether sex equals MALE, age and
            // height, such as "city | 男·25岁 | 180cm".
            helper.setText(R.id.tv_user_info, "${item.city} | ${if (item.sex.equals("MALE")) "男" else "女"}·${item.age}岁 | ${item.height}cm")
            // The cert and online badges show only when their flags are true.
            helper.setVisible(R.id.tv_auth_type, item.certFlag)
            helper.setVisible(R.id.tv_auth_online, item.onlineFlag)
        }
    }
}
