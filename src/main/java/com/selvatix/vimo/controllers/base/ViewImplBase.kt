package com.selvatix.vimo.controllers.base

import android.os.Handler
import android.os.Looper
import android.view.View

/**
 * Base of the view implementations a controller drives. Like ControllerBase, it drops taps that
 * come while an earlier tap still holds the interaction lock.
 */
abstract class ViewImplBase {
    private val mHandler = Handler(Looper.getMainLooper())
    private var isInteractionEnabled = true

    /** True only for the caller that takes the lock; it is released after duration ms. */
    fun lockInteractionForDuration(duration: Long): Boolean {
        synchronized(this) {
            if (!isInteractionEnabled) return false
            isInteractionEnabled = false
            mHandler.postDelayed({ isInteractionEnabled = true }, duration)
            return true
        }
    }

    fun View.setOnControlledClickListener(lockDuration: Long, block: (View) -> Unit) {
        setOnClickListener { v ->
            if (lockInteractionForDuration(lockDuration)) {
                block(v)
            }
        }
    }

    fun View.setOnControlledLongClickListener(lockDuration: Long, block: (View) -> Boolean) {
        setOnLongClickListener { v ->
            // When locked, the long click is not consumed.
            if (lockInteractionForDuration(lockDuration)) block(v) else false
        }
    }
}
