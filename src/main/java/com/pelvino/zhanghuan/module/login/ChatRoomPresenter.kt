/*
 * Drives a chat-room screen by turning each view request into one network call and reporting the
 * outcome back to the view. Nearly every method follows the same path: it gets a call from
 * HttpClientUtils.Builder.getCoomonHttp(), subscribes on the IO scheduler, observes on the Android
 * main thread, and then subscribes with a success callback and an error callback that update
 * mvpView. Calls whose response carries data use subscribeTx and pass that value to a view setter.
 * The rest use subscribeVx and only signal completion. Every disposable is handed to bindRxLifeEx
 * with RxLife.ON_DESTROY, except in updateRoomNotice, which delegates to the shared request helper
 * instead.
 */
package com.pelvino.zhanghuan.module.login

import com.google.gson.Gson
import com.hankkin.library.mvp.presenter.RxLifePresenter
import com.hankkin.library.utils.LogUtils
import com.bralaro.eight.http.HttpClientUtils
import com.pelvino.zhanghuan.module.personal.request
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * 聊天室信息
 */
class ChatRoomPresenter : RxLifePresenter<ChatRoomContract.IView>(), ChatRoomContract.IPresenter {
    /**
     * 上传聊天室背景
     *roomId	是	String	聊天室id
     *iconKey	是	String	图片名称key
     */
    override fun updateRoomBackImg(roomId: String, iconKey: String) {

        // None of these methods shows the loading indicator; each one only hides it in both
        // callbacks, so whatever shows it must run first. subscribeOn(Schedulers.io()) keeps the
        // request off the main thread, and observeOn brings both callbacks back onto it, so the
        // mvpView calls run on the main thread.
        val observable = HttpClientUtils.Builder.getCoomonHttp().updateRoomBackImg(roomId, iconKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        // The disposable is kept only so it can be registered with the lifecycle below; nothing
        // else here cancels the request.
        val disposable =
                observable
                        .subscribeVx({
                            // Success hides the loading indicator and calls no view setter, so the
                            // screen gets no confirmation of the new background from this
                            // presenter.
                            mvpView.hideLoading()
                        }, {
                            // The throwable's message may be null, and LogUtils.d receives it as
                            // is.
                            LogUtils.d(it.message)
                            // The elvis fallback gives showErrorMsg an empty string when there is
                            // no message. On this error path the error is shown before loading is
                            // hidden, which is the reverse of the success path, where hiding comes
                            // first.
                            mvpView.showErrorMsg(it.message ?: "")
                            mvpView.hideLoading()
                        })
        // Ties the subscription to the base presenter's ON_DESTROY event instead of leaving it
        // unmanaged; every method below repeats this step as its last action.
        bindRxLifeEx(disposable, RxLife.ON_DESTROY)
    }

    /**
     * Unlike the other methods, this one hands subscription and error handling to the request
     * helper from the personal module. The view receives the notice string the caller passed in,
     * not a value read from the response: updateRoomNotice("r1", "Welcome") reports "Welcome".
     */
    override fun updateRoomNotice(roomId: String, notice: String) =
            request(HttpClientUtils.Builder.getCoomonHttp().updateRoomNotice(roomId, notice)) { mvpView.setUpdateRoomNotice(notice) }

    /**
     * 滚动公告
     * type 默认是ROOM_ACTIVITY
     */
    override fun findImagesByType() {
        // The type is fixed to ROOM_ACTIVITY and the second argument is always empty, so callers
        // cannot choose which images are fetched.
        val observable = HttpClientUtils.Builder.getCoomonHttp().findImagesByType("ROOM_ACTIVITY","")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        val disposable =
                observable
                        .subscribeTx({
                            mvpView.hideLoading()
                            // The response value is handed to setImagesByType unchanged, after
                            // loading is hidden.
                            mvpView.setImagesByType(it)
                        }, {
                            LogUtils.d(it.message)
                            mvpView.showErrorMsg(it.message ?: "")
                            mvpView.hideLoading()
                        })
        bindRxLifeEx(disposable, RxLife.ON_DESTROY)
    }

    /**
     * 禁言
     *userId	是	String	对方的userId
     *roomId	是	String	聊天室ID
     *flag	是	String	true旁人已禁言,false 为取消
     */
    override fun shutUpUser(userId:String,roomId:String,flag:String) {

        // All three arguments, including flag, are sent as strings. Per the doc comment, flag is
        // "true" to mute and "false" to lift the mute, and the presenter passes it through without
        // checking it.
        val observable = HttpClientUtils.Builder.getCoomonHttp().shutUpUser(userId,roomId,flag)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        val disposable =
                observable
                        .subscribeVx({
                            mvpView.hideLoading()
                            // setShutUpUser takes no arguments, so the view must already know
                            // which user and flag it asked for.
                            mvpView.setShutUpUser()
                        }, {
                            LogUtils.d(it.message)
                            mvpView.showErrorMsg(it.message ?: "")
                            mvpView.hideLoading()
                        })
        bindRxLifeEx(disposable, RxLife.ON_DESTROY)
    }

    /**
     * 踢出用户
     */

    override fun kickOutUser(roomId:String,userId:String) {

        // The argument order here is roomId then userId, the reverse of shutUpUser. Because both
        // are String, swapping them at a call site would still compile.
        val observable = HttpClientUtils.Builder.getCoomonHttp().kickOutUser(roomId,userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        val disposable =
                observable
                        .subscribeVx({
                            mvpView.hideLoading()
                            mvpView.setkickOutUser()
                        }, {
                            LogUtils.d(it.message)
                            mvpView.showErrorMsg(it.message ?: "")
                            mvpView.hideLoading()
                        })
        bindRxLifeEx(disposable, RxLife.ON_DESTROY)
    }

    /**
     * 聊天室微信分享
     */
    override fun shareRoom4Wechat(roomId:String, type:String) {

        // Only roomId is sent; type never reaches the server.
        val observable = HttpClientUtils.Builder.getCoomonHttp().shareRoom4Wechat(roomId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        val disposable =
                observable
                        .subscribeTx({
                            mvpView.hideLoading()
                            // type is passed back to the view together with the response, so the
                            // caller's share choice survives the round trip.
                            mvpView.setShareRoom4Wechat(it,type)
                        }, {
                            LogUtils.d(it.message)
                            mvpView.showErrorMsg(it.message ?: "")
                            mvpView.hideLoading()
                        })
        bindRxLifeEx(disposable, RxLife.ON_DESTROY)
    }

    /**
     * 取消上麦
     */

    override fun removeUsercp(roomId: String, position: String, flag: String) {
        // position and flag are forwarded as given. Success is reported through setRemoveUsercp,
        // which does not say which seat changed.
        val observable = HttpClientUtils.Builder.getCoomonHttp().removeUsercp(roomId,position,flag)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        val disposable =
                observable
                        .subscribeVx({
                            mvpView.hideLoading()
                            mvpView.setRemoveUsercp()
                        }, {
                            LogUtils.d(it.message)
                            mvpView.showErrorMsg(it.message ?: "")
                            mvpView.hideLoading()
                        })
        bindRxLifeEx(disposable, RxLife.ON_DESTROY)
    }


    /**
     * 发送表情
     */
    override fun sendEmoj(roomId: String, emojiId: String, emojiType: String) {
        // emojiId and emojiType are passed through without checks; any rejection by the server
        // arrives through the error callback.
        val observable = HttpClientUtils.Builder.getCoomonHttp().sendEmoj(roomId,emojiId,emojiType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        val disposable =
                observable
                        .subscribeVx({
                            mvpView.hideLoading()
                            mvpView.setSendEmoj()
                        }, {
                            LogUtils.d(it.message)
                            mvpView.showErrorMsg(it.message ?: "")
                            mvpView.hideLoading()
                        })
        bindRxLifeEx(disposable, RxLife.ON_DESTROY)
    }

    /**
     * 审核上麦请求
     */
    override fun reviewReqMicro(roomMicroId: String, flag: String, reqPosition: String) {
        // The request is identified by roomMicroId rather than roomId, and reqPosition and flag
        // are forwarded as strings.
        val observable = HttpClientUtils.Builder.getCoomonHttp().reviewReqMicro(roomMicroId,flag,reqPosition)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        val disposable =
                observable
                        .subscribeVx({
                            mvpView.hideLoading()
                            mvpView.setReviewReqMicro()
                        }, {
                            LogUtils.d(it.message)
                            mvpView.showErrorMsg(it.message ?: "")
                            mvpView.hideLoading()
                        })
        bindRxLifeEx(disposable, RxLife.ON_DESTROY)
    }


    /**
     *设置上麦锁麦
     * reqPosition		是		String		麦序列表序号（从1开始）
    flag		是		String		上麦状态（true锁麦，false开麦）
    roomId		是		String		聊天室id
     */

    override fun lockMicro(reqPosition: String, flag: String, roomId: String) {
        // The parameter order is reqPosition, flag, roomId. Per the doc comment, reqPosition
        // counts from 1, so a zero-based index must be shifted by the caller: the first seat is
        // "1".
        val observable = HttpClientUtils.Builder.getCoomonHttp().lockMicro(reqPosition,flag,roomId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        val disposable =
                observable
                        .subscribeVx({
                            mvpView.hideLoading()
                            mvpView.setLockMicro()
                        }, {
                            LogUtils.d(it.message)
                            mvpView.showErrorMsg(it.message ?: "")
                            mvpView.hideLoading()
                        })
        bindRxLifeEx(disposable, RxLife.ON_DESTROY)
    }




    /***
     *邀请上麦
     */
    override fun inviteReqMicro(reqPosition: String, flag: String, roomId: String, reqUserId: String) {
        // Takes the same leading arguments in the same order as lockMicro, with the invited user's
        // id appended last.
        val observable = HttpClientUtils.Builder.getCoomonHttp().inviteReqMicro(reqPosition,flag,roomId,reqUserId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        val disposable =
                observable
                        .subscribeVx({
                            mvpView.hideLoading()
                            mvpView.setInviteReqMicro()
                        }, {
                            LogUtils.d(it.message)
                            mvpView.showErrorMsg(it.message ?: "")
                            mvpView.hideLoading()
                        })
        bindRxLifeEx(disposable, RxLife.ON_DESTROY)
    }





    /**
     * 禁麦
     */
    override fun forbidRoomMicro(roomMicroId: String, flag: String) {
        // Like reviewReqMicro, this addresses a seat by roomMicroId, and flag is passed through as
        // a string.
        val observable = HttpClientUtils.Builder.getCoomonHttp().forbidRoomMicro(roomMicroId,flag)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        val disposable =
                observable
                        .subscribeVx({
                            mvpView.hideLoading()
                            mvpView.setForbidRoomMicro()
                        }, {
                            LogUtils.d(it.message)
                            mvpView.showErrorMsg(it.message ?: "")
                            mvpView.hideLoading()
                        })
        bindRxLifeEx(disposable, RxLife.ON_DESTROY)
    }


    /**
     * 发送上麦请求
     * */

    override fun reqRoomMicro(reqPosition: String, reqUserId: String, roomId: String) {
        // This is the only method that sends a JSON body instead of separate arguments. mapOf
        // keeps insertion order, so reqRoomMicro("1", "u7", "r2") makes Gson write
        // {"reqPosition":"1","reqUserId":"u7","roomId":"r2"}.
        val jsonParams = mapOf(
                "reqPosition" to reqPosition, "reqUserId" to reqUserId,
                "roomId" to roomId
        )
        // The media type has no charset, and OkHttp 3's RequestBody.create(MediaType, String) then
        // encodes the string as UTF-8. A new Gson instance is built on every call.
        val body = RequestBody.create(MediaType.parse("application/json"), Gson().toJson(jsonParams))
        // The JSON body replaces separate arguments only in the call itself; threading, callbacks
        // and lifecycle binding stay the same as in the other methods.
        val observable = HttpClientUtils.Builder.getCoomonHttp().reqRoomMicro(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        val disposable =
                observable
                        .subscribeVx({
                            mvpView.hideLoading()
                            mvpView.setReqRoomMicro()
                        }, {
                            LogUtils.d(it.message)
                            mvpView.showErrorMsg(it.message ?: "")
                            mvpView.hideLoading()
                        })
        bindRxLifeEx(disposable, RxLife.ON_DESTROY)
    }



    /**
     * 关闭房间
     */
    override fun closeRoom(roomId: String) {
        // closeRoom and exitRoom differ only in endpoint and view callback; both report success
        // through a setter that takes no arguments.
        val observable = HttpClientUtils.Builder.getCoomonHttp().closeRoom(roomId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        val disposable =
                observable
                        .subscribeVx({
                            mvpView.hideLoading()
                            mvpView.setCloseRoom()
                        }, {
                            LogUtils.d(it.message)
                            mvpView.showErrorMsg(it.message ?: "")
                            mvpView.hideLoading()
                        })
        bindRxLifeEx(disposable, RxLife.ON_DESTROY)
    }


    /**
     * 退出房间
     */
    override fun exitRoom(roomId: String) {
        // Any failure reaches the view only as showErrorMsg, so the view is not told through
        // setExitRoom that the exit failed.
        val observable = HttpClientUtils.Builder.getCoomonHttp().exitRoom(roomId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        val disposable =
                observable
                        .subscribeVx({
                            mvpView.hideLoading()
                            mvpView.setExitRoom()
                        }, {
                            LogUtils.d(it.message)
                            mvpView.showErrorMsg(it.message ?: "")
                            mvpView.hideLoading()
                        })
        bindRxLifeEx(disposable, RxLife.ON_DESTROY)
    }

    /**
     * 获取麦序
     */
    override fun getRoomListOnMicroDetail(roomId: String) {
        // The response carries data, so subscribeTx is used and the result goes to
        // setRoomListOnMicroDetail.
        val observable = HttpClientUtils.Builder.getCoomonHttp().getRoomListOnMicroDetail(roomId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        val disposable =
                observable
                        .subscribeTx({
                            mvpView.hideLoading()
                            // The micro list is forwarded as received; this presenter keeps no
                            // copy of it between calls.
                            mvpView.setRoomListOnMicroDetail(it)
                        }, {
                            LogUtils.d(it.message)
                            mvpView.showErrorMsg(it.message ?: "")
                            mvpView.hideLoading()
                        })
        bindRxLifeEx(disposable, RxLife.ON_DESTROY)
    }


    /**
     * 聊天室详情
     */
    override fun getRoomDetail(roomId: String) {
        // Each call starts a new request. Repeated calls for the same roomId are not merged, and
        // each one registers its own disposable.
        val observable = HttpClientUtils.Builder.getCoomonHttp().getRoomDetail(roomId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        val disposable =
            observable
                    .subscribeTx({
                        mvpView.hideLoading()
                        // As in every success path, hideLoading runs before the setter, so the
                        // setter already sees loading hidden.
                        mvpView.setRoomDetail(it)
                    }, {
                        LogUtils.d(it.message)
                        mvpView.showErrorMsg(it.message ?: "")
                        mvpView.hideLoading()
                    })
        bindRxLifeEx(disposable, RxLife.ON_DESTROY)
    }


}
