/*
 * Lets the user pick a span of fixed length from the project's first clip by scrolling that clip's
 * timeline under a fixed selection frame; on Done it writes the span into the clip's source range.
 * After the first layout it scales TimePixelConverter so the frame's width equals the target
 * duration. It then builds a preview player in a child router and wires the buttons, the scroll
 * view and the indicator drag. The scroll offset maps to mStartTime, and mStartTime plus the
 * target duration gives editRange, which sets the play range, the time labels and the result.
 * Player callbacks are posted to mUIHandler and dropped once the view is destroyed, and the
 * converter's earlier scale is restored when the UI is released.
 */
package com.selvatix.vimo.controllers.editor.common

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.viewbinding.ViewBinding
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.ControllerChangeType
import com.bluelinelabs.conductor.RouterTransaction
import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.base.TimedControllerBase
import com.selvatix.vimo.controllers.editor.ProjectPreviewController
import com.selvatix.vimo.databinding.ControllerCutEditBinding
import com.selvatix.vimo.utils.done_button_ui.VLTryCancelDone
import com.selvatix.vimo.utils.ui.VLHScrollView
import com.syletia.vimomodule.base_definitions.VimoModuleConfig
import com.syletia.vimomodule.clip.VLClip
import com.syletia.vimomodule.conveter.TimePixelConverter
import com.syletia.vimomodule.deco.overlays.OverlayDecoData
import com.syletia.vimomodule.project.Project
import com.syletia.vimomodule.utils.VLRepeater
import com.syletia.vimoutil.customer_data.VLUserAnalytics
import com.syletia.vimoutil.event.DRLongGestureRecognizer
import com.syletia.vimoutil.event.DRPanGestureRecognizer
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.time.CMTimeRange
import com.syletia.vimoutil.time.TimeToString
import com.syletia.vimoutil.util.CGPoint
import com.syletia.vimoutil.util.CGRange2
import com.syletia.vimoutil.util.CGRect
import com.syletia.vimoutil.util.CoordConverter

/**
 * Listens for a global layout once so that the frame and indicator have measured sizes before
 * anything that depends on pixels is set up.
 */
