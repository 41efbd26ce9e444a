package com.selvatix.vimo.utils.test_automation

import android.os.Handler
import android.os.Looper

/**
 * The running step of a test-automation script as a screen handles it: the screen ends its
 * command either at once (flow_finish) or after a delay that lets the UI settle
 * (flow_scheduleNext); the script engine then goes on to its next command.
 */
class VLTAUnit {
    private val handler = Handler(Looper.getMainLooper())

    fun flow_scheduleNext(delayMillis: Int) {
        handler.postDelayed({ TAScriptEngine.signalEOC(true) }, delayMillis.toLong())
    }

    fun flow_finish() {
        TAScriptEngine.signalEOC(true)
    }
}
