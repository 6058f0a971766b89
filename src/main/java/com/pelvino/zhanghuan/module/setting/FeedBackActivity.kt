/*
 * Collects feedback text and a phone number and sends them to the presenter along with the stored
 * user id. On success it shows a toast and closes the screen. The loading hooks and initData are
 * left empty.
 */
package com.pelvino.zhanghuan.module.setting

import android.view.View
import android.widget.EditText

import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.module.login.FeedBackContract
import com.pelvino.zhanghuan.module.login.FeedBackPresenter
import com.hankkin.library.utils.SPUtils
import com.hankkin.library.utils.ToastUtils
import com.bralaro.eight.base.BaseMvpActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.QMUITopBar
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton

/**
 * 意见反馈
 */
class FeedBackActivity : BaseMvpActivity<FeedBackContract.IPresenter>(), FeedBackContract.IView {
    override fun registerPresenter(): Class<out FeedBackPresenter> {
        return FeedBackPresenter::class.java
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showErrorMsg(msg: String) {
        ToastUtils.showError(this, msg)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_feed_back
    }

    override fun initView() {
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)

        findViewById<QMUITopBar>(R.id.topbar).setTitle("意见反馈")
        findViewById<QMUITopBar>(R.id.topbar).addLeftBackImageButton()
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    finish()
                }
            })
        // Sends both fields exactly as typed, even when blank; this screen does no length or
        // format check before calling the presenter.
        findViewById<QMUIRoundButton>(R.id.btn_submit).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // Each field is read at click time, so the values sent are whatever the inputs
                // hold when submit is pressed.
                presenter.insertFeedback(
                    findViewById<EditText>(R.id.edt_msg).text.toString(),
                    findViewById<EditText>(R.id.edt_phone).text.toString(),
                    SPUtils.getString("user_id")
                )
            }
        })
    }

    /**
     * Called by the presenter only after insertFeedback succeeds. Errors go to showErrorMsg
     * instead, which keeps the screen open so the user can retry.
     */
    override fun setinsertFeedback() {
        ToastUtils.showToast(this,"意见反馈成功")
        finish()
    }

    override fun initData() {
    }
}
