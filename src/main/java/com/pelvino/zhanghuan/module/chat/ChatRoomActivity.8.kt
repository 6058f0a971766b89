package com.pelvino.zhanghuan.module.chat

import android.text.TextUtils
import com.pelvino.zhanghuan.dialog.GiftFragment
import com.pelvino.zhanghuan.dialog.OnlineFragment
import com.pelvino.zhanghuan.domin.Person
import com.pelvino.zhanghuan.domin.SeatBean
import com.pelvino.zhanghuan.domin.SendGiftUserBean
import com.pelvino.zhanghuan.module.login.ChatRoomContract
import com.google.gson.Gson
import com.hankkin.library.utils.SPUtils
import com.hankkin.library.utils.ToastUtils
import com.bralaro.eight.base.BaseMvpActivity
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet

/**
 * Voice chat room screen. The seat, room and close menus build their item lists from isOwner,
 * powerFlag and the current seat list.
 */
class ChatRoomActivity : BaseMvpActivity<ChatRoomContract.IPresenter>(), ChatRoomContract.IView {

    var isOwner = false

    private var ownerUserPicUrl = ""

    private var ownerUserId = ""

    private var powerFlag = false

    private var isUplateBg = false

    /**
     * Every seat sheet indexes this with seatPosition. It must be set before a seat is tapped, and
     * seatPosition must be a valid index, or an exception is thrown.
     */
    private lateinit var mDataList: ArrayList<SeatBean>


