/*
 * A FrameLayout that switches its children's visibility so that either its built-in empty text or
 * all the other children show.
 */
package com.pelvino.zhanghuan.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

/** Holds the content views of its layout and switches between them and an "empty" text that retries on a tap. */
class MultipleStatusView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val emptyView = TextView(context).apply {
        text = "暂无数据"
        gravity = Gravity.CENTER
        visibility = View.GONE
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Added after inflation, so the inflated content comes first and the empty text is drawn
        // on top of it.
        addView(emptyView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun showEmpty() = show(empty = true)

    fun showContent() = show(empty = false)

    fun setOnRetryClickListener(listener: View.OnClickListener) = emptyView.setOnClickListener(listener)

    private fun show(empty: Boolean) {
        // Covers instances built in code, where onFinishInflate never runs: the empty view is then
        // added on first use.
        if (emptyView.parent == null) addView(emptyView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // The empty view is visible only when empty is true, and every other child only when
            // it is false. Children added later keep their visibility until the next call.
            child.visibility = if ((child === emptyView) == empty) View.VISIBLE else View.GONE
        }
    }
}
