/*
 * Hosts a one-to-one chat by embedding the NIM UIKit MessageFragment, set up from the launching
 * intent's extras. initView reads sessionId and name, builds the fragment's arguments and wires
 * the top bar buttons. initData then resolves the app user id for the chat account and registers
 * the IM observers, which onDestroy unregisters. The userId filled in by that request is used by
 * the profile button, the order event (through the presenter) and the gift event. isResume,
 * toggled by onResume and onStop, decides whether incoming command notifications are shown as
 * toasts.
 */
package com.pelvino.zhanghuan.module.news

import android.content.Intent
import com.alibaba.fastjson.JSON
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.domin.OpenRoomBean
import com.pelvino.zhanghuan.domin.OtherUserInfoBean
import com.pelvino.zhanghuan.domin.ReceivedGiftBean
import com.pelvino.zhanghuan.domin.RoomListNewBean
import com.pelvino.zhanghuan.domin.UserPersonalInfo
import com.pelvino.zhanghuan.module.box.PlaceOrderBoxFragment
import com.pelvino.zhanghuan.module.box.SendGiftFragment
import com.pelvino.zhanghuan.module.personal.UserInfoContract
import com.pelvino.zhanghuan.module.personal.UserInfoNewActivity
import com.pelvino.zhanghuan.module.personal.UserInfoPresenter
import com.google.gson.Gson
import com.bralaro.eight.base.BaseMvpActivity
import com.bralaro.eight.http.HttpClientUtils
import com.netease.nim.uikit.api.EventNimMap
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nim.uikit.api.model.contact.ContactChangedObserver
import com.netease.nim.uikit.api.model.main.OnlineStateChangeObserver
import com.netease.nim.uikit.api.model.session.SessionCustomization
import com.netease.nim.uikit.api.model.user.UserInfoObserver
import com.netease.nim.uikit.business.session.fragment.MessageFragment
import com.netease.nim.uikit.business.uinfo.UserInfoHelper
import com.netease.nim.uikit.common.ToastHelper
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.MsgServiceObserve
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.CustomNotification
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.LocalAntiSpamResult
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.QMUITopBar
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.hankkin.library.utils.LogUtils

class SingleChatActivity : BaseMvpActivity<UserInfoContract.IPresenter>(), UserInfoContract.IView {

    /**
     * True from onResume until onStop; showCommandMessage drops notifications while it is false.
     */
    private var isResume = false

    private lateinit var messageFragment: MessageFragment
    /**
     * NIM account of the chat peer, taken from the "sessionId" extra; it becomes the fragment's
     * "account" and filters the notifications and observer callbacks below.
     */
    private var sessionId = ""
    private var name = ""
    /**
     * App-level id of the peer, resolved from sessionId in initData; it keeps its initial value
     * until that request succeeds, and keeps it if the request fails.
     */
    private var userId = ""


    override fun getLayoutId(): Int {
        return R.layout.activity_single_chat
    }

    override fun initView() {
        QMUIStatusBarHelper.translucent(this) // 沉浸式状态栏
        QMUIStatusBarHelper.setStatusBarLightMode(this) // 沉浸式状态栏字体色值
        findViewById<QMUITopBar>(R.id.topbar).addLeftBackImageButton().setOnClickListener { finish() }
        // intent.extras!! throws when the activity is started without extras, and toString() on a
        // missing key gives the text "null" rather than failing.
        sessionId = intent.extras!!["sessionId"].toString()
        name = intent.extras!!["name"].toString()
        findViewById<QMUITopBar>(R.id.topbar).setTitle(name)
        // 添加聊天界面
        val extras = intent.extras
        // The launch extras go on to MessageFragment together with the P2P session type, the
        // customization and the peer account it needs.
        extras!!.putSerializable("type", SessionTypeEnum.P2P)
        extras.putSerializable("customization", getP2pCustomization())
        extras.putString("account", sessionId)
        messageFragment = MessageFragment()
        messageFragment.arguments = extras
        messageFragment.setContainerId(R.id.message_fragment_container)

        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        // commitAllowingStateLoss lets the commit run even after the activity state was saved,
        // accepting that the transaction may not be restored.
        transaction.replace(R.id.container, messageFragment).commitAllowingStateLoss()
        findViewById<QMUITopBar>(R.id.topbar).addRightTextButton("个人资料", R.id.pass).setOnClickListener {
            startActivity(Intent(this, UserInfoNewActivity::class.java).apply {
                // userId is read when the button is clicked, so the value depends on whether
                // initData's request has completed by then.
                putExtra("userid",userId)
            })
        }
    }

