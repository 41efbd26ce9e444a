/*
 * Measures the default display's full pixel size and turns it into inches by dividing each axis by
 * that axis's density.
 */
package com.selvatix.vimo.manager

import android.content.Context
import android.graphics.Point
import android.util.DisplayMetrics
import android.view.WindowManager
import com.syletia.vimoutil.util.CGSize

class DeviceMetricAnalyzerDefault(val context: Context): DeviceManager.IDeviceMetricAnalyzer {
    /**
     * Stays at 1 by 1 until analyzeDeviceDisplayMetrics runs.
     */
    override var screenSizeInPx: CGSize = CGSize(1.0f, 1.0f)
    override var screenSizeInInch: CGSize = CGSize(1.0f, 1.0f)


    override fun analyzeDeviceDisplayMetrics() {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay

        val realSize = Point()
        // getRealSize includes areas taken by system bars, so this is the whole panel rather than
        // the app window.
        display.getRealSize(realSize)
        screenSizeInPx = CGSize(realSize.x.toFloat(), realSize.y.toFloat())

        val metrics = DisplayMetrics()
        display.getMetrics(metrics)
        // Each axis uses its own dpi; 1080 px wide at an xdpi of 400 gives 2.7 inches.
        screenSizeInInch = CGSize(realSize.x / metrics.xdpi, realSize.y / metrics.ydpi)
    }
}
