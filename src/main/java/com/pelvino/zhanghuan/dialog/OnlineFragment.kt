/*
 * Dialog that lists a room's online users, fetched by room id from the presenter into a list the
 * adapter shares. The tag picks the mode: in invitation mode a tap posts InvitationMicEvent and
 * closes. Otherwise an owner's tap adds or removes a manager and then reloads the list so the
 * labels follow. Other users see managers marked but can change nothing.
 */
package com.pelvino.zhanghuan.dialog

import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralaro.eight.base.BaseDialogMvpFragment
import com.hankkin.library.utils.RxBusTools
import com.hankkin.library.utils.ToastUtils
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.domin.UserInfoBean
import com.pelvino.zhanghuan.event.EventMap
import com.pelvino.zhanghuan.module.login.OnlineContract
import com.pelvino.zhanghuan.module.login.OnlinePresenter
import com.pelvino.zhanghuan.util.ImageLoaderManager
import kotlinx.android.synthetic.main.fragment_online.*

/**
 * The room's online users; tag "roomId#mode#isOwner". Mode "Invitation": tapping a user invites them to a seat
 * (InvitationMicEvent). Otherwise the owner taps a user to make them a manager or to remove them as one.
 */
class OnlineFragment : BaseDialogMvpFragment<OnlineContract.IPresenter>(), OnlineContract.IView {
    override fun getLayoutId(): Int = R.layout.fragment_online

    override fun registerPresenter(): Class<OnlinePresenter> = OnlinePresenter::class.java

    private val mDataList = ArrayList<UserInfoBean>()
    // The tag is split again on every read; it needs at least three parts: the room id first, the
    // mode second and the owner flag third.
    private val args get() = tag.toString().split("#")
    private val invitation get() = args[1] == "Invitation"
    private val isOwner get() = args[2] == "true"

    public override fun initView() {
        setShowBottom(true)
        setOutCancel(true)
    }

    override fun initData() {
        tv_online_title.text = if (invitation) "邀请上麦" else "在线用户"
        val adapter = object : BaseQuickAdapter<UserInfoBean, BaseViewHolder>(R.layout.item_online_user, mDataList) {
            override fun convert(helper: BaseViewHolder, item: UserInfoBean) {
                ImageLoaderManager.loadCircleImage(mContext, item.iconUrl, helper.getView(R.id.img_online_pic))
                helper.setText(R.id.tv_online_name, item.username)
                // Example: an owner sees "取消管理" on a manager and "设为管理" on everyone else; a
                // non-owner sees "管理员" on managers only.
                helper.setText(R.id.tv_online_action, when {
                    invitation -> "邀请"
                    !isOwner -> if (item.managerFlag) "管理员" else ""
                    else -> if (item.managerFlag) "取消管理" else "设为管理"
                })
            }
        }
        // Reads the user from mDataList, which holds the rows the adapter shows.
        adapter.setOnItemClickListener { _, _, position ->
            val user = mDataList[position]
            when {
                invitation -> {
                    RxBusTools.getDefault().post(EventMap.InvitationMicEvent(user.userId))
                    dismiss()
                }
                // A non-owner's tap outside invitation mode does nothing.
                !isOwner -> {}
                // The user's current flag picks the call, so each tap toggles manager status.
                user.managerFlag -> presenter.deleteManagerByRoomIdAndUserId(args[0], user.userId)
                else -> presenter.addManagerByRoomIdAndUserId(args[0], user.userId)
            }
        }
        rv_online_list.layoutManager = LinearLayoutManager(activity)
        rv_online_list.adapter = adapter
        presenter.getOnlineUserList(args[0])
    }

    // Replaces the shared list in place and redraws; the adapter is null only before initData sets
    // it.
    override fun setOnlineUserList(data: List<UserInfoBean>) {
        mDataList.clear()
        mDataList.addAll(data)
        rv_online_list.adapter?.notifyDataSetChanged()
    }

    // After a manager change, reloads the whole list so managerFlag and the row labels show the
    // new state.
    override fun setAddManagerByRoomIdAndUserId() = presenter.getOnlineUserList(args[0])

    override fun setDeleteManagerByRoomIdAndUserId() = presenter.getOnlineUserList(args[0])

    override fun showErrorMsg(msg: String) {
        activity?.run { ToastUtils.showError(this, msg) }
    }

    override fun showLoading() {}

    override fun hideLoading() {}

    override fun onDestroy() {
        super.onDestroy()
        INSTANCE = null
    }

    companion object {
        @Volatile
        private var INSTANCE: OnlineFragment? = null

        /**
         * Kept until onDestroy clears the field, so a later call builds a fresh dialog.
         */
        fun getInstance(): OnlineFragment = INSTANCE ?: synchronized(OnlineFragment::class.java) {
            INSTANCE ?: OnlineFragment().also { INSTANCE = it }
        }
    }
}