    /**
     * 底部弹出的麦位
     */
    private fun showSeatListSheet(seatPosition: Int) {
        // Each label added here is also the tag the click handler matches on, so any renamed text
        // must change in both places.
        val builderList: ArrayList<String> = ArrayList()
        if (isOwner) {
            when {
                // An empty reqUserId means the seat is free. The owner then gets invite and lock
                // options, and otherwise the moderation options.
                TextUtils.isEmpty(mDataList[seatPosition].reqUserId) -> {//用户为空
                    builderList.add("邀请上麦")
                    if (mDataList[seatPosition].lockStatus)
                        builderList.add("解封座位")
                    else
                        builderList.add("封闭座位")
                }
                else -> {
                    builderList.add("打赏")
                    builderList.add("清空魅力值")
                    builderList.add("踢出房间")
                    if (mDataList[seatPosition].forbidMicrFlag)
                        builderList.add("解除禁麦")
                    else
                        builderList.add("禁麦")
                    if (mDataList[seatPosition].shutUpFlag)
                        builderList.add("解除禁言")
                    else
                        builderList.add("禁言")
                    builderList.add("下麦")
                }
            }
        } else {
            // forEach never stops early, so if the current user matched more than one seat, the
            // last match's seatPostion wins.
            var flag = false
            var position = 0
            mDataList.forEach {
                if (SPUtils.getString("user_id") == it.reqUserId) {//是否在麦上
                    flag = true
                    position = it.seatPostion
                }
            }
            if (flag) {//在麦上
                when {
                    // seatPostion is compared with seatPosition + 1, so stored seat numbers are
                    // one-based while seatPosition is a zero-based list index. For example, index
                    // 2 matches seat 3.
                    position == seatPosition + 1 -> {
                        builderList.add("下麦")
                    }
                    // A user already on a seat who taps an empty seat gets only a toast and no
                    // sheet.
                    TextUtils.isEmpty(mDataList[seatPosition].reqUserId) -> {
                        ToastUtils.showError(this, "您已在麦上！")
                        return
                    }
                    else -> {
                        // Without powerFlag, a user on a seat sees only the gift option on someone
                        // else's seat.
                        if (powerFlag) {
                            builderList.add("踢出房间")
                            if (mDataList[seatPosition].forbidMicrFlag)
                                builderList.add("解除禁麦")
                            else
                                builderList.add("禁麦")
                            if (mDataList[seatPosition].shutUpFlag)
                                builderList.add("解除禁言")
                            else
                                builderList.add("禁言")
                            builderList.add("清空魅力值")
                            builderList.add("下麦")
                        }
                        builderList.add("打赏")
                    }

                }
            } else {//不在麦上
                when {
                    // The lock check comes before the empty check, so a locked empty seat shows
                    // the toast instead of the apply option.
                    mDataList[seatPosition].lockStatus -> {
                        ToastUtils.showError(this, "座位已被封闭！")
                        return
                    }
                    TextUtils.isEmpty(mDataList[seatPosition].reqUserId) -> {//用户为空
                        builderList.add("申请上麦")
                    }
                    else -> {
                        if (powerFlag) {
                            builderList.add("踢出房间")
                            if (mDataList[seatPosition].forbidMicrFlag)
                                builderList.add("解除禁麦")
                            else
                                builderList.add("禁麦")
                            if (mDataList[seatPosition].shutUpFlag)
                                builderList.add("解除禁言")
                            else
                                builderList.add("禁言")
                            builderList.add("下麦")
                        }
                        builderList.add("打赏")

                    }
                }
            }
        }

        QMUIBottomSheet.BottomListSheetBuilder(this)
            .apply {
                builderList.forEach {
                    addItem(it)
                }
                setGravityCenter(true)
            }
            .setOnSheetItemClickListener { dialog, itemView, position, tag ->
                dialog.dismiss()
                // With QMUI, addItem(text) uses the text as the tag, so the branch is chosen by
                // the visible label.
                when (tag) {
                    "邀请上麦" -> {//在线房间人员列表
                        // The fragment tag carries "roomId#Invitation#isOwner" joined by '#'.
                        OnlineFragment.getInstance()
                            .show(supportFragmentManager, "$roomId#Invitation#$isOwner")//@邀请类型，所在房间
                    }
                    "申请上麦" -> {
                        // The server receives the one-based seat number, so index 0 is sent as
                        // "1".
                        presenter.reqRoomMicro(
                            (seatPosition + 1).toString(),
                            SPUtils.getString("user_id"),
                            roomId
                        )
                    }
                    "打赏" -> {
                        // The list is cleared first so repeated opens don't pile up entries. The
                        // owner goes in first with seat 0 and is not selected.
                        mDataSendGiftList.clear()
                        mDataSendGiftList.add(
                            Person(
                                ownerUserPicUrl,
                                ownerUserId,
                                0,
                                roomId,
                                false
                            )
                        )
                        // Every seat is added, empty ones included, and only the tapped seat is
                        // marked selected. With 8 seats the list holds 9 entries, and the selected
                        // one sits at seatPosition + 1.
                        for (i in mDataList.indices) {
                            mDataSendGiftList.add(
                                Person(
                                    mDataList[i].iconUrl,
                                    mDataList[i].reqUserId,
                                    mDataList[i].seatPostion,
                                    roomId,
                                    i == seatPosition
                                )
                            )
                        }
                        val sendGiftUserBean = SendGiftUserBean(
                            false,
                            mDataSendGiftList
                        )
                        // The recipient list reaches GiftFragment as JSON passed in the show() tag
                        // argument.
                        GiftFragment.getInstance()
                            .show(supportFragmentManager, Gson().toJson(sendGiftUserBean))
                    }
                    "下麦" -> {
                        // The seat is identified by its roomMicroId, not its reqUserId.
                        presenter.reviewReqMicro(
                            userId = mDataList[seatPosition].roomMicroId,
                            status = "false",
                            roomId = ""
                        )
                    }
                    "封闭座位" -> {
                        presenter.lockMicro(
                            seatNo = mDataList[seatPosition].seatPostion.toString(),
                            setFlag = "false",
                            roomId = roomId
                        )

                    }
                    "解封座位" -> {
                        presenter.lockMicro(
                            seatNo = mDataList[seatPosition].seatPostion.toString(),
                            setFlag = "true",
                            roomId = roomId
                        )

                    }
                    "踢出房间" -> {
                        presenter.kickOutUser(
                            roomId = roomId,
                            userId = mDataList[seatPosition].reqUserId
                        )

                    }
                    "禁麦" -> {
                        presenter.forbidRoomMicro(
                            userId = mDataList[seatPosition].roomMicroId,
                            status = "true"
                        )

                    }
                    "解除禁麦" -> {
                        presenter.forbidRoomMicro(
                            userId = mDataList[seatPosition].roomMicroId,
                            status = "false"
                        )

                    }
                    "禁言" -> {
                        presenter.shutUpUser(
                            userId = mDataList[seatPosition].reqUserId,
                            roomId = roomId,
                            status = "true"
                        )

                    }
                    "解除禁言" -> {
                        presenter.shutUpUser(
                            userId = mDataList[seatPosition].reqUserId,
                            roomId = roomId,
                            status = "false"
                        )
                    }
                    "清空魅力值" -> {
                        presenter.removeUsercp(
                            userId = mDataList[seatPosition].seatPostion.toString(),
                            roomId = roomId,
                            status = "false"
                        )
                    }
                }
            }
            .build()
            .show()
    }

