/*
 * Holds an optional GradientInfo. On each draw, it asks that object for a shader sized to the
 * view's current bounds and fills a rectangle with it.
 */
package com.selvatix.vimo.utils.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import com.syletia.vimomodule.utils.GradientInfo

/**
 * Fills its bounds with a gradient; with no gradient it draws nothing.
 */
class GradientView : View {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private var gradientInfo: GradientInfo? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val bounds = Rect()

    fun setGradient(info: GradientInfo?) {
        gradientInfo = info
        // Redraws with the new gradient; null clears it on the next draw.
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val info = gradientInfo ?: return
        // The bounds are set again on every draw, so a resized view gets a shader for its new
        // size.
        bounds.set(0, 0, width, height)
        // When fillShader gives null, the elvis return skips both the assignment and the draw.
        paint.shader = info.fillShader(bounds) ?: return
        canvas.drawRect(bounds, paint)
    }
}
