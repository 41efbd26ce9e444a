/*
 * Lets the user drag the start and end handles of a time range on a horizontally scrolling
 * timeline, and auto-scrolls the timeline while a finger rests near either edge. Each drag event
 * turns its pixel delta into a time shift through TimePixelConverter and the current scale. The
 * shift is clamped to the available range and the minimum duration, then reported to the Listener.
 * Near an edge, a one-shot delay timer starts a repeating timer, whose ticks are posted to a
 * Handler that keeps shifting the handle and scrolling the view by the same amount. The scroll
 * view, touch target view and both time ranges must be set before any gesture runs, because these
 * paths dereference them with !!.
 */
package com.selvatix.vimo.editor.timecontroll

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.MotionEvent
import android.view.View
import android.widget.HorizontalScrollView

import com.syletia.vimomodule.base_definitions.VimoModuleConfig
import com.syletia.vimomodule.conveter.TimePixelConverter
import com.syletia.vimoutil.event.DRPanGestureRecognizer
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.time.CMTimeRange
import com.syletia.vimoutil.util.CGPoint
import com.syletia.vimoutil.util.CoordConverter
import com.syletia.vimoutil.util.DpConverter

import java.util.Timer
import java.util.TimerTask

import kotlin.math.max
import kotlin.math.roundToInt

class TimeRangeAdjustControl(context: Context) {

    /**
     * Callbacks for a drag; the start flag is true for the start handle and false for the end
     * handle. The two onAdjust hooks can replace a proposed time before it is clamped; by default
     * they return it unchanged.
     */
    interface Listener {
        fun willChangeTimeRange(control: TimeRangeAdjustControl, start: Boolean)
        fun didChangeTimeRange(control: TimeRangeAdjustControl, start: Boolean)
        fun onChangeStartTime(control: TimeRangeAdjustControl, startTime: CMTime?)
        fun onChangeEndTime(control: TimeRangeAdjustControl, endTime: CMTime?)
        fun onAdjustStartTime(control: TimeRangeAdjustControl, newStartTime: CMTime): CMTime {
            return newStartTime;
        }
        fun onAdjustEndTime(control: TimeRangeAdjustControl, newEndTime: CMTime): CMTime {
            return newEndTime
        }
        fun scrollChanged(control: TimeRangeAdjustControl)
    }

    private var mListener: Listener? = null

    fun setListener(listener: Listener?) {
        mListener = listener
    }

    private var mScrollView: HorizontalScrollView? = null
    fun setScrollView(scrollView: HorizontalScrollView?) {
        mScrollView = scrollView
    }

    private var mTouchTargetView: View? = null
    fun setTouchTargetView(touchTargetView: View?) {
        mTouchTargetView = touchTargetView
    }

    // scroll move check
    private var mCurrentPointX: Double = 0.0
    /**
     * X position of the previous drag event, relative to the visible area of the scroll view; each
     * drag moves the range by the distance since this point.
     */
    private var xPoint = 0.0

    // timer
    private var mAutoScrollDelayTimer: Timer? = null
    private var mAutoScrollTimer: Timer? = null

    // handler
    @SuppressLint("HandlerLeak")
    internal val handler = object : Handler(Looper.myLooper()!!) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            val gesture = msg.obj as DRPanGestureRecognizer
            // Uses the last finger position, so a finger held still at the edge keeps scrolling
            // until the gesture ends or the finger leaves the edge zone.
            val parsedDx = autoScrollAvailableEdge(mCurrentPointX.roundToInt())
            if (parsedDx == 0f) {
                stopTimer()
                return
            }

            var timeMove = CMTime.kZero()
            if (gesture == startGesture) {
                timeMove = applyStartTimeShift(TimePixelConverter.pixelToTime(parsedDx * scale))
            } else if (gesture == endGesture) {
                timeMove = applyEndTimeShift(TimePixelConverter.pixelToTime(parsedDx * scale))
            }

            // Scrolls by the offset that was actually applied after clamping, converted back to
            // pixels, so the handle stays under the finger; at a limit the offset is zero and
            // scrolling stops.
            val targetX = mScrollView!!.scrollX + TimePixelConverter.timeToPixel(timeMove) / scale

            if (mScrollView != null) {
                mScrollView!!.scrollX = max(targetX.roundToInt(), 0)
            }

