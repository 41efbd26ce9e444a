/*
 * Invoking this action calls the controller's moveToSAF.
 */
package com.selvatix.vimo.controllers.editor.common

class MoveToSafAction(
    private val controller: FontSelectionController2
) : () -> Unit {
    override fun invoke() {
        controller.moveToSAF()
    }
}
