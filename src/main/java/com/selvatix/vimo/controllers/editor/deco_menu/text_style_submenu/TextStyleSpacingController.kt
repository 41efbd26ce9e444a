/*
 * Hosts two ruler controls that set a text's line spacing and letter spacing. The rulers work in
 * display percentages, and each UXValueSpec converts between those values and the engine's values
 * in both directions. Drag callbacks convert display values to engine values and pass them to the
 * delegate, logging analytics events when a drag starts and ends. updateUI goes the other way,
 * moving the rulers to match a VMAttrText. The binder is created in connectViewBinding and the
 * rulers are set up in onViewBound, so neither configureUI nor updateUI may run before then.
 */
package com.selvatix.vimo.controllers.editor.deco_menu.text_style_submenu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.databinding.ControllerTextStyleSpacingBinding
import com.selvatix.vimo.editor.deco.UXValueSpec
import com.selvatix.vimo.utils.ruler_ui.RulerView
import com.syletia.vimomodule.vl_text_engine.VMAttrText
import com.syletia.vimoutil.customer_data.VLUserAnalytics

class TextStyleSpacingController: ControllerBase {
    /**
     * Every callback receives engine-scale values, not display percentages. The "is" methods fire
     * repeatedly during a drag, and the "did" methods fire once when it ends.
     */
    interface Delegate { // 슈퍼뷰에 넘기기 위한 delegate
        fun didLineSpacingChanged(lineSpacing: Double)
        fun isLineSpacingChanging(lineSpacing: Double)

        fun didLetterSpacingChanged(letterSpacing: Double)
        fun isLetterSpacingChanging(letterSpacing: Double)
    }
    /**
     * Stays null for the Bundle constructor and is cleared in onDestroy. Every call goes through
     * ?., so ruler changes are dropped when it is null.
     */
    private var delegate: Delegate?

    private lateinit var binder: ControllerTextStyleSpacingBinding

    /*
     [Spacing UI spec]
     Line spacing:
     • size from -100% to 100%
     • default 20%
     • engine value -1.0 ~ 1.4

     Letter spacing:
     • size from -0.6 to 4em
     • default 0em
     • 0em = displayed value 0%
     …
     •4em =displayed value 400%
    */

    private val lineSpacingSpec: UXValueSpec = UXValueSpec(
        internalMin = -1.0,
        internalMax = 1.399999976158142,
        internalDefault = 0.20000000298023224,
        displayMin = LINE_SPACING_MIN,
        displayMax = LINE_SPACING_MAX,
        displayDefault = LINE_SPACING_DEFAULT,
        displayUnit = SPACING_UNIT,
        displayFormat = SPACING_FORMAT
    )

    /**
     * Pairs the display range -60..400 (the companion constants) with the engine range -0.6..4.0,
     * and the display default 0 with the engine default 0.0.
     */
    private val letterSpacingSpec: UXValueSpec = UXValueSpec(
        internalMin = -0.6000000238418579,
        internalMax = 4.0,
        internalDefault = 0.0,
        displayMin = LETTER_SPACING_MIN,
        displayMax = LETTER_SPACING_MAX,
        displayDefault = LETTER_SPACING_DEFAULT,
        displayUnit = SPACING_UNIT,
        displayFormat = SPACING_FORMAT
    )

    // Constructor
    constructor(bundle: Bundle) : super(bundle) {
        // Nothing in this class sets a delegate afterwards, so a controller built this way does
        // not forward any ruler changes.
        delegate = null
    }

    constructor(delegate: Delegate) : super() {
        this.delegate = delegate
    }

