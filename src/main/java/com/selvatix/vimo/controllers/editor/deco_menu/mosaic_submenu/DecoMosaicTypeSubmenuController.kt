/*
 * Lets the user switch a mosaic effect between blur and pixel type. Each button press only hands
 * the type to the Delegate; `fxMosaicData` is left untouched, and `updateState` focuses the button
 * matching its current `mosaicType`. Setup runs through `connectViewBinding`, `onSetUpUI` (spacer
 * and handlers) and `onAttach` (update request). Apply-all and done are throttled by a 500 ms
 * lock, back signals cancellation, `onSwitchTarget` replaces the edited mosaic, and `onDestroy`
 * clears references.
 */
package com.selvatix.vimo.controllers.editor.deco_menu.mosaic_submenu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.selvatix.vimo.controllers.base.TimedControllerBase
import com.selvatix.vimo.databinding.ControllerDecoSubmenuMosaicTypeBinding
import com.selvatix.vimo.utils.done_button_ui.VLApplyAllDone
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.deco.overlays.effects.FxMosaicData
import com.syletia.vimoutil.customer_data.VLUserAnalytics

class DecoMosaicTypeSubmenuController: TimedControllerBase {

    /**
     * Only valid after `connectViewBinding`; `updateState` returns early once the view is
     * destroyed.
     */
    private lateinit var binder: ControllerDecoSubmenuMosaicTypeBinding

    /**
     * Spacer height in pixels, where 0 removes the spacer entirely.
     */
    private var topSpace = 0
    private var fxMosaicData: FxMosaicData? = null
    private var delegate: Delegate? = null

    interface Delegate {
        fun onChangeMosaicType(controller: DecoMosaicTypeSubmenuController, type: Int)
        fun onApplyToMulti(controller: DecoMosaicTypeSubmenuController, type: Int, shape: Int, isInvert: Boolean)
        fun onFinish(controller: DecoMosaicTypeSubmenuController, isComplete: Boolean)
    }

    constructor(topSpace: Int, decoData: FxMosaicData, delegate: Delegate) {
        this.topSpace = topSpace
        this.fxMosaicData = decoData
        this.delegate = delegate
    }

    /**
     * Leaves the delegate null and `topSpace` 0, so taps reach no listener and the spacer is gone.
     */
    constructor(bundle: Bundle) : super(bundle)

    // ----------------------------------------------------------------------

    override fun onDestroy() {
        // Nulled first so that any callback arriving during teardown falls into the null-safe
        // calls.
        fxMosaicData = null
        delegate = null

        super.onDestroy()
    }

    // ----------------------------------------------------------------------

    private fun addEventHandlers() {
        // Each type button is locked for the default duration after a tap to absorb double taps.
        setOnControlledClickListener(binder.btnTypeBlur, LOCK_DURATION_DEFAULT) {
            onBtnTypeBlur()
        }

        setOnControlledClickListener(binder.btnTypePixel, LOCK_DURATION_DEFAULT) {
            onBtnTypePixel()
        }

        binder.menuFinish.setListener(object : VLApplyAllDone.Listener {
            override fun onApplyAll() {
                // A false result means a lock is still active, so this press is ignored.
                if (!lockInteractionForDuration(500L))
                    return
                VLUserAnalytics.onEvent("btnApplyAll")

                // Passes type, shape and inversion together so the delegate can apply the full
                // mosaic configuration to several targets.
                delegate?.onApplyToMulti(this@DecoMosaicTypeSubmenuController, fxMosaicData!!.mosaicType, fxMosaicData!!.mosaicShape, fxMosaicData!!.mosaicInversion)
            }

            override fun onDone() {
                if (!lockInteractionForDuration(500L))
                    return

                VLUserAnalytics.onEvent("btnDone")

                // Completion flag true; the back path sends false instead.
                delegate?.onFinish(this@DecoMosaicTypeSubmenuController, true)
            }
        })
    }

    // type 0: blur
    private fun onBtnTypeBlur() {
        VLUserAnalytics.onEvent("btnTypeBlur")

        // The new type goes only to the delegate, and the focus reflects it once `mosaicType`
        // changes and state is refreshed.
        delegate?.onChangeMosaicType(this, FxMosaicData.TYPE_BLUR)
    }

    // type 1: pixel
    private fun onBtnTypePixel() {
        VLUserAnalytics.onEvent("btnTypePixel")

        delegate?.onChangeMosaicType(this, FxMosaicData.TYPE_PIXEL)
    }

    override fun checkTypeCasting(info: Any?): Boolean {
        // Admits only mosaic data, the same type that `onSwitchTarget` casts to.
        return super.checkTypeCasting(info) && (info is FxMosaicData)
    }

    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        // Not attached to the container here; the container is used only for layout params.
        binder = ControllerDecoSubmenuMosaicTypeBinding.inflate(inflater, container, false)

        return binder
    }

    override fun controlledHandleBack(): Boolean {
        // An unconsumed back becomes a cancel, `onFinish(false)`, followed by an input lock, and
        // true is always returned.
        if (!super.controlledHandleBack()) {
            delegate?.onFinish(this, false)
            lockInteractionForDuration(LOCK_DURATION_DEFAULT)
        }

        return true
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        update()
    }

    override fun onSetUpUI(vb: ViewBinding) {
        super.onSetUpUI(vb)

        if (topSpace == 0) {
            binder.viewTopSpace.visibility = View.GONE
        }
        else {
            // Example: `topSpace` 32 gives a spacer that is 32 px high and spans the parent width.
            binder.viewTopSpace.layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, topSpace)
        }

        addEventHandlers()
    }

    // ----------------------------------------------------------------------
    override fun onSwitchTarget(nextTarget: DecoData) {
        super.onSwitchTarget(nextTarget)

        // Throws ClassCastException unless the target is an FxMosaicData.
        this.fxMosaicData = nextTarget as FxMosaicData
    }

    override fun updateState() {
        if (isViewDestroyed())
            return

        super.updateState()

        // Example: `mosaicType` equal to `TYPE_PIXEL` unfocuses blur and focuses pixel; null data
        // leaves both buttons as they were.
        fxMosaicData?.let {
            binder.btnTypeBlur.setFocus(it.mosaicType == FxMosaicData.TYPE_BLUR)
            binder.btnTypePixel.setFocus(it.mosaicType == FxMosaicData.TYPE_PIXEL)
        }
    }
}
