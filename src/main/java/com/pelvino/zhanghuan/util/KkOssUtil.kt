package com.pelvino.zhanghuan.util

import android.content.Context
import com.bralaro.eight.http.HttpClientUtils
import com.hankkin.library.utils.RxBusTools
import com.hankkin.library.utils.ToastUtils
import com.pelvino.zhanghuan.event.EventMap
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

/**
 * Uploads a local file to the app's file storage and posts the stored key on the bus: as UpLoadHeadIconFileEvent for
 * type "HeadIcon", UpLoadRoomBgFileEvent for a room background ("dd"), else UpLoadFileEvent with the type.
 */
class KkOssUtil(private val context: Context) {

    fun upLoadFile(path: String, type: Any) {
        val file = File(path)
        val part = MultipartBody.Part.createFormData("file", file.name,
            RequestBody.create(MediaType.parse("application/octet-stream"), file))
        HttpClientUtils.Builder.getCoomonHttp().upload(part)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.code != 200) return@subscribe ToastUtils.showError(context, it.msg)
                val key = it.data.getValue("path")
                RxBusTools.getDefault().post(when (type) {
                    "HeadIcon" -> EventMap.UpLoadHeadIconFileEvent(key)
                    "dd" -> EventMap.UpLoadRoomBgFileEvent(key)
                    else -> EventMap.UpLoadFileEvent(key, type)
                })
            }, { ToastUtils.showError(context, "上传失败") })
    }
}
