/*
 * A horizontal ruler picker that maps a Double value onto integer units (value = unit × unitValue)
 * and lets the user pick one by scrolling a strip of ticks under a fixed center line. RulerView
 * reads its range, colors and format from XML attributes. It pushes those into the nested
 * RulerTickView, which paints one tick per unit. It sizes two spacer views so each unit can be
 * scrolled under the center line. Scroll callbacks from the horizontal scroller turn scrollX back
 * into a unit and report it to the Delegate; setters and beginUpdate/commitUpdate move the ruler
 * from code.
 */
package com.selvatix.vimo.utils.ruler_ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import androidx.viewbinding.ViewBinding
import com.selvatix.vimo.R
import com.selvatix.vimo.databinding.RulerControlBinding
import com.selvatix.vimo.utils.ui.VLFrameLayout
import com.syletia.vimoutil.util.DpConverter
import java.util.Locale
import kotlin.math.roundToInt

class RulerView : VLFrameLayout, ViewTreeObserver.OnGlobalLayoutListener
{
    // Scroll-driven changes fire will, then repeated is, then did; a reset fires only is and did.
    interface Delegate {
        fun Ruler_willChangeValue(ruler: RulerView, value: Double)
        fun Ruler_isChangingValue(ruler: RulerView, value: Double)
        fun Ruler_didChangeValue(ruler: RulerView, value: Double)
    }

    // Paints every unit from mMinUnit to mMaxUnit left to right; all fields are copied in by
    // reloadRuler before each invalidate, and mFormatString must be set before the first draw.
    class RulerTickView : View
    {
        var mMinUnit: Int = 0
        var mMaxUnit: Int = 0
        var mDefaultUnit: Int = 0
        var mUnitValue: Double = 0.0
        var mUnitDistance: Int = 0
        var mDefaultTickColor: Int = 0
        var mTickColor: Int = 0
        var mTextColor: Int = 0
        lateinit var mFormatString: String

        private var mPaint: Paint? = null

        constructor(context: Context) : super(context)

        constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

        constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

        constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

        override fun onDraw(canvas: Canvas)
        {
            super.onDraw(canvas)

            if (mPaint == null) {
                mPaint = Paint()
            }

            val paint = mPaint!!

            paint.reset()
            paint.style = Paint.Style.FILL

            // Tick centers sit at 70% of the height; long ticks span ±15% and short ones ±5%; the
            // label baseline is at 40%.
            val h = this.height.toFloat()

            val rtH = h * 0.7f
            val txtY = h * 0.4f
            val long_half = h * 0.15f
            val short_half = h * 0.05f

            var x = 0.0
            // Unit u is drawn at x = (u − mMinUnit) × mUnitDistance, matching unit2x; e.g. with
            // mMinUnit −10 and distance 8, unit 0 lands at x 80.
            for (unit in mMinUnit .. mMaxUnit) {
                val isDefualtUnit = unit == mDefaultUnit
                val tickColor = if (isDefualtUnit) {
                    mDefaultTickColor
                } else {
                    mTickColor
                }

                // Every fifth unit (including negatives such as −5, since −5 % 5 == 0) gets a long
                // tick and a label.
                val shouldDrawText = if (unit % 5 == 0) {
                    paint.color = tickColor
                    canvas.drawRect(x.toFloat(), rtH - long_half, (x + TICK_WIDTH).toFloat(), rtH + long_half, paint)
                    true
                } else {
                    paint.color = tickColor
                    canvas.drawRect(x.toFloat(), rtH - short_half, (x + TICK_WIDTH).toFloat(), rtH + short_half, paint)
                    false
                }

                // the first tick is always labeled
                if (shouldDrawText || (unit == mMinUnit)) {
                    paint.color = mTextColor
                    paint.textSize = TEXT_SIZE.toFloat()

                    // After paint.reset() the text is left-aligned, so a label starts at its
                    // tick's x and extends right; the extra TEXT_HALF_WIDTH room added in
                    // reloadRuler leaves space for it.
                    val text = String.format(Locale.ENGLISH, mFormatString, mUnitValue * unit)
                    canvas.drawText(text, x.toFloat(), txtY, paint)
                }

                x += mUnitDistance
            }
        }
    }

    private var binder: RulerControlBinding? = null

