/*
 * Moves currentTimeRange sideways by dragging, keeping it inside availableTimeRange, and reports
 * each applied shift to a Listener. The pan recognizer records a reference x on start. Each drag
 * turns the pixel gap since that reference into time, lets the listener adjust it, clamps it,
 * applies it to the range's start and advances the reference by the applied pixels only. While the
 * finger sits near either edge of the scroll view, a delayed timer starts a repeating timer whose
 * ticks post to a Handler, which keeps shifting the range and scrolls the view. The scroll view
 * and currentTimeRange must be non-null during a drag, and availableTimeRange too once a non-zero
 * shift is clamped.
 */
package com.selvatix.vimo.editor.timecontroll

import android.content.Context
import android.os.Handler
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
import kotlin.math.roundToInt

class TimeRangeMoveControl(context: Context) {
    companion object {
        /**
         * Wait before repeating auto-scroll begins once the finger enters an edge band.
         */
        private const val AutoDelayTime = 600 // ms
        /**
         * Pixel width of the band at each side of the scroll view that triggers auto-scroll.
         */
        private val ScrollEdgeWidth = DpConverter.dpToPx(80)
    }

    /**
     * Call order: willMove on start, onMoveTimeRange for every applied shift from drags and
     * auto-scroll ticks, and didMove on finish or cancel. scrollChanged follows each auto-scroll
     * tick.
     */
    interface Listener {
        fun willMove(control: TimeRangeMoveControl)
        fun onMoveTimeRange(control: TimeRangeMoveControl, netMove: CMTime)
        fun didMove(control: TimeRangeMoveControl)
        // Lets the listener snap a requested shift (to a magnet) before it is clamped.
        fun onAdjustMoveTime(control: TimeRangeMoveControl, moveTime: CMTime): CMTime {
            return moveTime
        }
        fun scrollChanged(control: TimeRangeMoveControl) {}
    }

    open inner class AutoScrollTimerTask : TimerTask() {
        var gesture: DRPanGestureRecognizer? = null

        override fun run() {
            run(gesture)
        }

        open fun run(gesture: DRPanGestureRecognizer?) {}
    }

    private var mListener: Listener? = null
    var availableTimeRange: CMTimeRange? = null
    var currentTimeRange: CMTimeRange? = null
        set(value) { field = value?.copy() }

    private var mTouchTargetView: View? = null
    private var mScrollView: HorizontalScrollView? = null

    /**
     * When false, every gesture callback returns at once without acting, while setTouchEnable
     * switches the recognizer itself.
     */
    var isEnabled = true

    // State
    private var xPoint = 0
    /**
     * Latest finger x in visible scroll-view pixels (touch-target x minus scrollX), read again by
     * each auto-scroll tick. xPoint above is the x the range has caught up to.
     */
    private var mCurrentPointX = 0

    // Gesture
    val moveGesture: DRPanGestureRecognizer = DRPanGestureRecognizer(context, object : DRPanGestureRecognizer.DRGestureHandler{
        override fun onStart(recognizer: DRPanGestureRecognizer, e: MotionEvent): Boolean {
            if (!isEnabled) return true

            mListener?.willMove(this@TimeRangeMoveControl)

            xPoint = computeRefXPosition(recognizer.targetView, recognizer.currentPoint)
            return true
        }

        override fun onDrag(recognizer: DRPanGestureRecognizer, e: MotionEvent, distanceX: Float, distanceY: Float, velocity: CGPoint): Boolean {
            if (!isEnabled) return true

            mCurrentPointX = computeRefXPosition(recognizer.targetView, recognizer.currentPoint)

            // Example: xPoint 100 and finger at 130 request pixelToTime(30.0).
            val dxTime = TimePixelConverter.pixelToTime(mCurrentPointX - xPoint.toDouble())
            val dxNetTime = computeNetMove(dxTime)

            currentTimeRange?.let { it.start = it.start.plus(dxNetTime) }

            mListener?.onMoveTimeRange(this@TimeRangeMoveControl, dxNetTime)

            checkStartAutoTimer(recognizer)

            // Only the applied pixels move the reference, so a clamped remainder persists. Asking
            // for 30 px with 10 px of room adds 10, and the next drag still sees the other 20.
            xPoint += (TimePixelConverter.timeToPixel(dxNetTime)).toInt()
            return true
        }

        override fun onFinish(recognizer: DRPanGestureRecognizer, e: MotionEvent): Boolean {
            if (!isEnabled) return true

            mListener?.didMove(this@TimeRangeMoveControl)
            finishGesture()
            return true
        }

        override fun onCancel(recognizer: DRPanGestureRecognizer, e: MotionEvent): Boolean {
            if (!isEnabled) return true

            mListener?.didMove(this@TimeRangeMoveControl)
            finishGesture()
            return true
        }
    })

    // Timer
    private var mAutoScrollDelayTimer : Timer? = null
    private var mAutoScrollTimer: Timer? = null

    /**
     * A Handler built with no Looper binds to the constructing thread's Looper, so timer-thread
     * ticks land there before touching the view and listener.
     */
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            val ptX = mCurrentPointX
            // mCurrentPointX does not change while the finger rests, so ticks keep a steady step
            // until the finger leaves the band.
            val autoEdgeWidth = autoScrollAvailableEdge(ptX)
            if (autoEdgeWidth == 0f) {
                stopTimer()
                return
            }

            val autoDx = TimePixelConverter.pixelToTime(autoEdgeWidth.toDouble())
            val autoNetMove = computeNetMove(autoDx)

            currentTimeRange?.let { it.start = it.start.plus(autoNetMove) }

