package com.pelvino.zhanghuan.util

import android.content.Context
import android.view.View
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import java.net.URL
import java.util.LinkedList

/** Plays the SVGA animations of the given URLs one after the other in [svgaImage], hiding it when the queue is empty. */
open class SvgaUtils(private val context: Context, private val svgaImage: SVGAImageView) {
    private val queue = LinkedList<String>()
    private var playing = false

    fun initAnimator() {
        svgaImage.loops = 1
        svgaImage.callback = object : SVGACallback {
            override fun onPause() {}
            override fun onRepeat() {}
            override fun onStep(frame: Int, percentage: Double) {}
            override fun onFinished() = ended()
        }
    }

    fun startAnimator(url: String) {
        queue.add(url)
        if (!playing) playNext()
    }

    protected open fun finished() {}

    private fun playNext() {
        val url = queue.poll()
        playing = url != null
        if (url == null) {
            svgaImage.visibility = View.GONE
            return
        }
        try {
            SVGAParser(context).parse(URL(url), object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    svgaImage.setVideoItem(videoItem)
                    svgaImage.startAnimation()
                }

                override fun onError() = ended()
            })
        } catch (e: java.net.MalformedURLException) {
            ended()
        }
    }

    /** An effect ends, played or failed to load (ended as a finished one), and the next one starts. */
    private fun ended() {
        finished()
        playNext()
    }
}
