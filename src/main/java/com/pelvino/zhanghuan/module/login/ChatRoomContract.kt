/*
 * Declares the chat room screen contract. IPresenter lists the room actions: loading the room
 * detail and seat list, leaving, requesting, inviting and reviewing mic requests, forbidding or
 * locking mics, closing the room, removing, muting and kicking users, changing the background and
 * notice, sending emoji, loading images by type, and WeChat sharing. IView has one set… callback
 * for most actions, and most of those callbacks carry no data.
 */
package com.pelvino.zhanghuan.module.login

import com.pelvino.zhanghuan.domin.BannerBean
import com.pelvino.zhanghuan.domin.ChatRoomDetailBean
import com.pelvino.zhanghuan.domin.SeatBean
import com.pelvino.zhanghuan.domin.ShareWxBean
import com.hankkin.library.mvp.contract.IBaseLoading
import com.hankkin.library.mvp.contract.IPresenterContract

interface ChatRoomContract {
    interface IView : IBaseLoading {
        fun setRoomDetail(data: ChatRoomDetailBean)

        fun setRoomListOnMicroDetail(data: List<SeatBean>)

        fun setExitRoom()

        fun setInviteReqMicro()

        fun setReviewReqMicro()

        fun setForbidRoomMicro()

        fun setLockMicro()

        fun setCloseRoom()

        fun setRemoveUsercp()

        fun setShutUpUser()

        fun setkickOutUser()

        fun setSendEmoj()

        fun setImagesByType(data: List<BannerBean>)

        fun setReqRoomMicro()

        /**
         * The type passed to shareRoom4Wechat comes back here, so the view can tell which share
         * request a result belongs to.
         */
        fun setShareRoom4Wechat(data: ShareWxBean, type: String)

        /**
         * Receives the notice text rather than a server payload.
         */
        fun setUpdateRoomNotice(notice: String)

    }

    interface IPresenter : IPresenterContract {

        fun shareRoom4Wechat(roomId: String, type: String)

        fun getRoomDetail(roomId: String)

        fun getRoomListOnMicroDetail(roomId: String)

        fun exitRoom(roomId: String)

        fun reqRoomMicro(reqPosition: String, reqUserId: String, roomId: String)

        /**
         * The flag arguments throughout this interface are strings, not Booleans.
         */
        fun inviteReqMicro(reqPosition: String, flag: String, roomId: String, reqUserId: String)

        fun reviewReqMicro(roomMicroId: String, flag: String, reqPosition: String)

        fun forbidRoomMicro(roomMicroId: String, flag: String)

        fun lockMicro(reqPosition: String, flag: String, roomId: String)

        fun closeRoom(roomId: String)

        fun removeUsercp(roomId: String, position: String, flag: String)

        fun shutUpUser(userId: String, roomId: String, flag: String)

        fun kickOutUser(roomId: String, userId: String)

        /**
         * Unlike the other actions, this one has no matching callback in IView.
         */
        fun updateRoomBackImg(roomId: String, iconKey: String)

        fun updateRoomNotice(roomId: String, notice: String)

        fun sendEmoj(roomId: String, emojiId: String, emojiType: String)

        /**
         * Takes no arguments. The images arrive in setImagesByType as a list of BannerBean.
         */
        fun findImagesByType()

    }
}
