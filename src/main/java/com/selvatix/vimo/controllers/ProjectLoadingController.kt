/*
 * Loads a project's clips on a background thread while a looping SWF indicator and a progress bar
 * are shown, then reports the result to a Delegate. onViewBound keeps the screen on, builds the
 * indicator and starts the worker thread. That thread runs loadClips, which blocks until the
 * loader finishes, and then checkAndGotoNext, which marks invalid clips, recomputes transitions
 * and time ranges, and switches to the UI thread to show a warning dialog or call onComplete. Back
 * or onBtnCancel sets mCancel, cancels the loader and calls onCancel, and the mCancel and
 * isViewDestroyed checks stop the worker's later steps.
 */
package com.selvatix.vimo.controllers

import android.content.res.ColorStateList
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.viewbinding.ViewBinding
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.controllers.base.TAControllerBase
import com.selvatix.vimo.controllers.utils.DialogController
import com.selvatix.vimo.databinding.ControllerProjectLoadingBinding
import com.selvatix.vimo.editor.clip.loader.IClipLoader
import com.syletia.swfinterface.SWFController
import com.syletia.vimomodule.project.Project
import com.syletia.vimomodule.resource_manager.AssetCacheManager
import com.syletia.vimomodule.utils.VMMediaHelper
import java.util.concurrent.Semaphore
import kotlinx.coroutines.runBlocking

class ProjectLoadingController : TAControllerBase {

    private lateinit var mProject: Project
    private var clipLoader : IClipLoader? = null

    private var binder: ControllerProjectLoadingBinding? = null

    private var mWaitSWFControl: SWFController? = null
    /**
     * Set only by onBtnCancel and read on the worker thread; once true, loadClips and
     * checkAndGotoNext return without doing anything.
     */
    private var mCancel = false

    private var mCheckClips = true

    /**
     * The clip loader given here is required, because loadClips dereferences it with !!.
     */
    constructor(project: Project, checkClips:Boolean, clipLoader: IClipLoader, delegate: Delegate?) {
        mProject = project
        this.mCheckClips = checkClips
        this.clipLoader = clipLoader
        mDelegate = delegate
    }

    constructor(args: Bundle): super(args) {

    }

    private fun addEvents() {

    }

    /**
     * Depends on binder, so it must run after connectViewBinding; the controller repeats the
     * movie, and playback only starts in onAttach.
     */
    private fun loadIndicator() {
        val movie = AssetCacheManager.getMovieForAssetPath("indicator/indicator_switching.swf")
        mWaitSWFControl = SWFController.Builder()
                .withMovie(movie)
                .withDelegate(null)
                .withRepeat(true, 0)
                .withTargetView(binder?.viewIndicator)
                .build()
    }

    private fun playIndicator() {
        binder?.let {
            it.viewIndicator.visibility = View.VISIBLE
        }

        mWaitSWFControl?.start()
    }

    private fun stopIndicator() {
        binder?.let {
            it.viewIndicator.visibility = View.INVISIBLE
        }

        mWaitSWFControl?.stop()
    }

    /**
     * Called from the loader's callbacks off the main thread, so the text and bar are updated in a
     * posted Runnable. The view can be destroyed between posting and running, which is why
     * isViewDestroyed is checked again inside. For example, index 3, total 10 and progress 0.25
     * give the suffix " (3/10)" and a bar value of 25.
     */
    private fun updateProgress(index: Int, total: Int, progress: Float)  {
        if (isViewDestroyed()) return

        activity!!.runOnUiThread(Runnable {
            if (isViewDestroyed()) return@Runnable

            val strInfo =
                String.format(" (%d/%d)", index, total)

            binder?.let {
                it.tvProgress?.text = resources!!.getString(R.string.project_loading_message) + strInfo
                it.progressLoading?.progress = (progress * 100f).toInt()
            }
        })
    }

    /**
     * Runs on the worker thread and returns only after the loader has completed or been cancelled,
     * so checkAndGotoNext always sees the finished load.
     */
    private fun loadClips() {
        if(mCancel == true || isViewDestroyed()) return

        val clipLoader = clipLoader!!
        val semaphore = Semaphore(0)

        // onComplete and onCancel each release the semaphore that loadClips waits on. onProgress
        // adds one to the zero-based index so the text counts from 1.
        clipLoader.listener = object: IClipLoader.Listener {
            override fun onComplete(loader: IClipLoader) {
                semaphore.release()
            }

            override fun onCancel(loader: IClipLoader) {
                semaphore.release()
            }

            override fun onReportError(clipLoader: IClipLoader, message: String) {
                Log.d("choi", "Error: clipLoader : ${message}")
            }

            override fun onProgress(clipLoader: IClipLoader, index: Int, totalCount: Int, progress: Float) {
                updateProgress(index + 1, totalCount, progress)
            }
        }

        // the loader runs to its end and reports how it ended
        if (runBlocking { clipLoader.load(clipLoader.listener) }) clipLoader.listener?.onComplete(clipLoader) else clipLoader.listener?.onCancel(clipLoader)

        // wait until the loader completes or is cancelled
        semaphore.acquireUninterruptibly()
    }

