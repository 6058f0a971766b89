package com.pelvino.zhanghuan.util

import android.content.Context
import com.yanzhenjie.permission.Rationale
import com.yanzhenjie.permission.RequestExecutor

/** Asks for the overlay permission straight away, without an explanation dialog. */
class OverlayRationale : Rationale<Void> {
    override fun showRationale(context: Context, data: Void?, executor: RequestExecutor) = executor.execute()
}
