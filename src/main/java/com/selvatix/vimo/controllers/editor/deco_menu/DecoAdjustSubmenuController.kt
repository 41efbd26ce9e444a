package com.selvatix.vimo.controllers.editor.deco_menu

import android.os.Bundle
import com.selvatix.vimo.controllers.editor.ProjectPreviewController
import com.selvatix.vimo.controllers.editor.common.FxAdjustController
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.frame.ActionFrame
import com.syletia.vimomodule.frame.ActionFrameAdjust
import com.syletia.vimomodule.frame.FrameAdjust
import com.syletia.vimoutil.time.CMTime

/**
 * Adjust submenu for a deco. Each edit reaches the Delegate as a whole action frame, taken from
 * the deco at the player's current time.
 */
class DecoAdjustSubmenuController : FxAdjustController {

    private var mDecoData: DecoData? = null
    private var mPlayer: ProjectPreviewController? = null
    private var mDelegate: Delegate? = null

    constructor(topSpace: Int, decoData: DecoData?, player: ProjectPreviewController?, delegate: Delegate?) : super() {
        setTopSpace(topSpace)
        this.mDecoData = decoData
        this.mPlayer = player
        this.mDelegate = delegate
    }

    constructor(args: Bundle) : super(args)

    /**
     * Needs mDecoData and mPlayer. Both are null after onDestroy and are never set by the Bundle
     * constructor, so this throws there. The cast fails if the frame is not an ActionFrameAdjust.
     */
    protected fun actionFrameCopy(): ActionFrameAdjust {
        return mDecoData!!.genActionFrameProperAtDisplayTime(mPlayer!!.getCurrentTime()) as ActionFrameAdjust
    }

    /* +------------------------------------------------------------+ */
    /* |                      Override Methods                      | */
    /* +------------------------------------------------------------+ */

    override fun controlledHandleBack(): Boolean {
        // If the base class does not consume back, back acts as Done and briefly locks
        // interaction. Returning true means back never goes further up.
        if (!super.controlledHandleBack()) {
            this.onBtnDone()
            lockInteractionForDuration(100)
        }
        return true
    }

    override fun frameAdjustCopy(): FrameAdjust? {
        return actionFrameCopy().adjust
    }

    override fun isLocked() = false

    override fun onBtnDone() {
        super.onBtnDone()
        this.mDelegate?.onComplete(this)
    }

    override fun onBtnReset() {
        super.onBtnReset()

        // Reset starts from a fresh copy of the current frame's adjust. The value!! below throws
        // if that copy is null.
        var value: FrameAdjust? = frameAdjustCopy()
        value?.reset()

        mDelegate?.setValueDiscrete(this, genActionFrame(value!!))
    }

    override fun onDestroy() {
        mDelegate = null
        mDecoData = null
        mPlayer = null

        super.onDestroy()
    }

    override fun onSwitchTarget(nextTarget: DecoData) {
        super.onSwitchTarget(nextTarget)

        // Later frame copies and generated frames read from the new target.
        this.mDecoData = nextTarget
    }

    override fun onValueChanged(item: Int, adjust: FrameAdjust?) {
        super.onValueChanged(item, adjust)
        // Session order to the delegate: willStartSession, then isChangingInSession, then
        // didFinishSession.
        mDelegate?.didFinishSession(this, genActionFrame(adjust!!))
    }

    override fun onValueChanging(item: Int, adjust: FrameAdjust?) {
        super.onValueChanging(item, adjust)
        mDelegate?.isChangingInSession(this, genActionFrame(adjust!!))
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
        fun setValueDiscrete(controller: DecoAdjustSubmenuController, frameValue: ActionFrame)
        fun didFinishSession(controller: DecoAdjustSubmenuController, frameValue: ActionFrame)
        fun isChangingInSession(controller: DecoAdjustSubmenuController, frameValue: ActionFrame)
    }

    /**
     * Only the adjust is replaced. Every other field comes from the deco's frame at the current
     * player time.
     */
    protected fun genActionFrame(adjust: FrameAdjust): ActionFrame {
        val actionFrame = actionFrameCopy()
        actionFrame.adjust = adjust

        return actionFrame
    }
}
