/*
 * A waiting screen that plays a looping SWF indicator under an optional message, plus companion
 * helpers that push it and start background work. The indicator follows the view lifecycle:
 * onViewBound builds it and sets the text, onAttach plays it, onDetach pauses and hides it, and
 * onDestroyView destroys it. Back presses are always consumed. When the base class does not handle
 * one, the delegate's onCancel is called, and the caller decides whether to dismiss the screen.
 */
package com.selvatix.vimo.controllers.utils

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.bluelinelabs.conductor.changehandler.SimpleSwapChangeHandler
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.databinding.ControllerWaitingBinding
import com.syletia.swfinterface.SWFController
import com.syletia.vimomodule.resource_manager.AssetCacheManager
import kotlinx.coroutines.Job

class WaitingController : ControllerBase {
    interface Delegate {
        fun onCancel(controller: WaitingController)
    }

    /**
     * Both fields are null when the controller is restored from a Bundle, so a restored screen
     * shows no message and cannot report a cancel.
     */
    private var mDesc: String?
    private var mDelegate: Delegate?

    constructor(args: Bundle): super(args) {
        mDesc = null
        mDelegate = null
    }

    constructor(message: String?, delegate: Delegate?): super() {
        mDesc = message
        mDelegate = delegate
    }

    private var binder: ControllerWaitingBinding? = null

    /**
     * A new controller is built in loadIndicator for each bound view and released in
     * onDestroyView.
     */
    private var waitSWFControl: SWFController? = null

    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        binder = ControllerWaitingBinding.inflate(inflater, container, false)
        return binder!!
    }

    private fun loadIndicator() {
        waitSWFControl = SWFController.Builder()
            .withMovie(AssetCacheManager.getMovieForAssetPath("indicator/indicator_switching.swf"))
            .withDelegate(null)
            .withRepeat(true, 0)
            .withTargetView(binder?.viewIndicator)
            .build()
    }

    private fun playIndicator() {
        binder?.viewIndicator?.visibility = View.VISIBLE
        waitSWFControl?.start()
    }

    private fun stopIndicator() {
        waitSWFControl?.pause()
        // INVISIBLE rather than GONE keeps the indicator's layout space, so tvDesc does not shift
        // between playing and stopping.
        binder?.viewIndicator?.visibility = View.INVISIBLE
    }

    override fun controlledHandleBack(): Boolean {
        // The method returns true in every case, so the router never pops this screen on back by
        // itself.
        if (!super.controlledHandleBack()) {
            mDelegate?.onCancel(this)
        }

        return true
    }

    override fun onAttach(view: View) {
        super.onAttach(view)

        playIndicator()
    }

    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)

        loadIndicator()

        binder?.tvDesc?.text = mDesc
    }

    override fun onDestroyView(view: View) {
        // The field is nulled after destroy, so playIndicator and stopIndicator do nothing until
        // loadIndicator builds a fresh controller.
        waitSWFControl?.destroy()
        waitSWFControl = null

        super.onDestroyView(view)
    }

    override fun onDetach(view: View) {
        super.onDetach(view)

        stopIndicator()
    }

    /**
     * Only the current view changes and mDesc stays as it was, so a view rebuilt later shows the
     * constructor's message again.
     */
    fun setMessage(message: String?) {
        binder?.tvDesc?.text = message
    }

    companion object {
        /**
         * The screen goes onto the main router, and SimpleSwapChangeHandler(false) keeps the
         * previous screen in place underneath it. Nothing here pops it; the caller's onCancel or
         * task must do that. start() only launches a Job created lazily and has no effect on one
         * already running.
         */
        fun performCancelableTaskInBackground(message: String, bgTask: Job?, onCancel: () -> Unit) {
            val delegate = object : Delegate {
                override fun onCancel(controller: WaitingController) {
                    onCancel()
                }
            }

            val controller = WaitingController(message, delegate)
            pushControllerOnMainRouter(newTransaction(controller,
                SimpleSwapChangeHandler(false),
                SimpleSwapChangeHandler()
            ))

            bgTask?.start()
        }

        fun performUncancellableTaskInBackground(message: String?, bgTask: Runnable?, onComplete: Runnable?) {
            // The Handler is bound to the main looper, so the posted block runs on the UI thread
            // whichever thread calls this.
            val handler = Handler(Looper.getMainLooper())

            val controller = WaitingController(message, null)
            pushControllerOnAuxRouter(newTransaction(controller,
                SimpleSwapChangeHandler(false)
            ))

            // run the task off the main thread, then dismiss the indicator on the main thread
            val task = Thread {
                bgTask?.run()

                // The pop happens before onComplete, so the waiting screen is already gone from
                // the aux router when onComplete runs.
                handler.post {
                    popCurrentControllerFromAuxRouter()
                    onComplete?.run()
                }
            }
            task.start()
        }
    }
}
