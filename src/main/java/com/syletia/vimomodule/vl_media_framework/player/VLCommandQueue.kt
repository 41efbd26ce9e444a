package com.syletia.vimomodule.vl_media_framework.player

import android.util.Log
import java.util.UUID
import java.util.concurrent.BlockingDeque
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.Semaphore

/**
 * @class VLCommandQueue
 * @description 전용 스레드에서 추가된 명령들을 순서대로 실행하는 명령 큐.
 */
class VLCommandQueue(private val name: String = "cmdQueue:${UUID.randomUUID()}", private val priority: Int = Thread.NORM_PRIORITY) {

    open class VLCommand(
        val code: Int,
        val action: (() -> Unit)? = null
    ) {
        /**
         * Equality compares only code and ignores action. tryReplaceLastCmd relies on this to
         * match any trailing command with the same code.
         */
        override fun equals(other: Any?): Boolean {
            return (other is VLCommand) && (code == other.code)
        }

        override fun hashCode(): Int {
            return code
        }
    }

    companion object {
        /**
         * Negative codes are reserved for control commands. stopImmediate drops only codes >= 0,
         * so a pending flush or exit still runs.
         */
        private const val CMD_FLUSH_AND_CONTINUE_CODE = -1
        private const val CMD_FLUSH_AND_EXIT_CODE = -2
    }

    private val cmdQueue: BlockingDeque<VLCommand> = LinkedBlockingDeque()
    @Volatile
    private var isStopped = true

    fun addCmd(code: Int, action: (() -> Unit)? = null) {
        addCmd(VLCommand(code, action))
    }

    fun addCmd(cmd: VLCommand) {
        cmdQueue.addLast(cmd)
    }

    fun tryReplaceLastCmd(code: Int, action: (() -> Unit)? = null) {
        tryReplaceLastCmd(VLCommand(code, action))
    }

    // 큐의 끝에 같은 code를 가진 command가 있으면 모두 제거한 뒤 새 command를 add.
    fun tryReplaceLastCmd(cmd: VLCommand) {
        // Every consecutive trailing command with this code is removed, not just the last one.
        while (cmdQueue.peekLast() == cmd) {
            try { cmdQueue.removeLast() } catch (t: Exception) { t.printStackTrace() }
        }
        addCmd(cmd)
    }

    @Synchronized
    fun start() {
        if (!isStopped) {
            Log.d("VLCommandQueue", "commandQueue<${name}>::start() the queue is already running.")
            return
        }

        isStopped = false

        val thread = Thread {
            var exiting = false
            do {
                // takeFirst blocks until a command arrives. The exit command's callback fires on
                // this thread just before it ends, after isStopped is set, so it may start the queue.
                val cmd = cmdQueue.takeFirst()
                if (cmd.code == CMD_FLUSH_AND_EXIT_CODE) {
                    // Only the last pending exit command ends the thread, so every exit callback runs.
                    synchronized(this@VLCommandQueue) {
                        exiting = !cmdQueue.contains(cmd)
                        if (exiting) isStopped = true
                    }
                }
                cmd?.action?.invoke()
            } while (!exiting)
        }
        thread.name = name
        thread.priority = priority
        thread.start()
    }

    @Synchronized
    fun stopAsync(onComplete: (() -> Unit)? = null) {
        // On a stopped queue this returns at once and onComplete is never invoked.
        if (isStopped) return
        cmdQueue.addLast(
            VLCommand(
                CMD_FLUSH_AND_EXIT_CODE,
                action = { onComplete?.invoke() }
            )
        )
    }

    fun stopSync() {
        val sem = Semaphore(0)
        synchronized(this) {
            if (isStopped) return
            cmdQueue.addLast(
                VLCommand(
                    CMD_FLUSH_AND_EXIT_CODE,
                    action = { sem.release() }
                )
            )
        }
        // This waits until every command queued earlier has run. Called from this queue's own
        // thread, it would never return.
        sem.acquireUninterruptibly()
    }

    fun flushAsync(onComplete: (() -> Unit)? = null) {
        if (isStopped) return
        cmdQueue.addLast(
            VLCommand(
                CMD_FLUSH_AND_CONTINUE_CODE,
                action = { onComplete?.invoke() }
            )
        )
    }

    fun flush() {
        if (isStopped) return
        val sem = Semaphore(0)
        cmdQueue.addLast(
            VLCommand(
                CMD_FLUSH_AND_CONTINUE_CODE,
                action = { sem.release() }
            )
        )
        // The queue is FIFO, so the release happens only after all earlier commands have run.
        sem.acquireUninterruptibly()
    }

    // 대기 중인 일반 명령(code >= 0)을 모두 버리고 동기적으로 정지.
    fun stopImmediate() {
        cmdQueue.removeAll { it.code >= 0 }
        stopSync()
    }

    val remaining: Int
        get() = cmdQueue.size
}
