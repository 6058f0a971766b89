/*
 * Keeps at most one QMUI loading dialog in a shared field. Showing a new one first dismisses any
 * earlier one, and hiding dismisses it and forgets it.
 */
package com.pelvino.zhanghuan.util

import android.content.Context
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog

object LoadingUtils {
    private var dialog: QMUITipDialog? = null

    fun showLoading(context: Context?) {
        if (context == null) return
        hideLoading()
        dialog = QMUITipDialog.Builder(context).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING).create().apply { show() }
    }

    fun hideLoading() {
        dialog?.let { if (it.isShowing) it.dismiss() }
        dialog = null
    }
}
