package com.selvatix.vimo.manager.action_manager

/**
 * One UI refresh step queued by an action: its type (a UICommandDefs name), the attributes of that
 * type, and the work to run.
 */
class UICommand(val type: String, attr: UICommandDefs.UICommandAttr, val action: () -> Unit) {
    val executionOrder: UICommandDefs.ExecutionOrder = attr.executionOrder
    val repeatable: Boolean = attr.repeatable
}
