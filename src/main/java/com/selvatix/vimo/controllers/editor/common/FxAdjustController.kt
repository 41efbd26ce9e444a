/*
 * Runs a colour-adjustment submenu in which eleven option buttons choose which field of a
 * KeyFrameWrapperColorAdjust a single ruler edits. Selecting an option stores it in
 * mCurrentOption, refocuses the buttons and rebuilds the ruler's title, range and value. Ruler
 * callbacks write into the object returned by adjustCopy and then pass it to onValueChanging or
 * onValueChanged for a subclass to apply. The base adjustCopy returns null, so refresh and edit
 * paths do nothing until a subclass supplies data. Temperature is shown on a -100..100 scale but
 * stored on a 1000..12000 scale, with piecewise conversion in both directions.
 */
package com.selvatix.vimo.controllers.editor.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.base.TimedControllerBase
import com.selvatix.vimo.databinding.ControllerSubmenuAdjustBinding
import com.selvatix.vimo.utils.done_button_ui.VLApplyAllDone
import com.selvatix.vimo.utils.ruler_ui.RulerView
import com.selvatix.vimo.utils.ui.VLIconButtonWithTitle
import com.syletia.vimomodule.key_frame.KeyFrameWrapperColorAdjust
import com.syletia.vimoutil.customer_data.VLUserAnalytics

/**
 * Subclasses override adjustCopy, onValueChanging, onValueChanged and the button hooks to connect
 * the menu to real data.
 */
open class FxAdjustController : TimedControllerBase {
    companion object {
        /**
         * Option ids are stored as each button's view tag and matched by equality in when blocks,
         * not as bit flags; no branch here matches MODE_ALL.
         */
        const val MODE_APPLY_RATIO: Int = 0x01 // 0000 0001
        const val MODE_BRIGHTNESS: Int = 0x02  // 0000 0010
        const val MODE_CONTRAST: Int = 0x03    // 0000 0011
        const val MODE_SATURATION: Int = 0x04  // 0000 0100
        const val MODE_HUE: Int = 0x05         // 0000 0101
        const val MODE_HIGHLIGHT: Int = 0x06   // 0000 0110
        const val MODE_SHADOWS: Int = 0x07     // 0000 0111
        const val MODE_VIBRANCE: Int = 0x08    // 0000 1000
        const val MODE_TEMPERATURE: Int = 0x09 // 0000 1001
        const val MODE_TINT: Int = 0x0A        // 0000 1010
        const val MODE_SHARPNESS: Int = 0x0B   // 0000 1011
        const val MODE_ALL: Int = 0xFF         // 1111 1111


        /**
         * Scale shown to the user on the ruler and the temperature button label; both half-lengths
         * are 100.
         */
        private const val DISPLAY_TEMPERATURE_DEF: Float = 0f
        private const val DISPLAY_TEMPERATURE_MIN: Float = -100f
        private const val DISPLAY_TEMPERATURE_MAX: Float = 100f
        private const val DISPLAY_TEMP_UPPER_LENGTH: Float = DISPLAY_TEMPERATURE_MAX
        private const val DISPLAY_TEMP_LOWER_LENGTH: Float = -DISPLAY_TEMPERATURE_MIN

        /**
         * The internal default 5000 sits off-centre, so the upper half spans 7000 and the lower
         * half 4000, which is why each conversion picks a side before scaling.
         */
        private const val INTERNAL_TEMPERATURE_DEF: Float = 5000f
        private const val INTERNAL_TEMPERATURE_MIN: Float = 1000f
        private const val INTERNAL_TEMPERATURE_MAX: Float = 12000f
        private const val INTERNAL_TEMP_UPPER_LENGTH: Float = INTERNAL_TEMPERATURE_MAX - INTERNAL_TEMPERATURE_DEF
        private const val INTERNAL_TEMP_LOWER_LENGTH: Float = INTERNAL_TEMPERATURE_DEF - INTERNAL_TEMPERATURE_MIN
    }

    /**
     * Shared by the click handler, ruler callbacks and update methods; the Bundle constructor
     * leaves it at 0, which matches no branch, so the ruler methods return early until a button is
     * tapped.
     */
    protected var mCurrentOption: Int = 0

