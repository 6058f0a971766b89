/*
 * Runs profile, live-room, blacklist, gift, photo and follow requests through request rather than
 * load. No loading is shown before a call, yet hideLoading still runs when the call ends, and
 * failures show the server's message. Each success calls one view setter; putBlacklist,
 * updateUserPersonalInfo, removeUserPic, insertUserPic and followAndUnFollow pass the view no
 * data.
 */
package com.pelvino.zhanghuan.module.personal

import com.bralaro.eight.http.HttpClientUtils
import com.hankkin.library.mvp.presenter.RxLifePresenter

class UserInfoPresenter : RxLifePresenter<UserInfoContract.IView>(), UserInfoContract.IPresenter {
    private val api get() = HttpClientUtils.Builder.getCoomonHttp()

    override fun findLiveById() = request(api.findLiveById()) { mvpView.setFindLiveById(it) }

    override fun getUserPersonalInfo(operationUserId: String, showInfoUserId: String) =
        request(api.getUserPersonalInfo(operationUserId, showInfoUserId)) { mvpView.setUserPersonalInfo(it) }

    override fun getUserPersonalInfoNew(showInfoUserId: String) =
        request(api.getUserPersonalInfoNew(showInfoUserId)) { mvpView.setUserPersonalInfoNew(it) }

    override fun putBlacklist(blackUserId: String, operationUserId: String) =
        request(api.putBlacklist(blackUserId, operationUserId)) { mvpView.setPutBlacklistResult() }

    override fun findUserGiftListByUserId(userId: String) =
        request(api.findUserGiftListByUserId(userId)) { mvpView.setUserGiftList(it) }

    /**
     * Arguments go to the API in the order they arrive, so callers must keep birthday, icon, sex,
     * signature, userId, username in this order.
     */
    override fun updateUserPersonalInfo(birthday: String, icon: String, sex: String, signature: String, userId: String, username: String) =
        request(api.updateUserPersonalInfo(birthday, icon, sex, signature, userId, username)) { mvpView.setUpdateUserPersonalInfoResult() }

    override fun removeUserPic(userPicId: String, userId: String) =
        request(api.removeUserPic(userPicId, userId)) { mvpView.removeUserPicResult() }

    override fun insertUserPic(fileId: String, userId: String) =
        request(api.insertUserPic(fileId, userId)) { mvpView.insertUserPicResult() }

    override fun openRoom() = request(api.openRoom()) { mvpView.setOpenRoomResult(it) }

    /**
     * flag is passed as it is; this one call serves both follow and unfollow.
     */
    override fun followAndUnFollow(userId: String, otherUserId: String, flag: Boolean) =
        request(api.followAndUnFollow(userId, otherUserId, flag)) { mvpView.setFollowResult() }
}
