/*
 * Holds VMCommand entries, each an integer code with a Runnable, in first-in-first-out order.
 * Callers append with enqueue, or merge with the newest entry through replace, and take entries
 * from the front with dequeue. Every method locks the instance, so each size check and the change
 * that follows happen as one step.
 */
package com.syletia.vimomodule.vl_media_framework.player

import java.util.Deque
import java.util.concurrent.ConcurrentLinkedDeque

class VMCommandQueue {
    class VMCommand(var mCmdCode: Int, var mAction: Runnable) {
        companion object {
            const val CMD_SEEK_WITH_CALLBACK = 101
            const val CMD_SEEK_WITHOUT_CALLBACK = 102
            const val CMD_UPDATE_FRAME = 103
        }
    }

    private val mCmdList: Deque<VMCommand> = ConcurrentLinkedDeque<VMCommand>()

    @Synchronized
    fun enqueue(cmd: VMCommand?) {
        if (cmd == null) return

        mCmdList.addLast(cmd)
    }

    @Synchronized
    fun replace(cmd: VMCommand?) {
        if (cmd == null) return

        // 마지막 명령과 같은 code이면 action만 교체
        if (mCmdList.size > 0) {
            val lastCmd = mCmdList.last
            if (lastCmd.mCmdCode == cmd.mCmdCode) {
                // If the two newest requests are both CMD_UPDATE_FRAME, the newer action takes the
                // older entry's place in the queue, so only one runs.
                lastCmd.mAction = cmd.mAction
                return
            }
        }
        mCmdList.addLast(cmd)
    }

    @Synchronized
    fun dequeue(): VMCommand? {
        // Returns null on an empty queue instead of blocking.
        return if (mCmdList.size == 0) {
            null
        } else {
            val tgtCmd = mCmdList.first
            mCmdList.removeFirst()
            tgtCmd
        }
    }

    @Synchronized
    fun clear() {
        mCmdList.clear()
    }
}
