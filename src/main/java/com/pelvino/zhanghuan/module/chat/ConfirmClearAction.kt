/*
 * Confirm-button handler that asks the activity's presenter to clear charm values for the room,
 * then closes the dialog.
 */
package com.pelvino.zhanghuan.module.chat

import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

internal class ConfirmClearAction internal constructor(private val activity: ChatRoomActivity) : QMUIDialogAction.ActionListener {

    override fun onClick(dialog: QMUIDialog, index: Int) {
        activity.presenter.removeUsercp(activity.roomId, "", "true")
        dialog.dismiss()
    }
}