            mListener?.onMoveTimeRange(this@TimeRangeMoveControl, autoNetMove)

            // Scrolling by the applied shift keeps the moved range under the finger. Scroll
            // position is held at zero or above.
            val newScrollX = mScrollView!!.scrollX.toFloat() + TimePixelConverter.timeToPixel(autoNetMove)
            mScrollView?.scrollX = Math.max(newScrollX.roundToInt(), 0)

            mListener?.scrollChanged(this@TimeRangeMoveControl)
        }
    }

    /**
     * Returns a third of how far the finger is inside an edge band: negative on the left, positive
     * on the right, 0 in the middle or without a scroll view. With a 240 px band, x = 90 gives (90
     * - 240) / 3 = -50 px.
     */
    private fun autoScrollAvailableEdge(currentPointX: Int): Float {
        return mScrollView?.let {
            if (ScrollEdgeWidth > currentPointX) {
                (currentPointX - ScrollEdgeWidth).toFloat() / 3
            } else if (it.width - ScrollEdgeWidth < currentPointX) {
                (currentPointX - (it.width - ScrollEdgeWidth)).toFloat() / 3
            } else {
                0f
            }
        } ?: 0f
    }

    /**
     * At most one timer chain exists, because a pending delay timer or running repeat timer ends
     * the call here.
     */
    private fun checkStartAutoTimer(gesture: DRPanGestureRecognizer) {
        if (mAutoScrollDelayTimer != null || mAutoScrollTimer != null) {
            return
        }

        if (autoScrollAvailableEdge(mCurrentPointX) == 0f) {
            stopTimer()
            return
        }

        // One-shot after AutoDelayTime ms. If the finger is still in a band, it starts a repeat
        // timer whose period is MEDIA_PLAY_INTERVAL_CMTIME in ms, then cancels itself.
        mAutoScrollDelayTimer = Timer().apply {
            schedule(object: AutoScrollTimerTask() {
                override fun run(gesture: DRPanGestureRecognizer?) {
                    // Shares the instance monitor with stopTimer, so a stop cannot interleave with
                    // creating the repeat timer.
                    synchronized(this@TimeRangeMoveControl) {
                        // A stopTimer that already ran has unset this delay timer.
                        if (mAutoScrollDelayTimer !== this@apply) return
                        if (autoScrollAvailableEdge(mCurrentPointX) != 0f) {
                            mAutoScrollTimer = Timer().apply {
                                val timeInterval = VimoModuleConfig.MEDIA_PLAY_INTERVAL_CMTIME.milliseconds.toLong()
                                schedule(object : AutoScrollTimerTask() {
                                    override fun run(gesture: DRPanGestureRecognizer?) {
                                        super.run(gesture)

                                        val msg = handler.obtainMessage()
                                        msg.obj = gesture
                                        handler.sendMessage(msg)
                                    }
                                }.apply { this.gesture = gesture }, timeInterval, timeInterval)
                            }
                        }
                        this@apply.cancel()
                        mAutoScrollDelayTimer = null
                    }
                }
            }.apply { this.gesture = gesture }, AutoDelayTime.toLong())
        }
    }

    /**
     * Negative shifts are clamped so start stays at or after the available start, positive ones so
     * the end stays at or before the available end. Example: with the range from 2s to 5s and
     * available from 1s to 10s, -3s gives max(1s, -1s) - 2s = -1s, and +7s gives min(12s, 10s) -
     * 5s = +5s.
     */
    private fun computeNetMove(requestedTime: CMTime): CMTime {
        val dxTime = mListener?.onAdjustMoveTime(this, requestedTime) ?: requestedTime
        currentTimeRange!!.let {
            return when {
                dxTime == CMTime.kZero() -> CMTime.kZero()
                (dxTime < CMTime.kZero()) -> {
                    val nextMinTime = it.start + dxTime
                    CMTime.max(availableTimeRange!!.start, nextMinTime) - it.start
                }
                else -> {
                    val nextMaxTime = it.endExclusive + dxTime
                    CMTime.min(nextMaxTime, availableTimeRange!!.endExclusive) - it.endExclusive
                }
            }
        }
    }

    /**
     * Converts the recognizer point into the touch target view's coordinates, then removes the
     * horizontal scroll.
     */
    private fun computeRefXPosition(sourceView: View, sourcePt: CGPoint): Int {
        val targetPt = CGPoint.kZero()
        CoordConverter.convertCoordinate(sourceView, mTouchTargetView, sourcePt, targetPt)
        return (targetPt.x - mScrollView!!.scrollX).toInt()
    }

    private fun finishGesture() {
        // Turns the recognizer back on after each gesture, even if setTouchEnable(false) had
        // turned it off.
        moveGesture.enabled = true
        stopTimer()
    }

    private fun stopTimer() {
        synchronized(this) {
            mAutoScrollDelayTimer?.cancel()
            mAutoScrollDelayTimer = null

            mAutoScrollTimer?.cancel()
            mAutoScrollTimer = null
        }
    }

    /**
     * Stops any auto-scroll and drops the scroll view, after which a drag would fail at the
     * scrollX reads.
     */
    fun clean() {
        stopTimer()
        mScrollView = null
    }

    fun setListener(listener: Listener?) {
        mListener = listener
    }

    fun setScrollView(scrollView: HorizontalScrollView?) {
        mScrollView = scrollView
    }

    fun setTouchEnable(enable: Boolean) {
        moveGesture.enabled = enable
    }

    fun setTouchTargetView(touchTargetView: View?) {
        mTouchTargetView = touchTargetView
    }
}
