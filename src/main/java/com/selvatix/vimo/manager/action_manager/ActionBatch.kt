package com.selvatix.vimo.manager.action_manager

import com.syletia.vimoutil.time.CMTime

/**
 * The same edit applied to several targets at once (a multi-selection). The edits run in the order
 * added and are undone in reverse; the playhead stays at beforeTime.
 */
abstract class ActionBatch(beforeTime: CMTime) : Action(beforeTime) {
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
