package com.pelvino.zhanghuan.view

import android.view.View
import androidx.core.content.ContextCompat
import com.qmuiteam.qmui.span.QMUITouchableSpan

/** QMUITouchableSpan that takes colour resources instead of colour values. */
abstract class NewQMUITouchableSpan(
    view: View,
    normalTextColorRes: Int,
    pressedTextColorRes: Int,
    normalBackgroundColorRes: Int,
    pressedBackgroundColorRes: Int
) : QMUITouchableSpan(
    ContextCompat.getColor(view.context, normalTextColorRes),
    ContextCompat.getColor(view.context, pressedTextColorRes),
    ContextCompat.getColor(view.context, normalBackgroundColorRes),
    ContextCompat.getColor(view.context, pressedBackgroundColorRes)
)
