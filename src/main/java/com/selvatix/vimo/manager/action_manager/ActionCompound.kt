package com.selvatix.vimo.manager.action_manager

import com.syletia.vimoutil.time.CMTime

/**
 * One edit made of several steps (for example: mute the clip, then add its audio as a deco). The
 * steps run in the order added and are undone in reverse; the playhead ends where the last step
 * puts it.
 */
abstract class ActionCompound(beforeTime: CMTime) : ActionBatch(beforeTime) {
    // ActionBatch runs, undoes and collects the steps; only the playhead differs
    override fun calcAfterTime() {
        afterTime = (actions.lastOrNull()?.afterTime ?: beforeTime).copy()
    }
}
