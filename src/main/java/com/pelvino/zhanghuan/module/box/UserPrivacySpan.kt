/*
 * Touchable span for the privacy agreement title that opens the privacy page in CommonWebActivity,
 * using the owning fragment's activity as the context. The view and the four colour resources go
 * unchanged to NewQMUITouchableSpan.
 */
package com.pelvino.zhanghuan.module.box

import android.view.View
import android.widget.TextView
import com.pelvino.zhanghuan.module.CommonWebActivity
import com.pelvino.zhanghuan.view.NewQMUITouchableSpan

class UserPrivacySpan(
    private val fragment: PrivacyFragment,
    private val tv: TextView,
    view: View,
    normalTextColorRes: Int,
    pressedTextColorRes: Int,
    normalBackgroundColorRes: Int,
    pressedBackgroundColorRes: Int
) : NewQMUITouchableSpan(
    view,
    normalTextColorRes, pressedTextColorRes, normalBackgroundColorRes,
    pressedBackgroundColorRes
) {
    override fun onSpanClick(widget: View) {
        // If the fragment has no activity, the tap does nothing.
        fragment.activity?.let {
            CommonWebActivity.loadUrl(
                it,
                "http://legal.example/view/word/userPrivacy.html",
                ""
            )
        }

    }
}
