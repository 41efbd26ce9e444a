/*
 * Shows a submenu that moves one clip within an ordered clip list. Four buttons ask the delegate
 * to move the clip to the first, previous, next or last index, and the state refresh enables them
 * from the clip's current index and the count the delegate reports. Opening a session records the
 * clip's index, so that cancel can ask the delegate to move the clip back before finishing. Done
 * and cancel both lock interaction briefly and then hand control to the delegate, which performs
 * every actual move.
 */
package com.selvatix.vimo.controllers.editor.clip_order

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.selvatix.vimo.controllers.base.TimedControllerBase
import com.selvatix.vimo.databinding.ControllerClipSubmenuMoveBinding
import com.selvatix.vimo.utils.done_button_ui.VLTryCancelDoneType1
import com.syletia.vimomodule.clip.VLClip
import com.syletia.vimomodule.deco.DecoData

class ClipMoveController :
    TimedControllerBase {

    /**
     * Replaced on a target switch; the methods below force-unwrap it, so they throw if it is still
     * null.
     */
    var clip: VLClip? = null
    var delegate: Delegate? = null

    private var binder: ControllerClipSubmenuMoveBinding? = null

    private var topSpace = 0
    private var clipCount = 0

    /**
     * Recorded in onOpenSession; cancel moves the clip back here, e.g. a clip opened at 2 and
     * moved to 4 returns to 2.
     */
    var beforeClipIndex = 0

    /**
     * This path leaves topSpace at 0 and clip and delegate null until set from outside.
     */
    constructor(args: Bundle) : super(args)

    constructor(topSpace: Int, clip: VLClip, delegate: Delegate) : super() {
        this.topSpace = topSpace
        this.clip = clip
        this.delegate = delegate
    }

    override fun onOpenSession() {
        super.onOpenSession()

        beforeClipIndex = clip!!.clipIndex
    }

    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        return ControllerClipSubmenuMoveBinding.inflate(inflater, container, false).also {
            binder = it
        }
    }

    override fun onSetUpUI(vb: ViewBinding) {
        super.onSetUpUI(vb)

        binder?.let { binder ->
            if (topSpace == 0) {
                binder.viewTopSpace.visibility = View.GONE
            } else {
                binder.viewTopSpace.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, topSpace)
            }

            // The finish menu is optional in the binding and is only wired up when it is present.
            binder.menuFinish?.let { finishMenu ->
                finishMenu.listener = finishMenuListener
                finishMenu.isLocked = false
            }
        }

        addEventHandlers()
    }

    override fun onAttach(view: View) {
        super.onAttach(view)

        update()
    }

    override fun checkTypeCasting(info: Any?): Boolean {
        return super.checkTypeCasting(info) && info is VLClip
    }

    override fun onSwitchTarget(nextTarget: DecoData) {
        super.onSwitchTarget(nextTarget)

        // The cast throws for any target that is not a VLClip.
        clip = nextTarget as VLClip
    }

    override fun onDestroy() {
        // References are dropped before the base teardown runs.
        clip = null
        delegate = null

        super.onDestroy()
    }

    override fun handleBack(): Boolean {
        // Cancel runs only when the base class did not handle back, and back is always reported as
        // consumed.
        if (!super.handleBack()) {
            finishMenuListener.onCancel()
        }

        return true
    }

    private fun addEventHandlers() {
        binder?.let { binder ->
            binder.btnMoveToStart.setOnControlledClickListener(LOCK_DURATION_LONG) { onBtnMoveToStart() }

            binder.btnMoveToLeft.setOnControlledClickListener(LOCK_DURATION_LONG) { onBtnMoveToLeft() }
            binder.btnMoveToRight.setOnControlledClickListener(LOCK_DURATION_LONG) { onBtnMoveToRight() }

            binder.btnMoveToEnd.setOnControlledClickListener(LOCK_DURATION_LONG) { onBtnMoveToEnd() }
        }
    }

    private fun onBtnMoveToStart() {
        delegate?.onMoveClipTo(this, clip!!, 0)
    }

    private fun onBtnMoveToLeft() {
        // No bounds check is done here; at index 0 this would pass -1, so the button relies on
        // updateState disabling it.
        delegate?.onMoveClipTo(this, clip!!, clip!!.clipIndex - 1)
    }

    private fun onBtnMoveToRight() {
        delegate?.onMoveClipTo(this, clip!!, clip!!.clipIndex + 1)
    }

    private fun onBtnMoveToEnd() {
        // Uses the count from the last state refresh, e.g. 5 clips move the clip to index 4.
        delegate?.onMoveClipTo(this, clip!!, clipCount - 1)
    }

    override fun updateState() {
        super.updateState()

        updateClipCount()

        val clipIndex = clip!!.clipIndex
        val countExceptLast = clipCount - 1

        // With 5 clips, index 4 enables only left and start; a single clip disables all four
        // buttons.
        val enableBtnLeft = clipIndex > 0
        val enableBtnRight = clipIndex < countExceptLast

        binder?.let { binder ->
            binder.btnMoveToStart.isEnabled = enableBtnLeft
            binder.btnMoveToLeft.isEnabled = enableBtnLeft

            binder.btnMoveToRight.isEnabled = enableBtnRight
            binder.btnMoveToEnd.isEnabled = enableBtnRight
        }
    }

    private fun updateClipCount() {
        // Without a delegate the count is 0, so the right and end buttons stay disabled.
        clipCount = delegate?.getClipCount(this) ?: 0
    }

    private val finishMenuListener = object : VLTryCancelDoneType1.Listener {
        override fun onDone() {
            // Taps that arrive while interaction is locked are ignored.
            if (!isInteractionEnabled) {
                return
            }
            lockInteractionForDuration(LOCK_DURATION_DEFAULT)
            delegate?.onFinish(this@ClipMoveController)
        }

        override fun onCancel() {
            if (!isInteractionEnabled) {
                return
            }
            lockInteractionForDuration(LOCK_DURATION_DEFAULT)

            // restore the clip to where it was when the session opened
            delegate?.onMoveClipTo(this@ClipMoveController, clip!!, beforeClipIndex)

            delegate?.onFinish(this@ClipMoveController)
        }
    }

    /**
     * Implemented by the owner, which supplies the clip count, performs moves and closes the
     * submenu.
     */
    interface Delegate {
        fun getClipCount(controller: ClipMoveController): Int

        fun onFinish(controller: ClipMoveController)
        fun onMoveClipTo(controller: ClipMoveController, clip: VLClip, toIndex: Int)
    }
}
