/*
 * Closes a QMUIDialog when its cancel action is tapped, with no other effect; the single object
 * instance can be reused across dialogs.
 */
package com.pelvino.zhanghuan.module.chat

import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

/**
 * 类说明：QMUIDialog的取消按钮点击事件
 *
 */
internal object CancelDialogAction : QMUIDialogAction.ActionListener {
    override fun onClick(dialog: QMUIDialog, index: Int) {
        dialog.dismiss()
    }
}