    constructor(context: Context) : super(context) {
        customInit(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        customInit(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        customInit(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        customInit(context, attrs)
    }

    private var mMinUnit = 0
    private var mDefaultUnit: Int = 0
    private var mMaxUnit: Int = 0
    private var mCurUnit: Int = 0

    var unitValue: Double = 0.0
        private set

    private var mUnitDistance: Int = 0

    private lateinit var mTitle: String
    private lateinit var mFormatString: String
    private var mShowCurrentValue: Boolean = false

    private var mColorTick: Int = 0
    private var mColorDefaultTick: Int = 0
    private var mColorCenterLine: Int = 0
    private var mColorText: Int = 0

    private var mIsGroupCmdMode: Boolean = false
    private var mDelegate: Delegate? = null

    private fun customInit(context: Context, attrs: AttributeSet?) {
        // unitValue is read first because value2unit divides by it; min, max, current and default
        // values are then stored as rounded unit counts.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.RulerView)

        // indices into R.styleable.RulerView
        unitValue = Math.abs((typedArray.getString(11) ?: "1").toDouble())
        mMinUnit = value2unit((typedArray.getString(5) ?: "0").toDouble())
        mMaxUnit = value2unit((typedArray.getString(4) ?: "0").toDouble())
        mCurUnit = value2unit((typedArray.getString(3) ?: "0").toDouble())
        mDefaultUnit = value2unit((typedArray.getString(2) ?: "0").toDouble())

        mUnitDistance = typedArray.getDimensionPixelSize(10, 1)
        mShowCurrentValue = typedArray.getBoolean(6, true)

        mTitle = typedArray.getString(9) ?: "NoTitle"
        mColorTick = typedArray.getColor(8, Color.WHITE)
        mColorDefaultTick = typedArray.getColor(1, Color.WHITE)
        mColorCenterLine = typedArray.getColor(0, Color.BLUE)
        mColorText = typedArray.getColor(7, Color.WHITE)
        mFormatString = typedArray.getString(12) ?: "%.1f"

        typedArray.recycle()

        configureUI()

        addEventHandlers()

        // At construction the scroller has no width yet, so onGlobalLayout calls update once after
        // the first layout to redo spacer widths and scroll to the current unit.
        viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    override fun connectViewBinding(inflater: LayoutInflater): ViewBinding {
        binder = RulerControlBinding.inflate(inflater, this)
        return binder!!
    }

    // Removes the layout listener too, covering the case where no layout ever happened.
    override fun destroy() {
        setDelegate(null)
        viewTreeObserver.removeOnGlobalLayoutListener(this)
        super.destroy()
    }

    fun setDelegate(delegate: Delegate?) {
        mDelegate = delegate
    }

    // Callers also assign the delegate as a property.
    var delegate: Delegate?
        get() = mDelegate
        // The JvmName keeps this property setter from clashing on the JVM with the
        // setDelegate(Delegate?) function.
        @JvmName("setDelegateProperty") set(value) { setDelegate(value) }

    private fun addEventHandlers() {
        val binder = this.binder ?: return
        binder.btnFlReset.setOnClickListener { onBtnReset() }
    }

    // The currentValue setter already refreshes and scrolls unless the unit is unchanged or group
    // mode is on; updateDynamicUI runs again so the label and reset button are correct in those
    // cases as well.
    private fun onBtnReset() {
        val defaultVal = defaultValue

        currentValue = defaultVal

        mDelegate?.Ruler_isChangingValue(this, defaultVal)
        mDelegate?.Ruler_didChangeValue(this, defaultVal)

        updateDynamicUI()
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)

        val binder = this.binder ?: return
        binder.viewDisabled?.visibility = if (enabled) View.GONE else View.VISIBLE
    }

    // Applies every stored setting to the views, regardless of group mode, and ends with an
    // animated scroll to the current unit.
    fun update() {
        val binder = this.binder

        if (binder != null) {
            binder.viewCenterLine.setBackgroundColor(mColorCenterLine)

            binder.tvTitle.setTextColor(mColorText)
            binder.tvTitle.text = mTitle

            if (mShowCurrentValue) {
                binder.tvCurrentValue.visibility = View.VISIBLE
                binder.tvCurrentValue.setTextColor(mColorText)
                binder.tvCurrentValue.text = String.format(Locale.ENGLISH, mFormatString, currentValue)
            } else {
                binder.tvCurrentValue.visibility = View.GONE
            }
        }

        updateDynamicUI()

        reloadRuler()

        internal_smoothScrollTo(unit2x(mCurUnit), 0)
    }

    private fun updateDynamicUI() {
        val binder = this.binder ?: return

        binder.tvCurrentValue.text = String.format(Locale.ENGLISH, mFormatString, currentValue)

        // The reset button shows only while the current unit differs from the default unit.
        binder.btnFlReset.visibility = if (mCurUnit == mDefaultUnit) GONE else VISIBLE
    }

    private fun unit2value(unit: Int): Double {
        return unit * unitValue
    }

    // Inverse of x2unit; the scroll offset that puts this unit under the center line.
    private fun unit2x(unit: Int): Int {
        return (unit - mMinUnit) * mUnitDistance
    }

    val maxValue: Double
        get()
        {
            return mMaxUnit * unitValue
        }

    val minValue: Double
        get()
        {
            return mMinUnit * unitValue
        }

    val defaultValue: Double
        get()
        {
            return mDefaultUnit * unitValue
        }

    fun setCurrentValue(value: Double) {
        currentValue = value
    }

    var currentValue: Double
        get()
        {
            return unit2value(mCurUnit)
        }
        // The JvmName avoids a JVM clash with the setCurrentValue(Double) function.
        @JvmName("assignCurrentValue") set(_value)
        {
            // Rounds to the nearest unit and clamps into the range; e.g. unitValue 0.5 and range
            // 0..10 units turn 7.3 into 15 and then 10.
            val newUnit = Math.max(Math.min(value2unit(_value), mMaxUnit), mMinUnit)

            if (newUnit == mCurUnit) {
                return
            }

            mCurUnit = newUnit

            if (!mIsGroupCmdMode) {
                updateDynamicUI()
                internal_smoothScrollTo(unit2x(mCurUnit), 0)
            }
        }

    // Between beginUpdate and commitUpdate, setters that check mIsGroupCmdMode only store values;
    // commitUpdate applies them all with a single update() before clearing the flag.
    fun beginUpdate() {
        mIsGroupCmdMode = true
    }

    fun commitUpdate() {
        update()
        mIsGroupCmdMode = false
    }

    var title: String
        get()
        {
            return mTitle
        }
        set(newTitle) {
            mTitle = newTitle
            binder?.tvTitle?.text = newTitle
        }

    var unitDistance: Int
        get()
        {
            return mUnitDistance
        }
        set(_value) {
            mUnitDistance = _value

            if (!mIsGroupCmdMode) {
                reloadRuler()
                internal_scrollTo(unit2x(mCurUnit), 0)
            }
        }

    var valueFormat: String
        get()
        {
            return mFormatString
        }
        set(_format) {
            mFormatString = _format

            if (!mIsGroupCmdMode) {
                updateDynamicUI()
                reloadRuler()
            }
        }

    // Like setCenterLineColor and the title setter, this applies immediately even in group mode.
    fun showCurrentValue(show: Boolean) {
        mShowCurrentValue = show

        val binder = this.binder ?: return
        binder.tvCurrentValue?.visibility = if (show) View.VISIBLE else View.GONE
    }

    var textColor: Int
        get()
        {
            return mColorText
        }
        @ColorInt
        set(@ColorInt _color)
        {
            mColorText = _color

            if (!mIsGroupCmdMode) {
                binder?.let { binder ->
                    binder.tvTitle.setTextColor(_color)
                    binder.tvCurrentValue.setTextColor(_color)
                }
                // The tick view draws labels in this color, so it must be reloaded and redrawn.
                reloadRuler()
            }
        }

    var tickColor: Int
        get()
        {
            return mColorTick
        }
        @ColorInt
        set(@ColorInt _color)
        {
            mColorTick = _color

            if (!mIsGroupCmdMode) {
                reloadRuler()
            }
        }

    fun setCenterLineColor(@ColorInt _color: Int) {
        mColorCenterLine = _color

        binder?.viewCenterLine?.setBackgroundColor(_color)
    }

    fun setDefaultTickColor(@ColorInt _color: Int) {
        mColorDefaultTick = _color

        if (!mIsGroupCmdMode) {
            reloadRuler()
        }
    }

    // Content width = left spacer + tick view + right spacer = (W/2 − t/2) + (n·d + t + 2h) + (W/2
    // − t/2 − 2h) = W + n·d. The maximum scrollX is therefore n·d, which is unit2x(mMaxUnit). Both
    // end ticks can then reach the center line.
    private fun reloadRuler() {
        val binder = this.binder ?: return

        // Integer division: with an odd TICK_WIDTH, TICK_WIDTH / 2 rounds down.
        val base_dummy_width = binder.hscrollRuler.width / 2 - TICK_WIDTH / 2

        setViewWidth(binder.viewLeftDummy, base_dummy_width)
        setViewWidth(binder.viewRightDummy, base_dummy_width - 2 * TEXT_HALF_WIDTH)

        val rulerTickView = binder.viewRulerTicks
        rulerTickView.mMinUnit = mMinUnit
        rulerTickView.mMaxUnit = mMaxUnit
        rulerTickView.mDefaultUnit = mDefaultUnit
        rulerTickView.mUnitValue = unitValue
        rulerTickView.mUnitDistance = mUnitDistance
        rulerTickView.mDefaultTickColor = mColorDefaultTick
        rulerTickView.mTickColor = mColorTick
        rulerTickView.mTextColor = mColorText
        rulerTickView.mFormatString = mFormatString

        val num_of_units = mMaxUnit - mMinUnit

        // e.g. 20 units at 8 px give 160 px plus one tick width plus room for the last label.
        setViewWidth(rulerTickView, num_of_units * mUnitDistance + TICK_WIDTH + 2 * TEXT_HALF_WIDTH)

        rulerTickView.postInvalidate()
    }

    // Removes itself first so later layout passes don't reset the scroll position.
    override fun onGlobalLayout() {
        viewTreeObserver.removeOnGlobalLayoutListener(this)
        update()
    }

    private fun setViewWidth(v: View, w: Int) {
        // With no layout params yet, it creates LinearLayout params with full-height matching.
        val existingLayoutParams = v.layoutParams ?: LinearLayout.LayoutParams(w, ViewGroup.LayoutParams.MATCH_PARENT)
        existingLayoutParams.width = w
        v.layoutParams = existingLayoutParams
    }

    private fun x2unit(x: Int): Int {
        // Rounds to the nearest tick; e.g. x 83 with distance 8 gives 10.375 → 10, plus mMinUnit
        // −10 → unit 0.
        val unit = x.toDouble() / mUnitDistance.toDouble()
        return (unit.roundToInt() + mMinUnit)
    }

    private fun value2unit(value: Double): Int {
        // A zero unitValue maps every value to unit 0 instead of dividing by zero.
        return if (unitValue == 0.0)
            0
        else
            (value / unitValue).roundToInt()
    }

    private fun configureUI() {
        // Runs during construction; the scroller width is still 0 here, so onGlobalLayout
        // recomputes the spacers later.
        reloadRuler()

        val me = this

        val hScrollView = binder?.hscrollRuler ?: return

        hScrollView.setDelegate(object : VlloHScrollView.Delegate {
            // Reports the value held before the scroll starts.
            override fun willScroll(scrollView: VlloHScrollView) {
                mDelegate?.Ruler_willChangeValue(me, unit2value(mCurUnit))
            }

            override fun didScroll(scrollView: VlloHScrollView) {
                // When scrolling ends, it snaps to the nearest unit by animating there, then
                // reports the final value.
                mCurUnit = x2unit(scrollView.scrollX)

                val binder = this@RulerView.binder
                if (binder != null) {
                    binder.hscrollRuler?.let {
                        it.smoothScrollTo(unit2x(mCurUnit), 0)
                    }
                }

                updateDynamicUI()
                mDelegate?.Ruler_didChangeValue(me, unit2value(mCurUnit))
            }

            override fun isScrolling(scrollView: VlloHScrollView, x: Int, y: Int, old_x: Int, old_y: Int) {
                // Tracks the unit under the center line on every scroll step so the label and
                // delegate follow the finger.
                mCurUnit = x2unit(scrollView.scrollX)

                val unit_val = unit2value(mCurUnit)
                updateDynamicUI()
                mDelegate?.Ruler_isChangingValue(me, unit_val)
            }
        })
    }

    private fun internal_scrollTo(x: Int, y: Int) {
        val hScrollView = binder?.hscrollRuler ?: return

        // Posted so the scroll runs after pending layout; the binder is read again when the post
        // runs.
        hScrollView.post {
            binder?.hscrollRuler?.scrollTo(x, y)
        }
    }

    private fun internal_smoothScrollTo(x: Int, y: Int) {
        val hScrollView = binder?.hscrollRuler ?: return

        hScrollView.post {
            binder?.hscrollRuler?.smoothScrollTo(x, y)
        }
    }

    fun setValueRange(minValue: Double, maxValue: Double, defaultValue: Double, unitValue: Double) {
        // unitValue must be set before the conversions below, since value2unit divides by the new
        // step.
        this.unitValue = Math.abs(unitValue)

        mMinUnit = value2unit(minValue)
        mMaxUnit = value2unit(maxValue)
        mDefaultUnit = value2unit(defaultValue)
        // Keeps the current unit inside the new range; e.g. range 0..10 with current 14 gives 10.
        mCurUnit = Math.min(Math.max(mMinUnit, mCurUnit), mMaxUnit)

        if (!mIsGroupCmdMode) {
            update()
        }
    }

    companion object {
        /**
         * Pixel sizes converted once when the class is initialized: tick width, label half-width
         * reserve and label text size.
         */
        private val TICK_WIDTH = DpConverter.dpToPx(1)
        private val TEXT_HALF_WIDTH = DpConverter.dpToPx(15)
        private val TEXT_SIZE = DpConverter.dpToPx(9)
    }
}
