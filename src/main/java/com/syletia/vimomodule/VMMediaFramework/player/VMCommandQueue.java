/*
 * Keeps a first-in, first-out list of coded actions: enqueue appends, dequeue removes and returns
 * the head, and replace merges a command into the tail when the tail has the same code. Every
 * method is synchronized, so the size check and the read-then-remove steps in dequeue and replace
 * act as one step.
 */
package com.syletia.vimomodule.VMMediaFramework.player;

import java.util.Deque;
import java.util.concurrent.ConcurrentLinkedDeque;

public class VMCommandQueue {

//------------------------------------------------------------------------------
// Inner Class: Command
//------------------------------------------------------------------------------

    public static class VMCommand {

        public static final int CMD_SEEK_WITH_CALLBACK    = 101;
        public static final int CMD_SEEK_WITHOUT_CALLBACK = 102;


        public int mCmdCode;
        public Runnable mAction;

        public VMCommand(int cmdCode, Runnable action) {
            mCmdCode = cmdCode;
            mAction = action;
        }
    }

//------------------------------------------------------------------------------
// Private data members
//------------------------------------------------------------------------------

    private Deque<VMCommand> mCmdList = new ConcurrentLinkedDeque<>();

//------------------------------------------------------------------------------
// Public methods
//------------------------------------------------------------------------------

    public synchronized void clear() {
        mCmdList.clear();
    }

    public synchronized VMCommand dequeue() {
        // An empty queue yields null instead of letting getFirst throw NoSuchElementException.
        if (mCmdList.size() == 0) return null;
        VMCommand cmd = mCmdList.getFirst();
        mCmdList.removeFirst();
        return cmd;
    }

    public synchronized void enqueue(VMCommand cmd) {
        if (cmd != null) {
            mCmdList.addLast(cmd);
        }
    }

    public synchronized void replace(VMCommand cmd) {
        if (cmd == null) return;

        if (mCmdList.size() > 0) {
            VMCommand last = mCmdList.getLast();
            // Only the tail is compared: with codes [102, 101], a new 102 is appended, while [101,
            // 102] keeps a single 102 whose action becomes the newest one.
            if (last.mCmdCode == cmd.mCmdCode) {
                last.mAction = cmd.mAction;
                return;
            }
        }

        mCmdList.addLast(cmd);
    }
}
