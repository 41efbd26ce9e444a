/*
 * Color-adjustment submenu for one overlay clip, built on FxAdjustController. Each slider event
 * from the base class is wrapped in a DecoKeyFrameSet sampled from mClip at currentTime and passed
 * to the delegate as a session: willStartSession, then isChangingInSession while dragging, then
 * didFinishSession. A reset goes out as a single setValueDiscrete call instead. mClip must be set
 * by the first constructor or by onSwitchTarget before any key-frame method runs, because the
 * Bundle constructor leaves it unset. onDestroy clears the delegate, and every callback goes
 * through a null-safe call.
 */
package com.selvatix.vimo.controllers.editor.clip_menu

import android.os.Bundle

import com.selvatix.vimo.controllers.editor.common.FxAdjustController
import com.syletia.vimomodule.billing_module.VLBusinessModel
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.deco.overlays.OverlayDecoData
import com.syletia.vimomodule.key_frame.DecoKeyFrameSet
import com.syletia.vimomodule.key_frame.KeyFrameWrapperColorAdjust
import com.syletia.vimoutil.time.CMTime

class ClipAdjustSubmenuController : FxAdjustController {
    private lateinit var mClip: OverlayDecoData

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //region Constructor

    constructor(topSpace: Int, clip: OverlayDecoData, delegate: Delegate?) : super() {

        this.mClip = clip
        mDelegate = delegate

        this.topSpace = topSpace
    }

    constructor(args: Bundle):super(args) {}

    //endregion ////////////////////////////////////////////////////////////////////////////////////

    override fun checkTypeCasting(info: Any?): Boolean {
        return super.checkTypeCasting(info) && (info is OverlayDecoData)
    }

    override fun getUseApplyAll(): Boolean {
        return true
    }

    /**
     * Locked only when the adjustment at the current time differs from identity and premium
     * features are unavailable, so an untouched adjustment is never locked.
     */
    override val isLocked: Boolean
        get() = !adjustCopy().isIdentity() && !VLBusinessModel.isAllFeaturesAvailable()

    override fun controlledHandleBack(): Boolean {
        // If the base class doesn't consume back, treat it as Done and briefly block input; back
        // is always reported as handled.
        if (!super.controlledHandleBack()) {
            onBtnDone()
            lockInteractionForDuration(LOCK_DURATION_DEFAULT)
        }

        return true
    }

    override fun onDestroy() {
        this.mDelegate = null

        super.onDestroy()
    }

    override fun onSwitchTarget(nextTarget: DecoData) {
        super.onSwitchTarget(nextTarget)
        // checkTypeCasting only accepts OverlayDecoData, which matches this cast; any other target
        // type would throw here.
        this.mClip = nextTarget as OverlayDecoData
    }

    override fun updateToTime(targetTime: CMTime) {
        if (isViewDestroyed())
            return

        super.updateToTime(targetTime)
        updateBtnState()
        updateRulerValue()
    }

    override fun updateState() {
        if (isViewDestroyed())
            return

        super.updateState()
    }

    override fun onValueChanging(item: Int, adjust: KeyFrameWrapperColorAdjust) {
        super.onValueChanging(item, adjust)

        mDelegate?.isChangingInSession(this, genKeyFrame(adjust))

        updateBtnState()
    }

    override fun willChangeValue() {
        super.willChangeValue()
        mDelegate?.willStartSession(this)
    }

    override fun onValueChanged(item: Int, adjust: KeyFrameWrapperColorAdjust) {
        super.onValueChanged(item, adjust)

        mDelegate?.didFinishSession(this, genKeyFrame(adjust))
    }

    override fun adjustCopy(): KeyFrameWrapperColorAdjust {
        val colorAdjust = keyFrameCopy().colorAdjust
        // When the sampled key frame has no adjustment, a new one stamped at currentTime is used.
        return colorAdjust ?: KeyFrameWrapperColorAdjust(currentTime)
    }

    override fun onBtnApplyAll() {
        super.onBtnApplyAll()

        mDelegate?.onApplyToMulti(this, keyFrameCopy())
    }

    override fun onBtnReset() {
        super.onBtnReset()
        // Resets the adjustment taken at the current time and sends it as one discrete change
        // rather than as a drag session.
        val adjust = adjustCopy()
        adjust.reset()

        mDelegate?.setValueDiscrete(this, genKeyFrame(adjust))
    }

    override fun onBtnDone() {
        super.onBtnDone()

        mDelegate?.onFinish(this, true)

        // onFinish is reported with complete set to true even when locked; the premium prompt
        // follows it.
        if (isLocked) {
            mDelegate?.onShowPremiumMessage(this)
        }
    }

    private fun keyFrameCopy(): DecoKeyFrameSet {
        // Samples the clip's key-frame set at currentTime, restricted to the "adjustment"
        // property.
        return mClip.genKeyFrameProperAtDisplayTime(this.currentTime, setOf("adjustment"))
    }

    private fun genKeyFrame(colorAdjust: KeyFrameWrapperColorAdjust): DecoKeyFrameSet {
        val set = keyFrameCopy()
        // Keeps the rest of the sampled set and puts in the edited adjustment before it goes to
        // the delegate.
        set.colorAdjust = colorAdjust

        return set
    }

    private var mDelegate: Delegate?= null
    interface Delegate {
        fun onFinish(controller: ClipAdjustSubmenuController, complete: Boolean)
        fun onShowPremiumMessage(controller: ClipAdjustSubmenuController)
        fun onApplyToMulti(controller: ClipAdjustSubmenuController, adjust: DecoKeyFrameSet)

        fun willStartSession(controller: ClipAdjustSubmenuController)
        fun isChangingInSession(controller: ClipAdjustSubmenuController, adjust: DecoKeyFrameSet)
        fun didFinishSession(controller: ClipAdjustSubmenuController, afterValue: DecoKeyFrameSet)
        fun setValueDiscrete(controller: ClipAdjustSubmenuController, afterValue: DecoKeyFrameSet)
    }
}
