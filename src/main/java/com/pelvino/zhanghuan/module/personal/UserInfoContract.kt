package com.pelvino.zhanghuan.module.personal

import com.pelvino.zhanghuan.domin.OpenRoomBean
import com.pelvino.zhanghuan.domin.OtherUserInfoBean
import com.pelvino.zhanghuan.domin.ReceivedGiftBean
import com.pelvino.zhanghuan.domin.RoomListNewBean
import com.pelvino.zhanghuan.domin.UserPersonalInfo
import com.hankkin.library.mvp.contract.IBaseLoading
import com.hankkin.library.mvp.contract.IPresenterContract

/**
 * Pairs the view and presenter halves of the personal-info screen.
 */
interface UserInfoContract {
    /**
     * Each presenter request reports back through one of these callbacks. Callbacks without
     * parameters only signal that the matching request finished, such as the blacklist, update,
     * picture, and follow calls.
     */
    interface IView : IBaseLoading {
        /**
         * 用户个人信息（无el）
         * @param data UserPersonalInfo
         */
        fun setUserPersonalInfo(data: UserPersonalInfo)
        /**
         * 用户个人信息(包含el)
         * @param data OtherUserInfoBean
         */
        fun setUserPersonalInfoNew(data: OtherUserInfoBean)

        /**
         * 拉黑该人
         */
        fun setPutBlacklistResult()

        /**
         * 所有当前获得的礼物
         * @param data List<ReceivedGiftBean>
         */
        fun setUserGiftList(data: List<ReceivedGiftBean>)

        /**
         * 修改个人信息结果
         */
        fun setUpdateUserPersonalInfoResult()

        /**
         * 移除该用户相册图片数据
         */
        fun removeUserPicResult()

        /**
         * 追加图片
         */
        fun insertUserPicResult()
        /**
         * 开启直播
         * @param data OpenRoomBean
         */
        fun setOpenRoomResult(data: OpenRoomBean)

        /**
         * 关注用户的结果
         */
        fun setFollowResult()

        /**
         * Receives the room found by findLiveById.
         */
        fun setFindLiveById(data: RoomListNewBean)
    }

    /**
     * Requests from the view. User ids are passed as plain strings, and the outcome of each call
     * is delivered to the matching IView method.
     */
    interface IPresenter : IPresenterContract {
        /**
         * Takes no id, so the implementation, not the caller, decides which live room to look up.
         * The result arrives through setFindLiveById.
         */
        fun findLiveById()
        /**
         * 获取用户信息
         * @param operationUserId 操作用户id
         * @param showInfoUserId 展示信息用户id
         */
        fun getUserPersonalInfo(operationUserId: String, showInfoUserId: String)
        /**
         * 获取用户信息
         * @param showInfoUserId 展示信息用户id
         */
        fun getUserPersonalInfoNew(showInfoUserId: String)

        /**
         * @param blackUserId 被拉黑人的userId
         * @param operationUserId 用户id
         */
        fun putBlacklist(blackUserId: String, operationUserId: String)

        //我收到的所有礼物
        fun findUserGiftListByUserId(userId: String)

        //修改用户的个人信息
        fun updateUserPersonalInfo(birthday: String,
                                   icon: String,
                                   sex: String,
                                   signature: String,
                                   userId: String,
                                   username: String)

        //移除logo头像图片
        fun removeUserPic(userPicId: String, userId: String)

        //追加logo头像图片
        fun insertUserPic(fileId: String, userId: String)

        //开启直播间
        fun openRoom()

        //关注、取消关注
        /**
         * @param userId 当前登陆用户id
         * @param otherUserId 被关注得用户id
         * @param flag 关注类型  true关注 false取消关注
         */
        fun followAndUnFollow(userId: String, otherUserId: String, flag: Boolean)
    }
}
