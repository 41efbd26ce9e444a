/*
 * Runs queued callbacks one at a time: addWork starts an item only when none is in progress, and
 * the running item stays current until completeCurrentWorkAndHandleNext is called, which then
 * starts the next.
 */
package com.syletia.vimomodule.utils

import java.util.LinkedList
import java.util.Queue

class VLWorkSerializer
{
    private val workQueue: Queue<() -> Unit> = LinkedList()
    private var isWorking = false

    private fun handleNextWork() {
        if (isWorking || workQueue.isEmpty()) {
            return
        }
        workQueue.poll()?.let { nextWork ->
            isWorking = true
            nextWork.invoke()
        }
    }

    @Synchronized
    fun addWork(workItem: () -> Unit) {
        workQueue.offer(workItem)
        handleNextWork()
    }

    @Synchronized
    fun completeCurrentWorkAndHandleNext() {
        isWorking = false
        handleNextWork()
    }

}
