/*
 * Repeatedly posts work to the main thread from a background coroutine, waiting intervalInMillis
 * between posts, until stopCondition returns true or stop is called.
 */
package com.syletia.vimomodule.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class VLRepeater(
    private val stopCondition: () -> Boolean,
    private val work: () -> Unit,
    private val intervalInMillis: Long
)
{
    private var currentJob: Job? = null
    private var isRunning = false

    private fun scheduleWorkWithCoroutine(): Job {
        return CoroutineScope(Dispatchers.Default).launch {
            // stopCondition runs on a Default-dispatcher thread before each round, so if it is
            // already true at start, work never runs.
            while (!stopCondition() && isRunning) {
                // Work is launched, not awaited, so each wait starts from the post rather than
                // from the end of work.
                MainScope().launch {
                    work()
                }
                delay(intervalInMillis)
            }
        }
    }

    fun start() {
        isRunning = true
        currentJob = scheduleWorkWithCoroutine()
    }

    fun stop() {
        isRunning = false
        currentJob?.cancel()
        currentJob = null
    }
}
