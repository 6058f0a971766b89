/*
 * Opens a confirmation dialog before clearing charm values in the chat room; cancel only dismisses
 * it, while confirm hands the same activity to ConfirmClearAction.
 */
package com.pelvino.zhanghuan.module.chat

import android.view.View

import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

/**
 * 方法说明：点击后弹出清空魅力的确认框
 *
 */
internal class ClearPowerClickListener internal constructor(private val activity: ChatRoomActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        // A new dialog is built and shown on each click; in the confirm action, 0 means no icon
        // and the negative property styles it as a negative action.
        QMUIDialog.MessageDialogBuilder(activity)
            .setTitle("提示")
            .setMessage("清空魅力后，麦上所有魅力值将清空！")
            .addAction("取消", CancelDialogAction)
            .addAction(0, "确定", QMUIDialogAction.ACTION_PROP_NEGATIVE, ConfirmClearAction(activity))
            .show()
    }

}
