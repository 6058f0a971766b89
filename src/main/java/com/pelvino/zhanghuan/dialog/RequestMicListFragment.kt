/*
 * A bottom dialog that loads a list of microphone requests from the presenter, lets the user tick
 * exactly one, and sends the chosen user's reqUserId when the button is pressed. The room id is
 * the fragment's tag, so the dialog must be shown with a tag before initData runs. mDataList is
 * the list the adapter was built with; both the click handler and the presenter callback change it
 * in place and then call notifyDataSetChanged. A successful invite makes the presenter call
 * setInviteReqMicro, which closes the dialog.
 */
package com.pelvino.zhanghuan.dialog

import android.text.TextUtils
import android.widget.CheckBox

import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.domin.ReqMiclistBean
import com.pelvino.zhanghuan.module.login.RequestMicListContract
import com.pelvino.zhanghuan.module.login.RequestMicListPresenter
import com.pelvino.zhanghuan.util.ImageLoaderManager
import com.hankkin.library.utils.LogUtils
import com.hankkin.library.utils.ToastUtils
import com.bralaro.eight.base.BaseDialogMvpFragment
import kotlinx.android.synthetic.main.fragment_request_mic_list.*

class RequestMicListFragment : BaseDialogMvpFragment<RequestMicListContract.IPresenter>(), RequestMicListContract.IView {

    @LayoutRes
    override fun getLayoutId(): Int = R.layout.fragment_request_mic_list

    override fun registerPresenter(): Class<RequestMicListPresenter> {
        return RequestMicListPresenter::class.java
    }

    // This is the same object passed to the adapter, so it must be changed in place rather than
    // reassigned.
    private lateinit var mDataList: ArrayList<ReqMiclistBean>// 数据源
    private lateinit var mRequestMicListAdapter: RequestMicListAdapter

    override fun initData() {
        mDataList = ArrayList()
        mRequestMicListAdapter = RequestMicListAdapter(R.layout.item_up_micro_list, mDataList)
        rv_mic_list.layoutManager = LinearLayoutManager(activity)
        rv_mic_list.adapter = mRequestMicListAdapter
        rv_mic_list.addItemDecoration(DividerItemDecoration(activity, DividerItemDecoration.VERTICAL))
        // Single selection. With three rows, a click on position 1 sets the flags to false, true,
        // false, and the whole list is redrawn so the checkboxes follow.
        mRequestMicListAdapter.setOnItemClickListener { adapter, view, position ->
            val size = mDataList.size
            for (i in 0 until size) {
                mDataList[i].isSelect = i == position
            }
            mRequestMicListAdapter.notifyDataSetChanged()
        }
        // The tag given when the dialog was shown is passed as the room id.
        presenter.findByRoomId(tag.toString())
    }

    public override fun initView() {
        setShowBottom(true)
        setOutCancel(true)
        btn_up_mic.setOnClickListener {
            var reqUserId = ""
            // Keeps the id of the last selected row. The click handler leaves at most one row
            // selected, so this is the chosen user.
            mDataList.forEach {
                if (it.isSelect) {
                    reqUserId = it.reqUserId
                }
            }
            // The id stays empty if no row was clicked, or if the list is empty. In that case an
            // error toast is shown and nothing is sent.
            if (TextUtils.isEmpty(reqUserId)) {
                activity?.run {
                    ToastUtils.showError(this, "请选择申请上麦的人")
                }
                return@setOnClickListener
            }
            // The same tag-derived room id as in initData is sent with the selected user id.
            presenter.inviteReqMicro("", "true", tag.toString(), reqUserId)
        }
    }

    override fun setFindByRoomId(data: List<ReqMiclistBean>) {
        // Clear plus addAll keeps the adapter's list reference valid, and it also drops any
        // earlier selection.
        mDataList.clear()
        mDataList.addAll(data)
        mRequestMicListAdapter.notifyDataSetChanged()
    }

    override fun setInviteReqMicro() {
        dismiss()
    }

    override fun showErrorMsg(msg: String) {
        activity?.run {
            ToastUtils.showError(this, msg)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtils.e("关闭对话框")
        // Clearing the cached instance makes the next getInstance call build a new fragment
        // instead of returning this destroyed one.
        INSTANCE = null
    }

    override fun hideLoading() {
    }

    override fun showLoading() {
    }

    class RequestMicListAdapter(layoutResId: Int, data: List<ReqMiclistBean>) : BaseQuickAdapter<ReqMiclistBean, BaseViewHolder>(layoutResId, data) {

        /**
         * The checkbox state is set from isSelect on every bind, so recycled rows show the
         * selection held in the data, not the state left over in the view.
         */
        override fun convert(helper: BaseViewHolder, item: ReqMiclistBean) {
            ImageLoaderManager.loadCircleImage(mContext, item.iconUrl, helper.getView(R.id.img_req_pic))
            helper.setText(R.id.tv_req_name, item.username)
            val checkBox = helper.getView<CheckBox>(R.id.cb_seat)
            checkBox.isChecked = item.isSelect
        }


    }

    // Holds one shared instance that is created lazily.
    companion object {

        //维护一个唯一的实例
        // 注意 volatile 和 synchronized 都是用于多线程的
        @Volatile
        private var INSTANCE: RequestMicListFragment? = null

        // 提供一个外部访问点
        fun getInstance(): RequestMicListFragment {
            // The first check skips locking once an instance exists. The second check, inside the
            // lock, stops two threads from each creating one.
            if (INSTANCE == null) {
                synchronized(RequestMicListFragment::class.java) {
                    if (INSTANCE == null) {
                        INSTANCE = RequestMicListFragment()
                    }
                }
            }
            // Not null here, because the lock block assigns it whenever it was null.
            return INSTANCE!!
        }
    }
}
