package com.hankkin.library.utils

import android.content.Context
import com.hankkin.library.widget.toasty.Toasty

/** Stand-in for the hankkin base library's toast helper (not served by any registry): short Toasty info toasts. */
object ToastUtils {
    fun showToast(context: Context, msg: String) {
        Toasty.info(context, msg).show()
    }

    /** msg may be null (a server answer without msg): an empty toast is shown then. */
    fun showError(context: Context, msg: String?) {
        Toasty.info(context, msg ?: "").show()
    }
}
