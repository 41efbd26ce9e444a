/*
 * Runs a submenu holding one ruler that edits a single value over time, on top of a timed
 * controller. onSetUpUI sizes or hides the top spacer, sets up the ruler delegate and wires the
 * done and apply-all buttons. updateState sets the ruler's title, format and range from
 * uxValueSpec. updateToTime moves the ruler to curValue() converted to display units. Ruler
 * callbacks are turned back into stored units before they reach the open hooks, so a subclass
 * overrides curValue, the change hooks and the two button handlers.
 */
package com.selvatix.vimo.controllers.editor.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.selvatix.vimo.controllers.base.TimedControllerBase
import com.selvatix.vimo.databinding.ControllerSubmenuSingleRulerBinding
import com.selvatix.vimo.editor.deco.UXValueSpec
import com.selvatix.vimo.utils.done_button_ui.VLApplyAllDone
import com.selvatix.vimo.utils.ruler_ui.RulerView
import com.syletia.vimoutil.time.CMTime

open class SingleRulerController : TimedControllerBase {
    protected var binder: ControllerSubmenuSingleRulerBinding? = null
    /**
     * Height given to the top spacer view; onSetUpUI treats zero as "no spacer".
     */
    protected var topSpace: Int = 0

    /**
     * Maps the stored value to the ruler's display and back: the value hooks below and curValue()
     * work in stored units, the ruler in display units. Subclasses set it before the view is bound.
     */
    protected lateinit var uxValueSpec: UXValueSpec

    /** The ruler's title. */
    open val title: String
        get() = ""

    constructor(args: Bundle?) : super(args)
    constructor() : super()

    //MARK: -
    private fun addEventHandlers() {
        binder?.btnDone?.setOnClickListener { onBtnDone() }
        binder?.menuFinish?.setListener(object : VLApplyAllDone.Listener {
            override fun onDone() { onBtnDone() }
            override fun onApplyAll() { onBtnApplyAll() }
        })
    }

    //MARK: - Override
    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        return ControllerSubmenuSingleRulerBinding.inflate(inflater, container, false).also { binder = it }
    }

    override fun onSetUpUI(vb: ViewBinding) {
        super.onSetUpUI(vb)

        // Zero collapses the spacer with GONE. Any other value replaces its layout params with
        // full width and that height, so 48 gives a 48px strip.
        if (topSpace == 0) {
            binder?.viewTopSpace?.visibility = View.GONE
        } else {
            binder?.viewTopSpace?.layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, topSpace)
        }

        // The will-change callback passes no value on. The did-change and is-changing callbacks
        // convert the display value to stored units before calling the hooks.
        binder?.rulerValue?.delegate = object : RulerView.Delegate {
            override fun Ruler_willChangeValue(ruler: RulerView, value: Double) {
                willChangeValue()
            }

            override fun Ruler_didChangeValue(ruler: RulerView, value: Double) {
                didChangeValue(uxValueSpec.convertDisplayToInternal(value))
            }

            override fun Ruler_isChangingValue(ruler: RulerView, value: Double) {
                isChangingValue(uxValueSpec.convertDisplayToInternal(value))
            }
        }

        addEventHandlers()
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        update()
    }

    override fun onReleaseUI(view: View) {
        // The ruler is destroyed before the base release runs, while binder still references it.
        binder?.rulerValue?.destroy()
        super.onReleaseUI(view)
    }

    // The range follows the spec of the current session; the value follows the time.
    override fun updateState() {
        super.updateState()

        binder?.rulerValue?.let { ruler ->
            ruler.beginUpdate()
            ruler.title = title
            ruler.valueFormat = uxValueSpec.displayFormat
            ruler.setValueRange(uxValueSpec.displayMin, uxValueSpec.displayMax, uxValueSpec.displayDefault, uxValueSpec.displayUnit)
            ruler.commitUpdate()
        }
    }

    override fun updateToTime(targetTime: CMTime) {
        super.updateToTime(targetTime)
        // Returns early once the view is destroyed. Otherwise curValue(), in stored units, is
        // converted to display units for the ruler.
        if (isViewDestroyed) return
        binder?.rulerValue?.setCurrentValue(uxValueSpec.convertInternalToDisplay(curValue()))
    }

    //MARK: - Events
    open fun onBtnDone() {
    }

    open fun onBtnApplyAll() {
    }

    /**
     * The base returns 0.0, which updateToTime converts and shows.
     */
    protected open fun curValue(): Double {
        return 0.0
    }

    protected open fun willChangeValue() {
    }

    protected open fun didChangeValue(value: Double) {
    }

    protected open fun isChangingValue(value: Double) {
    }

    fun setAddOnView(addOn: View?) {
        // Does nothing before the view is bound. Otherwise it clears the container, so at most one
        // add-on is shown and null just empties it.
        binder?.containerAddon?.let {
            it.removeAllViews()
            if (addOn != null) it.addView(addOn)
        }
    }
}
