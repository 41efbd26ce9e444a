/*
 * Shows a loading screen while an IDecoLoader runs on a background coroutine, and tells a Delegate
 * when loading completes or the user cancels. onViewBound keeps the screen on, creates the waiting
 * indicator and wires the back button. onAttach starts the indicator and, only the first time, the
 * load. Loader progress callbacks are posted to the main thread before they update the label and
 * bar. onDetach, onDestroyView and onDestroy stop the indicator, release it and cancel the work.
 */
package com.selvatix.vimo.controllers.projects

import android.content.res.ColorStateList
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.viewbinding.ViewBinding
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.databinding.ControllerProjectLoadingBinding
import com.selvatix.vimo.editor.clip.loader.IDecoLoader
import com.syletia.swfinterface.SWFController
import com.syletia.vimomodule.extended_swf.SWFControllerFactory
import com.syletia.vimoutil.customer_data.VLUserAnalytics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DecoLoadingController : ControllerBase {
    interface Delegate {
        fun onCancel(controller: DecoLoadingController?)
        fun onComplete(controller: DecoLoadingController?)
    }

    private var binder: ControllerProjectLoadingBinding? = null
    /**
     * Loading runs on Dispatchers.Default; once this scope is cancelled by onBtnCancel or
     * onDestroy, anything launched in it is cancelled at once, so the load cannot be restarted.
     */
    private val loadingScope = CoroutineScope(Dispatchers.Default)
    /**
     * onAttach can run more than once for one instance, so this flag keeps a second load from
     * starting.
     */
    private var isLoadingStarted: Boolean = false

    private lateinit var loader: IDecoLoader
    var delegate: Delegate? = null
    private var mWaitSWFControl: SWFController? = null

    constructor(args: Bundle) : super(args)

    constructor(
        loader: IDecoLoader,
        delegate: Delegate?,
    ) : super() {
        this.loader = loader
        this.delegate = delegate
    }

    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        binder = ControllerProjectLoadingBinding.inflate(inflater, container, false)
        return binder as ControllerProjectLoadingBinding
    }

    /**
     * Always consumes the back press; if the base class did not handle it, this cancels the same
     * way as the back button and briefly locks interaction.
     */
    override fun controlledHandleBack(): Boolean {
        if (!super.controlledHandleBack()) {
            onBtnCancel()
            lockInteractionForDuration(LOCK_DURATION_LONG)
        }

        return true
    }

    override fun onAttach(view: View) {
        super.onAttach(view)

        playIndicator()

        if (!isLoadingStarted) {
            isLoadingStarted = true
            startLoadingInBackground()
        }
    }

    /**
     * Stops the coroutine and then the loader itself, so the work inside load() is told to stop,
     * before handing control to the delegate.
     */
    fun onBtnCancel() {
        VLUserAnalytics.onEvent("btnCancel")
        loadingScope.cancel()
        loader.cancel()
        if (delegate != null) {
            delegate!!.onCancel(this)
        }
    }

    /**
     * Clearing the delegate first means no later completion can call into it. The loader is absent
     * when the controller was rebuilt from a Bundle, hence the check.
     */
    override fun onDestroy() {
        delegate = null
        loadingScope.cancel()
        if (::loader.isInitialized) {
            loader.cancel()
        }

        super.onDestroy()
    }

    override fun onDestroyView(view: View) {
        mWaitSWFControl?.destroy()
        mWaitSWFControl = null

        // Undoes the keep-screen-on flag set in onViewBound.
        activity!!.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        super.onDestroyView(view)
    }

    override fun onDetach(view: View) {
        super.onDetach(view)

        stopIndicator()
    }

    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)

        // Made again from its Bundle, it has no loader or delegate; it closes.
        if (!::loader.isInitialized) { router.popController(this); return }

        activity!!.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        binder?.progressLoading?.setProgressTintList(ColorStateList.valueOf(-0x4f6ab))

        this.loadIndicator()
        this.addEventHandlers()
    }

    private fun addEventHandlers() {
        binder?.btnBack?.setOnControlledClickListener(LOCK_DURATION_LONG) { this.onBtnCancel() }
    }

    private fun loadIndicator() {
        mWaitSWFControl = SWFControllerFactory.createWaitingController(binder?.viewIndicator)
    }

    /**
     * Suspends for as long as loader.load runs; progress goes to updateProgress, while errors are
     * only logged and never reach the delegate.
     */
    private suspend fun loadItems() {
        val listener: IDecoLoader.Listener = object : IDecoLoader.Listener {
            override fun onProgress(
                loader: IDecoLoader,
                index: Int,
                totalCount: Int,
                progress: Float
            ) {
                this@DecoLoadingController.updateProgress(index, totalCount, progress)
            }

            override fun onReportError(loader: IDecoLoader, message: String) {
                Log.d("choi", "Error: loader : $message")
            }
        }

        loader.load(listener)
    }

    private fun playIndicator() {
        binder?.viewIndicator?.setVisibility(View.VISIBLE)
        mWaitSWFControl?.start()
    }

    private fun startLoadingInBackground() {
        // After the load returns, onComplete is called on the main thread, and only if the view
        // still exists and a delegate is set.
        loadingScope.launch {
            loadItems()

            withContext(Dispatchers.Main) {
                if (isViewDestroyed()) return@withContext

                if (delegate != null) {
                    delegate!!.onComplete(this@DecoLoadingController)
                }
            }
        }
    }

    private fun stopIndicator() {
        binder?.viewIndicator?.setVisibility(View.INVISIBLE)
        mWaitSWFControl?.stop()
    }

    /**
     * The loader may call this off the main thread, so the view update is posted to the main
     * thread. For example, index 3, totalCount 10 and progress 0.456 append " (3/10)" to the
     * message and set the bar to 45, since toInt truncates.
     */
    private fun updateProgress(index: Int, totalCount: Int, progress: Float) {
        MainScope().launch {
            if (this@DecoLoadingController.isViewDestroyed()) return@launch

            val strProgress = String.format(" (%d/%d)", index, totalCount)

            binder?.tvProgress?.setText(
                resources!!.getString(R.string.project_loading_message) + strProgress
            )

            binder?.progressLoading?.progress = (progress * 100).toInt()
        }
    }
}