            mListener?.scrollChanged(this@TimeRangeAdjustControl)
        }
    }

    // values
    private var currentTimeRange: CMTimeRange? = null
    fun getCurrentTimeRange(): CMTimeRange? {
        return currentTimeRange
    }
    fun setCurrentTimeRange(currentTimeRange: CMTimeRange?) {
        // Stores a copy, so later changes to the caller's range do not move the handles; the
        // getter returns the stored instance itself.
        this.currentTimeRange = currentTimeRange?.copy()
    }

    private var availableTimeRange: CMTimeRange? = null
    fun getAvailableTimeRange(): CMTimeRange? {
        return availableTimeRange
    }
    fun setAvailableTimeRange(availableTimeRange: CMTimeRange?) {
        this.availableTimeRange = availableTimeRange
    }

    /**
     * Shortest range the handles may produce: half a second at a timescale of 1000000.
     */
    private var minimumDuration = CMTime.newWithSeconds(0.5, 1000000L)
    fun getMinimumDuration(): CMTime {
        return minimumDuration
    }
    fun setMinimumDuration(minimumDuration: CMTime) {
        this.minimumDuration = minimumDuration
    }

    // gestures
    val startGesture = DRPanGestureRecognizer(context, object : DRPanGestureRecognizer.DRGestureHandler {
        override fun onStart(recognizer: DRPanGestureRecognizer, e: MotionEvent): Boolean {
            if (isEnabled) {
                mListener?.willChangeTimeRange(this@TimeRangeAdjustControl, true)

                // Records the starting point for delta tracking and disables the end handle, so
                // only one handle moves during a drag.
                xPoint = computeRefXPosition(recognizer.targetView, recognizer.currentPoint).toDouble()
                controlGesture(true, false)
            }

            return true
        }

        override fun onDrag(recognizer: DRPanGestureRecognizer, e: MotionEvent, dx: Float, dy: Float, pt: CGPoint): Boolean {
            if (isEnabled) {
                mCurrentPointX = computeRefXPosition(recognizer.targetView, recognizer.currentPoint).toDouble()
                // Subtracting the scroll offset in computeRefXPosition means auto-scrolling alone
                // adds no delta; only finger movement does.
                val timeMove = TimePixelConverter.pixelToTime((mCurrentPointX - xPoint) * scale)

                applyStartTimeShift(timeMove)

                checkStartAutoTimer(recognizer)

                xPoint = mCurrentPointX
            }

            return true
        }

        override fun onCancel(recognizer: DRPanGestureRecognizer, e: MotionEvent): Boolean {
            if (isEnabled) {
                mListener?.didChangeTimeRange(this@TimeRangeAdjustControl, true)
            }
            // Runs even when the control is disabled, so both handles are re-enabled and the
            // timers stop whatever the state.
            finishGesture()

            return true
        }

        override fun onFinish(recognizer: DRPanGestureRecognizer, e: MotionEvent): Boolean {
            if (isEnabled) {
                mListener?.didChangeTimeRange(this@TimeRangeAdjustControl, true)
            }
            finishGesture()

            return true
        }
    })

    val endGesture = DRPanGestureRecognizer(context, object : DRPanGestureRecognizer.DRGestureHandler {
        override fun onStart(recognizer: DRPanGestureRecognizer, e: MotionEvent): Boolean {
            if (isEnabled) {
                mListener?.willChangeTimeRange(this@TimeRangeAdjustControl, false)

                xPoint = computeRefXPosition(recognizer.targetView, recognizer.currentPoint).toDouble()
                controlGesture(false, true)
            }

            return true
        }

        override fun onDrag(recognizer: DRPanGestureRecognizer, e: MotionEvent, dx: Float, dy: Float, pt: CGPoint): Boolean {
            if (isEnabled) {
                mCurrentPointX = computeRefXPosition(recognizer.targetView, recognizer.currentPoint).toDouble()
                val timeMove = TimePixelConverter.pixelToTime((mCurrentPointX - xPoint) * scale)

                applyEndTimeShift(timeMove)
                checkStartAutoTimer(recognizer)

                xPoint = mCurrentPointX
            }

            return true
        }

        override fun onCancel(recognizer: DRPanGestureRecognizer, e: MotionEvent): Boolean {
            if (isEnabled) {
                mListener?.didChangeTimeRange(this@TimeRangeAdjustControl, false)
            }
            finishGesture()

            return true
        }

        override fun onFinish(recognizer: DRPanGestureRecognizer, e: MotionEvent): Boolean {
            if (isEnabled) {
                mListener?.didChangeTimeRange(this@TimeRangeAdjustControl, false)
            }
            finishGesture()

            return true
        }
    })

    /**
     * Ends any drag: re-enables both handles and cancels any pending or running auto-scroll
     * timers.
     */
    private fun finishGesture() {
        controlGesture(true, true)
        stopTimer()
    }

    private fun controlGesture(enableStart: Boolean, enableEnd: Boolean) {
        startGesture.enabled = enableStart
        endGesture.enabled = enableEnd
    }

    // TimeLine Scale
    private var scale = 1.0

    fun getScale(): Double {
        return scale
    }

    fun setScale(scale: Double) {
        this.scale = scale
    }

    // start & end time apply
    private fun applyStartTimeShift(timeShift: CMTime): CMTime {
        // Computes the new start, lets the listener adjust it, clamps it between the available
        // start and the end minus minimumDuration, and returns the offset actually applied. For a
        // range from 2 s to 5 s, available from 0 s to 10 s, a shift of -3 s gives -1 s, which is
        // clamped to 0 s, so the method returns -2 s.
        val curTimeRange = currentTimeRange!!

        val maxAvailableTime = curTimeRange.endInclusive.minus(minimumDuration)
        var newStartTime = curTimeRange.start.plus(timeShift)

        if (mListener != null) {
            val adjustedTime = mListener!!.onAdjustStartTime(this, newStartTime)
            if (adjustedTime != null) {
                newStartTime = adjustedTime
            }
        }

        newStartTime = CMTime.limitTime(newStartTime, availableTimeRange!!.start, maxAvailableTime)
        val finalTimeOffset = newStartTime.minus(curTimeRange.start)

        setCurrentTimeRange(CMTimeRange.newFromTo(newStartTime, curTimeRange.endExclusive))

        mListener?.onChangeStartTime(this, newStartTime)

        return finalTimeOffset
    }

    /**
     * Same as the start case, but mirrored: the end is kept between start plus minimumDuration and
     * the available end. For a range from 2 s to 5 s, a shift of +7 s gives 12 s, which is clamped
     * to 10 s, so the method returns +5 s.
     */
    private fun applyEndTimeShift(timeShift: CMTime): CMTime {
        val curTimeRange = currentTimeRange!!

        val minAvailableTime = curTimeRange.start.plus(minimumDuration)
        var newEndTime = curTimeRange.endExclusive.plus(timeShift)

        if (mListener != null) {
            val adjustedTime = mListener!!.onAdjustEndTime(this, newEndTime)
            if (adjustedTime != null) {
                newEndTime = adjustedTime
            }
        }

        newEndTime = CMTime.limitTime(newEndTime, minAvailableTime, availableTimeRange!!.endExclusive)
        val finalTimeOffset = newEndTime.minus(curTimeRange.endExclusive)

        setCurrentTimeRange(CMTimeRange.newFromTo(curTimeRange.start, newEndTime))

        mListener?.onChangeEndTime(this, newEndTime)

        return finalTimeOffset
    }

    // Auto Scroll
    open inner class AutoScrollTimerTask : TimerTask() {
        /**
         * The gesture that started the timer; the Handler compares it with startGesture and
         * endGesture to choose which handle to move.
         */
        var gesture: DRPanGestureRecognizer? = null

        override fun run() {
            run(gesture)
        }

        open fun run(gesture: DRPanGestureRecognizer?) {}
    }

    private fun checkStartAutoTimer(gestureRecognizer: DRPanGestureRecognizer?) {
        // Only one auto-scroll sequence runs at a time; later drag events return here until
        // stopTimer clears both timers.
        if (mAutoScrollDelayTimer != null || mAutoScrollTimer != null) {
            return
        }

        val parsedX = autoScrollAvailableEdge(mCurrentPointX.roundToInt())
        if (parsedX == 0f) {
            stopTimer()
            return
        }

        val delayTimer = Timer()
        val dTimerTask = object : AutoScrollTimerTask() {
            override fun run(gesture: DRPanGestureRecognizer?) {
                // Holds the same monitor as the @Synchronized stopTimer, so a stop cannot
                // interleave with this check and the creation of the repeating timer.
                synchronized(this@TimeRangeAdjustControl) {
                    // A stopped or replaced delay timer starts nothing.
                    if (mAutoScrollDelayTimer !== delayTimer) {
                        delayTimer.cancel()
                        return
                    }

                    // After AUTO_DELAY_TIME ms, the repeating timer starts only if the finger is
                    // still at the edge, so a brief pass across the edge does not scroll.
                    if (autoScrollAvailableEdge(mCurrentPointX.roundToInt()) != 0f) {
                        val dTimerTask = object : AutoScrollTimerTask() {
                            override fun run(gesture: DRPanGestureRecognizer?) {
                                super.run(gesture)

                                val message = handler.obtainMessage()
                                message.obj = gesture
                                handler.sendMessage(message)
                            }
                        }
                        dTimerTask.gesture = gesture
                        // Ticks come at the media play interval, and each tick posts one message
                        // carrying the gesture to the Handler.
                        val period = VimoModuleConfig.MEDIA_PLAY_INTERVAL_CMTIME.milliseconds.toLong()
                        mAutoScrollTimer = Timer()
                        mAutoScrollTimer!!.schedule(dTimerTask, period, period)
                    }

                    delayTimer.cancel()
                    mAutoScrollDelayTimer = null
                }
            }
        }
        dTimerTask.gesture = gestureRecognizer
        mAutoScrollDelayTimer = delayTimer
        mAutoScrollDelayTimer!!.schedule(dTimerTask, AUTO_DELAY_TIME.toLong())
    }

    /**
     * Returns zero outside both edge zones, a negative value inside the left zone and a positive
     * value inside the right zone; the depth into the zone is divided by VELOCITY_RATIO. If the
     * edge width came to 240 px in a 1080 px view, a point at 60 gives (60 - 240) / 3 = -60, and a
     * point at 1020 gives (1020 - 840) / 3 = 60.
     */
    private fun autoScrollAvailableEdge(point: Int): Float {
        var parsedDx = 0f

        if (mScrollView == null) {
            return parsedDx
        }

        if (ScrollEdgeWidth > point) {
            parsedDx = point - ScrollEdgeWidth.toFloat()
        } else if (mScrollView!!.width - ScrollEdgeWidth < point) {
            parsedDx = point - (mScrollView!!.width - ScrollEdgeWidth.toFloat())
        }

        parsedDx /= VELOCITY_RATIO.toFloat()

        return parsedDx
    }

    @Synchronized
    private fun stopTimer() {
        if (mAutoScrollDelayTimer != null) {
            mAutoScrollDelayTimer!!.cancel()
        }
        mAutoScrollDelayTimer = null

        if (mAutoScrollTimer != null) {
            mAutoScrollTimer!!.cancel()
        }
        mAutoScrollTimer = null
    }

    // Compute RefXPosition
    private fun computeRefXPosition(sourceView: View, sourcePt: CGPoint): Int {
        // Maps the recognizer's point into mTouchTargetView coordinates, then subtracts scrollX to
        // get a position in the visible area.
        val targetPt = CGPoint.kZero()
        CoordConverter.convertCoordinate(sourceView, mTouchTargetView, sourcePt, targetPt)

        return (targetPt.x - mScrollView!!.scrollX).toInt()
    }

    /**
     * When false, drags do not change the range or notify the listener, but a finishing gesture
     * still resets the handles and timers.
     */
    var isEnabled = true
    fun setTouchEnable(enable: Boolean) {
        isEnabled = enable
    }

    fun clean() {
        // Stops the auto-scroll timers and releases the scroll view.
        stopTimer()
        mScrollView = null
    }

    // helper
    fun canExpandToLeft(): Boolean {
        // These checks compare the current range with the available range and minimumDuration, and
        // both ranges must be set before they are called.
        return currentTimeRange!!.start.compareTo(availableTimeRange!!.start) > 0
    }

    fun canExpandToRight(): Boolean {
        return currentTimeRange!!.endExclusive.compareTo(availableTimeRange!!.endExclusive) < 0
    }

    fun canShrink(): Boolean {
        return currentTimeRange!!.duration.compareTo(minimumDuration) > 0
    }

    companion object {
        private val AUTO_DELAY_TIME = 600
        private val VELOCITY_RATIO = 3

        private val ScrollEdgeWidth = DpConverter.dpToPx(80)
    }

}
