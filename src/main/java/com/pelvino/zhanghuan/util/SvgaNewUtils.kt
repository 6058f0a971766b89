package com.pelvino.zhanghuan.util

import android.content.Context
import com.hankkin.library.utils.RxBusTools
import com.opensource.svgaplayer.SVGAImageView
import com.pelvino.zhanghuan.event.EventMap

/** Like [SvgaUtils], and posts SvgaOverEvent when each animation has played. */
class SvgaNewUtils(context: Context, svgaImage: SVGAImageView) : SvgaUtils(context, svgaImage) {
    override fun finished() = RxBusTools.getDefault().post(EventMap.SvgaOverEvent())
}
