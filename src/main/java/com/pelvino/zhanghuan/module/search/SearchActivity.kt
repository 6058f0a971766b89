/*
 * Search screen: shows hot search tags as labels and a three-column grid of recommended rooms, and
 * opens SearchResultActivity with the query as the "content" extra. The query comes either from
 * the keyboard's search action or from a tapped label. initData asks the presenter for both lists,
 * and the presenter's set* callbacks fill the views. Tapping a room's follow button sends a follow
 * or unfollow request. setFollowResult then reloads the room list, so the button text matches the
 * server's followFlag.
 */
package com.pelvino.zhanghuan.module.search

import android.content.Intent
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.domin.HotRecommendedRoomBean
import com.pelvino.zhanghuan.domin.HotSearchTagBean
import com.pelvino.zhanghuan.domin.SearchResultBean
import com.pelvino.zhanghuan.module.login.SearchContract
import com.pelvino.zhanghuan.module.login.SearchPresenter
import com.pelvino.zhanghuan.util.ImageLoaderManager
import com.hankkin.library.utils.SPUtils
import com.bralaro.eight.base.BaseMvpActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import kotlinx.android.synthetic.main.activity_search.*

class SearchActivity : BaseMvpActivity<SearchContract.IPresenter>(), SearchContract.IView {

    // Built in initView and reused for every room-list refresh.
    private lateinit var mRecommendedRoomAdapter: RecommendedRoomAdapter
    // Backing list handed to the adapter; the follow handler reads rooms from it by adapter
    // position, so it must stay the same instance.
    private lateinit var mDataList: ArrayList<HotRecommendedRoomBean>

    override fun initView() {
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)

        mDataList = ArrayList()
        mRecommendedRoomAdapter = RecommendedRoomAdapter(R.layout.item_search_hall_recommend, mDataList)
        rv_recommended_room.layoutManager = GridLayoutManager(this, 3)
        rv_recommended_room.adapter = mRecommendedRoomAdapter
        // Fires only for child views registered through addOnClickListener in convert, which here
        // is only btn_follow.
        mRecommendedRoomAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.btn_follow) {
                // Sends the opposite of the current flag: a room with followFlag true produces a
                // false request, meaning unfollow.
                presenter.followAndUnFollow(SPUtils.getString("user_id"),mDataList[position].userId,!mDataList[position].followFlag)
            }
        }

        iv_search_back.setOnClickListener {
            finish()
        }
        et_search.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) { //判断是否是“SEARCH”键
                    goSearchResultActivity(v!!.text.toString())
                }
                // Returning false leaves the action unconsumed, so the keyboard's default handling
                // still runs after the search starts.
                return false
            }
        })
        labels.setOnLabelClickListener { label, data, position ->
            goSearchResultActivity(label.text.toString())
        }
    }

    /**
     * 跳转到搜索结果页面
     */
    private fun goSearchResultActivity(content:String){
        val intent = Intent(this, SearchResultActivity::class.java)
        intent.putExtra("content", content)
        startActivity(intent)
    }

    // Both requests are issued back to back; their results arrive independently through
    // setSearchHotList and setFindSearchRoomListLimit.
    override fun initData() {
        presenter.findSearchHotList()
        presenter.findSearchRoomListLimit()
    }

    override fun getLayoutId() = R.layout.activity_search

    override fun registerPresenter() = SearchPresenter::class.java

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showErrorMsg(msg: String) {
    }

    // Only searchName of each tag is shown; the labels receive the names in the order the tags
    // arrive.
    override fun setSearchHotList(data: List<HotSearchTagBean>) {
        var labsList: ArrayList<String> = ArrayList()
        data.forEach {
            labsList.add(it.searchName)
        }
        labels.setLabels(labsList)
    }

    override fun setFindUserListBySearch4HomePage(data: List<SearchResultBean>) {
    }

    // Refills the list in place rather than reassigning it, because the adapter and click handler
    // both hold this instance.
    override fun setFindSearchRoomListLimit(data: List<HotRecommendedRoomBean>) {
        mDataList.clear()
        mDataList.addAll(data)
        mRecommendedRoomAdapter.notifyDataSetChanged()
    }

    // The adapter is not edited locally; the whole room list is fetched again to reflect the new
    // follow state.
    override fun setFollowResult() {
        //刷新一下
        presenter.findSearchRoomListLimit()
    }

    class RecommendedRoomAdapter(layoutResId: Int, data: List<HotRecommendedRoomBean>) : BaseQuickAdapter<HotRecommendedRoomBean, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: HotRecommendedRoomBean) {
            ImageLoaderManager.loadRoundImage(
                mContext, item.roomImage,
                helper.getView(R.id.img_chat_pic), 10
            )
            helper.setText(R.id.tv_hall_name, item.roomName)
            helper.setText(R.id.btn_follow, if (item.followFlag) "已关注" else "+ 关注")
            // Routes button taps to the item-child listener set up in initView.
            helper.addOnClickListener(R.id.btn_follow)
        }
    }
}
