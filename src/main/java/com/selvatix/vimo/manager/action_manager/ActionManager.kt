/*
 * Keeps undo and redo history for any object type. addAction pushes onto the undo queue and
 * empties the redo queue, while undoAction and redoAction move the popped item across and return
 * it. Marks record undo-queue sizes so popToLastMarkPoint can cut back to a saved point. The
 * manager only moves objects between queues, and running their undo or redo is left to the caller.
 */
package com.selvatix.vimo.manager.action_manager

import com.syletia.vimoutil.data_collection.HistoryQueue

/**
 * Undo and redo history of actions (ActionBase for the older editor, Action for the current one).
 */
class ActionManager<A : Any> {

    private val mUndoStack = HistoryQueue<A>()
    private val mRedoStack = HistoryQueue<A>()
    private val mMarkStack = HistoryQueue<Int>()

    // Actions
    fun addAction(action: A): A {
        mUndoStack.push(action)
        mRedoStack.clear()
        return action
    }

    /**
     * Returns null when the undo queue is empty; otherwise the popped item also goes onto the redo
     * queue so redoAction can hand it back.
     */
    fun undoAction(): A? {
        return if (mUndoStack.count() == 0) {
            null
        } else {
            mUndoStack.pop().also {
                mRedoStack.push(it)
            }
        }
    }

    fun redoAction(): A? {
        return if (mRedoStack.count() == 0) {
            null
        } else {
            mRedoStack.pop().also {
                mUndoStack.push(it)
            }
        }
    }

    // Stacks
    fun canUndo(): Boolean {
        return mUndoStack.count() > 0
    }

    fun canRedo(): Boolean {
        return mRedoStack.count() > 0
    }

    // Marks
    fun pushMark(): Int {
        // The mark is the undo-queue count: after three adds it is 3, and popToLastMarkPoint later
        // passes 3 to popToPosition.
        val markPoint: Int = mUndoStack.count()
        mMarkStack.push(markPoint)
        return markPoint
    }

    fun clearMarks() {
        mMarkStack.clear()
    }

    fun popToLastMarkPoint() {
        if (mMarkStack.count() == 0) {
            return
        }

        val markPoint: Int = mMarkStack.pop()
        mUndoStack.popToPosition(markPoint)
        mRedoStack.clear()
    }
}