    //-----------------------------------------------------------
    private fun configureUI()
    {
        // The "%1.0f" format shows whole numbers. setValueRange takes the minimum, maximum,
        // default and unit, here -100, 100, 20 and 1.0.
        binder.rulerLineSpacing.valueFormat = lineSpacingSpec.displayFormat
        binder.rulerLineSpacing.setValueRange(lineSpacingSpec.displayMin, lineSpacingSpec.displayMax, lineSpacingSpec.displayDefault, lineSpacingSpec.displayUnit)
        binder.rulerLineSpacing.setDelegate(object: RulerView.Delegate {
            override fun Ruler_didChangeValue(ruler: RulerView, value: Double) {
                VLUserAnalytics.onEvent("evtLineSpacingEnd")
                // The analytics event is logged first, then the final display value is converted
                // to engine scale for the delegate.
                delegate?.didLineSpacingChanged(lineSpacingSpec.convertDisplayToInternal(value))
            }

            override fun Ruler_isChangingValue(ruler: RulerView, value: Double) {
                // Unlike the end callback, this one logs no event and only forwards the converted
                // value.
                delegate?.isLineSpacingChanging(lineSpacingSpec.convertDisplayToInternal(value))
            }

            // Logs the start event, which pairs with the End event in Ruler_didChangeValue.
            override fun Ruler_willChangeValue(ruler: RulerView, value: Double) {
                VLUserAnalytics.onEvent("evtLineSpacingBegin")
            }
        })

        // Same setup as the line ruler, but with the range -60..400 and a default of 0.
        binder.rulerLetterSpacing.valueFormat = letterSpacingSpec.displayFormat
        binder.rulerLetterSpacing.setValueRange(letterSpacingSpec.displayMin, letterSpacingSpec.displayMax, letterSpacingSpec.displayDefault, letterSpacingSpec.displayUnit)
        binder.rulerLetterSpacing.setDelegate(object: RulerView.Delegate {
            override fun Ruler_didChangeValue(ruler: RulerView, value: Double) {
                VLUserAnalytics.onEvent("evtLetterSpacingEnd")
                delegate?.didLetterSpacingChanged(letterSpacingSpec.convertDisplayToInternal(value))
            }

            override fun Ruler_isChangingValue(ruler: RulerView, value: Double) {
                delegate?.isLetterSpacingChanging(letterSpacingSpec.convertDisplayToInternal(value))
            }

            override fun Ruler_willChangeValue(ruler: RulerView, value: Double) {
                VLUserAnalytics.onEvent("evtLetterSpacingBegin")
            }
        })

    }

    //-----------------------------------------------------------
    override
    fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        // attachToParent is false, so the caller adds the root view. The binder must be assigned
        // here because onViewBound calls configureUI right after.
        binder = ControllerTextStyleSpacingBinding.inflate(inflater, container, false)

        return binder
    }

    override fun onDestroy() {
        // The delegate is cleared before the base teardown, so no late ruler callback reaches the
        // host.
        delegate = null
        super.onDestroy()
    }

    override
    fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)

        // Runs after super.onViewBound, once the binder holds the inflated rulers.
        configureUI()
    }

    fun updateUI(textAttr: VMAttrText) {
        // The engine values are read as Float, widened to Double and converted to display scale.
        // Calling this before connectViewBinding throws, because binder is lateinit.
        binder.rulerLineSpacing.setCurrentValue(lineSpacingSpec.convertInternalToDisplay(textAttr.lineSpacing.toDouble()))
        binder.rulerLetterSpacing.setCurrentValue(letterSpacingSpec.convertInternalToDisplay(textAttr.letterSpacing.toDouble()))
    }
    //-----------------------------------------------------------
    companion object {
        private const val SPACING_UNIT = 1.0
        private const val SPACING_FORMAT = "%1.0f"

        private const val LINE_SPACING_MIN = -100.0
        private const val LINE_SPACING_MAX = +100.0
        private const val LINE_SPACING_DEFAULT = 20.0

        private const val LETTER_SPACING_MIN = -60.0
        private const val LETTER_SPACING_MAX = +400.0
        private const val LETTER_SPACING_DEFAULT = 0.0
    }
}
