/*
 * A focusable, full-width popup inflated from pop_keyboard. Its confirm button reads the typed
 * number and posts it on the RxBus.
 */
package com.pelvino.zhanghuan.view

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.PopupWindow
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.event.EventMap
import com.hankkin.library.utils.RxBusTools

/** Number pad for a gift count of the user's own: 确定 posts the count (a positive number) as SelectNumEvent. */
class keyboardPop(activity: Activity) : PopupWindow(
    LayoutInflater.from(activity).inflate(R.layout.pop_keyboard, null),
    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true
) {
    init {
        val input = contentView.findViewById<EditText>(R.id.et_num)
        contentView.findViewById<Button>(R.id.btn_sure).setOnClickListener {
            // Text that is not an Int, such as blank or too large input, gives null.
            val num = input.text.toString().toIntOrNull()
            // Zero, negative or unreadable input posts nothing and leaves the popup open.
            if (num != null && num > 0) {
                // toString normalises the text, so "007" is posted as "7".
                RxBusTools.getDefault().post(EventMap.SelectNumEvent(num.toString()))
                dismiss()
            }
        }
    }
}
