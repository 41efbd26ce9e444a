/*
 * Lets the user pick an oval or rectangle shape for a mosaic effect. It never edits the
 * FxMosaicData itself: every choice is reported to the Delegate, and the buttons only show focus
 * for whatever `mosaicShape` holds when `updateState` runs. On setup, `connectViewBinding`
 * inflates the layout, `onSetUpUI` sizes the top spacer and wires the handlers, and `onAttach`
 * asks for an update. Apply-all and done are throttled for 500 ms, and back reports an unfinished
 * close. `onSwitchTarget` retargets to another mosaic, and `onDestroy` drops the data and delegate
 * references.
 */
package com.selvatix.vimo.controllers.editor.deco_menu.mosaic_submenu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.selvatix.vimo.controllers.base.TimedControllerBase
import com.selvatix.vimo.databinding.ControllerDecoSubmenuMosaicShapeBinding
import com.selvatix.vimo.utils.done_button_ui.VLApplyAllDone
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.deco.overlays.effects.FxMosaicData
import com.syletia.vimoutil.customer_data.VLUserAnalytics

class DecoMosaicShapeSubmenuController: TimedControllerBase {
    /**
     * Assigned in `connectViewBinding`; `updateState` checks `isViewDestroyed` before touching it.
     */
    private lateinit var binder: ControllerDecoSubmenuMosaicShapeBinding

    /**
     * 0 hides the spacer; any other value becomes the spacer height in pixels.
     */
    private var topSpace = 0
    private var fxMosaicData: FxMosaicData? = null
    private var delegate: Delegate? = null

    interface Delegate {
        fun onChangeMosaicShape(controller: DecoMosaicShapeSubmenuController, shape: Int)
        fun onApplyToMulti(controller: DecoMosaicShapeSubmenuController, type: Int, shape: Int, isInvert: Boolean)
        fun onFinish(controller: DecoMosaicShapeSubmenuController, isComplete: Boolean)
    }

    constructor(topSpace: Int, decoData: FxMosaicData, delegate: Delegate) {
        this.topSpace = topSpace
        this.fxMosaicData = decoData
        this.delegate = delegate
    }

    /**
     * This path leaves `topSpace` at 0 and data and delegate null, so the spacer is hidden and
     * every `delegate?.` call does nothing; only `onSwitchTarget` can supply data afterwards.
     */
    constructor(bundle: Bundle) : super(bundle)

    // ----------------------------------------------------------------------

    override fun onDestroy() {
        // Cleared before the base teardown so that late callbacks reach only null-safe calls.
        fxMosaicData = null
        delegate = null

        super.onDestroy()
    }

    // ----------------------------------------------------------------------

    private fun addEventHandlers() {
        // The default lock keeps rapid repeated taps from firing the handler more than once.
        setOnControlledClickListener(binder.btnShapeOval, LOCK_DURATION_DEFAULT) {
            onBtnShapeOval()
        }

        setOnControlledClickListener(binder.btnShapeRect, LOCK_DURATION_DEFAULT) {
            onBtnShapeRect()
        }

        binder.menuFinish.setListener(object: VLApplyAllDone.Listener {
            override fun onApplyAll() {
                // When `lockInteractionForDuration` returns false, the tap is dropped, so a second
                // press inside 500 ms does nothing.
                if (!lockInteractionForDuration(500L))
                    return
                VLUserAnalytics.onEvent("btnApplyAll")

                // Sends all three current settings (type, shape, inversion) so the delegate can
                // copy the whole mosaic setup to other targets; this needs `fxMosaicData` to be
                // set.
                delegate?.onApplyToMulti(this@DecoMosaicShapeSubmenuController, fxMosaicData!!.mosaicType, fxMosaicData!!.mosaicShape, fxMosaicData!!.mosaicInversion)
            }

            override fun onDone() {
                if (!lockInteractionForDuration(500L))
                    return

                VLUserAnalytics.onEvent("btnDone")

                // True marks a completed edit, unlike the false sent from back.
                delegate?.onFinish(this@DecoMosaicShapeSubmenuController, true)
            }

        })
    }

    // shape 0: oval
    private fun onBtnShapeOval() {
        VLUserAnalytics.onEvent("btnShapeOval")

        // Only reports the shape; the button focus changes only once `mosaicShape` itself is
        // updated and `updateState` runs.
        delegate?.onChangeMosaicShape(this, FxMosaicData.SHAPE_OVAL)
    }

    // shape 1: rectangle
    private fun onBtnShapeRect() {
        VLUserAnalytics.onEvent("btnShapeRect")

        delegate?.onChangeMosaicShape(this, FxMosaicData.SHAPE_RECT)
    }

    override fun checkTypeCasting(info: Any?): Boolean {
        // Accepts only FxMosaicData, matching the unchecked cast in `onSwitchTarget`.
        return super.checkTypeCasting(info) && (info is FxMosaicData)
    }

    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        // false: the container supplies layout params only, and the base class adds the view.
        binder = ControllerDecoSubmenuMosaicShapeBinding.inflate(inflater, container, false)

        return binder
    }

    override fun controlledHandleBack(): Boolean {
        // If the base did not consume back, it is treated as a cancel: the delegate gets
        // `onFinish(false)` and input is locked. Returning true means back is always consumed
        // here.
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
            // Example: `topSpace` 48 gives a full-width spacer 48 px tall.
            binder.viewTopSpace.layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, topSpace)
        }

        addEventHandlers()
    }

    // ----------------------------------------------------------------------
    override fun onSwitchTarget(nextTarget: DecoData) {
        super.onSwitchTarget(nextTarget)

        // A DecoData that is not an FxMosaicData throws ClassCastException here.
        this.fxMosaicData = nextTarget as FxMosaicData
    }

    override fun updateState() {
        if (isViewDestroyed())
            return

        super.updateState()

        // Example: with `mosaicShape` equal to `SHAPE_RECT`, the oval button loses focus and the
        // rect button gains it; a value matching neither leaves both unfocused.
        fxMosaicData?.let {
            binder.btnShapeOval.setFocus(it.mosaicShape == FxMosaicData.SHAPE_OVAL)
            binder.btnShapeRect.setFocus(it.mosaicShape == FxMosaicData.SHAPE_RECT)
        }
    }
}
