package com.pelvino.zhanghuan.domin

/**
 * A song found on the device: title, singer, file path and length in milliseconds; isSelect is kept by the screen.
 */
data class Song(
        var song: String = "",
        var singer: String = "",
        var path: String = "",
        var duration: Int = 0,
        var isSelect: Boolean = false
)
