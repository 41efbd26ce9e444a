/*
 * A controller that shows a progress bar with a percentage label, a message and an optional
 * warning, and reports cancellation to a Delegate. The binding is created in connectViewBinding,
 * and every setter writes through the nullable binder, so calls made before that point do nothing.
 * The cancel button and an unhandled back press both go to onBtnCancel. When keepScreenOn is set,
 * the window keeps the screen on from view binding until the view is destroyed.
 */
package com.selvatix.vimo.controllers.utils

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.viewbinding.ViewBinding
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.databinding.ControllerProgressBinding
import com.syletia.vimoutil.customer_data.VLUserAnalytics

class ProgressViewController : ControllerBase {

    /**
     * Null until connectViewBinding runs, which is why every view access below goes through a safe
     * call.
     */
    private var binder: ControllerProgressBinding? = null
    /**
     * Cleared in onDestroy, so the delegate gets no cancel callback after the controller is
     * destroyed.
     */
    var delegate: Delegate? = null
    var keepScreenOn = false

    constructor(args: Bundle?) : super(args)

    constructor(keepScreenOn: Boolean, delegate: Delegate?) : super() {
        this.keepScreenOn = keepScreenOn
        this.delegate = delegate
    }

    private fun addEventHandlers() {
        val binder = binder ?: return

        setOnControlledClickListener(binder.btnCancel, LOCK_DURATION_LONG) {
            onBtnCancel()
        }
    }

    private fun onBtnCancel() {
        VLUserAnalytics.onEvent("btnCancel")
        delegate?.onCancel(this)
    }

    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        binder = ControllerProgressBinding.inflate(inflater, container, false)
        return binder!!
    }

    /**
     * Always returns true, so a back press never passes beyond this controller; when the base
     * class does not handle it, it counts as a cancel and input is locked for LOCK_DURATION_LONG.
     */
    override fun controlledHandleBack(): Boolean {
        if (!super.controlledHandleBack()) {
            onBtnCancel()
            lockInteractionForDuration(LOCK_DURATION_LONG)
        }

        return true
    }

    override fun onDestroy() {
        delegate = null

        super.onDestroy()
    }

    override fun onDestroyView(view: View) {
        // The flag is cleared even when keepScreenOn was false, which is harmless because clearing
        // an unset window flag changes nothing.
        activity!!.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        super.onDestroyView(view)
    }

    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)

        if (keepScreenOn)
            activity!!.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Progress Bar
        binder?.progressBar?.progressTintList = ColorStateList.valueOf(0xFFFB0955.toInt())


        addEventHandlers()
    }

    fun setMessage(resID: Int) {
        binder?.tvMessage?.setText(resID)
    }

    fun setMessage(message: String) {
        binder?.tvMessage?.text = message
    }

    /**
     * Sets the bar and the label together, e.g. 42 shows as "42%".
     */
    fun setProgress(progress: Int) {
        binder?.progressBar?.progress = progress
        binder?.tvProgress?.text = "$progress%"
    }

    fun setWarningMessage(resID: Int) {
        binder?.tvWarning?.setText(resID)
    }

    fun setWarningMessage(warning: String) {
        binder?.tvWarning?.text = warning
    }

    /**
     * GONE rather than INVISIBLE, so the text and icon take no space while hidden.
     */
    fun showWarning(show: Boolean) {
        val vis = if (show) View.VISIBLE else View.GONE
        binder?.tvWarning?.visibility = vis
        binder?.ivWarning?.visibility = vis
    }

    interface Delegate {
        fun onCancel(controller: ProgressViewController)
    }
}
