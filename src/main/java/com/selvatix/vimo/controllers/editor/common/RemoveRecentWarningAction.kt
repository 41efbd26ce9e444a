/*
 * Invoking this action opens the controller's remove-recent warning dialog.
 */
package com.selvatix.vimo.controllers.editor.common

class RemoveRecentWarningAction(
    private val controller: FontSelectionController2
) : () -> Unit {
    override fun invoke() {
        controller.showRemoveRecentWarningDialog()
    }
}
