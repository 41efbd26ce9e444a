/*
 * A (Int) -> Unit callback whose invoke ignores its value and does nothing.
 */
package com.selvatix.vimo.controllers.editor.deco_add

object ShowWarningPopup : (Int) -> Unit {
    override fun invoke(value: Int) {}
}
