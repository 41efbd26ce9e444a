/*
 * Runs a speed submenu for one target: the user picks a playback speed from preset buttons or a
 * ruler and, for audible targets, toggles keep-pitch. Setup fills in the layout: it sizes the top
 * spacer, tags each button with a speed from SPEED_LIST, and wires the handlers. onOpenSession
 * then builds the value spec, with a maximum of 4.0 for IVLAudibleComp targets and 8.0 otherwise,
 * and hides buttons above that maximum. reconfigureMenu reads mSpeedBtns, so configureUI must run
 * before onOpenSession. Buttons, ruler and switch all write to mSelectedSpeed and report changes
 * through Delegate.
 */
package com.selvatix.vimo.controllers.editor.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import androidx.viewbinding.ViewBinding
import com.selvatix.vimo.AppSupportUtil
import com.selvatix.vimo.controllers.base.TimedControllerBase
import com.selvatix.vimo.databinding.ControllerClipSubmenuSpeedBinding
import com.selvatix.vimo.editor.deco.DecoUXHelper
import com.selvatix.vimo.editor.deco.UXValueSpec
import com.selvatix.vimo.editor.deco.UXValueSpecFactory
import com.selvatix.vimo.utils.done_button_ui.VLApplyAllDone
import com.selvatix.vimo.utils.ruler_ui.RulerView
import com.selvatix.vimo.utils.ui.VLIconButtonWithTitle
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.deco.IVLAudibleComp
import com.syletia.vimoutil.customer_data.VLUserAnalytics

class CommonSpeedSubmenuController : TimedControllerBase {

    @Suppress("unused")
    companion object {
        private const val SPEED_1 = 0.2
        private const val SPEED_2 = 0.5
        private const val SPEED_3 = 1.0
        private const val SPEED_4 = 2.0
        private const val SPEED_5 = 4.0
        private const val SPEED_6 = 8.0

        /**
         * The i-th entry is assigned to the i-th button child in containerButtons, so child order
         * must match this order; more than six buttons would overrun the array.
         */
        private val SPEED_LIST = doubleArrayOf(0.2, 0.5, 1.0, 2.0, 4.0, 8.0)

        private const val DEFAULT_SPEED = 1.0
    }

    /**
     * Speed currently shown; falls back to 1.0 when there is no target or its speed is null.
     */
    private var mSelectedSpeed = DEFAULT_SPEED
    private var decoData: DecoData? = null
    /**
     * Height of the top spacer view; 0 hides the spacer entirely.
     */
    private var topSpace = 0

    /**
     * A null keepPitch means only the speed changed and the pitch setting is left as it is.
     */
    interface Delegate {
        fun didChangeSpeed(controller: CommonSpeedSubmenuController, speed: Double, keepPitch: Boolean? = null)
        fun isChangingSpeed(controller: CommonSpeedSubmenuController)
        fun onFinish(controller: CommonSpeedSubmenuController)
        fun onApplyToMulti(controller: CommonSpeedSubmenuController, speed: Double, keepPitch: Boolean? = null)
    }

    private var mDelegate: Delegate? = null

    constructor(topSpace: Int, deco: DecoData?, delegate: Delegate?) {
        this.decoData = deco
        this.mDelegate = delegate
        this.mSelectedSpeed = decoData?.speed ?: DEFAULT_SPEED

        this.topSpace = topSpace
    }

    /**
     * A controller built from a Bundle keeps topSpace 0, no target and no delegate, so its events
     * reach no one.
     */
    constructor(args: Bundle) : super(args) {

    }

    private lateinit var mSpeedBtns: List<VLIconButtonWithTitle>

    private lateinit var uxValueSpec: UXValueSpec