    /**
     * Set in connectViewBinding; every use goes through ?., so calls made before inflation
     * silently do nothing.
     */
    private var binder: ControllerSubmenuAdjustBinding? = null

    /**
     * Filled in onSetUpUI; updateBtnState reaching it earlier would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var mBtnList: Array<VLIconButtonWithTitle>

    /**
     * Height in pixels for the spacer above the menu; 0 hides the spacer in onSetUpUI.
     */
    protected var topSpace: Int = 0

    protected open val isLocked: Boolean
        get() = false

    /**
     * Read once in onSetUpUI to decide whether menuFinish offers apply-all.
     */
    protected open fun getUseApplyAll(): Boolean = false

    constructor() {
        this.setTag("key_frame_layer", "adjustment")

        mCurrentOption = MODE_APPLY_RATIO
    }

    constructor(args: Bundle) : super(args) {
        this.setTag("key_frame_layer", "adjustment")
    }

    override fun onAttach(view: View) {
        super.onAttach(view)

        update()
    }

    /**
     * Supplies the values to show and edit; a null result turns the ruler callbacks,
     * updateBtnState, updateRulerState and updateRulerValue into no-ops.
     */
    protected open fun adjustCopy(): KeyFrameWrapperColorAdjust? {
        return null
    }

    /**
     * Receives the adjust object already holding the ruler's final value for item; overrides that
     * skip super lose the analytics event.
     */
    protected open fun onValueChanged(item: Int, adjust: KeyFrameWrapperColorAdjust) {
        VLUserAnalytics.onEvent("evtValueEnd")
    }

    protected open fun onValueChanging(item: Int, adjust: KeyFrameWrapperColorAdjust) {

    }

    /**
     * All option buttons share one handler, which identifies the option from the view tag, so a
     * new button needs both a tag and a listener.
     */
    private fun addEventHandlers() {
        binder?.apply {
            this.btnitReset.setOnClickListener { _ ->
                this@FxAdjustController.onBtnReset()
            }

            btnApplyRatio.setOnClickListener { v ->
                onBtnAdjustOption(v)

            }

            btnBrightness.setOnClickListener { v ->
                onBtnAdjustOption(v)
            }

            btnContrast.setOnClickListener { v ->
                onBtnAdjustOption(v)
            }

            btnSaturation.setOnClickListener { v ->
                onBtnAdjustOption(v)
            }

            btnHue.setOnClickListener { v ->
                onBtnAdjustOption(v)
            }

            btnHighlight.setOnClickListener { v ->
                onBtnAdjustOption(v)
            }

            btnShadows.setOnClickListener { v ->
                onBtnAdjustOption(v)
            }

            btnVibrance.setOnClickListener { v ->
                onBtnAdjustOption(v)
            }

            btnTemperature.setOnClickListener { v ->
                onBtnAdjustOption(v)
            }

            btnTint.setOnClickListener { v ->
                onBtnAdjustOption(v)
            }


            btnSharpness.setOnClickListener { v ->
                onBtnAdjustOption(v)
            }

            menuFinish.setListener(object : VLApplyAllDone.Listener {
                override fun onApplyAll() {
                    // A false result from lockInteractionForDuration drops the tap, so
                    // onBtnApplyAll is not run.
                    if (!this@FxAdjustController.lockInteractionForDuration(500)) { return }
                    this@FxAdjustController.onBtnApplyAll()
                }

                override fun onDone() {
                    // Same guard for done.
                    if (!this@FxAdjustController.lockInteractionForDuration(500)) { return }
                    this@FxAdjustController.onBtnDone()
                }

                override fun onReset() {
                    super.onReset()
                }
            })
        }


    }

    protected open fun willChangeValue() {
        VLUserAnalytics.onEvent("evtValueBegin")
    }

    open fun onBtnReset() {
        VLUserAnalytics.onEvent("btnReset")
    }

    open fun onBtnDone() {
        VLUserAnalytics.onEvent("btnDone")
    }

    open fun onBtnApplyAll() {
        VLUserAnalytics.onEvent("btnApplyAll")
    }


