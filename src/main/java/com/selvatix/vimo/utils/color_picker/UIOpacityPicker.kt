/*
 * Vertical slider that sets the opacity (0..255) of a held ColorInfo and shows that color, at full
 * alpha, as the tint of a gradient strip. The strip's height and vertical centring are measured
 * after the first layout, and update() maps the opacity onto a handle position within it.
 * setColor, setOpacity and touches all change mCurOpacity and mCurColor together, then call
 * update(). Touches also notify the Delegate with a copy of the color: onOpacityChanging while
 * pressing or moving, and onOpacityChanged on a single-pointer release.
 */
package com.selvatix.vimo.utils.color_picker

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import androidx.viewbinding.ViewBinding
import com.selvatix.vimo.databinding.UiColorPickerOpacityBinding
import com.selvatix.vimo.utils.ui.VLFrameLayout
import com.syletia.vimomodule.utils.ColorInfo
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

class UIOpacityPicker: VLFrameLayout, IColorPicker {
    private var binder: UiColorPickerOpacityBinding? = null

    private var mCurOpacity: Int = 255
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
        fun onOpacityChanged(picker: UIOpacityPicker, opacity: Int, color: ColorInfo)
        fun onOpacityChanging(picker: UIOpacityPicker, opacity: Int, color: ColorInfo)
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
                this@UIOpacityPicker.viewTreeObserver.removeOnGlobalLayoutListener(this)

                binder?.run {
                    this@UIOpacityPicker.mHeight = this@UIOpacityPicker.height
                    this@UIOpacityPicker.mContentHeight = viewColorGradient.height
                    // Half the spare height, which centres the strip; e.g. height 300 and strip
                    // 256 give offset 22.
                    this@UIOpacityPicker.mOffsetY = (this@UIOpacityPicker.mHeight - this@UIOpacityPicker.mContentHeight) / 2
                    this@UIOpacityPicker.mHandleHalf = viewPosition.height / 2
                }

                this@UIOpacityPicker.update()
            }
        })
    }

    override fun connectViewBinding(inflater: LayoutInflater): ViewBinding {
        binder = UiColorPickerOpacityBinding.inflate(inflater, this)
        return binder!!
    }

    override fun setEnabled(enabled: Boolean) {
        // Disabling shows btnBlock over the picker, and enabling hides it.
        binder?.btnBlock?.visibility = if (enabled) View.GONE else View.VISIBLE
    }

    override fun getColor(): ColorInfo {
        // Returns a copy so callers cannot change the picker's color.
        return mCurColor.copy()
    }

    fun getOpacity(): Int {
        return mCurOpacity
    }

    fun setDelegate(delegate: Delegate?) {
        mDelegate = delegate
    }

    override fun setColor(color: ColorInfo) {
        // Colors that are not ARGB are replaced by ColorInfo.TRANSPARENT(), and the opacity is
        // then read from the resulting color.
        mCurColor = if (color.isARGB()) color.copy() else ColorInfo.TRANSPARENT()
        mCurOpacity = mCurColor.getOpacity()

        update()
    }

    fun setOpacity(opacity: Int) {
        mCurOpacity = opacity
        mCurColor.setOpacity(opacity)

        update()
    }

    fun update() {
        // Opacity 0 sits at the strip's top and 255 at its bottom; e.g. offset 22, strip 256 and
        // opacity 128 give midY 150. The handle is then raised by half its height to centre on
        // that point.
        val midY = mOffsetY + (mContentHeight * (mCurOpacity / 255f)).toInt()

        binder?.viewPosition?.y = midY.toFloat() - mHandleHalf

        if (mCurColor.isARGB()) {
            // OR-ing in 0xff000000 forces full alpha, so the tint shows the color regardless of
            // the chosen opacity.
            binder?.viewColorGradient?.backgroundTintList = ColorStateList.valueOf(mCurColor.getArgb() or 0xff000000.toInt())
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val progress = min(max((event.y - mOffsetY) / mContentHeight, 0f), 1f)
        // Touch y is mapped back through the same offset and height, clamped to 0..1 and scaled to
        // 0..255.
        mCurOpacity = (progress * 255f).roundToInt()

        mCurColor.setOpacity(mCurOpacity)

        update()

        when (event.action) {
            MotionEvent.ACTION_DOWN,
            MotionEvent.ACTION_MOVE -> {
                mDelegate?.onOpacityChanging(this, mCurOpacity, mCurColor.copy())
            }

            MotionEvent.ACTION_UP -> {
                if (event.pointerCount == 1) {
                    mDelegate?.onOpacityChanged(this, mCurOpacity, mCurColor.copy())
                }
            }
        }

        // Returns true for every event so the view keeps getting the rest of the gesture.
        return true
    }
}
