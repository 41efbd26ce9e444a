/*
 * Base undo/redo action that holds a before time and an after time, both starting from the
 * constructor's beforeTime. Subclasses override the type, display name, seek flags and
 * doAction/undoAction, whose defaults here do nothing.
 */
package com.selvatix.vimo.manager.action_manager

import com.syletia.vimoutil.time.CMTime

open class ActionBase(beforeTime: CMTime) {

    /**
     * Every read and write of the two times goes through copy().
     */
    var mBeforeTime: CMTime = beforeTime.copy()
    var mAfterTime: CMTime = beforeTime.copy()

    fun getBeforeTime(): CMTime {
        return mBeforeTime.copy()
    }

    fun setBeforeTime(beforeTime: CMTime) {
        this.mBeforeTime = beforeTime.copy()
    }

    fun getAfterTime(): CMTime {
        return mAfterTime.copy()
    }

    fun setAfterTime(afterTime: CMTime) {
        this.mAfterTime = afterTime.copy()
    }

    open val type: ACTION_TYPE
        get() = ACTION_TYPE.ACTION_TYPE_NONE

    open fun debugString(): StringBuilder {
        return StringBuilder()
    }

    open fun getDisplayName(): String {
        return "None"
    }

    /**
     * Both seek flags default to true, so a subclass that does not override them reports a seek
     * after both redo and undo.
     */
    open val requireSeekAfterRedo: Boolean
        get() {
            return true
        }

    open val requireSeekAfterUndo: Boolean
        get() {
            return true
        }

    open fun doAction() {
    }

    open fun undoAction() {
    }

    enum class ACTION_TYPE {
        ACTION_TYPE_NONE,
        ACTION_TYPE_PROJECT,
        ACTION_TYPE_CLIP,
        ACTION_TYPE_TRANSITION,
        ACTION_TYPE_DECO
    }
}
