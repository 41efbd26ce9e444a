package com.syletia.vimoutil.event

import android.content.Context
import android.view.MotionEvent
import android.view.View
import com.syletia.vimoutil.util.CGPoint

/**
 * A one-finger drag, set as a view's OnTouchListener: onStart on touch down, onDrag on every move
 * with the movement since the previous event, onFinish on touch up, onCancel on cancel.
 */
class DRDragGestureRecognizer(val context: Context, private val handler: DRGestureHandler) : View.OnTouchListener {
    interface DRGestureHandler {
        fun onStart(recognizer: DRDragGestureRecognizer, e: MotionEvent): Boolean
        fun onDrag(recognizer: DRDragGestureRecognizer, e: MotionEvent, dx: Float, dy: Float): Boolean
        fun onFinish(recognizer: DRDragGestureRecognizer, e: MotionEvent): Boolean
        fun onCancel(recognizer: DRDragGestureRecognizer, e: MotionEvent): Boolean
    }

    lateinit var targetView: View
        private set
    var currentPoint: CGPoint = CGPoint.kZero()
        private set
    var enabled: Boolean = true

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (!enabled) return false
        targetView = v
        val prev = currentPoint
        currentPoint = CGPoint(event.x, event.y)
        return when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> handler.onStart(this, event)
            MotionEvent.ACTION_MOVE -> handler.onDrag(this, event, currentPoint.x - prev.x, currentPoint.y - prev.y)
            MotionEvent.ACTION_UP -> handler.onFinish(this, event)
            MotionEvent.ACTION_CANCEL -> handler.onCancel(this, event)
            else -> true
        }
    }
}
