/*
 * Hooks a Glide GIF request so the listener fires from one of two places: Glide's failure
 * callback, or the drawable's end-of-animation callback once it is ready.
 */
package com.pelvino.zhanghuan.util

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/** Plays a GIF a given number of times in an ImageView, then tells the listener. */
object GifLoadOneTimeGif {
    /**
     * A fun interface, so callers can pass a lambda.
     */
    fun interface GifListener {
        fun gifPlayComplete()
    }

    /** A GIF that fails to load counts as played, so the listener's follow-up still runs. */
    @JvmStatic
    fun loadOneTimeGif(context: Context, url: String?, imageView: ImageView, loopCount: Int, listener: GifListener) {
        // With asGif, a resource that isn't a GIF becomes a load failure, which also ends in
        // gifPlayComplete.
        Glide.with(context).asGif().load(url).listener(object : RequestListener<GifDrawable> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<GifDrawable>?, isFirstResource: Boolean): Boolean {
                listener.gifPlayComplete()
                // Returning false lets Glide go on with its own failure handling for the target.
                return false
            }

            override fun onResourceReady(resource: GifDrawable, model: Any?, target: Target<GifDrawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                // Set before the drawable starts, so the count applies from the first loop.
                resource.setLoopCount(loopCount)
                resource.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
                    override fun onAnimationEnd(drawable: Drawable?) = listener.gifPlayComplete()
                })
                // false lets Glide put the drawable into the ImageView and start it.
                return false
            }
        }).into(imageView)
    }
}
