package com.selvatix.vimo.manager.action_manager

import com.syletia.vimoutil.time.CMTime

/**
 * An action that makes one change itself in doUpdateDataInternal and reverts it in
 * undoUpdateDataInternal.
 */
abstract class ActionSingle(beforeTime: CMTime) : Action(beforeTime)
