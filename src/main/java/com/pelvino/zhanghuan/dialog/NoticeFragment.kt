package com.pelvino.zhanghuan.dialog

import com.bralaro.eight.base.BaseDialogFragment
import com.google.gson.Gson
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.domin.EditNoticeBean
import com.pelvino.zhanghuan.module.chat.ChatRoomActivity
import kotlinx.android.synthetic.main.fragment_notice.*

/**
 * The room notice; tag = JSON EditNoticeBean. Only the owner may edit the text; the button stores the owner's edit
 * for the room through the room screen's presenter.
 */
class NoticeFragment : BaseDialogFragment() {
    override fun getLayoutId(): Int = R.layout.fragment_notice

    override fun initData() {
        setOutCancel(true)
        val bean = Gson().fromJson(tag, EditNoticeBean::class.java)
        et_notice.setText(bean.notice)
        et_notice.isEnabled = bean.isOwner == "true"
        btn_notice.setOnClickListener {
            if (et_notice.isEnabled) (activity as ChatRoomActivity).presenter.updateRoomNotice(bean.roomId, et_notice.text.toString())
            dismiss()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        INSTANCE = null
    }

    companion object {
        @Volatile
        private var INSTANCE: NoticeFragment? = null

        fun getInstance(): NoticeFragment = INSTANCE ?: synchronized(NoticeFragment::class.java) {
            INSTANCE ?: NoticeFragment().also { INSTANCE = it }
        }
    }
}
