/*
 * Loads a URL into an ImageView through Glide in one of four ways: unchanged, center-cropped, cut
 * to a circle, or center-cropped with rounded corners. Each call stands alone. Three of the four
 * return early on a null context.
 */
package com.pelvino.zhanghuan.util

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

object ImageLoaderManager {
    fun loadImage(context: Context?, url: String?, imageView: ImageView) {
        if (context == null) return
        Glide.with(context).load(url).into(imageView)
    }

    /**
     * Unlike the other loaders, this one requires a non-null context and has no early return.
     */
    fun loadImage2(context: Context, url: String?, imageView: ImageView) {
        Glide.with(context).load(url).centerCrop().into(imageView)
    }

    fun loadCircleImage(context: Context?, url: String?, imageView: ImageView) {
        if (context == null) return
        Glide.with(context).load(url).transform(CircleCrop()).into(imageView)
    }

    fun loadRoundImage(context: Context?, url: String?, imageView: ImageView?, radius: Int) {
        if (context == null || imageView == null) return
        // CenterCrop runs before RoundedCorners, so the corners are cut from the cropped image.
        // radius is Glide's rounding radius in pixels.
        Glide.with(context).load(url).transform(CenterCrop(), RoundedCorners(radius)).into(imageView)
    }
}
