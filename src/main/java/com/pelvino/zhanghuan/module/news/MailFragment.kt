/*
 * Shows one page-by-page list of users for the relation type named by the "mail_type" argument:
 * friends, fans or followed users. getData asks the presenter for 20 entries of page mPage. All
 * three result callbacks go through setData, which replaces or appends rows, stops load-more after
 * a short page and switches between the empty view and the list. Swipe refresh resets to page 1,
 * list load-more moves to the next page, and showErrorMsg gives a failed page back. Tapping a row
 * opens SingleChatActivity with that user's account id and name.
 */
package com.pelvino.zhanghuan.module.news

import android.content.Intent
import android.text.TextUtils
import android.widget.ImageView

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.adapter.base.XRecyclerView
import com.pelvino.zhanghuan.domin.MailListBean
import com.pelvino.zhanghuan.module.login.MailContract
import com.pelvino.zhanghuan.module.login.MailPresenter
import com.pelvino.zhanghuan.util.ImageLoaderManager
import com.pelvino.zhanghuan.view.ViewHelper
import com.hankkin.library.utils.ToastUtils
import com.bralaro.eight.base.BaseMvpFragment
import kotlinx.android.synthetic.main.fragment_mail.*

class MailFragment : BaseMvpFragment<MailContract.IPresenter>(), MailContract.IView,
        SwipeRefreshLayout.OnRefreshListener {
    // 1-based page number shared by getData, setData and showErrorMsg; page 1 means the list is
    // replaced rather than extended.
    private var mPage = 1
    private var mail_type = "好友"
    private lateinit var mDataList: ArrayList<MailListBean>
    private lateinit var mMailListAdapter: MailListAdapter

    override fun registerPresenter(): Class<MailPresenter> = MailPresenter::class.java
    override fun getLayoutId(): Int = R.layout.fragment_mail

    override fun initData() {
        mDataList = arrayListOf()
        mMailListAdapter = MailListAdapter(R.layout.item_mail_list, mDataList)
        rv_mail_list.setPullRefreshEnabled(false)
        rv_mail_list.clearHeader()
        rv_mail_list.layoutManager = LinearLayoutManager(activity)
        rv_mail_list.setAdapter(mMailListAdapter)
        rv_mail_list.addItemDecoration(DividerItemDecoration(activity, DividerItemDecoration.VERTICAL))
        rv_mail_list.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                //下拉刷新
            }

            override fun onLoadMore() {
                //上拉加载
                mPage += 1
                getData()
            }
        })
        // The click position is shifted down by one to index mDataList, so position 1 maps to the
        // first entry.
        mMailListAdapter.setOnItemClickListener { adapter, view, position ->
            if (TextUtils.isEmpty(mDataList[position - 1].neteaseAccid)) {
                activity?.let { ToastUtils.showError(it, "网易云信ID为空！") }
            } else {
                startActivity(Intent(activity, SingleChatActivity::class.java)
                        .putExtra("sessionId", mDataList[position - 1].neteaseAccid)
                        .putExtra("name", mDataList[position - 1].username))
            }
        }
        // A missing argument becomes the string "null", which matches none of the types in
        // getData, so no request is sent.
        mail_type = arguments?.getString("mail_type").toString()
        getData()
    }

    // Sends one request for the matching type; the page size 20 must match the short-page check in
    // setData.
    private fun getData() {
        if (mail_type == "好友") {
            getPresenter().getGoodFriendList(mPage, 20)
        }
        if (mail_type == "被关注") {
            getPresenter().getFansList(mPage, 20)
        }
        if (mail_type == "关注") {
            getPresenter().getFollowList(mPage, 20)
        }
    }

    override fun initView() {
        ViewHelper.setRefreshLayout(activity, true, sp_mail_list, this)
    }

    override fun setGoodFriendList(data: List<MailListBean>) {
        setData(data)
    }

    override fun setFansList(data: List<MailListBean>) {
        setData(data)
    }

    override fun setFollowList(data: List<MailListBean>) {
        setData(data)
    }

    private fun setData(data: List<MailListBean>) {
        // Page 1 is a refresh, so old rows are dropped first; later pages are appended after the
        // rows already shown.
        if (mPage == 1) {
            mDataList.clear()
            mDataList.addAll(data)
        } else {
            mDataList.addAll(data)
        }
        mMailListAdapter.notifyDataSetChanged()
        // A page with fewer than 20 rows is treated as the last. For example, if page 3 returns 7
        // rows, no further load-more is offered.
        if (data.size < 20) {
            rv_mail_list.noMoreLoading()
        }
        //显示空数据
        if (mDataList.size == 0) {
            multiple_status_view.showEmpty()
        } else {
            multiple_status_view.showContent()
        }
        //每次执行结束loading结束
        if (sp_mail_list.isRefreshing) {
            sp_mail_list.isRefreshing = false
        }
        rv_mail_list.refreshComplete()
    }

    // Swipe refresh restarts at page 1 so that setData clears the list.
    override fun onRefresh() {
        mPage = 1
        getData()
    }

    override fun showErrorMsg(msg: String) {
        activity?.let {
            ToastUtils.showError(it, msg)
        }
        // The swipe spinner stops whichever page failed; a failed page 3 returns mPage to 2, so
        // the next load-more asks for page 3 again.
        sp_mail_list.isRefreshing = false
        // Every error here is a list load's: a failed load-more gives its page back and ends its loading.
        if (mPage > 1) {
            mPage--
            rv_mail_list.refreshComplete()
        }
    }

    override fun hideLoading() {

    }

    override fun showLoading() {

    }

    class MailListAdapter(layoutResId: Int, data: List<MailListBean>) : BaseQuickAdapter<MailListBean, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: MailListBean) {
            ImageLoaderManager.loadCircleImage(mContext, item.iconUrl, helper.getView<ImageView>(R.id.avatar))
            helper.setText(R.id.tv_user_name, item.username)
            // An empty or null signature shows a fixed placeholder line instead.
            helper.setText(R.id.tv_user_signature, if (TextUtils.isEmpty(item.signature)) "该用户很清高，没有个性签名" else item.signature)
            helper.setText(R.id.tv_user_age, item.age.toString())
            // Only the exact value "MALE" picks the male icon and background; any other value,
            // including null, gets the female ones.
            helper.setImageResource(R.id.iv_user_sex, if (item.sex == "MALE") R.mipmap.icon_nan else R.mipmap.icon_nv)
            helper.setBackgroundRes(R.id.ll_user_sex_bg, if (item.sex == "MALE") R.drawable.shape_age_nan else R.drawable.shape_age_nv)
        }
    }
}
