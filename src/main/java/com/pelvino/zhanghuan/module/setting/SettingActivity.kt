/*
 * Builds the settings screen: initView wires each row to open another screen or run an action, and
 * initData fills in the cache size and asks the presenter whether a login password and a pay
 * password are set. The presenter answers through setCheckSetLoginPassword and
 * setCheckSetPayPassword. These store flags that the password rows pass on as intent extras.
 * Logout removes the stored token, stops the socket service, drops the WeChat authorization and
 * relaunches the app. checkAppVersion posts the package name and version code, stores a successful
 * reply in DownloadKey and shows UpdateFragment.
 */
package com.pelvino.zhanghuan.module.setting

import android.content.Intent
import com.pelvino.zhanghuan.MyApp
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.common.DownloadKey
import com.pelvino.zhanghuan.dialog.UpdateFragment
import com.pelvino.zhanghuan.module.login.SettingPwdContract
import com.pelvino.zhanghuan.module.login.SettingPwdPresenter
import com.pelvino.zhanghuan.module.personal.RealNameAuthenActivity
import com.pelvino.zhanghuan.socket.JWebSocketClientService
import com.pelvino.zhanghuan.util.ActivityCollector
import com.pelvino.zhanghuan.util.CleanDataUtils
import com.google.gson.Gson
import com.hankkin.library.utils.AppUtils
import com.hankkin.library.utils.SPUtils
import com.hankkin.library.utils.ToastUtils
import com.bralaro.eight.base.BaseMvpActivity
import com.bralaro.eight.http.HttpClientUtils
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgService
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_setting.*
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * The presenter class comes from registerPresenter. The loading and error callbacks of the view
 * contract are empty, so nothing is shown while the presenter works or when it reports an error.
 */
class SettingActivity : BaseMvpActivity<SettingPwdContract.IPresenter>(), SettingPwdContract.IView {

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showErrorMsg(msg: String) {
    }

    var isSetLoginPassword: Boolean = false //是否已经设置过登录密码，true为设置过
    var isSetPayPassword: Boolean = false //是否已经设置过支付密码，true为设置过

    override fun getLayoutId(): Int {
        return R.layout.activity_setting
    }

    override fun registerPresenter(): Class<out SettingPwdContract.IPresenter> {
        return SettingPwdPresenter::class.java
    }

    override fun initView() {
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        topbar.setTitle("设置")
        topbar.addLeftBackImageButton().setOnClickListener { finish() }

        // Opens AuthenticationActivity with an empty "type" extra; rl_real_name_authen further
        // down opens RealNameAuthenActivity instead.
        rl_setting_smrz.setOnClickListener {
            startActivity(Intent(this@SettingActivity, AuthenticationActivity::class.java).putExtra("type", ""))
        }

        rl_setting_bdsj.setOnClickListener {
            startActivity(Intent(this@SettingActivity, BindingMobilePhoneActivity::class.java))
        }

        rl_setting_szdlmm.setOnClickListener {
            startActivity(Intent(this@SettingActivity, ModifyLoginPasswordActivity::class.java))
        }

        rl_setting_szzfmm.setOnClickListener {
            startActivity(Intent(this@SettingActivity, ModifyPaymentPasswordActivity::class.java))
        }

        rl_setting_hmd.setOnClickListener {
            startActivity(Intent(this@SettingActivity, BlackListActivity::class.java))
        }

        rl_setting_yjfk.setOnClickListener {
            startActivity(Intent(this@SettingActivity, FeedBackActivity::class.java))
        }

        rl_setting_gywm.setOnClickListener {
            startActivity(Intent(this@SettingActivity, AboutUsActivity::class.java))
        }

        // Both password flags start false and change only when the presenter replies, so a tap
        // before the reply passes false to the next screen.
        rl_modify_pay_pwd.setOnClickListener {
            startActivity(Intent(this@SettingActivity, ModifyPaymentPasswordActivity::class.java).putExtra("isSetPayPassword", isSetPayPassword))
        }

        rl_modify_login_pwd.setOnClickListener {
            startActivity(Intent(this@SettingActivity, ModifyLoginPasswordActivity::class.java).putExtra("isSetLoginPassword", isSetLoginPassword))
        }

        rl_setting_jcgx.setOnClickListener {
            checkAppVersion()
        }

        rl_setting_qkhc.setOnClickListener {
            QMUIDialog.MessageDialogBuilder(this)
                    .setTitle("提示")
                    .setMessage("确定清除缓存吗？")
                    .addAction("取消") { dialog, index -> dialog.dismiss() }
                    .addAction(0, "确定", QMUIDialogAction.ACTION_PROP_NEGATIVE
                    ) { dialog, _ ->
                        CleanDataUtils.clearAllCache(this)
                        // The size is read again after clearing, so the label shows what
                        // getTotalCacheSize reports for the emptied cache.
                        tv_cache_size.text = CleanDataUtils.getTotalCacheSize(this)
                        dialog.dismiss()
                    }
                    .show()


        }

        // The message database is cleared through the NIM MsgService only from the 确定 action,
        // after the warning that the history can't be restored.
        rl_setting_qkltjj.setOnClickListener {

            QMUIDialog.MessageDialogBuilder(this)
                    .setTitle("提示")
                    .setMessage("清空聊天记录后，将无法复原！")
                    .addAction("取消") { dialog, index -> dialog.dismiss() }
                    .addAction(0, "确定", QMUIDialogAction.ACTION_PROP_NEGATIVE
                    ) { dialog, _ ->
                        NIMClient.getService(MsgService::class.java).clearMsgDatabase(true)
                        ToastUtils.showToast(this@SettingActivity, "清除完毕!")
                        dialog.dismiss()
                    }
                    .show()

        }

        btn_go_out.setOnClickListener {
            // The token is removed before the relaunch, so the restarted app finds no stored
            // user_token.
            SPUtils.remove("user_token")
            // 关闭socket
            val socketService = Intent(MyApp.instance(), JWebSocketClientService::class.java)
            stopService(socketService)

            // 删除本地微信认证信息
            UMShareAPI.get(this).deleteOauth(this, SHARE_MEDIA.WEIXIN, object : UMAuthListener {
                override fun onComplete(p0: SHARE_MEDIA?, p1: Int, p2: MutableMap<String, String>?) {}

                override fun onCancel(p0: SHARE_MEDIA?, p1: Int) {}

                override fun onError(p0: SHARE_MEDIA?, p1: Int, p2: Throwable?) {}

                override fun onStart(p0: SHARE_MEDIA?) {}
            })
            // The restart runs right after deleteOauth is called, without waiting for any
            // UMAuthListener callback; all four callbacks are empty.
            restartApplication()
        }

        rl_real_name_authen.setOnClickListener {
            startActivity(Intent(this@SettingActivity, RealNameAuthenActivity::class.java))
        }
    }

