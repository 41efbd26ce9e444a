package com.selvatix.vimo.manager.action_manager

import com.syletia.vimoutil.time.CMTime

/**
 * An undoable edit of the project. doAction backs up what the edit changes, applies it and works
 * out where the playhead goes after it (afterTime); undoAction puts the backed-up state back, after
 * which the playhead goes back to beforeTime. The editor collects the UI refresh commands of an
 * action with collectUICommand (before the seek) and collectUICommandAfterSeek (after it).
 */
abstract class Action(beforeTime: CMTime) {
    enum class Type {
        PROJECT,
        CLIP,
        DECO,
        TRANSITION
    }

    abstract val type: Type

    val beforeTime: CMTime = beforeTime.copy()
    var afterTime: CMTime = beforeTime.copy()

    /** Shown before the body, for example for an edit applied to several targets at once. */
    open val displayNamePrefix: String = ""
    protected open val displayNameBody: String = ""

    val displayName: String
        get() = if (displayNamePrefix.isEmpty()) displayNameBody else "$displayNamePrefix $displayNameBody"

    /** Saves the state the action changes; an action that redoes keeps its first backup. */
    open fun backupData() {}
    open fun doUpdateDataInternal() {}
    open fun undoUpdateDataInternal() {}

    /** Sets afterTime once the action is applied; by default the playhead stays where it was. */
    open fun calcAfterTime() {
        afterTime = beforeTime.copy()
    }

    open fun collectUICommand(uiUpdater: UIUpdater, isDo: Boolean) {}
    open fun collectUICommandAfterSeek(uiUpdater: UIUpdater, isDo: Boolean) {}

    fun doAction() {
        backupData()
        doUpdateDataInternal()
        calcAfterTime()
    }

    fun undoAction() {
        undoUpdateDataInternal()
    }
}
