/*
 * Base view that spans the pixels covering timeRange. The start and end positions convert the
 * range bounds to pixels and add offsetX, and updateLayout sets the width and x from them.
 */
package com.selvatix.vimo.editor.timecontroll

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.selvatix.vimo.utils.ui.VLFrameLayout
import com.syletia.vimomodule.conveter.TimePixelConverter
import com.syletia.vimoutil.time.CMTimeRange

abstract class TimeScaleView : VLFrameLayout {
    open var timeRange: CMTimeRange? = null

    var offsetX = 0f

    /**
     * Both positions add offsetX and need a non-null timeRange.
     */
    val startPixelPos: Float
        get() = offsetX + timeRange!!.start.let {
            TimePixelConverter.timeToPixel(it)
        }
    val endPixelPos: Float
        get() { return offsetX + timeRange!!.endInclusive.let {
            TimePixelConverter.timeToPixel(it)
        }
    }

    /**
     * The added 1 counts the inclusive end pixel. For example, a start of 100 and an end of 299.6
     * give 200.6, which truncates to 200.
     */
    val totalWidth: Int
        get() { return (endPixelPos - startPixelPos + 1).toInt()
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * Replaces layoutParams with new FrameLayout params each call and needs timeRange set.
     */
    open fun updateLayout() {
        layoutParams = FrameLayout.LayoutParams(totalWidth, FrameLayout.LayoutParams.MATCH_PARENT)

        x = startPixelPos.toFloat()
    }
}