    /**
     * hasUnavailable is captured before the loop, so the dialog still shows even though each
     * invalid clip's isValid is set back to true after VMMediaHelper marks it.
     */
    private fun checkAndGotoNext() {
        if(mCancel == true || isViewDestroyed()) return

        val clipList = mProject.invalidClipList
        val hasUnavailable = clipList.count() > 0

        for(clip in clipList) {
            VMMediaHelper.markInvalidClip(clip)
            clip.isValid = true
        }

        // Transitions are arranged before the time ranges are computed.
        mProject.arrangeClipTransition() //set transition
        mProject.computeClipTimeRange()

        // If any clip was invalid, a warning dialog is pushed first. Both its button and its
        // cancel path pop the dialog and then call onComplete, so the delegate hears of completion
        // only after the user dismisses it.
        activity!!.runOnUiThread(Runnable {
            if(isViewDestroyed()) return@Runnable

            if (hasUnavailable) {
                val title1 = resources!!.getString(R.string.common_warning)
                val message1 = resources!!.getString(R.string.project_loading_desc_clip_excluded)
                val buttons1 = arrayOf(resources!!.getString(R.string.common_ok))

                val dialogCtrl = DialogController(title1, message1, buttons1, object : DialogController.Delegate {
                    override fun onBtnClick(controller: DialogController, button: Int) {
                        ControllerBase.popCurrentControllerFromMainRouter()
                        mDelegate?.onComplete(this@ProjectLoadingController)
                    }

                    override fun onCancel(controller: DialogController) {
                        ControllerBase.popCurrentControllerFromMainRouter()
                        mDelegate?.onComplete(this@ProjectLoadingController)
                    }
                })
                val transaction = RouterTransaction.with(dialogCtrl)
                        .pushChangeHandler(FadeChangeHandler(false))
                        .popChangeHandler(FadeChangeHandler())
                ControllerBase.pushControllerOnMainRouter(transaction)
            } else {
                mDelegate?.onComplete(this)
            }
        })
    }

    /**
     * A plain thread keeps the blocking load and the semaphore wait off the main thread.
     */
    private fun loadInBackground() {
        val t = Thread(
            Runnable {
                loadClips()
                checkAndGotoNext()
            }
        )

        t.start()
    }

    interface Delegate {
        fun onCancel(prjLoadingVC: ProjectLoadingController?)
        fun onComplete(prjLoadingVC: ProjectLoadingController?)
    }

    /**
     * Cleared in onDestroy, so callbacks that arrive after destruction reach no delegate.
     */
    var mDelegate: Delegate? = null

    //////////////////////////////////////////////////////////////////////////
    // MARK: - ControllerBase
    override fun connectViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup
    ): ViewBinding {
        val binding = ControllerProjectLoadingBinding.inflate(inflater, container, false)
        this.binder = binding
        return binding
    }

    /**
     * Back acts as the cancel button; returning true reports the back press as handled.
     */
    override fun handleBack(): Boolean {
        onBtnCancel()
        return true
    }

    /**
     * The indicator is visible and playing only while the view is attached; onDetach hides and
     * stops it.
     */
    override fun onAttach(view: View) {
        super.onAttach(view)

        playIndicator()
    }

    override fun onDetach(view: View) {
        super.onDetach(view)

        stopIndicator()
    }

    override fun onDestroy() {
        mDelegate = null

        super.onDestroy()
    }

    /**
     * Releases the indicator and removes the keep-screen-on flag that onViewBound added.
     */
    override fun onDestroyView(view: View) {
        mWaitSWFControl?.destroy()
        mWaitSWFControl = null

        activity!!.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)                   // 직접 끄기

        super.onDestroyView(view)
    }

    //////////////////////////////////////////////////////////////////////////
    // MARK: - OnBtnXXXX
    fun onBtnCancel() {
        // When lockInteractionForDuration returns false, the press is ignored, so repeated taps
        // cancel only once.
        if(!lockInteractionForDuration(LOCK_DURATION_LONG)) return

        // The flag is set before the loader is cancelled, so the worker stops at its next check
        // instead of going on to checkAndGotoNext's work.
        mCancel = true
        clipLoader?.cancel()
        mDelegate?.onCancel(this)
    }

    //////////////////////////////////////////////////////////////////////////
    // MARK: - 액티비티 생명주기 이벤트
    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)

        activity!!.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        binder?.let {
            it.progressLoading?.progressTintList = ColorStateList.valueOf(0xfffb0955.toInt())
        }

        // SWF binding
        this.loadIndicator()
        // The load starts only after the indicator has been built on the bound view.
        loadInBackground()

        addEvents()
    }
}
