package com.pelvino.zhanghuan.view

import android.animation.TypeEvaluator
import android.graphics.PointF

/** Quadratic Bézier path from start to end, bowed through the control point (end.x, start.y). */
class BezierEvaluator : TypeEvaluator<PointF> {
    override fun evaluate(t: Float, start: PointF, end: PointF): PointF {
        val u = 1 - t
        return PointF(u * u * start.x + 2 * t * u * end.x + t * t * end.x, u * u * start.y + 2 * t * u * start.y + t * t * end.y)
    }
}
