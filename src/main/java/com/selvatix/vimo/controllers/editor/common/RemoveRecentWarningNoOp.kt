package com.selvatix.vimo.controllers.editor.common

/**
 * Empty callback passed by showRemoveRecentWarningDialog.
 */
object RemoveRecentWarningNoOp : () -> Unit {
    /**
     * Fills the dialog's callback slot where nothing should happen.
     */
    override fun invoke() = Unit
}