    private lateinit var binder: ControllerClipSubmenuSpeedBinding

    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        binder = ControllerClipSubmenuSpeedBinding.inflate(inflater, container, false)
        return binder
    }

    override fun onSetUpUI(vb: ViewBinding) {
        super.onSetUpUI(vb)

        // top space
        if (topSpace == 0) {
            this.binder.viewTopSpace.visibility = View.GONE
        } else {
            // For example, topSpace 48 gives a spacer that is full width and 48 tall.
            val layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, topSpace)
            this.binder.viewTopSpace.layoutParams = layoutParams
        }


        configureUI()
        addEventHandlers()
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        update()
    }

    override fun onReleaseUI(view: View) {
        // The ruler is torn down while the binding is still usable, before the base class releases
        // the view.
        binder.rulerSpeed.destroy()
        super.onReleaseUI(view)
    }

    override fun onOpenSession() {
        super.onOpenSession()

        // audible targets are limited to a narrower speed range
        uxValueSpec =
            UXValueSpecFactory.createSpeedSpec(
                if (decoData is IVLAudibleComp) 4.0 else 8.0,
                if (decoData is IVLAudibleComp) 4.0 else 8.0
            )

        // Must follow the spec assignment, because reconfigureMenu reads uxValueSpec for button
        // visibility and the ruler range.
        reconfigureMenu()
    }

    override fun onDestroy() {
        // always before super.onDestroy()
        this.mDelegate = null
        this.decoData = null
        super.onDestroy()
    }

    override fun onSwitchTarget(nextTarget: DecoData) {
        super.onSwitchTarget(nextTarget)

        // Only the reference changes here; mSelectedSpeed and the spec are recomputed later, by
        // updateState and onOpenSession.
        this.decoData = nextTarget
    }

    /**
     * Always consumes back; if the base class did not handle it, the menu finishes and input stays
     * locked for the long duration.
     */
    override fun controlledHandleBack(): Boolean {
        if (!super.controlledHandleBack()) {
            mDelegate?.onFinish(this)

            lockInteractionForDuration(LOCK_DURATION_LONG)
        }
        return true
    }

    override fun updateState() {
        if (isViewDestroyed) {
            return
        }

        super.updateState()

        // Reloads the speed from the target so the UI matches changes made elsewhere.
        this.mSelectedSpeed = decoData?.speed ?: DEFAULT_SPEED
        this.updateInternal()

        val audioPitchEnabled = DecoUXHelper.isAudioPitchEnabled(decoData)
        binder.switchKeepPitch.isEnabled = audioPitchEnabled
        // When pitch is unavailable the switch is disabled and its row is dimmed to 40% opacity.
        binder.containerKeepPitch.alpha = if (audioPitchEnabled) 1.0f else 0.4f
        // Non-audible targets always show the switch unchecked.
        binder.switchKeepPitch.isChecked = (decoData as? IVLAudibleComp)?.keepPitchAtSpeed ?: false
    }

    /*
     *
     *
     * Private
     *
     *
     */

    private fun addEventHandlers() {
        binder.rulerSpeed.setDelegate(object : RulerView.Delegate {
            // Live drag values update button focus and notify isChangingSpeed without committing a
            // speed.
            override fun Ruler_isChangingValue(ruler: RulerView, value: Double) {
                mSelectedSpeed = value
                updateBtnFocus()

                mDelegate?.isChangingSpeed(this@CommonSpeedSubmenuController)
            }

            override fun Ruler_willChangeValue(ruler: RulerView, value: Double) {
                VLUserAnalytics.onEvent("evtSpeedBegin")
            }

            // The final value is committed with keepPitch null, so the pitch setting is unchanged.
            override fun Ruler_didChangeValue(ruler: RulerView, value: Double) {
                VLUserAnalytics.onEvent("evtSpeedEnd")
                mSelectedSpeed = value
                updateBtnFocus()

                mDelegate?.didChangeSpeed(this@CommonSpeedSubmenuController, mSelectedSpeed)
            }
        })

        // swallow drag gestures so the switch only toggles on tap
        binder.switchKeepPitch.setOnTouchListener { _, event ->
            event.actionMasked == MotionEvent.ACTION_MOVE
        }

        // The click handler sends the switch's checked state together with the current speed.
        setOnControlledClickListener(binder.switchKeepPitch, LOCK_DURATION_LONG) {
            this.onBtnSwitchKeepPitch()
        }

        setOnControlledClickListener(binder.btnSpeed02x, LOCK_DURATION_LONG) { view ->
            this.onBtnSpeedNx(view as VLIconButtonWithTitle)
        }

        setOnControlledClickListener(binder.btnSpeed05x, LOCK_DURATION_LONG) { view ->
            this.onBtnSpeedNx(view as VLIconButtonWithTitle)
        }

        setOnControlledClickListener(binder.btnSpeed1x, LOCK_DURATION_LONG) { view ->
            this.onBtnSpeedNx(view as VLIconButtonWithTitle)
        }

        setOnControlledClickListener(binder.btnSpeed2x, LOCK_DURATION_LONG) { view ->
            this.onBtnSpeedNx(view as VLIconButtonWithTitle)
        }

        setOnControlledClickListener(binder.btnSpeed4x, LOCK_DURATION_LONG) { view ->
            this.onBtnSpeedNx(view as VLIconButtonWithTitle)
        }

        setOnControlledClickListener(binder.btnSpeed8x, LOCK_DURATION_LONG) { view ->
            this.onBtnSpeedNx(view as VLIconButtonWithTitle)
        }

        binder.menuFinish.setListener(object : VLApplyAllDone.Listener {
            override fun onDone() {
                // A false return means interaction is already locked, so a repeated tap is
                // ignored.
                if (this@CommonSpeedSubmenuController.lockInteractionForDuration(500) == false) {
                    return
                }

                VLUserAnalytics.onEvent("btnDone")
                mDelegate?.onFinish(this@CommonSpeedSubmenuController)
            }

            override fun onApplyAll() {
                if (this@CommonSpeedSubmenuController.lockInteractionForDuration(500) == false) {
                    return
                }

                VLUserAnalytics.onEvent("btnApplyAll")

                // Stays null when the keep-pitch row is hidden, so apply-all does not change pitch
                // on targets that do not support it.
                var keepPitch: Boolean? = null
                if (binder.containerKeepPitch.visibility == View.VISIBLE) {
                    keepPitch = binder.switchKeepPitch.isChecked
                }
                mDelegate?.onApplyToMulti(this@CommonSpeedSubmenuController, mSelectedSpeed, keepPitch)
            }
        })
    }

    private fun configureUI() {
        // Button order follows the view order in the layout, which the SPEED_LIST indexing depends
        // on.
        mSpeedBtns = binder.containerButtons.children
                .filterIsInstance<VLIconButtonWithTitle>()
                .toList()

        for (i in mSpeedBtns.indices) {
            // The speed is stored on the button itself and cast back to Double in onBtnSpeedNx.
            mSpeedBtns[i].userInfo = SPEED_LIST[i]
        }
    }

    private fun onBtnSwitchKeepPitch() {
        VLUserAnalytics.onEvent("btnSwitchKeepPitch")

        AppSupportUtil.vibrate()

        val on = binder.switchKeepPitch.isChecked
        mDelegate?.didChangeSpeed(this, mSelectedSpeed, on)
    }

    private fun onBtnSpeedNx(button: VLIconButtonWithTitle) {
        // userInfo is always set by configureUI, so the cast holds for every speed button.
        val speed = button.userInfo as Double
        VLUserAnalytics.onEvent("btnSpeed", mapOf(
                "value" to speed))

        this.mSelectedSpeed = speed
        mDelegate?.didChangeSpeed(this, mSelectedSpeed)

        // Moves the ruler and highlight to the tapped preset after the delegate is told.
        this.updateInternal()
    }

    private fun reconfigureMenu() {
        for ((i, button) in mSpeedBtns.withIndex()) {
            val oneSpeed = SPEED_LIST[i]

            // For example, with displayMax 4.0 the 8.0 button is hidden and 0.2 through 4.0 stay
            // visible.
            val showingIndex = oneSpeed <= uxValueSpec.displayMax
            button.visibility = if (showingIndex) View.VISIBLE else View.GONE
        }

        // The keep-pitch row is shown only when the target supports pitch control.
        binder.containerKeepPitch.visibility = if (DecoUXHelper.supportAudioPitch(decoData)) View.VISIBLE else View.GONE

        binder.rulerSpeed.setValueRange(uxValueSpec.displayMin, uxValueSpec.displayMax, uxValueSpec.displayDefault, uxValueSpec.displayUnit)
        binder.rulerSpeed.setCurrentValue(mSelectedSpeed)

        // The ruler is redrawn after layout, once it has its measured size.
        afterGlobalLayout(binder.rulerSpeed) { binder.rulerSpeed.update() }
    }

    private fun updateBtnFocus() {
        for (i in mSpeedBtns.indices) {
            // Exact double comparison: a ruler value such as 1.05 highlights no button, while 1.0
            // highlights only the 1x button.
            mSpeedBtns[i].setFocus(mSelectedSpeed == SPEED_LIST[i])
        }
    }

    private fun updateInternal() {
        // Button and ruler taps can arrive after view teardown, so binding access is skipped then.
        if (isViewDestroyed) {
            return
        }

        this.updateBtnFocus()
        binder.rulerSpeed.setCurrentValue(mSelectedSpeed)
    }
}
