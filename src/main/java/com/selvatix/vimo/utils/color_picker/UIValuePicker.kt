/*
 * Vertical slider holding a value from 0 at the strip's top to 1 at its bottom, drawn over a
 * gradient whose colors are multiplied by the current color. The strip's height and centring come
 * from the first layout pass. setValue moves the handle and recolors, setColor only recolors, and
 * touches only move the handle. After each touch the Delegate is notified: onValueChanging while
 * pressing or moving, and onValueChanged on a single-pointer release.
 */
package com.selvatix.vimo.utils.color_picker

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewTreeObserver
import androidx.viewbinding.ViewBinding
import com.selvatix.vimo.databinding.UiColorPickerValueBinding
import com.selvatix.vimo.utils.ui.VLFrameLayout
import com.syletia.vimomodule.utils.ColorInfo
import kotlin.math.max
import kotlin.math.min

class UIValuePicker: VLFrameLayout, IColorPicker {
    private var binder: UiColorPickerValueBinding? = null

    private var mCurValue = 0f
    private var mCurColor = ColorInfo.WHITE()

    /**
     * These start at 1 so that onTouchEvent divides by a nonzero mContentHeight before layout.
     */
    private var mHeight = 1
    private var mContentHeight = 1
    private var mOffsetY = 1
    private var mHandleHalf = 1

    private var mDelegate: Delegate? = null

    interface Delegate {
        fun onValueChanged(picker: UIValuePicker, value: Float)
        fun onValueChanging(picker: UIValuePicker, value: Float)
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
                this@UIValuePicker.viewTreeObserver.removeOnGlobalLayoutListener(this)

                binder?.run {
                    this@UIValuePicker.mHeight = this@UIValuePicker.height
                    this@UIValuePicker.mContentHeight = viewColorGradient.height
                    // Centres the strip, using half the height it does not take up.
                    this@UIValuePicker.mOffsetY = (this@UIValuePicker.mHeight - this@UIValuePicker.mContentHeight) / 2
                    this@UIValuePicker.mHandleHalf = viewPosition.height / 2
                }

                this@UIValuePicker.update()
            }
        })
    }

    override fun connectViewBinding(inflater: LayoutInflater): ViewBinding {
        binder = UiColorPickerValueBinding.inflate(inflater, this)
        return binder!!
    }

    override fun getColor(): ColorInfo {
        return mCurColor.copy()
    }

    fun getValue(): Float {
        return mCurValue
    }

    fun setDelegate(delegate: Delegate?) {
        mDelegate = delegate
    }

    /**
     * Stored unclamped; only touch input clamps the value to 0..1.
     */
    fun setValue(value: Float) {
        mCurValue = value
        update()
    }

    override fun setColor(color: ColorInfo) {
        // Stores a copy at opacity 255, so the caller's color is unchanged and the strip shows it
        // opaque.
        mCurColor = color.copy()
        mCurColor.setOpacity(255)

        updateColor()
    }

    private fun update() {
        updateHandle()
        updateColor()
    }

    private fun updateHandle() {

        // E.g. offset 20, strip 200 and value 0.5 give midY 120; the handle is raised by half its
        // height to centre there.
        val midY = mOffsetY + (mContentHeight * mCurValue).toInt()

        binder?.viewPosition?.y = midY.toFloat() - mHandleHalf
    }

    private fun updateColor() {
        if (mCurColor.isARGB()) {
            val color = mCurColor.getArgb() or 0xff000000.toInt()

            // MULTIPLY tints the gradient drawable by the color, after its alpha has been forced
            // to 0xff.
            binder?.viewColorGradient?.background?.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Touch y relative to the strip top, as a fraction of its height, clamped to 0..1.
        mCurValue = min(max((event.y - mOffsetY) / mContentHeight, 0f), 1f)

        updateHandle()

        when (event.action) {
            MotionEvent.ACTION_DOWN,
            MotionEvent.ACTION_MOVE -> {
                mDelegate?.onValueChanging(this, mCurValue)
            }

            MotionEvent.ACTION_UP -> {
                if (event.pointerCount == 1) {
                    mDelegate?.onValueChanged(this, mCurValue)
                }
            }
        }

        // Returns true for every event so the view keeps getting the rest of the gesture.
        return true
    }
}
