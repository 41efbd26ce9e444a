package com.syletia.vimomodule.utils

import com.syletia.vimomodule.vl_media_framework.player.VLCommandQueue
import java.util.concurrent.Semaphore
import kotlin.math.max

class VLDispatcher(name:String, maxThreads:Int = DEF_THREAD_COUNT) {
    private val workQueues:MutableMap<String,VLCommandQueue> = mutableMapOf()

    init {
        // At least one queue is created even if maxThreads is zero or negative. Each queue starts
        // running immediately.
        for (index in 0 until max(1,maxThreads)) {
            val queueName = "${name}_${index}"
            workQueues[queueName] = VLCommandQueue(queueName).apply { this.start()  }
        }
    }
    fun flush() {
        workQueues.map {
            it.value.flush()
        }
    }

    class VLJob {
        val semaphore = Semaphore(0)
        private var finished = false

        /**
         * Blocks until signalFinished. Its large release lets repeated and concurrent joins all
         * return.
         */
        fun join() {
            if (finished.not()) semaphore.acquireUninterruptibly()
        }

        fun signalFinished() {
            finished = true
            // Release enough permits to wake every waiting joiner
            semaphore.release(9999)
        }
    }

    fun launch(work: () -> Unit):VLJob {
        val job = VLJob()
        // Dispatch to the queue with the fewest pending commands
        workQueues.minByOrNull { it.value.remaining }!!.apply {
            value.addCmd(0) {
                // The job is signalled only after work() returns or throws, on the queue's thread. A
                // throw is only logged, so the queue's thread lives on for later jobs and release.
                try {
                    work()
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    job.signalFinished()
                }
            }
        }

        return job
    }
    /**
     * Each queue is stopped synchronously before the map is cleared, so no queue keeps running
     * after this returns.
     */
    @Synchronized
    fun release() {
        for ((_, v) in workQueues) {
            v.stopSync()
        }
        workQueues.clear()
    }
    companion object {
        private const val DEF_THREAD_COUNT = 4
    }
}
