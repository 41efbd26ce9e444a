/*
 * Shows a waiting screen while a project's clips load in the background, then validates them and
 * tells a delegate. The first attach launches one coroutine on loadingScope that runs the clip
 * loader, checks clips, and finally calls checkAndGotoNext on the main thread. Loader progress is
 * posted to the main thread to update the text and bar. Invalid clips trigger a warning dialog
 * before onComplete is called. The back button and the back key both go through onBtnCancel, which
 * cancels the scope and the loader and calls onCancel.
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
import com.selvatix.vimo.controllers.utils.CommonUIHelper
import com.selvatix.vimo.controllers.utils.DialogController
import com.selvatix.vimo.databinding.ControllerProjectLoadingBinding
import com.selvatix.vimo.editor.clip.loader.IClipLoader
import com.syletia.swfinterface.SWFController
import com.syletia.vimomodule.clip.VLClip
import com.syletia.vimomodule.extended_swf.SWFControllerFactory
import com.syletia.vimomodule.project.Project
import com.syletia.vimomodule.utils.VMMediaHelper
import com.syletia.vimoutil.customer_data.VLUserAnalytics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ProjectLoadingController: ControllerBase {

    /**
     * Owner callbacks: checkAndGotoNext calls onComplete and onBtnCancel calls onCancel.
     */
    interface Delegate {
        fun onCancel(prjLoadingVC: ProjectLoadingController)
        fun onComplete(prjLoadingVC: ProjectLoadingController)
    }

    private var mWaitSWFControl: SWFController? = null

    /**
     * Only onBtnCancel cancels this scope, and a cancelled scope starts no new coroutines.
     */
    private val loadingScope = CoroutineScope(Dispatchers.Default)

    private lateinit var mProject: Project
    private var mCheckClips: Boolean = true

    private var clipLoader: IClipLoader? = null
    var mDelegate: Delegate? = null

    private var binder: ControllerProjectLoadingBinding? = null
    private var isLoadingStarted: Boolean = false

    /**
     * Only the second constructor sets mProject and clipLoader, which the loading steps read.
     */
    constructor(args: Bundle): super(args)
    constructor(project: Project, mCheckClips: Boolean, clipLoader: IClipLoader, delegate: Delegate?) {
        mProject = project
        this.mCheckClips = mCheckClips
        this.clipLoader = clipLoader
        mDelegate = delegate
    }

    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        binder = ControllerProjectLoadingBinding.inflate(inflater, container, false)
        return binder!!
    }

    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)

        // Keeps the screen awake during loading; onDestroyView clears the flag.
        activity!!.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        binder?.progressLoading?.progressTintList = ColorStateList.valueOf(0xFFFB0955.toInt())

        loadIndicator()
        addEventHandlers()
    }

    override fun onAttach(view: View) {
        super.onAttach(view)

        playIndicator()

        // onAttach can run again after a detach, so this flag keeps loading from starting twice
        // while the indicator still restarts.
        if (!isLoadingStarted) {
            isLoadingStarted = true
            startLoadingInBackground()
        }
    }

    private fun startLoadingInBackground() {
        loadingScope.launch {
            loadClips()

            val wellformed = checkClips()

            checkAndGotoNext(wellformed)
        }
    }

    private suspend fun loadClips() {
        // The loader may call back off the main thread, so updateProgress moves UI work to the
        // main thread.
        val listener: IClipLoader.Listener = object : IClipLoader.Listener {
            override fun onProgress(clipLoader: IClipLoader, index: Int, totalCount: Int, progress: Float) {
                updateProgress(index, totalCount, progress)
            }

            override fun onReportError(clipLoader: IClipLoader, message: String) {
                // Errors are only logged, so the coroutine still goes on to checkClips.
                Log.d("dev", "Error: clipLoader : $message")
            }
        }

        clipLoader!!.load(listener)
    }

    /**
     * Returns false when the project lists any invalid clip. Each such clip is marked first, and
     * only then are transitions arranged and time ranges computed.
     */
    private suspend fun checkClips(): Boolean {
        var result = true

        withContext(Dispatchers.Default) {

            val invalidClipList: List<VLClip> = mProject.invalidClipList
            result = (invalidClipList.size == 0)

            for (clip: VLClip in invalidClipList) {
                VMMediaHelper.markInvalidClip(clip)
            }

            mProject.arrangeClipTransition()
            mProject.computeClipTimeRange()
        }

        return result
    }

    private suspend fun checkAndGotoNext(wellformed: Boolean = true) {
        withContext(Dispatchers.Main) {

            // The view may be gone by the time background work ends; in that case the delegate is
            // not notified.
            if (isViewDestroyed) {
                return@withContext
            }

            if (!wellformed) {
                val alertVC: DialogController = DialogController.Builder()
                    .withTitleResID(R.string.common_warning)
                    .withDescResID(R.string.project_loading_desc_clip_excluded)
                    .addButton(null, R.string.common_ok)
                    .build()

                // Both dialog callbacks call onComplete, so completion follows whichever one
                // fires.
                CommonUIHelper.openDialogOnMainRouter(alertVC, { v ->
                    mDelegate?.onComplete(this@ProjectLoadingController)
                }, {
                    mDelegate?.onComplete(this@ProjectLoadingController)
                })
            } else {
                mDelegate?.onComplete(this@ProjectLoadingController)
            }
        }
    }

    private fun updateProgress(index: Int, totalCount: Int, progress: Float) {
        // Each progress report launches its own main-thread coroutine. For example, index 2,
        // totalCount 5 and progress 0.456 give " (2/5)" after the message and a bar value of 45,
        // because toInt truncates.
        MainScope().launch {
            if (isViewDestroyed) { return@launch }

            val detail: String = String.format(" (%d/%d)", index, totalCount)
            binder?.tvProgress?.text = resources!!.getString(R.string.project_loading_message) + detail
            binder?.progressLoading?.progress = (progress * 100.0f).toInt()
        }
    }

    override fun onDetach(view: View) {
        super.onDetach(view)
        // Pairs with playIndicator in onAttach, so the animation runs only while attached.
        stopIndicator()
    }

    private fun loadIndicator() {
        mWaitSWFControl = SWFControllerFactory.createWaitingController(binder?.viewIndicator)
    }

    private fun playIndicator() {
        binder?.viewIndicator?.visibility = View.VISIBLE
        mWaitSWFControl?.start()
    }

    private fun stopIndicator() {
        binder?.viewIndicator?.visibility = View.INVISIBLE
        mWaitSWFControl?.stop()
    }

    private fun addEventHandlers() {
        binder?.let {
            // LOCK_DURATION_LONG throttles repeated taps so cancel is not fired several times in a
            // row.
            setOnControlledClickListener(it.btnBack, LOCK_DURATION_LONG) { v ->
                onBtnCancel()
            }
        }
    }

    fun onBtnCancel() {
        VLUserAnalytics.onEvent("btnCancel")

        // Cancelling first stops the coroutine at its next suspension point, such as entering
        // withContext, so steps not yet begun do not run.
        loadingScope.cancel()

        clipLoader?.cancel()

        mDelegate?.onCancel(this)
    }

    override fun controlledHandleBack() : Boolean {
        // When the base class does not handle back, it counts as a cancel. Returning true consumes
        // the back event either way.
        if (!super.controlledHandleBack()) {
            onBtnCancel()
            lockInteractionForDuration(LOCK_DURATION_LONG)
        }
        return true
    }

    override fun onDestroyView(view: View) {
        // Releases the animation and nulls it, so a later stopIndicator call does nothing.
        mWaitSWFControl?.destroy()
        mWaitSWFControl = null

        activity!!.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        super.onDestroyView(view)
    }

    override fun onDestroy() {
        // Dropping the delegate stops later progress or dialog callbacks from reaching the owner.
        mDelegate = null
        super.onDestroy()
    }
}
