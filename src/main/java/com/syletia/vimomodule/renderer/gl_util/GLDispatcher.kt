package com.syletia.vimomodule.renderer.gl_util

import java.util.concurrent.CountDownLatch
import java.util.concurrent.LinkedBlockingDeque

/**
 * One named thread that runs GL tasks in order, so a context stays bound to a single thread.
 * runSync waits for its task (and all queued before it); a replaceable task is dropped when a
 * newer one is issued before it ran.
 */
class GLDispatcher(name: String) {
    private val queue = LinkedBlockingDeque<Runnable>()
    @Volatile private var released = false
    @Volatile private var pendingReplaceable: Runnable? = null

    private val thread: Thread = Thread({
        while (true) {
            val task = queue.take()
            if (task === STOP) break
            try {
                task.run()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }, name)

    init {
        thread.start()
    }

    fun runAsync(block: () -> Unit) {
        if (released) return
        queue.offerLast(Runnable { block() })
    }

    /**
     * Queued ahead of every waiting task.
     */
    fun runAsyncFirst(block: () -> Unit) {
        if (released) return
        queue.offerFirst(Runnable { block() })
    }

    fun runSync(block: () -> Unit) {
        if (released) return
        if (Thread.currentThread() === thread) {
            block()
            return
        }
        val done = CountDownLatch(1)
        var failure: Throwable? = null
        queue.offerLast(Runnable {
            try {
                block()
            } catch (e: Throwable) {
                failure = e
            } finally {
                done.countDown()
            }
        })
        done.await()
        failure?.let { throw it }
    }

    fun issueReplaceable(block: () -> Unit) {
        if (released) return
        val task = object : Runnable {
            override fun run() {
                // only the latest issued replaceable task runs
                if (pendingReplaceable !== this) return
                pendingReplaceable = null
                block()
            }
        }
        pendingReplaceable = task
        queue.offerLast(task)
    }

    /**
     * Lets the tasks already queued run, then ends the thread; later tasks are ignored.
     */
    fun release() {
        if (released) return
        released = true
        queue.offerLast(STOP)
        if (Thread.currentThread() !== thread) thread.join()
    }

    companion object {
        private val STOP = Runnable { }
    }
}
