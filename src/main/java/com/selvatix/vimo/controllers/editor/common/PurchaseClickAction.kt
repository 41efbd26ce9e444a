/*
 * Forwards purchase clicks to the controller's delegate, and does nothing when mDelegate is null.
 */
package com.selvatix.vimo.controllers.editor.common

class PurchaseClickAction(
    private val controller: FontSelectionController2
) : () -> Unit {
    override fun invoke() {
        controller.mDelegate?.onPurchase()
    }
}
