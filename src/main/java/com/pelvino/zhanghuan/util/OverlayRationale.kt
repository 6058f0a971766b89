/*
 * Shows a QMUI dialog explaining why the overlay permission is needed. The permission request
 * continues or stops only through the dialog's two actions.
 */
package com.pelvino.zhanghuan.util

import android.content.Context
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.yanzhenjie.permission.Rationale
import com.yanzhenjie.permission.RequestExecutor

/** Asks before opening the system's overlay-permission page; 取消 denies the request. */
class OverlayRationale : Rationale<Void> {
    override fun showRationale(context: Context, data: Void?, executor: RequestExecutor) {
        // setCancelable(false) keeps the back key from closing the dialog. 取消 cancels the request,
        // and 去设置 executes it, which proceeds to the settings page.
        QMUIDialog.MessageDialogBuilder(context)
            .setTitle("提示")
            .setMessage("需要开启悬浮窗权限才能继续")
            .setCancelable(false)
            .addAction("取消") { dialog, _ -> dialog.dismiss(); executor.cancel() }
            .addAction("去设置") { dialog, _ -> dialog.dismiss(); executor.execute() }
            .show()
    }
}
