/*
 * A LinearLayout holding one seat image. Tapping the image calls the registered listener with the
 * tapped view and the index given to init.
 */
package com.pelvino.zhanghuan.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.pelvino.zhanghuan.R

/** One mic seat: the seat image, whose taps report the seat's index. */
class MicSeatView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    fun interface OnImageClickListener {
        fun onImageClick(view: View, position: Int)
    }

    private val image = ImageView(context).apply { setImageResource(R.mipmap.icon_seat_common) }
    /**
     * Stays 0 until init is called.
     */
    private var index = 0
    private var listener: OnImageClickListener? = null

    init {
        addView(image)
        // The listener and index are read at tap time, so init and setOnImageClickListener may
        // come after construction. With no listener, a tap does nothing.
        image.setOnClickListener { listener?.onImageClick(it, index) }
    }

    fun init(index: Int) {
        this.index = index
    }

    fun setOnImageClickListener(listener: OnImageClickListener) {
        this.listener = listener
    }
}
