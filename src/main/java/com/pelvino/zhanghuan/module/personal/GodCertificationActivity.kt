/*
 * Shows the user's three certification flags and lets the user turn order taking on. Each onResume
 * calls showQualificationByUserId, whose answer sets the three labels, the button label and ready.
 * The button checks ready before calling openOrder. A successful openOrder toasts and then asks
 * for the state again, so the labels refresh.
 */
package com.pelvino.zhanghuan.module.personal

import android.content.Intent
import com.bralaro.eight.base.BaseMvpActivity
import com.hankkin.library.utils.ToastUtils
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.domin.QualificationStateBean
import kotlinx.android.synthetic.main.activity_god_certification.*

/** Companion certification: shows the three steps (real name, profile, skill) and turns order taking on once all are done. */
class GodCertificationActivity : BaseMvpActivity<GodCertificationContract.IPresenter>(), GodCertificationContract.IView {
    // False until the first state arrives, so a tap before then only shows the error toast.
    private var ready = false

    override fun registerPresenter() = GodCertificationPresenter::class.java

    override fun getLayoutId() = R.layout.activity_god_certification

    override fun initView() {
        topbar.setTitle("大神认证")
        topbar.addLeftBackImageButton().setOnClickListener { finish() }
        tv_skill_state.setOnClickListener { startActivity(Intent(this, MySkillActivity::class.java)) }
        btn_open_order.setOnClickListener {
            if (ready) presenter.openOrder() else ToastUtils.showError(this, "请先完成以上认证步骤")
        }
    }

    override fun onResume() {
        super.onResume()
        presenter.showQualificationByUserId()
    }

    private fun state(done: Boolean) = if (done) "已完成" else "未完成"

    override fun setShowQualificationByUserId(data: QualificationStateBean) {
        // All three flags must be true. For example, certFlag and userFinishedFlag true with
        // myQualiFlag false leave ready false. openOrderFlag changes only the button text, not
        // ready.
        ready = data.certFlag && data.userFinishedFlag && data.myQualiFlag
        tv_cert_state.text = "实名认证：${state(data.certFlag)}"
        tv_info_state.text = "完善资料：${state(data.userFinishedFlag)}"
        tv_skill_state.text = "技能设置：${state(data.myQualiFlag)}"
        btn_open_order.text = if (data.openOrderFlag) "已开启接单" else "开启接单"
    }

    override fun setOpenOrder() {
        ToastUtils.showToast(this, "已开启接单")
        presenter.showQualificationByUserId()
    }

    override fun showLoading() {}
    override fun hideLoading() {}
    override fun showErrorMsg(msg: String) = ToastUtils.showError(this, msg)
}
