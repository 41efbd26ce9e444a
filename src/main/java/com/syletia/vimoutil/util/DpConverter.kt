/*
 * Converts between dp and pixels using the display metrics of a shared Context. mContext must be
 * assigned before any call, or the lateinit access throws UninitializedPropertyAccessException.
 */
package com.syletia.vimoutil.util

import android.content.Context
import android.util.TypedValue

object DpConverter {
    lateinit var mContext: Context

    @JvmStatic
    fun getDimensionPixelSize(resId: Int): Int {
        return mContext.resources.getDimensionPixelSize(resId)
    }

    @JvmStatic
    fun dpToPx(dp: Int): Int {
        // toInt truncates the scaled value toward zero.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), mContext.resources.displayMetrics).toInt()
    }


    @JvmStatic
    fun pxToDp(px: Float): Float {
        // 160 dpi is the baseline where one dp equals one pixel: at 480 dpi, 300 px gives 100 dp.
        return px * 160F / mContext.resources.displayMetrics.densityDpi
    }

}
