/*
 * Shows the users matching the query passed in the "content" extra. The list has one row per user
 * with avatar, ID, age and name. initData sends a single request to the presenter, and
 * setFindUserListBySearch4HomePage replaces the list contents when the response arrives. Tapping a
 * row opens UserInfoNewActivity for that row's userId. The remaining SearchContract.IView
 * callbacks are left empty on this screen.
 */
package com.pelvino.zhanghuan.module.search

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.domin.HotRecommendedRoomBean
import com.pelvino.zhanghuan.domin.HotSearchTagBean
import com.pelvino.zhanghuan.domin.SearchResultBean
import com.pelvino.zhanghuan.module.login.SearchContract
import com.pelvino.zhanghuan.module.login.SearchPresenter
import com.pelvino.zhanghuan.module.personal.UserInfoNewActivity
import com.pelvino.zhanghuan.util.ImageLoaderManager
import com.hankkin.library.utils.SPUtils
import com.bralaro.eight.base.BaseMvpActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import kotlinx.android.synthetic.main.activity_search_result.*

class SearchResultActivity : BaseMvpActivity<SearchContract.IPresenter>(), SearchContract.IView {

    private lateinit var mSearchResultAdapter: SearchResultAdapter
    private lateinit var mDataList: ArrayList<SearchResultBean>
    override fun initView() {
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        topbar.setTitle("搜索结果")
        // The generated back button simply closes this screen, returning to the search page.
        topbar.addLeftBackImageButton().setOnClickListener (object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        mDataList = ArrayList()
        mSearchResultAdapter = SearchResultAdapter(R.layout.item_room_search_result,mDataList)
        rv_search_result.layoutManager = LinearLayoutManager(this)
        rv_search_result.adapter = mSearchResultAdapter
        rv_search_result.addItemDecoration(DividerItemDecoration(this,DividerItemDecoration.VERTICAL))
        // Position indexes mDataList directly, which matches the rows because the adapter was
        // built on this same list.
        mSearchResultAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
            var intent =     Intent(this@SearchResultActivity, UserInfoNewActivity::class.java)
                intent.putExtra("userid",mDataList[position].userId)
                startActivity(intent)
            }

        })
    }

    override fun initData() {

        // The `!!` throws if the activity was started without extras. A missing "content" key
        // becomes the text "null", because toString on a null Any? yields that string.
        var content = intent.extras!!.get("content") .toString()
        // One request with the fixed arguments 1 and 20, the stored user_id, and the query text.
        presenter.findUserListBySearch4HomePage(1, 20, SPUtils.getString("user_id"),content)
    }

    override fun getLayoutId() = R.layout.activity_search_result

    override fun registerPresenter() = SearchPresenter::class.java

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showErrorMsg(msg: String) {
    }

    // Clears and refills the shared list, then redraws every row.
    override fun setFindUserListBySearch4HomePage(data: List<SearchResultBean>) {
        mDataList.clear()
        mDataList.addAll(data)
        mSearchResultAdapter.notifyDataSetChanged()
    }

    override fun setSearchHotList(data: List<HotSearchTagBean>) {
    }

    override fun setFindSearchRoomListLimit(data: List<HotRecommendedRoomBean>) {
    }

    override fun setFollowResult() {
    }

    class SearchResultAdapter(layoutResId: Int, data: List<SearchResultBean>) : BaseQuickAdapter<SearchResultBean, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: SearchResultBean) {
            ImageLoaderManager.loadCircleImage(mContext, item.iconUrl, helper.getView(R.id.img_room_pic))
            // The ID is shown with an "ID：" prefix, so a dyId of 1024 displays as "ID：1024".
            helper.setText(R.id.tv_room_id,"ID："+item.dyId)
            // Age is converted to text before display.
            helper.setText(R.id.tv_room_age,item.age.toString())
            helper.setText(R.id.tv_room_name,item.username)
        }
    }
}
