/*
 * Permission-request callback that only logs a fixed success message at error level and ignores
 * its argument.
 */
package com.pelvino.zhanghuan.module.chat

import com.hankkin.library.utils.LogUtils
import com.yanzhenjie.permission.Action

class FloatWindowGrantedAction: Action<Void> {

    override fun onAction(data: Void?) {
        LogUtils.e("授权成功")
    }
}
