/*
 * Shows a precomputed hue/saturation image and lets the user drag across it to pick a hue and
 * saturation, moving two handle views to match. Vertical position maps to hue (top 0, bottom 360)
 * and horizontal position maps to saturation (left 1, right 0). The image size and offset are read
 * once, after the first layout pass. update() then places the handles from hue, sat and those
 * measurements. Touches report through Delegate: onHueSatChanging while pressing or moving, and
 * onHueSatChanged on release.
 */
package com.selvatix.vimo.utils.color_picker

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import androidx.viewbinding.ViewBinding
import com.selvatix.vimo.databinding.UiColorPickerHuesatBinding
import com.selvatix.vimo.utils.ui.VLFrameLayout
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

class UIHueSatPicker : VLFrameLayout {
    private var binder: UiColorPickerHuesatBinding? = null

    /**
     * Size of ivHuesat, captured in onGlobalLayout; these scale both touch coordinates and handle
     * positions, and stay 0 until that first layout.
     */
    private var mWidth = 0f
    private var mHeight = 0f
    /**
     * Height of viewHuePosition, used as the handle size when clamping both handles inside the
     * image.
     */
    private var mHandleThickness = 0f
    /**
     * Position of ivHuesat inside this layout, added to handle positions so the handles line up
     * with the image.
     */
    private var mHandleMarginX = 0f
    private var mHandleMarginY = 0f

    var hue = 0f    // 0 <= hue <= 360
        private set
    var sat = 0f    // 0 <= sat <= 1
        private set

    private var mDelegate: Delegate? = null

    interface Delegate {
        fun onHueSatChanged(picker: UIHueSatPicker, hue: Float, sat: Float)
        fun onHueSatChanging(picker: UIHueSatPicker, hue: Float, sat: Float)
    }

    constructor(context: Context): super(context) {
        customInit()
    }

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        customInit()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        customInit()
    }

    private fun customInit() {
        this.viewTreeObserver.addOnGlobalLayoutListener(object: ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {

                // Removed at once so the measurements are taken only after the first layout.
                this@UIHueSatPicker.viewTreeObserver.removeOnGlobalLayoutListener(this)

                binder?.run {
                    this@UIHueSatPicker.mWidth = this.ivHuesat.width.toFloat()
                    this@UIHueSatPicker.mHeight = this.ivHuesat.height.toFloat()

                    this@UIHueSatPicker.mHandleThickness = this.viewHuePosition.height.toFloat()

                    this@UIHueSatPicker.mHandleMarginX = this.ivHuesat.x
                    this@UIHueSatPicker.mHandleMarginY = this.ivHuesat.y
                }

                this@UIHueSatPicker.update()
            }
        })

        binder?.ivHuesat?.run {
            setImageBitmap( generateHSVBitmap() )

            setOnTouchListener(object: OnTouchListener {
                override fun onTouch(view: View?, event: MotionEvent): Boolean {

                    var x = event.x
                    var y = event.y

                    // Touch coordinates become fractions of the image, clamped to 0..1; e.g. x at
                    // a quarter of the width gives sat 0.75.
                    x /= mWidth
                    y /= mHeight

                    x = min(max(x, 0f), 1f)
                    y = min(max(y, 0f), 1f)

                    sat = 1f - x
                    hue = y * 360f

                    this@UIHueSatPicker.update()

                    when (event.action) {
                        MotionEvent.ACTION_DOWN,
                        MotionEvent.ACTION_MOVE -> {
                            mDelegate?.onHueSatChanging(this@UIHueSatPicker, hue, sat)
                        }

                        // Only a single-pointer release commits the final values.
                        MotionEvent.ACTION_UP -> {
                            if (event.pointerCount == 1) {
                                mDelegate?.onHueSatChanged(this@UIHueSatPicker, hue, sat)
                            }
                        }
                    }

                    // Always consumes the event so the image keeps receiving the gesture's moves
                    // and release.
                    return true
                }
            })
        }
    }

    override fun connectViewBinding(inflater: LayoutInflater): ViewBinding {
        binder = UiColorPickerHuesatBinding.inflate(inflater, this)
        return binder!!
    }

    fun setDelegate(delegate: Delegate?) {
        mDelegate = delegate
    }

    /**
     * Stores the values as given, without clamping, then repositions the handles; no delegate
     * callback fires.
     */
    fun setHueSat(hue: Float, sat: Float) {
        this@UIHueSatPicker.hue = hue
        this@UIHueSatPicker.sat = sat

        this@UIHueSatPicker.update()
    }

    fun update() {
        binder?.run {
            // Example: mWidth 200, mHandleMarginX 10 and sat 0 give posX 210; with thickness 4 the
            // min below clamps it to 206, keeping the handle within the image's right edge.
            val posX = (this@UIHueSatPicker.mWidth * (1f - sat) + this@UIHueSatPicker.mHandleMarginX).roundToInt()
            val posY = (this@UIHueSatPicker.mHeight * (hue / 360f) + this@UIHueSatPicker.mHandleMarginY).roundToInt()

            this.viewSatPosition.x = min(posX.toFloat(), this@UIHueSatPicker.mWidth + this@UIHueSatPicker.mHandleMarginX - this@UIHueSatPicker.mHandleThickness)
            this.viewHuePosition.y = min(posY.toFloat(), this@UIHueSatPicker.mHeight + this@UIHueSatPicker.mHandleMarginY - this@UIHueSatPicker.mHandleThickness)
        }
    }

    companion object {
        /**
         * Shared by all instances, so the 256x360 bitmap is built once and reused.
         */
        private var gHSBitmap: Bitmap? = null

        private fun generateHSVBitmap(): Bitmap? {
            if (gHSBitmap != null) {
                return gHSBitmap
            }

            val colors = floatArrayOf(0f, 1f, 1f)

            val HUE_SIZE = 360
            val SAT_SIZE = 256

            val bitMap = Bitmap.createBitmap(SAT_SIZE, HUE_SIZE, Bitmap.Config.ARGB_8888)

            val tempPainter = Canvas(bitMap)
            val painter = Paint()

            painter.strokeWidth = 1f

            // Column i is saturation, from 1 at the left (i 0) to 0 at the right (i 255); row j is
            // hue j degrees, matching the touch mapping, with value fixed at 1.
            for (i in 0 until SAT_SIZE) {
                for (j in 0 until HUE_SIZE) {
                    colors[0] = j.toFloat()
                    colors[1] = 1 - i.toFloat() / (SAT_SIZE - 1)

                    painter.color = Color.HSVToColor(255, colors)

                    // colors[0] holds j, so each point lands on row j.
                    tempPainter.drawPoint(i.toFloat(), colors[0], painter)
                }
            }

            gHSBitmap = bitMap
            return gHSBitmap
        }
    }
}
