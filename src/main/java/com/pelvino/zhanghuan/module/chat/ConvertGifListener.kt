/*
 * Gives GifLoadOneTimeGif a completion callback that does nothing, for one-shot gifs that need no
 * follow-up.
 */
package com.pelvino.zhanghuan.module.chat

import com.pelvino.zhanghuan.util.GifLoadOneTimeGif

/**
 * 类说明：列表项一次性gif播放完成的空回调
 *
 */
class ConvertGifListener : GifLoadOneTimeGif.GifListener {
    override fun gifPlayComplete() {

    }
}
