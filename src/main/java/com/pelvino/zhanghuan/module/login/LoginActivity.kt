/*
 * Presents the login screen and runs two sign-in paths: phone login hands off to
 * PhoneLoginActivity, while WeChat login fetches the profile through UMShareAPI, downloads the
 * avatar on a worker thread, uploads it with KkOssUtil and then calls presenter.thirdpartylogin.
 * The WeChat steps are chained through bus events, DownloadPicEvent starting the upload and
 * UpLoadFileEvent starting the login, so wxInfoData must be filled before those events arrive. The
 * presenter's replies then store the token, rebuild the HTTP headers, fetch user info, log in to
 * NIM and open MainActivity. loginType is shared state written by the click handlers and read once
 * the overlay permission is granted.
 */
package com.pelvino.zhanghuan.module.login

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.telephony.TelephonyManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat

import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.domin.LoginBean
import com.pelvino.zhanghuan.domin.UserInfoByTokenBean
import com.pelvino.zhanghuan.domin.UserInfoRedis
import com.pelvino.zhanghuan.event.EventMap
import com.pelvino.zhanghuan.module.CommonWebActivity
import com.pelvino.zhanghuan.module.main.MainActivity
import com.pelvino.zhanghuan.permission.PermissionUtils
import com.pelvino.zhanghuan.util.KkOssUtil
import com.pelvino.zhanghuan.util.LoadingUtils
import com.pelvino.zhanghuan.util.OverlayRationale
import com.hankkin.library.http.HttpConfig
import com.hankkin.library.utils.LogUtils
import com.hankkin.library.utils.RxBusTools
import com.hankkin.library.utils.SPUtils
import com.hankkin.library.utils.ToastUtils
import com.bralaro.eight.base.BaseMvpActivity
import com.bumptech.glide.Glide
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.auth.AuthService
import com.netease.nimlib.sdk.auth.LoginInfo
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareConfig
import com.umeng.socialize.bean.SHARE_MEDIA
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission

class LoginActivity : BaseMvpActivity<LoginContract.IPresenter>(), LoginContract.IView {

    /**
     * Either "phone" or "wx"; any value other than "phone" takes the WeChat path once the overlay
     * permission is granted.
     */
    private var loginType = "phone"
    /**
     * Assigned only in the WeChat onComplete callback; reading it in onEvent before then throws
     * UninitializedPropertyAccessException. The keys read are iconurl, gender, name and uid.
     */
    lateinit var wxInfoData: Map<String, String>

    override fun getLayoutId() = R.layout.activity_login
    override fun isHasBus() = true
    override fun registerPresenter() = LoginPresenter::class.java
    override fun initView() {
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarDarkMode(this)
        //电话号码登陆
        findViewById<LinearLayout>(R.id.phone_login).setOnClickListener {
            loginType = "phone"
            getFloatWindowPermission()
        }
        //微信登录
        findViewById<ImageView>(R.id.img_wx_login).setOnClickListener {
            loginType = "wx"
            getFloatWindowPermission()
        }

        //用户协议
        findViewById<TextView>(R.id.tv_user_register_agreement).setOnClickListener {
            CommonWebActivity.loadUrl(this@LoginActivity, "http://h5.app.example/view/word/userAgreement.html", "")
        }

        //隐私政策
        findViewById<TextView>(R.id.tv_user_privacy).setOnClickListener {
            CommonWebActivity.loadUrl(this@LoginActivity, "http://h5.app.example/view/word/userPrivacy.html", "")
        }

    }

