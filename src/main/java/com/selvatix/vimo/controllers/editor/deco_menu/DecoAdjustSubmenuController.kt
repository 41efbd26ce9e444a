/*
 * Connects a generic color-adjust panel (the base class) to one deco. The base asks adjustCopy for
 * the value to show, and each edit hook wraps the new adjust with genKeyFrame into a key-frame set
 * for the Delegate: willChangeValue goes to willStartSession, onValueChanging to
 * isChangingInSession, onValueChanged to didFinishSession, and onBtnReset to setValueDiscrete. The
 * deco and player references are shared by every hook, replaced by onSwitchTarget and cleared by
 * onDestroy.
 */
package com.selvatix.vimo.controllers.editor.deco_menu

import android.os.Bundle
import com.selvatix.vimo.controllers.editor.ProjectPreviewController
import com.selvatix.vimo.controllers.editor.common.FxAdjustController
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.key_frame.DecoKeyFrameSet
import com.syletia.vimomodule.key_frame.KeyFrameWrapperColorAdjust
import com.syletia.vimoutil.time.CMTime

/**
 * Adjust submenu for a deco. Each edit reaches the Delegate as the deco's "adjustment" key frame at
 * the player's current time.
 */
class DecoAdjustSubmenuController : FxAdjustController {

    /**
     * Deco whose key frames are read on every edit; onSwitchTarget can point it at another deco
     * while the panel stays open.
     */
    private var mDecoData: DecoData? = null
    private var mPlayer: ProjectPreviewController? = null
    private var mDelegate: Delegate? = null

    /**
     * topSpace is the base class's property, set here before any view is built.
     */
    constructor(topSpace: Int, decoData: DecoData?, player: ProjectPreviewController?, delegate: Delegate?) : super() {
        this.topSpace = topSpace
        this.mDecoData = decoData
        this.mPlayer = player
        this.mDelegate = delegate
    }

    /**
     * Restore path: the deco, player and delegate all stay null.
     */
    constructor(args: Bundle) : super(args)

    /**
     * Needs mDecoData and mPlayer. Both are null after onDestroy and are never set by the Bundle
     * constructor, so this throws there.
     */
    protected fun keyFrameCopy(): DecoKeyFrameSet {
        return mDecoData!!.genKeyFrameProperAtDisplayTime(mPlayer!!.currentTime, setOf("adjustment"))
    }

    /* +------------------------------------------------------------+ */
    /* |                      Override Methods                      | */
    /* +------------------------------------------------------------+ */

    override fun controlledHandleBack(): Boolean {
        // If the base did not consume back, back acts as Done and locks interaction for
        // LOCK_DURATION_DEFAULT; true is returned either way, so back never passes beyond this
        // controller.
        if (!super.controlledHandleBack()) {
            this.onBtnDone()
            lockInteractionForDuration(LOCK_DURATION_DEFAULT)
        }
        return true
    }

    override fun adjustCopy(): KeyFrameWrapperColorAdjust {
        // When the key frame at the current time has no colorAdjust, a new wrapper stamped with
        // the player's current time is returned, so callers never get null.
        return keyFrameCopy().colorAdjust ?: KeyFrameWrapperColorAdjust(mPlayer!!.currentTime)
    }

    /**
     * Reports the panel as never locked.
     */
    override val isLocked: Boolean get() = false

    override fun onBtnDone() {
        super.onBtnDone()
        this.mDelegate?.onComplete(this)
    }

    override fun onBtnReset() {
        super.onBtnReset()

        // Reset starts from a fresh copy of the current frame's adjust.
        val value = adjustCopy()
        // reset changes only this copy; the delegate receives it as one discrete change, not as a
        // session.
        value.reset()

        mDelegate?.setValueDiscrete(this, genKeyFrame(value))
    }

    override fun onDestroy() {
        // After this, keyFrameCopy, adjustCopy and genKeyFrame throw, so no edit hook may run once
        // destroyed.
        mDelegate = null
        mDecoData = null
        mPlayer = null

        super.onDestroy()
    }

    override fun onSwitchTarget(nextTarget: DecoData) {
        super.onSwitchTarget(nextTarget)

        // Only the deco is swapped; the player and delegate are kept.
        this.mDecoData = nextTarget
    }

    override fun onValueChanged(item: Int, adjust: KeyFrameWrapperColorAdjust) {
        super.onValueChanged(item, adjust)
        mDelegate?.didFinishSession(this, genKeyFrame(adjust))
    }

    override fun onValueChanging(item: Int, adjust: KeyFrameWrapperColorAdjust) {
        super.onValueChanging(item, adjust)
        mDelegate?.isChangingInSession(this, genKeyFrame(adjust))
    }

    override fun updateState() {
        if (isViewDestroyed()) {
            return
        }

        super.updateState()
    }

    override fun updateToTime(targetTime: CMTime) {
        if (isViewDestroyed()) {
            return
        }

        super.updateToTime(targetTime)
        // After the base moves to targetTime, buttons and ruler are refreshed from the value
        // there.
        updateBtnState()
        updateRulerValue()
    }

    override fun willChangeValue() {
        super.willChangeValue()
        mDelegate?.willStartSession(this)
    }

    /* +------------------------------------------------------------+ */
    /* |                        Delegates                           | */
    /* +------------------------------------------------------------+ */

    interface Delegate {
        fun onComplete(controller: DecoAdjustSubmenuController)
        fun willStartSession(controller: DecoAdjustSubmenuController)
        fun setValueDiscrete(controller: DecoAdjustSubmenuController, frameValue: DecoKeyFrameSet)
        fun didFinishSession(controller: DecoAdjustSubmenuController, frameValue: DecoKeyFrameSet)
        fun isChangingInSession(controller: DecoAdjustSubmenuController, frameValue: DecoKeyFrameSet)
    }

    /**
     * Builds a fresh key-frame set at the player's current time and replaces only its colorAdjust,
     * so each call reflects the time at that moment.
     */
    protected fun genKeyFrame(adjust: KeyFrameWrapperColorAdjust): DecoKeyFrameSet {
        val keyFrame = keyFrameCopy()
        keyFrame.colorAdjust = adjust

        return keyFrame
    }
}
