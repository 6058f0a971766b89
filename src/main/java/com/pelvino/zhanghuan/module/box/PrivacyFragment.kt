/*
 * Shows a dialog with two buttons and a text in which both agreement titles become tappable spans.
 * One button ends the process and the other posts an event. A lazily created singleton is held in
 * the companion and cleared in onDestroy, so the next getInstance call builds a fresh dialog.
 * initViews wires the buttons, then turns privacyText into a SpannableString through generateSp.
 */
package com.pelvino.zhanghuan.module.box

import android.text.SpannableString
import android.text.Spanned
import android.widget.TextView
import com.pelvino.zhanghuan.R
import com.bralaro.eight.base.BaseDialogFragment
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView

class PrivacyFragment : BaseDialogFragment() {

    companion object {
        @Volatile
        private var instance: PrivacyFragment? = null

        fun getInstance(): PrivacyFragment {
            if (instance == null) {
                synchronized(PrivacyFragment::class.java) {
                    if (instance == null) {
                        instance = PrivacyFragment()
                    }
                }
            }
            return instance!!
        }
    }

    var privacyText =
        "   你可以阅读《用户协议》和《隐私协议》了解详细 信息。如你同意，请点击【同意】并开始接受我们的服务。"

    override fun initData() {
        setOutCancel(false)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_privacy
    }

    override fun initViews() {
        // 退出
        view!!.findViewById<QMUIRoundButton>(R.id.btn_butongyi)
            .setOnClickListener(ExitClickListener)
        // 同意
        view!!.findViewById<QMUIRoundButton>(R.id.btn_tongyi)
            .setOnClickListener(GoMainVipClickListener)

        // 隐私文字
        view!!.findViewById<QMUISpanTouchFixTextView>(R.id.mQMUISpanTouchFixTextView).setMovementMethodDefault()
        view!!.findViewById<QMUISpanTouchFixTextView>(R.id.mQMUISpanTouchFixTextView).setNeedForceEventToParent(true)
        view!!.findViewById<QMUISpanTouchFixTextView>(R.id.mQMUISpanTouchFixTextView).text = generateSp(view!!.findViewById<QMUISpanTouchFixTextView>(R.id.mQMUISpanTouchFixTextView), privacyText)
    }

    /**
     * Finds every occurrence of each title and attaches a new span to each match. Each search
     * resumes at the end of the previous match, so overlapping repeats are skipped. In privacyText
     * each title appears once, so exactly two spans are set.
     */
    private fun generateSp(tv: TextView, text: String): SpannableString {
        val sp = SpannableString(text)
        var startIndex = text.indexOf("《用户协议》", 0)
        while (startIndex > -1) {
            val endIndex = startIndex + "《用户协议》".length
            val agreementSpan = UserAgreementSpan(
                this,
                tv,
                tv,
                R.color.main_type_face_color,
                R.color.main_type_face_color,
                R.color.white,
                R.color.white
            )
            // With INCLUSIVE_EXCLUSIVE, text inserted at the start of the span joins it, while
            // text inserted at the end does not.
            sp.setSpan(agreementSpan, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            startIndex = text.indexOf("《用户协议》", endIndex)
        }

        startIndex = text.indexOf("《隐私协议》", 0)
        while (startIndex > -1) {
            val endIndex = startIndex + "《隐私协议》".length
            val privacySpan = UserPrivacySpan(
                this,
                tv,
                tv,
                R.color.main_type_face_color,
                R.color.main_type_face_color,
                R.color.white,
                R.color.white
            )
            sp.setSpan(privacySpan, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            startIndex = text.indexOf("《隐私协议》", endIndex)
        }
        return sp
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dropping the reference lets getInstance create a new dialog after this one is destroyed.
        instance = null
    }
}
