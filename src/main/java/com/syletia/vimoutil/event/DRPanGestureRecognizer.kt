package com.syletia.vimoutil.event

import android.content.Context
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import com.syletia.vimoutil.util.CGPoint

/**
 * A one-finger pan, set as a view's OnTouchListener: onStart on touch down, onDrag on every move
 * with the movement since the previous event and the velocity (px/s), onFinish on touch up,
 * onCancel when the touch is cancelled. currentPoint is the touch in the target view's
 * coordinates.
 */
class DRPanGestureRecognizer(val context: Context, private val handler: DRGestureHandler) : View.OnTouchListener {
    interface DRGestureHandler {
        fun onStart(recognizer: DRPanGestureRecognizer, e: MotionEvent): Boolean
        fun onDrag(recognizer: DRPanGestureRecognizer, e: MotionEvent, dx: Float, dy: Float, velocity: CGPoint): Boolean
        fun onFinish(recognizer: DRPanGestureRecognizer, e: MotionEvent): Boolean
        fun onCancel(recognizer: DRPanGestureRecognizer, e: MotionEvent): Boolean
    }

    lateinit var targetView: View
        private set
    var currentPoint: CGPoint = CGPoint.kZero()
        private set
    var enabled: Boolean = true

    private var velocityTracker: VelocityTracker? = null

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (!enabled) return false
        targetView = v
        val prev = currentPoint
        currentPoint = CGPoint(event.x, event.y)
        return when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                velocityTracker?.recycle()
                velocityTracker = VelocityTracker.obtain().also { it.addMovement(event) }
                handler.onStart(this, event)
            }
            MotionEvent.ACTION_MOVE -> {
                val tracker = velocityTracker
                var velocity = CGPoint.kZero()
                if (tracker != null) {
                    tracker.addMovement(event)
                    tracker.computeCurrentVelocity(1000)
                    velocity = CGPoint(tracker.xVelocity, tracker.yVelocity)
                }
                handler.onDrag(this, event, currentPoint.x - prev.x, currentPoint.y - prev.y, velocity)
            }
            MotionEvent.ACTION_POINTER_UP -> {
                // The next move is measured from the finger that stays down.
                val i = if (event.actionIndex == 0) 1 else 0
                currentPoint = CGPoint(event.getX(i), event.getY(i))
                true
            }
            MotionEvent.ACTION_UP -> {
                releaseTracker()
                handler.onFinish(this, event)
            }
            MotionEvent.ACTION_CANCEL -> {
                releaseTracker()
                handler.onCancel(this, event)
            }
            else -> true
        }
    }

    private fun releaseTracker() {
        velocityTracker?.recycle()
        velocityTracker = null
    }
}
