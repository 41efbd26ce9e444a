/*
 * Detects a press held for the system long-press timeout. It posts a delayed runnable to the main
 * looper on touch down and removes it on touch up or cancel; moves do not affect the wait. A copy
 * of the down event is kept so the delayed onLongPress still gets a valid event. stopWaiting both
 * cancels the runnable and frees that copy.
 */
package com.syletia.vimoutil.event

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.syletia.vimoutil.util.CGPoint

/**
 * A press that may become a long press, set as a view's OnTouchListener: onStart on touch down,
 * onLongPress once the finger stays down for the long-press timeout, onFinish on touch up,
 * onCancel on cancel.
 */
class DRLongGestureRecognizer(val context: Context, private val handler: DRGestureHandler) : View.OnTouchListener {
    interface DRGestureHandler {
        fun onStart(recognizer: DRLongGestureRecognizer, e: MotionEvent): Boolean
        fun onLongPress(recognizer: DRLongGestureRecognizer, e: MotionEvent): Boolean
        fun onFinish(recognizer: DRLongGestureRecognizer, e: MotionEvent): Boolean
        fun onCancel(recognizer: DRLongGestureRecognizer, e: MotionEvent): Boolean
    }

    lateinit var targetView: View
        private set
    var currentPoint: CGPoint = CGPoint.kZero()
        private set
    var enabled: Boolean = true

    private val mainHandler = Handler(Looper.getMainLooper())
    private var downEvent: MotionEvent? = null
    /**
     * Does nothing once stopWaiting has cleared downEvent; the handler's return value is dropped.
     */
    private val longPressRunnable = Runnable {
        downEvent?.let { handler.onLongPress(this, it) }
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Returning false leaves the event to the view itself and starts no wait.
        if (!enabled) return false
        targetView = v
        currentPoint = CGPoint(event.x, event.y)
        return when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // The framework reuses the event it passes in, so a copy is held; any copy left
                // from an earlier press is recycled first.
                downEvent?.recycle()
                downEvent = MotionEvent.obtain(event)
                mainHandler.postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout().toLong())
                handler.onStart(this, event)
            }
            MotionEvent.ACTION_UP -> {
                stopWaiting()
                handler.onFinish(this, event)
            }
            MotionEvent.ACTION_CANCEL -> {
                stopWaiting()
                handler.onCancel(this, event)
            }
            else -> true
        }
    }

    private fun stopWaiting() {
        mainHandler.removeCallbacks(longPressRunnable)
        downEvent?.recycle()
        downEvent = null
    }
}