class CutEditController : TimedControllerBase,
    ViewTreeObserver.OnGlobalLayoutListener {

    private lateinit var mProject: Project
    private var mDelegate: Delegate? = null
    /**
     * The first clip of the project; the chosen span is written into its sourceTimeRange.
     */
    private lateinit var mTargetClip: VLClip
    /**
     * Fixed length of the span the user keeps; with the frame width it sets the pixels-per-second
     * scale.
     */
    private var mTargetDuration = CMTime.kZero()
    /**
     * Start of the span in the clip's UI time; scrolling, frame stepping and seeking with scroll
     * move it.
     */
    private var mStartTime = CMTime.kZero()

    /**
     * Read when the controller is built and put back in onReleaseUI, because onGlobalLayout
     * overwrites the converter's scale.
     */
    private var beforePixelsPerSec = TimePixelConverter.getPixelsPerSec()

    /**
     * Pixel extent of the selection frame, with the indicator's range shifted left by half its
     * width so its centre stays inside the frame; e.g. frame 100..500 with a 20 px indicator gives
     * 90..490.
     */
    private var selectionRange = CGRange2.newRange(0f, 0f)
    private var markerRange = CGRange2.newRange(0f, 0f)

    private var curPosMarkWidth: Float = 0f

    private lateinit var mPreviewPlayer: ProjectPreviewController
    /**
     * Each UI-touching callback is posted to mUIHandler and skipped if the view is gone by then;
     * willFinish deactivates directly without posting.
     */
    private val playerDelegate = object : ProjectPreviewController.Delegate {
        override fun didStop(player: ProjectPreviewController) {
            mUIHandler.post {
                if (isViewDestroyed) {
                    return@post
                }

                stopPlayback()
            }
        }

        override fun onEOS(player: ProjectPreviewController) {
            mUIHandler.post {
                if (isViewDestroyed) {
                    return@post
                }

                stopPlayback()
            }
        }

        override fun onPreviewRectChanged(player: ProjectPreviewController, rect: CGRect) {
        }

        override fun onReady(player: ProjectPreviewController) {
            mUIHandler.post {
                if (isViewDestroyed) {
                    return@post
                }

                seekToTimeAndUpdate(player.currentTime)
            }
        }

        override fun onUpdateTime(player: ProjectPreviewController, time: CMTime) {
            mUIHandler.post {
                if (isViewDestroyed) {
                    return@post
                }

                setIndicator(time)
            }
        }

        override fun willFinish(player: ProjectPreviewController) {
            deactivateEditorAndPreview()
        }
    }

    /**
     * Built on the main looper in onSetUpUI; deactivateEditorAndPreview drops everything still
     * queued on it.
     */
    private lateinit var mUIHandler: Handler

    private lateinit var binder: ControllerCutEditBinding

    /* =========================================================================
     * Constructor
     * =========================================================================
     */
    constructor() : super()
    constructor(args: Bundle) : super(args)
    /**
     * Only this constructor sets the project, clip and duration; the other two leave them unset,
     * and onSetUpUI closes the controller in that case. firstClip!! throws if the project has no
     * clip.
     */
    constructor(project: Project, targetDuration: CMTime, delegate: Delegate) : super() {
        this.mProject = project
        this.mDelegate = delegate
        this.mTargetDuration = targetDuration
        this.mStartTime = CMTime.kZero()
        this.mTargetClip = this.mProject.firstClip!!
    }

    /* =========================================================================
     * Callback interface
     * =========================================================================
     */
    interface Delegate {
        /**
         * Implemented by the host to hear back, cancel and completion; onComplete comes after the
         * clip's source range has been updated.
         */
        fun onBack(cutEditController: CutEditController)

        fun onCancel(cutEditController: CutEditController)
        fun onComplete(cutEditController: CutEditController, project: Project)
    }

    /* =========================================================================
     * Override
     * =========================================================================
     */
    override fun connectViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup
    ): ViewBinding {
        binder = ControllerCutEditBinding.inflate(inflater, container, false)
        return binder
    }

    /**
     * Always reports the back press as handled and locks input for a long period so repeated
     * presses don't call onBack twice.
     */
    override fun controlledHandleBack(): Boolean {
        if (super.controlledHandleBack()) { // true means already handled
            return true
        }

        onBtnBack()

        lockInteractionForDuration(LOCK_DURATION_LONG)

        return true
    }

    override fun onActivityPaused(activity: Activity) {
        // One made again from its Bundle below another screen has no view or player yet.
        if (::mPreviewPlayer.isInitialized) {
            stopPlayback()
            deactivateEditorAndPreview()
        }
        super.onActivityPaused(activity)
    }

    /**
     * Only the top controller reactivates, so a controller covered by another screen keeps its
     * player off.
     */
    override fun onActivityResumed(activity: Activity) {
        super.onActivityResumed(activity)
        if (isTopController()) {
            activateEditorAndPreview()
        }
    }

    /**
     * Leaving, whether pushed under or popped, deactivates; returning by a pop reactivates. A
     * first push does nothing, since the player is only made after layout.
     */
    override fun onChangeStarted(
        changeHandler: ControllerChangeHandler,
        changeType: ControllerChangeType
    ) {
        super.onChangeStarted(changeHandler, changeType)
        if (!changeType.isEnter) {
            deactivateEditorAndPreview()
        } else if (! changeType.isPush) {
            activateEditorAndPreview()
        }
    }

    override fun onGlobalLayout() {
        // Removed first so this setup runs only once, even if layouts repeat.
        view!!.viewTreeObserver.removeOnGlobalLayoutListener(this)

        val left = binder.clipRangeView.left.toFloat()
        selectionRange = CGRange2.newFromTo(left, binder.clipRangeView.right.toFloat())

        curPosMarkWidth = binder.playIndicator.width.toFloat()

        markerRange = selectionRange.shiftedBy(-curPosMarkWidth / 2)

        // E.g. a 400 px frame and a 10 s target give 40 px/s, so scrolling 80 px moves the start
        // by 2 s.
        val pixelPerSec = selectionRange.mLength / mTargetDuration.seconds
        TimePixelConverter.setPixelsPerSec(pixelPerSec.toFloat())

        // The player and views are set up before the listeners, because the handlers added next
        // use mPreviewPlayer.
        configureUI()
        addEvent()

        update()
    }

    /**
     * Listeners and the player are shut down before the converter's scale is restored and the base
     * class releases the view.
     */
    override fun onReleaseUI(view: View) {
        removeEvent()
        deactivateEditorAndPreview()

        TimePixelConverter.setPixelsPerSec(beforePixelsPerSec)

        super.onReleaseUI(view)
    }

    override fun onSetUpUI(vb: ViewBinding) {
        super.onSetUpUI(vb)

        // The handler is made before the early return because onReleaseUI still calls
        // deactivateEditorAndPreview, which uses it.
        mUIHandler = Handler(activity!!.mainLooper)
        // Made again from its Bundle, it has no project, clip or duration to cut; it closes.
        if (!::mProject.isInitialized) { router.popController(this); return }
        // Size-dependent setup waits for onGlobalLayout, when the views have been measured.
        vb.root.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    /**
     * Brings the clip view, the start, length and end labels and the indicator to the given time.
     */
    override fun updateToTime(targetTime: CMTime) {
        super.updateToTime(targetTime)

        binder.clipView.updateToTime(targetTime)
        updateTimeInfo()
        setIndicator(targetTime)
    }

    /* =========================================================================
     * Private: Methods
     * =========================================================================
     */
    private fun activateEditorAndPreview() {
        // Returns early if the player is already enabled, so repeated resume and change events
        // don't reactivate it or seek again, or if there is no player yet (before the first
        // layout).
        if (!::mPreviewPlayer.isInitialized || mPreviewPlayer.isEnabled) {
            return
        }

        mPreviewPlayer.activate()
        seekToTimeAndUpdate(mPreviewPlayer.currentTime)
    }

    /**
     * Forward and rewind use long-press recognizers instead of clicks so that holding them repeats
     * the step.
     */
    private fun addEvent() {
        binder.btnBack.setOnControlledClickListener(LOCK_DURATION_DEFAULT) {
            onBtnBack()
        }

        binder.btnPlay.setOnControlledClickListener(LOCK_DURATION_DEFAULT) {
            onBtnPlay()
        }

        // A touch stops playback, a long press starts repeating advanceFrame, and lifting the
        // finger stops the repeat and steps once more, so a plain tap moves one step.
        binder.btnForward.setOnTouchListener(
            DRLongGestureRecognizer(
                applicationContext!!,
                object : DRLongGestureRecognizer.DRGestureHandler {
                    private val fwdRepeater = VLRepeater(
                        { isViewDestroyed },
                        ::advanceFrame,
                        REW_FWD_DELAY
                    )

                    override fun onCancel(
                        recognizer: DRLongGestureRecognizer,
                        e: MotionEvent
                    ): Boolean {
                        fwdRepeater.stop()
                        return true
                    }

                    override fun onFinish(
                        recognizer: DRLongGestureRecognizer,
                        e: MotionEvent
                    ): Boolean {
                        fwdRepeater.stop()
                        advanceFrame()
                        return true
                    }

                    override fun onLongPress(
                        recognizer: DRLongGestureRecognizer,
                        e: MotionEvent
                    ): Boolean {
                        fwdRepeater.start()
                        return true
                    }

                    override fun onStart(
                        recognizer: DRLongGestureRecognizer,
                        e: MotionEvent
                    ): Boolean {
                        stopPlayback()
                        return true
                    }
                })
        )

        // Mirrors the forward button, stepping backward with rewindFrame.
        binder.btnRewind.setOnTouchListener(
            DRLongGestureRecognizer(
                applicationContext!!,
                object : DRLongGestureRecognizer.DRGestureHandler {
                    private val rwdRepeater = VLRepeater(
                        { isViewDestroyed },
                        ::rewindFrame,
                        REW_FWD_DELAY
                    )

                    override fun onCancel(
                        recognizer: DRLongGestureRecognizer,
                        e: MotionEvent
                    ): Boolean {
                        rwdRepeater.stop()
                        return true
                    }

                    override fun onFinish(
                        recognizer: DRLongGestureRecognizer,
                        e: MotionEvent
                    ): Boolean {
                        rwdRepeater.stop()
                        rewindFrame()
                        return true
                    }

                    override fun onLongPress(
                        recognizer: DRLongGestureRecognizer,
                        e: MotionEvent
                    ): Boolean {
                        rwdRepeater.start()
                        return true
                    }

                    override fun onStart(
                        recognizer: DRLongGestureRecognizer,
                        e: MotionEvent
                    ): Boolean {
                        stopPlayback()
                        return true
                    }
                })
        )

        configureScrollViewEvent()
        configureIndicatorViewEvent()
    }

    /**
     * endTime is the latest start that still fits the whole span in the clip; e.g. a 0..30 s clip
     * and a 10 s target give 20 s, and a step that would pass 20 s is ignored.
     */
    private fun advanceFrame() {
        val endTime = mTargetClip.uiTimeRange.endExclusive - mTargetDuration
        val newTime = editRange.start + VimoModuleConfig.MEDIA_PLAY_INTERVAL_CMTIME

        if (newTime <= endTime) {
            seekToTimeAndUpdateWithScroll(newTime)
        }
    }

    /**
     * Dragging the indicator previews a position inside the span without moving the span, and the
     * timeline cannot scroll while the drag lasts.
     */
    private fun configureIndicatorViewEvent() {
        binder.playIndicator.setOnTouchListener(
            DRPanGestureRecognizer(
                applicationContext!!,
                object : DRPanGestureRecognizer.DRGestureHandler {
                    // Maps a point from the dragged view into the timeline scroll view's
                    // coordinates and keeps only x.
                    private fun computeXPosition(sourceView: View, sourcePt: CGPoint): Float {
                        val pt = CGPoint.kZero()
                        CoordConverter.convertCoordinate(sourceView, binder.scrollviewTimeline, sourcePt, pt)

                        return pt.x
                    }

                    override fun onCancel(
                        recognizer: DRPanGestureRecognizer,
                        e: MotionEvent
                    ): Boolean {
                        binder.scrollviewTimeline.isScrollEnabled = true
                        return true
                    }

                    override fun onDrag(
                        recognizer: DRPanGestureRecognizer,
                        e: MotionEvent,
                        dx: Float,
                        dy: Float,
                        pt: CGPoint
                    ): Boolean {
                        val targetView = recognizer.targetView
                        val pos2 = computeXPosition(targetView, recognizer.currentPoint)
                        // The finger's x is clamped to markerRange and turned back into the
                        // indicator's centre, then made relative to the frame and offset by
                        // scrollX. E.g. scrollX 200, frame left 100 and marker 140 with a 20 px
                        // indicator give 200+150-100 = 250 px, which is 6.25 s at 40 px/s.
                        val newPos = markerRange.valueInRange(pos2)
                        val scrollX = binder.scrollviewTimeline.scrollX + markerPosToCurPos(newPos) - selectionRange.min
                        val diffTime = TimePixelConverter.pixelToTime(scrollX)

                        mPreviewPlayer.seekToTime(diffTime, null)
                        // Only the player and the indicator move; mStartTime and so editRange stay
                        // as they were.
                        recognizer.targetView.x = newPos

                        return true
                    }

                    override fun onFinish(
                        recognizer: DRPanGestureRecognizer,
                        e: MotionEvent
                    ): Boolean {
                        binder.scrollviewTimeline.isScrollEnabled = true
                        return true
                    }

                    override fun onStart(
                        recognizer: DRPanGestureRecognizer,
                        e: MotionEvent
                    ): Boolean {
                        if (mPreviewPlayer.mIsPlaying) {
                            stopPlayback()
                        }

                        binder.scrollviewTimeline.isScrollEnabled = false
                        return true
                    }
                })
        )
    }

    /**
     * Maps the scroll offset in pixels to the span's start time; scrolling first stops playback,
     * and events that arrive while the player runs are ignored.
     */
    private fun configureScrollViewEvent() {
        binder.scrollviewTimeline.delegate = object : VLHScrollView.Delegate {
            private fun handleScroll(x: Int) {
                val newPos = TimePixelConverter.pixelToTime(x.toFloat())
                mPreviewPlayer.seekToTime(newPos, null)

                // Setting mStartTime here is what makes scrolling move the span that is played,
                // shown and saved.
                mStartTime = newPos
                updateToTime(newPos)
            }

            override fun onScaleBegin(scrollView: VLHScrollView) {
            }

            override fun onScaleChanged(scrollView: VLHScrollView, scaleFactor: Float) {
            }

            override fun onScaleEnd(scrollView: VLHScrollView) {
            }

            override fun onScrollBegin(scrollView: VLHScrollView, x: Int) {
                VLUserAnalytics.onEvent("evtScrollBegin")
                stopPlayback()
            }

            override fun onScrollChanged(
                scrollView: VLHScrollView,
                x: Int,
                y: Int,
                old_x: Int,
                old_y: Int
            ) {
                if (mPreviewPlayer.mIsPlaying) {
                    return
                }

                handleScroll(x)
            }

            override fun onScrollEnd(scrollView: VLHScrollView, x: Int) {
                if (mPreviewPlayer.mIsPlaying) {
                    return
                }

                VLUserAnalytics.onEvent("evtScrollEnd")
                handleScroll(x)
            }
        }
    }

    /**
     * The player is created here rather than in the constructor, so it exists only after the first
     * layout; other methods check for that.
     */
    private fun configureUI() {
        mPreviewPlayer = ProjectPreviewController(mProject, playerDelegate)
        getChildRouter(binder.containerVideo).setRoot(RouterTransaction.with(mPreviewPlayer))
        mPreviewPlayer.debugPrefix = "cutEditor"

        // Both spacers take the frame's left offset, so at scroll 0 the clip's start lines up with
        // the frame's left edge, and the right spacer gives the same room at the far end.
        val dummyWidth = selectionRange.mStart.toInt()

        run {
            val lp = binder.viewLeftDummy.layoutParams
            lp.width = dummyWidth
            binder.viewLeftDummy.layoutParams = lp
        }

        run {
            val lp = binder.viewRightDummy.layoutParams
            lp.width = dummyWidth
            binder.viewRightDummy.layoutParams = lp
        }

        binder.clipView.clip = mTargetClip
        run {
            val lp = binder.clipView.layoutParams
            lp.width = binder.clipView.totalWidth
            lp.height = binder.containerClipTimeline.height
            binder.clipView.layoutParams = lp
            binder.clipView.updateState()
        }

        // lockInteraction returning false drops taps that come while input is locked, so cancel or
        // done reaches the delegate once.
        binder.finishBtn.listener = object : VLTryCancelDone.Listener {
            override fun onCancel() {
                if (! lockInteraction()) { return }

                mDelegate?.onCancel(this@CutEditController)
            }

            override fun onDone() {
                if (! lockInteraction()) { return }
                // The span is written into the clip before the delegate sees the project.
                mTargetClip.sourceTimeRange = editRange

                mDelegate?.onComplete(this@CutEditController, mProject)
            }
        }
    }

    /**
     * Turns the indicator's centre position into the x of its left edge; markerPosToCurPos below
     * does the reverse.
     */
    private fun curPosToMarkerPos(curPosInPixel: Float): Float {
        return curPosInPixel - curPosMarkWidth / 2
    }

    private fun deactivateEditorAndPreview() {
        // Drops queued UI posts so player callbacks and seek completions don't touch the view
        // after this point.
        mUIHandler.removeCallbacksAndMessages(null)
        // The player exists only after the first layout; one that closes before it has none.
        if (::mPreviewPlayer.isInitialized) mPreviewPlayer.deactivate()
    }

    /**
     * E.g. mStartTime 4 s with a 10 s target gives 4 s to 14 s.
     */
    private val editRange: CMTimeRange
        get() = CMTimeRange(mStartTime, mTargetDuration)

    private fun markerPosToCurPos(markerPosInPixel: Float): Float {
        return markerPosInPixel + curPosMarkWidth / 2
    }

    private fun onBtnBack() {
        VLUserAnalytics.onEvent("btnBack")

        deactivateEditorAndPreview()

        mDelegate?.onBack(this)
    }

    /**
     * Scrolling to the current offset leaves the start where it is, then play and stop toggle on
     * the player's state.
     */
    private fun onBtnPlay() {
        binder.scrollviewTimeline.smoothScrollTo(binder.scrollviewTimeline.scrollX, 0)

        if (mPreviewPlayer.mIsPlaying) {
            VLUserAnalytics.onEvent("btnStop")
            stopPlayback()
        } else {
            VLUserAnalytics.onEvent("btnPlay")
            startPlayback()
        }
    }

    /**
     * Only the forward and rewind touch listeners are cleared here.
     */
    private fun removeEvent() {
        binder.btnForward.setOnTouchListener(null)
        binder.btnRewind.setOnTouchListener(null)
    }

    /**
     * The lower bound is the clip's UI start, so the span never starts before the clip does.
     */
    private fun rewindFrame() {
        val newTime = editRange.start - VimoModuleConfig.MEDIA_PLAY_INTERVAL_CMTIME

        if (mTargetClip.uiTimeRange.start <= newTime) {
            seekToTimeAndUpdateWithScroll(newTime)
        }
    }

    /**
     * Playback starts only after the seek completes, on the UI thread, and stays within the given
     * range; the button icon is refreshed after play starts.
     */
    private fun seekToTimeAndPlay(time: CMTime, timeRange: CMTimeRange) {
        mPreviewPlayer.seekToTime(time) {
            if (isViewDestroyed) { return@seekToTime }

            mUIHandler.post {
                if (isViewDestroyed) {
                    return@post
                }

                mPreviewPlayer.play(timeRange)
                updatePlayButton()
            }
        }
    }

    /**
     * Stops playback, seeks, then redraws the UI for the requested time once the seek finishes.
     */
    private fun seekToTimeAndUpdate(time: CMTime) {
        if (isViewDestroyed) {
            return
        }

        stopPlayback()

        mPreviewPlayer.seekToTime(time) {
            if (isViewDestroyed) { return@seekToTime }

            mUIHandler.post {
                if (isViewDestroyed) {
                    return@post
                }

                updateToTime(time)
            }
        }
    }

    private fun seekToTimeAndUpdateWithScroll(time: CMTime) {
        if (isViewDestroyed) {
            return
        }

        stopPlayback()

        // The scroll moves without callbacks so the scroll delegate doesn't run handleScroll for
        // the same move; mStartTime is set directly instead.
        binder.scrollviewTimeline.setScrollX_NoCallbacks(TimePixelConverter.timeToPixel(time).toInt())
        mStartTime = time

        mPreviewPlayer.seekToTime(time) {
            if (isViewDestroyed) { return@seekToTime }

            mUIHandler.post {
                if (isViewDestroyed) {
                    return@post
                }

                updateToTime(time)
            }
        }
    }

    /**
     * Places the indicator's centre at the frame's left edge plus the time in pixels minus the
     * scroll; e.g. 6 s at 40 px/s is 240 px, and with scrollX 200 and frame left 100 the centre is
     * at 140, so x is 130 for a 20 px indicator.
     */
    private fun setIndicator(time: CMTime) {
        if (isViewDestroyed) {
            return
        }

        val x = selectionRange.min + TimePixelConverter.timeToPixel(time) - binder.scrollviewTimeline.scrollX
        binder.playIndicator.x = curPosToMarkerPos(x.toFloat())
    }

    /**
     * Plays from the player's current position, limited to the span the user has chosen.
     */
    private fun startPlayback() {
        seekToTimeAndPlay(mPreviewPlayer.currentTime, editRange)
    }

    private fun stopPlayback() {
        mPreviewPlayer.stop()
        updatePlayButton()
    }

    /**
     * Shows pause while the player is playing and play otherwise.
     */
    private fun updatePlayButton() {
        binder.btnPlay.setImageResource(if (mPreviewPlayer.mIsPlaying) R.drawable.tutorial_shortcuts_icon_pause else R.drawable.tutorial_shortcuts_icon_play)
    }

    /**
     * Formats the span's start, length and end from milliseconds with TimeToString.
     */
    private fun updateTimeInfo() {
        if (isViewDestroyed) {
            return
        }

        binder.tvStartTime.text = TimeToString.timeToStringMMSS_S(editRange.start.milliseconds.toLong())
        binder.tvSelectedDuration.text = TimeToString.timeToStringMMSS_S(editRange.duration.milliseconds.toLong())
        binder.tvEndTime.text = TimeToString.timeToStringMMSS_S(editRange.endExclusive.milliseconds.toLong())
    }

    companion object {
        /**
         * Interval passed to VLRepeater between repeated steps while forward or rewind is held.
         */
        private const val REW_FWD_DELAY = 50L
    }
}
