package com.pelvino.zhanghuan.domin

/**
 * The newest app version: path is the apk url, content the notes with '#' for line breaks.
 */
data class checkUpdateBean(
        var versionName: String = "",
        var path: String = "",
        var content: String = ""
)