    override fun initData() {
        // Maps the NIM account to the app user id on the io scheduler and stores it on the main
        // thread; a failure is only logged.
        HttpClientUtils.Builder.getCoomonHttp().getUserIdByAccid(sessionId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    userId = response.data
                },
                { error ->
                    if (error != null) {
                        LogUtils.d(error.message)
                    }
                }
            )
        // Runs right after the request is started, without waiting for its result; onDestroy
        // undoes it with registerObservers(false).
        registerObservers(true)
    }

    private fun getP2pCustomization(): SessionCustomization {
        val p2pCustomization = SessionCustomization()
        // Turns off stickers for this chat's customization, which reaches MessageFragment through
        // the "customization" argument.
        p2pCustomization.withSticker = false
        return p2pCustomization
    }


    /**
     * ************************* 消息收发 **********************************
     */
    private fun checkLocalAntiSpam(message: IMMessage): Boolean {
        val antiSpamResult: LocalAntiSpamResult? = NIMClient.getService(MsgService::class.java).checkLocalAntiSpam(message.content, "**")
        when (antiSpamResult?.operator ?: 0) {
            1 -> {
                message.content = antiSpamResult!!.content
                return true
            }
            2 -> return false
            3 -> {
                message.setClientAntiSpam(true) // 标记为命中反垃圾
                return true
            }
        }
        return true
    }

    /**
     * 注册/注销命令消息、用户资料、好友关系及在线状态的观察者，并设置消息转发/撤回过滤器
     */
    private fun registerObservers(register: Boolean) {
        // The same flag adds or removes each observer, so unregistering works because the
        // observers are fields holding the same object instances.
        NIMClient.getService(MsgServiceObserve::class.java)
            .observeCustomNotification(commandObserver, register)
        NimUIKit.getUserInfoObservable().registerObserver(userInfoObserver, register)
        NimUIKit.getContactChangedObservable().registerObserver(friendDataChangedObserver, register)
        if (NimUIKit.enableOnlineState()) {
            NimUIKit.getOnlineStateChangeObservable().registerOnlineStateChangeListeners(onlineStateChangeObserver, register)
        }

        //设置消息转发过滤器
        NimUIKit.setMsgForwardFilter { false }
        //设置消息撤回过滤器
        NimUIKit.setMsgRevokeFilter { false }
    }

    /**
     * 命令消息接收观察者
     */
    private val commandObserver = object : Observer<CustomNotification> {
        override fun onEvent(message: CustomNotification) {
            // Only notifications from this peer in a P2P session pass; those for other chats are
            // ignored.
            if (sessionId != message.sessionId || message.sessionType != SessionTypeEnum.P2P) {
                return
            }
            showCommandMessage(message)
        }
    }

    private val userInfoObserver = object : UserInfoObserver {
        override fun onUserInfoChanged(accounts: List<String>) {
            if (accounts.contains(sessionId)) {
            }
        }
    }

    private val friendDataChangedObserver = object : ContactChangedObserver {
        override fun onAddedOrUpdatedFriends(accounts: List<String>) {
            // Any friend or blacklist change recomputes Activity.title for sessionId, whatever
            // accounts changed; the top bar title set from name in initView is left as it is.
            title = UserInfoHelper.getUserTitleName(sessionId, SessionTypeEnum.P2P)
        }

        override fun onDeletedFriends(accounts: List<String>) {
            title = UserInfoHelper.getUserTitleName(sessionId, SessionTypeEnum.P2P)
        }

        override fun onAddUserToBlackList(account: List<String>) {
            title = UserInfoHelper.getUserTitleName(sessionId, SessionTypeEnum.P2P)
        }

        override fun onRemoveUserFromBlackList(account: List<String>) {
            title = UserInfoHelper.getUserTitleName(sessionId, SessionTypeEnum.P2P)
        }
    }

    private val onlineStateChangeObserver = object : OnlineStateChangeObserver {
        override fun onlineStateChange(accounts: Set<String>) {
            if (accounts.contains(sessionId)) {
            }
        }

    }

    /**
     * 界面可见时提示收到的命令消息
     */
    protected fun showCommandMessage(message: CustomNotification) {
        // No queue is kept, so a notification that arrives while the activity is not resumed is
        // never shown.
        if (!isResume) {
            return
        }

        val content = message.content
        try {


            // fastjson's getIntValue yields 0 when "id" is absent, so {"id":1} shows the typing
            // toast and {"x":2} shows the raw content; content that fails to parse is swallowed by
            // the catch and shows nothing.
            val json = JSON.parseObject(content)
            val id = json.getIntValue("id")
            if (id == 1) {
                ToastHelper.showToastLong(this, "对方正在输入...")
            } else {
                ToastHelper.showToast(this, "command: $content")
            }
        } catch (ignored: Exception) {

        }

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The results are forwarded so the embedded MessageFragment can handle them;
        // messageFragment is lateinit and is assigned in initView.
        messageFragment.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the observers added in initData, using the same instances.
        registerObservers(false)

    }

    override fun onResume() {
        super.onResume()
        isResume = true
    }

    override fun onStop() {
        super.onStop()
        isResume = false
    }

    override fun onEvent(event: EventNimMap.BaseEvent?) {
        // The two checks are independent: DownOrderEvent fetches the peer's info, and the answer
        // arrives in setUserPersonalInfoNew; SendGiftEvent opens the gift dialog directly with
        // userId.
        if (event is EventNimMap.DownOrderEvent) {
            presenter.getUserPersonalInfoNew(userId)
        }
        if (event is EventNimMap.SendGiftEvent) {
            SendGiftFragment.getInstance().show(supportFragmentManager,userId)
        }
    }

    override fun hideLoading() {

    }

    override fun showLoading() {

    }

    override fun showErrorMsg(msg: String) {

    }

    override fun isHasBus(): Boolean {
        return true
    }

    override fun registerPresenter(): Class<out UserInfoContract.IPresenter> {
        // The base activity uses this class for its presenter; of the IView callbacks below, only
        // setUserPersonalInfoNew does anything.
        return UserInfoPresenter::class.java
    }

    override fun setUserPersonalInfoNew(data: OtherUserInfoBean) {
        // The fetched profile is serialized to a JSON string with Gson and handed to the order
        // dialog.
        PlaceOrderBoxFragment.getInstance().show(supportFragmentManager,Gson().toJson(data))
    }

    override fun setFindLiveById(data: RoomListNewBean) {

    }

    override fun setUserPersonalInfo(data: UserPersonalInfo) {

    }

    override fun setUpdateUserPersonalInfoResult() {

    }

    override fun setFollowResult() {

    }

    override fun insertUserPicResult() {

    }

    override fun removeUserPicResult() {

    }

    override fun setOpenRoomResult(data: OpenRoomBean) {

    }

    override fun setPutBlacklistResult() {

    }

    override fun setUserGiftList(data: List<ReceivedGiftBean>) {

    }

}