    /**
     * The cast requires the tag set in onSetUpUI; a button without an Int tag throws
     * ClassCastException here.
     */
    private fun onBtnAdjustOption(btnOption: View) {
        mCurrentOption = btnOption.tag as Int
        VLUserAnalytics.onEvent("btnOption", mapOf("name" to mCurrentOption))

        updateBtnState()
        updateRulerState()
    }

    /**
     * Only temperature is converted; other values are stored as shown, and an unmatched
     * mCurrentOption writes nothing.
     */
    private fun setCurrentOption(copy: KeyFrameWrapperColorAdjust, value: Float) {
        when (mCurrentOption) {
            MODE_APPLY_RATIO -> copy.intensity = value
            MODE_BRIGHTNESS -> copy.brightness = value
            MODE_CONTRAST -> copy.contrast = value
            MODE_SATURATION -> copy.saturation = value
            MODE_HUE -> copy.hue = value
            MODE_HIGHLIGHT -> copy.highlights = value
            MODE_SHADOWS -> copy.shadows = value
            MODE_VIBRANCE -> copy.vibrance = value
            MODE_TEMPERATURE -> copy.temperature = tempDisplayToInternalUnit(value)
            MODE_TINT -> copy.tint = value
            MODE_SHARPNESS -> copy.sharpness = value
        }
    }

    // Maps the displayed temperature (-100..100) onto the internal Kelvin-like scale, split around the default
    private fun tempDisplayToInternalUnit(displayVal: Float): Float {
        // Example: display -50 gives -50/100*4000 = -2000, so 3000; display 50 gives 50/100*7000 =
        // 3500, so 8500.
        val delta = if (displayVal < DISPLAY_TEMPERATURE_DEF) {
            displayVal / DISPLAY_TEMP_LOWER_LENGTH * INTERNAL_TEMP_LOWER_LENGTH
        } else {
            displayVal / DISPLAY_TEMP_UPPER_LENGTH * INTERNAL_TEMP_UPPER_LENGTH
        }
        return INTERNAL_TEMPERATURE_DEF + delta
    }

    /**
     * Inverse of tempDisplayToInternalUnit: 3000 gives (3000-5000)*100/4000 = -50, and 8500 gives
     * 3500*100/7000 = 50.
     */
    private fun tempInternalToDisplayUnit(internalVal: Float): Float {
        val delta = if (internalVal < INTERNAL_TEMPERATURE_DEF) {
            (internalVal - INTERNAL_TEMPERATURE_DEF) * DISPLAY_TEMP_LOWER_LENGTH / INTERNAL_TEMP_LOWER_LENGTH
        } else {
            (internalVal - INTERNAL_TEMPERATURE_DEF) * DISPLAY_TEMP_UPPER_LENGTH / INTERNAL_TEMP_UPPER_LENGTH
        }
        // The display default is 0, so the offset from the internal default is already the display
        // value.
        return delta
    }

