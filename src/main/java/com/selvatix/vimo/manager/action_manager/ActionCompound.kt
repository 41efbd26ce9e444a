package com.selvatix.vimo.manager.action_manager

import com.syletia.vimoutil.time.CMTime

/**
 * One edit made of several steps (for example: mute the clip, then add its audio as a deco). The
 * steps run in the order added and are undone in reverse; the playhead ends where the last step
 * puts it.
 */
abstract class ActionCompound(beforeTime: CMTime) : Action(beforeTime) {
    private val mActions = mutableListOf<Action>()

    val actions: List<Action>
        get() = mActions

    val count: Int
        get() = mActions.size

    fun addAction(action: Action) {
        mActions.add(action)
    }

    override fun doUpdateDataInternal() {
        for (action in mActions) {
            action.doAction()
        }
    }

    override fun undoUpdateDataInternal() {
        for (action in mActions.asReversed()) {
            action.undoAction()
        }
    }

    override fun calcAfterTime() {
        afterTime = (mActions.lastOrNull()?.afterTime ?: beforeTime).copy()
    }

    override fun collectUICommand(uiUpdater: UIUpdater, isDo: Boolean) {
        for (action in mActions) {
            action.collectUICommand(uiUpdater, isDo)
        }
    }

    override fun collectUICommandAfterSeek(uiUpdater: UIUpdater, isDo: Boolean) {
        for (action in mActions) {
            action.collectUICommandAfterSeek(uiUpdater, isDo)
        }
    }
}