    /**
     * 退出账号重启App
     */
    private fun restartApplication() {
        // Every activity tracked by ActivityCollector is finished first. FLAG_ACTIVITY_CLEAR_TOP
        // then closes any activities left above the launcher activity if it is still in the task.
        ActivityCollector.finishAll()
        val intent = packageManager.getLaunchIntentForPackage(packageName)
        intent!!.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
    }

    override fun initData() {
        tv_cache_size.text = CleanDataUtils.getTotalCacheSize(this)

        // The two checks are separate calls; each answer arrives through its own setter below, in
        // whatever order the presenter delivers them.
        presenter.checkSetLoginPassword()
        presenter.checkSetPayPassword()

    }

    /**
     * Stores the flag used by rl_modify_pay_pwd and switches the label between 修改 (modify) and 设置
     * (set).
     */
    override fun setCheckSetPayPassword(data: Boolean) {
        isSetPayPassword = data
        tv_setting_pay.text = if (isSetPayPassword) "修改支付密码" else "设置支付密码"
    }

    /**
     * Same pattern for the login password: the flag feeds the extra sent by rl_modify_login_pwd.
     */
    override fun setCheckSetLoginPassword(data: Boolean) {
        isSetLoginPassword = data
        tv_setting_login.text = if (isSetLoginPassword) "修改登录密码" else "设置登录密码"
    }

    private fun checkAppVersion() {
        val map = mapOf(
                "appId" to AppUtils.getPackageName(this@SettingActivity),
                "versionCode" to AppUtils.getVersionCode(this@SettingActivity))
        // Gson turns the map into a JSON object such as {"appId":"<package>","versionCode":12},
        // which is sent as the request body.
        val requestBody = RequestBody.create(MediaType.parse("application/json"), Gson().toJson(map))
        // Disposed with the screen, so no answer reaches it after it is destroyed.
        disposables.add(HttpClientUtils.Builder.getCoomonHttp().checkAppVersion(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Only code 200 is treated as an update offer; any other code shows the
                    // server's msg as an error toast.
                    if (it.code == 200) {
                        // DownloadKey is filled before the dialog check, so it holds the latest
                        // reply even when the dialog is skipped.
                        DownloadKey.apkUrl = it.data.path
                        DownloadKey.version = it.data.versionName
                        // The content uses # as its line separator; for example, "Fixes#Speed"
                        // becomes two lines.
                        DownloadKey.msg = it.data.content.replace("#", "\n")
                        // A dialog can't be shown once the screen is stopped and its state saved.
                        if (!supportFragmentManager.isStateSaved) UpdateFragment.getInstance().show(supportFragmentManager, "")
                    } else {
                        ToastUtils.showError(this@SettingActivity, it.msg)
                    }
                }, {
                    // Any error from the request stream, not only a lost connection, ends here
                    // with this same message.
                    ToastUtils.showError(this@SettingActivity, "网络连接错误")
                }))
    }
}
