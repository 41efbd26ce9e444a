/*
 * Shows a project full-screen with play/stop, a position slider, a screenshot button, a
 * control-visibility toggle and a close button that hands the current time back to a delegate. One
 * of two view bindings is inflated depending on the rotation flag, and every view getter casts the
 * stored binding to that same layout. onViewBound registers a one-shot global-layout listener, and
 * the first layout pass runs configureUI, which sizes the containers and hosts a
 * ProjectPreviewController in a child router. Player callbacks may arrive off the main thread, so
 * they hop to Dispatchers.Main before touching currentTime, the slider and the time label, which
 * updateToTime keeps in step.
 */
package com.selvatix.vimo.controllers.editor

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.viewbinding.ViewBinding

import com.bluelinelabs.conductor.ChangeHandlerFrameLayout
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.ControllerChangeType
import com.bluelinelabs.conductor.RouterTransaction
import com.selvatix.vimo.R
import com.selvatix.vimo.ToastSupportUtil
import com.selvatix.vimo.controllers.base.ControllerBase
import com.selvatix.vimo.databinding.ControllerFullScreenPreviewNoRotationBinding
import com.selvatix.vimo.databinding.ControllerFullScreenPreviewRotationBinding
import com.syletia.vimomodule.project.Project
import com.syletia.vimoutil.customer_data.VLUserAnalytics
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.time.CMTimeRange
import com.syletia.vimoutil.time.TimeToString
import com.syletia.vimoutil.util.CGRect

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class FullScreenPreviewController : ControllerBase, ViewTreeObserver.OnGlobalLayoutListener {
    private var binder: ViewBinding? = null

    companion object {
        /**
         * Passed as the end margin when seekToTimeAndPlay decides whether currentTime still lies
         * inside playRange before resuming.
         */
        private const val MARGIN_MILLI_SECONDS: Long = 50
    }

    interface Delegate {
        fun onComplete(controller: FullScreenPreviewController, currentTime: CMTime)
    }

    /**
     * Fixed at construction and false when built from a Bundle; it picks the inflated layout and
     * whether container sizes are swapped.
     */
    private var rotated = false
    private lateinit var mProject: Project
    private var mDelegate: Delegate? = null
    internal var mPlayer: ProjectPreviewController? = null
    private lateinit var uiDelegate: VideoEditorUIDelegate
    private lateinit var logicDelegate: VideoEditorLogicDelegate

    /**
     * Shared position in the project, written by the slider listener, updateToTime and the
     * constructor, and reported to the delegate on close.
     */
    internal var currentTime = CMTime.kZero()
    /**
     * Always spans the whole project, from zero to its duration.
     */
    internal lateinit var playRange: CMTimeRange
    private lateinit var marginTime: CMTime

    constructor(args: Bundle) : super(args)

    constructor(rotated: Boolean, project: Project, targetTime: CMTime,
                uiDelegate: VideoEditorUIDelegate, logicDelegate: VideoEditorLogicDelegate,
                delegate: Delegate?) {
        this.rotated = rotated
        mProject = project
        mDelegate = delegate

        this.uiDelegate = uiDelegate
        this.logicDelegate = logicDelegate

        currentTime = targetTime.copy()
        playRange = CMTimeRange(CMTime.kZero(), mProject.duration)
        marginTime = CMTime.newWithMilliSeconds(MARGIN_MILLI_SECONDS)
    }

    private fun activateEditorAndPreview() {
        // already active
        if (mPlayer != null && mPlayer!!.isEnabled)
            return

        mPlayer?.let {
            it.activate()
            it.update()
        }
    }

    private fun addEventHandlers() {
        btnClose?.let {
            // Close uses a fixed 500 ms click lock, while the other buttons use the named lock
            // durations.
            setOnControlledClickListener(it, 500) {
                onBtnClose()
            }
        }

        btnPlay?.let {
            setOnControlledClickListener(it, LOCK_DURATION_LONG) {
                onBtnPlay()
            }
        }

        btnScreenShot?.let {
            setOnControlledClickListener(it, LOCK_DURATION_DEFAULT) {
               onBtnScreenShot()
            }
        }

        btnScreen?.let {
            setOnControlledClickListener(it, LOCK_DURATION_DEFAULT) {
                onBtnScreen()
            }
        }
    }

    private fun configureUI() {
        val h = view!!.height

        // In the rotated layout the video container takes swapped dimensions, so a 1080x1920 view
        // gives a container 1920 wide and 1080 high.
        if (rotated) {
            containerVideo?.let {
                // Builds fallback params only when the container has none, already in swapped
                // order.
                val lp = it.layoutParams?:
                    ViewGroup.LayoutParams(view!!.height, view!!.width)
                lp.width = h
                lp.height = view!!.width

                it.layoutParams = lp
            }
        }

        // media player
        val router = getChildRouter(containerVideo!!)
        // The player exists only after the first layout pass, so calls made through mPlayer?.
        // before then do nothing.
        mPlayer = ProjectPreviewController(mProject, previewDelegate)

        router.setRoot(RouterTransaction.with(mPlayer!!))
        mPlayer?.debugPrefix = "fullScreen"

        // control holder layout
        if (rotated) {
            // The control holder gets containerControl's width and height swapped, matching the
            // rotated video container.
            controlHolder?.let {
                val lp = it.layoutParams
                if (lp != null) {
                    lp.width = containerControl!!.height
                    lp.height = containerControl!!.width
                }
                it.layoutParams = lp
            }
        }

        // slider position
        sliderPos?.max = mProject.duration.milliseconds.toInt()
        sliderPos?.progress = 0

        val callback = object : SeekBar.OnSeekBarChangeListener {
            // Tells user drags apart from programmatic progress updates made by updateToTime, so
            // only drags seek the player and player time updates do not feed back into seeks.
            var isUserTouching = false

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Runs for every progress change, including ones set in code, so currentTime
                // always follows the slider.
                currentTime = CMTime.newWithMilliSeconds(progress.toLong())
                tvCurTime?.text = TimeToString.timeToStringMMSS(currentTime.milliseconds.toLong())

                if (isUserTouching) {
                    mPlayer?.seekToTime(currentTime)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                isUserTouching = true
                // Playback stops when a drag begins, so time updates from the player cannot move
                // the thumb while the user drags it.
                stopPlaybackOnUIThread()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                isUserTouching = false
            }
        }

        sliderPos?.setOnSeekBarChangeListener(callback)

        // duration
        tvDuration?.text = TimeToString.timeToStringMMSS(mProject.duration.milliseconds.toLong())
    }

    private fun deactivateEditorAndPreview() {
        mPlayer?.deactivate()
    }

    /**
     * The cast matches the binding inflated in connectViewBinding, because each getter reads this
     * binding only when rotated is false.
     */
    private val noRotBinder: ControllerFullScreenPreviewNoRotationBinding?
        get() = binder as ControllerFullScreenPreviewNoRotationBinding?

    private val rotBinder: ControllerFullScreenPreviewRotationBinding?
        get() = binder as ControllerFullScreenPreviewRotationBinding?

    private val btnClose: ImageButton?
        get() {
            return if (rotated)
                rotBinder?.btnClose
            else
                noRotBinder?.btnClose
        }
    internal val btnPlay: ImageButton?
        get() {
            return if (rotated)
                rotBinder?.btnPlay
            else
                noRotBinder?.btnPlay
        }
    private val btnScreen: Button?
        get() {
            return if (rotated)
                rotBinder?.btnScreen
            else
                noRotBinder?.btnScreen
        }
    private val btnScreenShot: ImageButton?
        get() {
            return if (rotated)
                rotBinder?.btnScreenshot
            else
                noRotBinder?.btnScreenshot
        }
    private val containerControl: FrameLayout?
        get() {
            return if (rotated)
                rotBinder?.containerControl
            else
                noRotBinder?.containerControl
        }
    private val containerVideo: ChangeHandlerFrameLayout?
        get() {
            return if (rotated)
                rotBinder?.containerVideo
            else
                noRotBinder?.containerVideo
        }
    private val controlHolder: LinearLayout?
        get() {
            return if (rotated)
                rotBinder?.controlHolder
            else
                noRotBinder?.controlHolder
        }
    private val sliderPos: SeekBar?
        get() {
            return if (rotated)
                rotBinder?.sliderPosition
            else
                noRotBinder?.sliderPosition
        }
    private val tvCurTime: TextView?
        get() {
            return if (rotated)
                rotBinder?.tvCurTime
            else
                noRotBinder?.tvCurTime
        }
    private val tvDuration: TextView?
        get() {
            return if (rotated)
                rotBinder?.tvDuration
            else
                noRotBinder?.tvDuration
        }

    /**
     * Playback is stopped and the player deactivated before a copy of the final time is reported
     * to the delegate.
     */
    private fun onBtnClose() {
        VLUserAnalytics.onEvent("btnClose")
        stopPlayback()
        deactivateEditorAndPreview()
        mDelegate?.onComplete(this, currentTime.copy())
    }

    private fun onBtnPlay() {
        if (mPlayer!!.mIsPlaying) {
            VLUserAnalytics.onEvent("btnStop")
            stopPlayback()
        } else {
            VLUserAnalytics.onEvent("btnPlay")
            startPlayback()
        }
    }

    private fun onBtnScreen() {
        VLUserAnalytics.onEvent("btnScreen")

        // INVISIBLE keeps the controls' layout space, so toggling them does not reflow the video.
        val visibility = if (containerControl!!.visibility == View.VISIBLE)
            View.INVISIBLE
        else
            View.VISIBLE

        containerControl?.visibility = visibility
        btnScreenShot?.visibility = visibility
    }

    private fun onBtnScreenShot() {
        VLUserAnalytics.onEvent("btnScreenShot")
        stopPlayback()

        mPlayer?.let {
            // When the player returns no bitmap, nothing is saved and no toast is shown.
            it.getScreenShot()?.let { bitmap ->
                logicDelegate.saveBitmapToGalleryAsJPEG(applicationContext!!, bitmap)
                // The toast is turned 90 degrees so it reads upright in the rotated layout.
                val rotation =  if (rotated) 90.0f else 0.0f
                val msg = resources!!.getString(R.string.editor_full_screen_capture_desc)
                ToastSupportUtil.showToastAtMiddle(msg, angle = rotation)
            }
        }
    }

    private fun seekToTimeAndPlay(time: CMTime) {
        var toTime = time
        // The check tests currentTime, not the time argument. If the position has left playRange
        // by the margin rule, for example after reaching the end, playback restarts from the range
        // start.
        if (!playRange.containsTimeWithEndMargin(currentTime, marginTime)) {
            toTime = playRange.start.copy()
        }

        updateToTime(toTime)
        // Playback starts only in the seek completion callback, so the player runs from the new
        // position.
        mPlayer!!.seekToTime(toTime) {
            // The callback hops to the main thread and does nothing if the view has already been
            // destroyed.
            MainScope().launch {
                if (isViewDestroyed)
                    return@launch

                mPlayer!!.play(playRange)
                btnPlay?.setImageResource(R.drawable.editor_screen_icon_pause)
            }
        }
    }

    private fun startPlayback() {
        if (isViewDestroyed)
            return

        // Playing again while already playing is ignored, so onBtnPlay's toggle stays consistent.
        mPlayer?.let {
            if (!it.mIsPlaying) {
                seekToTimeAndPlay(currentTime)
            }
        }
    }

    private fun stopPlayback() {
        if (isViewDestroyed)
            return

        mPlayer?.let {
            it.stop()

            btnPlay?.setImageResource(R.drawable.editor_screen_icon_play)
        }
    }

    /**
     * Posts stopPlayback to the main thread, for callers that may run elsewhere, such as player
     * callbacks.
     */
    internal fun stopPlaybackOnUIThread() {
        CoroutineScope(Dispatchers.Main).launch {
            stopPlayback()
        }
    }

    /**
     * Setting progress also fires onProgressChanged, which rewrites currentTime from the rounded
     * millisecond value without seeking, because no drag is in progress.
     */
    internal fun updateToTime(time: CMTime) {
        currentTime = time.copy()

        tvCurTime?.text = TimeToString.timeToStringMMSS(currentTime.milliseconds.toLong())
        sliderPos?.progress = currentTime.milliseconds.toInt()
    }

    /**
     * The inflated layout decides which cast the view getters use for the rest of the view's life.
     */
    override fun connectViewBinding(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        binder = if (rotated) {
            ControllerFullScreenPreviewRotationBinding.inflate(inflater, container, false)
        } else {
            ControllerFullScreenPreviewNoRotationBinding.inflate(inflater, container, false)
        }

        return binder!!
    }

    /**
     * When the base class does not consume back, it acts as the close button and locks input. Back
     * is always reported as handled.
     */
    override fun controlledHandleBack(): Boolean {
        if (!super.controlledHandleBack()) {
            onBtnClose()
            lockInteractionForDuration(LOCK_DURATION_LONG)
        }

        return true
    }

    /**
     * Playback stops before the player is deactivated while the activity is paused.
     */
    override fun onActivityPaused(activity: Activity) {
        stopPlayback()
        deactivateEditorAndPreview()
        super.onActivityPaused(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        super.onActivityResumed(activity)
        // Only the top controller reactivates, so a covered preview stays inactive on resume.
        if (isTopController())
            activateEditorAndPreview()
    }

    override fun onChangeEnded(changeHandler: ControllerChangeHandler, changeType: ControllerChangeType) {
        super.onChangeEnded(changeHandler, changeType)
    }

    override fun onChangeStarted(changeHandler: ControllerChangeHandler, changeType: ControllerChangeType) {
        super.onChangeStarted(changeHandler, changeType)
        // Leaving deactivates the player, and re-entering by a pop reactivates it.
        if (!changeType.isEnter)
            deactivateEditorAndPreview()
        else if (!changeType.isPush)
            activateEditorAndPreview()
    }

    override fun onDestroy() {
        mDelegate = null
        super.onDestroy()
    }

    override fun onDestroyView(view: View) {
        // The listener is removed here too, in case the view is destroyed before the first layout
        // pass ran.
        this.view!!.viewTreeObserver.removeOnGlobalLayoutListener(this)

        // Drops the player and its child routers, so a rebuilt view creates a fresh player in
        // configureUI.
        mPlayer = null
        childRouters.forEach {
            removeChildRouter(it)
        }

        super.onDestroyView(view)
    }

    override fun onGlobalLayout() {
        // Removing itself first makes configureUI run once per created view.
        view!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
        configureUI()
    }

    override fun onViewBound(vb: ViewBinding) {
        super.onViewBound(vb)
        vb.root.viewTreeObserver.addOnGlobalLayoutListener(this)
        addEventHandlers()
    }

    /**
     * Every callback that touches views hops to the main thread and checks that the view still
     * exists.
     */
    private val previewDelegate = object : ProjectPreviewController.Delegate {
        override fun onReady(player: ProjectPreviewController) {
            // this may not be called in UI thread.
            CoroutineScope(Dispatchers.Main).launch {
                if (isViewDestroyed)
                    return@launch

                // Once ready, the player is moved to the starting time and the UI shows it, so the
                // preview opens at the target time.
                updateToTime(currentTime)
                mPlayer?.seekToTime(currentTime)
            }
        }

        override fun onUpdateTime(player: ProjectPreviewController, time: CMTime) {
            // this may not be called in UI thread.
            CoroutineScope(Dispatchers.Main).launch {
                if (isViewDestroyed)
                    return@launch

                updateToTime(time)
            }
        }

        // End of stream and stop both reset the play button through stopPlayback.
        override fun onEOS(player: ProjectPreviewController) {
            stopPlaybackOnUIThread()
        }

        override fun willFinish(player: ProjectPreviewController) {}
        override fun didStop(player: ProjectPreviewController) {
            stopPlaybackOnUIThread()
        }

        override fun onPreviewRectChanged(player: ProjectPreviewController, rect: CGRect) {}
    }
}