    /**
     * Below to the sheet
     */
    private fun showBottomListSheet() {
        val builderList: ArrayList<String> = ArrayList()
        // The owner manages the room. Everyone else can only report or leave.
        if (isOwner) {
            builderList.add("更改背景")
            builderList.add("关闭房间")
        } else {
            builderList.add("举报房间")
            builderList.add("退出房间")
        }

        QMUIBottomSheet.BottomListSheetBuilder(this)
            .apply {
                builderList.forEach {
                    addItem(it)
                }
                setGravityCenter(true)
            }
            .setOnSheetItemClickListener { dialog, itemView, position, tag ->
                dialog.dismiss()
                when (tag) {
                    "更改背景" -> {
                        isUplateBg = true
                        selPic()
                    }
                    "分享房间" -> {
                        showShareSheet()

                    }
                    "关闭房间" -> {
                        presenter.closeRoom(
                            roomId = roomId
                        )

                    }
                    "举报房间" -> {
                        showJuBaoListSheet()

                    }
                    "退出房间" -> {
                        presenter.exitRoom(
                            roomId = roomId
                        )

                    }
                }
            }
            .build()
            .show()
    }

    /**
     * 关闭按钮弹出的菜单
     */
    private fun showCloseBottomListSheet() {
        val builderList: ArrayList<String> = ArrayList()
        if (isOwner) {
            builderList.add("最小化")
            builderList.add("关闭房间")
        } else {
            builderList.add("最小化")
            builderList.add("退出房间")
        }

        QMUIBottomSheet.BottomListSheetBuilder(this)
            .apply {
                builderList.forEach {
                    addItem(it)
                }
                setGravityCenter(true)
            }
            .setOnSheetItemClickListener { dialog, itemView, position, tag ->
                dialog.dismiss()
                when (tag) {
                    "最小化" -> {
                        // The float window is set up before finish() so the room stays reachable
                        // after this screen closes.
                        setFloatWindow()
                        this.finish()
                    }
                    "分享房间" -> {
                        showShareSheet()

                    }
                    "关闭房间" -> {
                        presenter.closeRoom(
                            roomId = roomId
                        )

                    }
                    "举报房间" -> {
                        showJuBaoListSheet()

                    }
                    "退出房间" -> {
                        presenter.exitRoom(
                            roomId = roomId
                        )

                    }
                }
            }
            .build()
            .show()
    }

    /**
     * 举报类型列表
     */
    private fun showJuBaoListSheet() {
        // The report reason is not read by the click handler. Any pick shows the same toast.
        val builderList: ArrayList<String> = ArrayList()
        builderList.add("淫秽色情")
        builderList.add("诽谤辱骂")
        builderList.add("垃圾广告")
        builderList.add("血腥暴力")
        builderList.add("欺诈")
        builderList.add("违法行为")

        QMUIBottomSheet.BottomListSheetBuilder(this)
            .apply {
                builderList.forEach {
                    addItem(it)
                }
                setGravityCenter(true)
            }
            .setOnSheetItemClickListener { dialog, itemView, position, tag ->
                dialog.dismiss()
                ToastUtils.showToast(this, "举报成功！")
            }
            .build()
            .show()
    }

}