    override fun connectViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup
    ): ViewBinding {
        // Not attached to the container here; the binding is kept in binder for onSetUpUI and the
        // update methods.
        return ControllerSubmenuAdjustBinding.inflate(inflater, container, false).also {
            binder = it
        }
    }

    override fun onOpenSession() {
        super.onOpenSession()

        // Rebuilds the ruler for the current option whenever a session opens.
        updateRulerState()
    }

    override fun onSetUpUI(container: ViewBinding) {
        super.onSetUpUI(container)

        binder?.apply {
            run {
                // A zero topSpace removes the spacer from layout; any other value replaces its
                // layout params with full width and that height.
                if (topSpace == 0) {
                    viewTopSpace.visibility = View.GONE
                } else {
                    viewTopSpace.layoutParams =
                        ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, topSpace)
                }
            }

            // Used only to set focus; order does not matter because each button is matched by its
            // tag.
            mBtnList = arrayOf(
                btnApplyRatio,
                btnBrightness,
                btnContrast,
                btnSaturation,
                btnHue,
                btnShadows,
                btnHighlight,
                btnVibrance,
                btnTemperature,
                btnTint,
                btnSharpness)

            // Tags must be set before any click or updateBtnState, since both cast the tag to Int.
            btnApplyRatio.setTag(MODE_APPLY_RATIO)
            btnBrightness.setTag(MODE_BRIGHTNESS)
            btnContrast.setTag(MODE_CONTRAST)
            btnSaturation.setTag(MODE_SATURATION)
            btnHue.setTag(MODE_HUE)
            btnHighlight.setTag(MODE_HIGHLIGHT)
            btnShadows.setTag(MODE_SHADOWS)
            btnVibrance.setTag(MODE_VIBRANCE)
            btnTemperature.setTag(MODE_TEMPERATURE)
            btnTint.setTag(MODE_TINT)
            btnSharpness.setTag(MODE_SHARPNESS)


        rulerAdjustOption.setDelegate(object : RulerView.Delegate {
            // Marks the start of a drag, which the base records as an analytics event.
            override fun Ruler_willChangeValue(ruler: RulerView, value: Double) {
                this@FxAdjustController.willChangeValue()
            }

            override fun Ruler_isChangingValue(ruler: RulerView, value: Double) {
                // Each step fetches the adjust object again, writes the ruler value for
                // mCurrentOption and hands it to the subclass.
                var adjust = this@FxAdjustController.adjustCopy()
                if (adjust != null) {
                    this@FxAdjustController.setCurrentOption(adjust, value.toFloat())
                    this@FxAdjustController.onValueChanging(mCurrentOption, adjust)
                }
            }

            // The final value follows the same path but goes to onValueChanged.
            override fun Ruler_didChangeValue(ruler: RulerView, theVal: Double) {
                val adjust = this@FxAdjustController.adjustCopy()
                if (adjust != null) {
                    this@FxAdjustController.setCurrentOption(adjust, theVal.toFloat())
                    this@FxAdjustController.onValueChanged(mCurrentOption, adjust)
                }
            }
        })

        // Reads the subclass choice once, so changes to getUseApplyAll after setup are not seen.
        menuFinish.setUseApplyAll(this@FxAdjustController.getUseApplyAll())

    }
        addEventHandlers()

    }

    override fun onReleaseUI(rootView: View) {
        // The ruler is destroyed before the base releases the view hierarchy.
        this.binder?.rulerAdjustOption?.destroy()

        super.onReleaseUI(rootView)
    }

    /**
     * Returns before touching any view when adjustCopy is null.
     */
    protected fun updateBtnState() {
        val adjust: KeyFrameWrapperColorAdjust = this.adjustCopy() ?: return

        binder?.apply {

            // Reset is enabled only when the adjust differs from identity.
            this.btnitReset.isEnabled = !adjust.isIdentity()

            for (iconButton in mBtnList) {
                val cur = iconButton.getTag() as Int
                iconButton.setFocus(cur == mCurrentOption)
            }

            // Labels use zero decimals: intensity 75.4 shows "75%", and an internal temperature of
            // 8500 shows "50".
            this.btnApplyRatio.setIconText(String.format("%.0f%%", adjust.intensity))
            this.btnBrightness.setIconText(String.format("%.0f", adjust.brightness))
            this.btnContrast.setIconText(String.format("%.0f", adjust.contrast))
            this.btnSaturation.setIconText(String.format("%.0f", adjust.saturation))
            this.btnHue.setIconText(String.format("%.0f", adjust.hue))
            this.btnHighlight.setIconText(String.format("%.0f", adjust.highlights))
            this.btnShadows.setIconText(String.format("%.0f", adjust.shadows))
            this.btnVibrance.setIconText(String.format("%.0f", adjust.vibrance))
            this.btnTemperature.setIconText(String.format("%.0f", this@FxAdjustController.tempInternalToDisplayUnit(adjust.temperature)))
            this.btnTint.setIconText(String.format("%.0f", adjust.tint))
            this.btnSharpness.setIconText(String.format("%.0f", adjust.sharpness))
        }
    }

    /**
     * Starts from defaults of range -100..100 and origin 0, then overrides them per option; an
     * unmatched option returns without touching the ruler.
     */
    protected fun updateRulerState() {
        val adjust = this@FxAdjustController.adjustCopy() ?: return

        var fTitleRstId = R.string.common_strength
        var fValue = 0f
        var fMin = -100f
        var fMax = 100f
        var fOrigin = 0f
        var mValuePattern = "%.0f"

        when (mCurrentOption) {
            MODE_APPLY_RATIO -> {
                fTitleRstId = R.string.common_strength
                fValue = adjust.intensity
                mValuePattern = "%.0f%%"
                fMin = 0f
                fMax = 100f
                // The strength ruler spans 0..100 with its origin at the top, 100.
                fOrigin = fMax

            }

            MODE_BRIGHTNESS -> {
                fTitleRstId = R.string.editor_filter_adjust_brightness
                fValue = adjust.brightness
            }

            MODE_CONTRAST -> {
                fTitleRstId = R.string.editor_filter_adjust_contrast
                fValue = adjust.contrast
            }

            MODE_SATURATION -> {
                fTitleRstId = R.string.editor_filter_adjust_saturation
                fValue = adjust.saturation
            }

            MODE_HUE -> {
                fTitleRstId = R.string.editor_filter_adjust_hue
                // Hue alone uses -180..180.
                fMin = -180f
                fMax = 180f
                fValue = adjust.hue
            }

            MODE_HIGHLIGHT -> {
                fTitleRstId = R.string.editor_filter_adjust_highlights
                fValue = adjust.highlights
            }

            MODE_SHADOWS -> {
                fTitleRstId = R.string.common_shadow
                fValue = adjust.shadows
            }

            MODE_VIBRANCE -> {
                fTitleRstId = R.string.editor_filter_adjust_vibrance
                fValue = adjust.vibrance
            }

            MODE_TEMPERATURE -> {
                fTitleRstId = R.string.editor_filter_adjust_temperature
                // The ruler works in display units, so the stored temperature is converted before
                // showing.
                fValue = tempInternalToDisplayUnit(adjust.temperature)
            }

            MODE_TINT -> {
                fTitleRstId = R.string.editor_filter_adjust_tint
                fValue = adjust.tint
            }

            MODE_SHARPNESS -> {
                fTitleRstId = R.string.editor_filter_adjust_sharpness
                fValue = adjust.sharpness
            }

            else -> return
        }


        binder?.rulerAdjustOption?.apply {
            // Format, title, range and value are set between beginUpdate and commitUpdate; the
            // range comes before the value, so the value is placed against the new range. Step is
            // 1.0.
            beginUpdate()
            valueFormat = mValuePattern
            title = this@FxAdjustController.resources!!.getString(fTitleRstId)
            setValueRange(fMin.toDouble(), fMax.toDouble(), fOrigin.toDouble(), 1.0)
            setCurrentValue(fValue.toDouble())
            commitUpdate()
        }

    }

    /**
     * Moves only the ruler's value, keeping title and range; this relies on updateRulerState
     * having already set them for the same option.
     */
    protected fun updateRulerValue() {
        val adjust = this@FxAdjustController.adjustCopy() ?: return

        var value = 0f;
        when (mCurrentOption) {
            MODE_APPLY_RATIO -> {
                value = adjust.intensity
            }

            MODE_BRIGHTNESS -> {
                value = adjust.brightness
            }

            MODE_CONTRAST -> {
                value = adjust.contrast
            }

            MODE_SATURATION -> {
                value = adjust.saturation
            }

            MODE_HUE -> {
                value = adjust.hue
            }

            MODE_HIGHLIGHT -> {
                value = adjust.highlights
            }

            MODE_SHADOWS -> {
                value = adjust.shadows
            }

            MODE_VIBRANCE -> {
                value = adjust.vibrance
            }

            MODE_TEMPERATURE -> {
                value = tempInternalToDisplayUnit(adjust.temperature)
            }

            MODE_TINT -> {
                value = adjust.tint
            }

            MODE_SHARPNESS -> {
                value = adjust.sharpness
            }

            else -> return
        }

        // Temperature is passed in display units, matching the range set by updateRulerState.
        binder?.rulerAdjustOption?.setCurrentValue(value.toDouble())
    }
}
