/*
 * Implements UMShareListener by logging one fixed message through LogUtils.e for each share
 * callback (start, result, cancel, error); the platform argument and the throwable are not used.
 */
package com.pelvino.zhanghuan.module.chat

import com.hankkin.library.utils.LogUtils
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

class ChatRoomShareListener:UMShareListener {
    override fun onResult(p0: SHARE_MEDIA?) {

        LogUtils.e("分享成功的回调")

    }

    override fun onCancel(p0: SHARE_MEDIA?) {

        LogUtils.e("分享取消的回调")
    }

    override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
        LogUtils.e("分享失败的回调")
    }

    override fun onStart(p0: SHARE_MEDIA?) {
        LogUtils.e("分享开始的回调")
    }
}