    /**
     * Only onComplete continues the flow; cancel just logs, and an error shows a toast with the
     * throwable's message, so login stops in both cases.
     */
    private fun wxLogin() {
        UMShareAPI.get(this).getPlatformInfo(this@LoginActivity, SHARE_MEDIA.WEIXIN, object : UMAuthListener {
            override fun onCancel(platform: SHARE_MEDIA, action: Int) {
                LogUtils.e("wxLogin = onCancel")
            }

            override fun onComplete(platform: SHARE_MEDIA, action: Int, data: MutableMap<String, String>) {
                LogUtils.e("wxLogin = onComplete")
                wxInfoData = data
                // 在子线程下载微信头像
                Thread(Runnable {
                    val file = Glide.with(this@LoginActivity).load(data["iconurl"])
                            .downloadOnly(100, 100).get()
                    RxBusTools.getDefault().post(EventMap.DownloadPicEvent(file))
                }).start()

            }

            override fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable) {
                ToastUtils.showError(this@LoginActivity, "登陆失败：${t.message}")
                LogUtils.e("wxLogin = onError")

            }

            override fun onStart(platform: SHARE_MEDIA) {
                LogUtils.e("wxLogin = onStart")

            }
        })
    }

    override fun initData() {
        // Applied to UMShareAPI here, before any click can reach getPlatformInfo in wxLogin.
        val config = UMShareConfig()
        config.isNeedAuthOnGetUserInfo(true)
        UMShareAPI.get(this).setShareConfig(config)
        PermissionUtils.requesetRecordPermission(this, this)
    }

    /**
     * The two events run in sequence: DownloadPicEvent uploads the avatar, then UpLoadFileEvent
     * sends its path to thirdpartylogin. For gender, "女" maps to "FEMALE" and anything else maps
     * to "MALE", including a missing key, which toString turns into "null". A missing name or uid
     * is sent as the text "null" in the same way.
     */
    override fun onEvent(baseEvent: EventMap.BaseEvent) {
        if (baseEvent is EventMap.UpLoadFileEvent) {
            LogUtils.e("上传阿里云路径${baseEvent.path}")
            presenter.thirdpartylogin(
                    baseEvent.path,
                    if (wxInfoData["gender"].toString() == "女") "FEMALE" else "MALE",
                    wxInfoData["name"].toString(),
                    "WECHAT",
                    wxInfoData["uid"].toString(),
                    "OFFICIAL",
                    getIMEI(this))
        }
        if (baseEvent is EventMap.DownloadPicEvent) {
            KkOssUtil(this).upLoadFile(baseEvent.file.path, 0)

        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards the result to UMShareAPI so the WeChat authorization started in wxLogin can
        // deliver its callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)

    }

    /**
     * Yields "" when READ_PHONE_STATE is not granted, when the id is empty, or on any exception. A
     * null deviceId throws at !!, is caught, and also yields "".
     */
    fun getIMEI(context: Context): String {
        return try {
            val manager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return ""
            }
            val imei = manager.deviceId
            if (imei!!.isEmpty()) {
                return ""
            }
            imei
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
    }


    override fun loginResult(mLoginBean: LoginBean) {


    }

    override fun bindMobileResult() {
    }

    override fun sendSmsResult() {
    }

    /**
     * The token is saved first, and HttpConfig.headers is rebuilt from SPUtils before
     * findUserInfoByToken, so that request carries the new user_token together with the stored
     * "xy" value under warpWeft.
     */
    override fun thirdpartyloginResult(mLoginBean: LoginBean) {
        SPUtils.put("user_token", mLoginBean.token)
        HttpConfig.headers = mapOf("user_token" to SPUtils.getString("user_token"), "warpWeft" to SPUtils.getString("xy"))
        presenter.findUserInfoByToken()
    }

    override fun showLoading() {
        LoadingUtils.showLoading(this)
    }

    override fun hideLoading() {
        LoadingUtils.hideLoading()
    }

    /**
     * token登陆请求
     */
    override fun setUserInfoByToken(mUserInfoByTokenBean: UserInfoByTokenBean) {
        // NIM login runs asynchronously; the NIM account and token are saved to SPUtils only in
        // onSuccess, while failures and exceptions are only logged.
        SPUtils.put("dy_id", mUserInfoByTokenBean.dyId)
        SPUtils.put("user_id", mUserInfoByTokenBean.userId)


        NIMClient.getService(AuthService::class.java).login(
                LoginInfo(mUserInfoByTokenBean.neteaseAccid, mUserInfoByTokenBean.neteaseToken)
        ).setCallback(object : RequestCallback<LoginInfo> {

            override fun onSuccess(param: LoginInfo) {
                LogUtils.e("登录成功")

                SPUtils.put("UserAccount", mUserInfoByTokenBean.neteaseAccid)
                SPUtils.put("UserToken", mUserInfoByTokenBean.neteaseToken)
            }

            override fun onFailed(code: Int) {
                LogUtils.e("登录失败：${code}")
            }

            override fun onException(exception: Throwable) {
                LogUtils.e("登录异常：${exception}")
            }
        })


        // Navigation does not wait for the NIM callback, so MainActivity opens whatever the NIM
        // result is; finish removes the login screen from the back stack.
        startActivity(Intent(this@LoginActivity, MainActivity::class.java))
        finish()

    }

    /**
     * 根据uid请求
     */
    override fun setUserInRedisInfo(mUserInfoRedis: UserInfoRedis) {

        // Follows the same NIM login and navigation as setUserInfoByToken, but stores only dy_id,
        // not user_id.
        SPUtils.put("dy_id", mUserInfoRedis.dyId)
        NIMClient.getService(AuthService::class.java).login(
                LoginInfo(mUserInfoRedis.neteaseAccid, mUserInfoRedis.neteaseToken)
        ).setCallback(object : RequestCallback<LoginInfo> {

            override fun onSuccess(param: LoginInfo) {
                LogUtils.e("登录成功")
                SPUtils.put("UserAccount", mUserInfoRedis.neteaseAccid)
                SPUtils.put("UserToken", mUserInfoRedis.neteaseToken)
            }

            override fun onFailed(code: Int) {
                LogUtils.e("登录失败：${code}")
            }

            override fun onException(exception: Throwable) {
                LogUtils.e("登录异常：${exception}")
            }
        })
        startActivity(Intent(this@LoginActivity, MainActivity::class.java))
        finish()

    }

    override fun showErrorMsg(msg: String) {
        ToastUtils.showError(this@LoginActivity, msg)
    }


    /**
     * AndPermission runs onGranted or onDenied asynchronously, so the branch on loginType is taken
     * only after the user answers the overlay request.
     */
    private fun getFloatWindowPermission() {

        // Both login paths need the overlay permission. If it is denied, only a toast is shown and
        // neither login starts. loginType must be set before this call.
        AndPermission.with(this)
                .overlay()
                .rationale(OverlayRationale())
                .onGranted(object : Action<Void?> {
                    override fun onAction(data: Void?) {
                        // 申请成功
                        if (loginType == "phone") {
                            // Only the phone path finishes this activity; the WeChat path keeps it
                            // alive so that onActivityResult and the bus events still arrive here.
                            startActivity(Intent(this@LoginActivity, PhoneLoginActivity::class.java))
                            finish()
                        } else {
                            wxLogin()
                        }
                        LogUtils.e("授权成功")
                    }
                })
                .onDenied(object : Action<Void?> {
                    override fun onAction(data: Void?) {
                        ToastUtils.showError(this@LoginActivity, "为了获得更完整的体验，请开启“掌欢”的悬浮窗权限！")
                    }
                })
                .start()
    }


}
