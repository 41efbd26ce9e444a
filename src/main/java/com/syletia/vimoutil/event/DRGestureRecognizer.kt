/*
 * Turns a view's raw touch stream into tap, long-press, fling, zoom, rotation and drag callbacks
 * on one handler. Each event goes first through the platform ScaleGestureDetector and
 * GestureDetector, which call the handler on their own. It then goes through a switch on the
 * action that handles start, end, one-finger drag and two-finger rotation itself. The state kept
 * across events is currentPoint (the previous position, for drag deltas), lastEvent (the event
 * being dispatched, for onZoom) and lastAngle (the previous two-finger angle). The switch resets
 * or rebases these whenever fingers are added or lifted.
 */
package com.syletia.vimoutil.event

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import com.syletia.vimoutil.util.CGPoint
import kotlin.math.atan2

/**
 * Taps, long press, fling, one-finger drag, two-finger zoom and rotation on a view, set as its
 * OnTouchListener. onStart comes on touch down and onFinish / onCancel at the end; in between
 * onDrag gets the movement since the previous event, onZoom the scale factor since the previous
 * event and onRotate the turn in degrees since the previous event.
 */
class DRGestureRecognizer(val context: Context, private val handler: DRGestureHandler) : View.OnTouchListener {
    interface DRGestureHandler {
        fun onStart(recognizer: DRGestureRecognizer, e: MotionEvent): Boolean
        fun onFinish(recognizer: DRGestureRecognizer, e: MotionEvent): Boolean
        fun onCancel(recognizer: DRGestureRecognizer, e: MotionEvent): Boolean
        fun onSingleTapConfirmed(recognizer: DRGestureRecognizer, e: MotionEvent): Boolean
        fun onDoubleTap(recognizer: DRGestureRecognizer, e: MotionEvent): Boolean
        fun onLongPress(recognizer: DRGestureRecognizer, e: MotionEvent): Boolean
        fun onZoom(recognizer: DRGestureRecognizer, e: MotionEvent, scale: Float): Boolean
        fun onRotate(recognizer: DRGestureRecognizer, e: MotionEvent, deltaDegree: Float): Boolean
        fun onDrag(recognizer: DRGestureRecognizer, e: MotionEvent, dx: Float, dy: Float): Boolean
        fun onFling(recognizer: DRGestureRecognizer, e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean
    }

    lateinit var targetView: View
        private set
    var currentPoint: CGPoint = CGPoint.kZero()
        private set
    var enabled: Boolean = true

    /**
     * Set at the start of each onTouch, before the detectors run, so onScale can hand the handler
     * the event it is reacting to.
     */
    private var lastEvent: MotionEvent? = null
    /**
     * Angle of the line from pointer 0 to pointer 1 at the previous two-finger move; null means
     * there is no baseline yet, so the next move only records one.
     */
    private var lastAngle: Float? = null

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapConfirmed(e: MotionEvent) = handler.onSingleTapConfirmed(this@DRGestureRecognizer, e)
        override fun onDoubleTap(e: MotionEvent) = handler.onDoubleTap(this@DRGestureRecognizer, e)
        override fun onLongPress(e: MotionEvent) {
            handler.onLongPress(this@DRGestureRecognizer, e)
        }
        // The platform may pass a null first event; the handler then gets the final event as both
        // e1 and e2.
        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float) =
            handler.onFling(this@DRGestureRecognizer, e1 ?: e2, e2, velocityX, velocityY)
    })

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val e = lastEvent ?: return false
            return handler.onZoom(this@DRGestureRecognizer, e, detector.scaleFactor)
        }
    })

    /**
     * Needs at least two pointers; atan2 gives -180 to 180 degrees, e.g. pointer 1 straight below
     * pointer 0 (dx 0, dy 50) gives 90 because screen y grows downward.
     */
    private fun angleOf(event: MotionEvent): Float {
        val dx = event.getX(1) - event.getX(0)
        val dy = event.getY(1) - event.getY(0)
        return Math.toDegrees(atan2(dy.toDouble(), dx.toDouble())).toFloat()
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (!enabled) return false
        targetView = v
        val prev = currentPoint
        currentPoint = CGPoint(event.x, event.y)
        lastEvent = event
        scaleDetector.onTouchEvent(event)
        gestureDetector.onTouchEvent(event)
        return when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastAngle = null
                handler.onStart(this, event)
            }
            MotionEvent.ACTION_POINTER_DOWN, MotionEvent.ACTION_POINTER_UP -> {
                // Any change in finger count drops the rotation baseline, so a new pair of fingers
                // does not count as a turn.
                lastAngle = null
                if (event.actionMasked == MotionEvent.ACTION_POINTER_UP) {
                    // Rebases the drag on the first pointer that is not being lifted, so the next
                    // one-finger move does not report the jump between fingers.
                    val i = if (event.actionIndex == 0) 1 else 0
                    currentPoint = CGPoint(event.getX(i), event.getY(i))
                }
                true
            }
            MotionEvent.ACTION_MOVE -> {
                if (event.pointerCount >= 2) {
                    val angle = angleOf(event)
                    val before = lastAngle
                    lastAngle = angle
                    if (before != null) {
                        var delta = angle - before
                        // Wraps across the -180/180 seam: going from 170 to -170 gives a raw -340,
                        // which becomes 20.
                        if (delta > 180f) delta -= 360f else if (delta < -180f) delta += 360f
                        handler.onRotate(this, event, delta)
                    } else true
                } else {
                    handler.onDrag(this, event, currentPoint.x - prev.x, currentPoint.y - prev.y)
                }
            }
            MotionEvent.ACTION_UP -> handler.onFinish(this, event)
            MotionEvent.ACTION_CANCEL -> handler.onCancel(this, event)
            else -> true
        }
    }
}
