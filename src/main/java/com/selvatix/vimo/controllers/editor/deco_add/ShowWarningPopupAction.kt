package com.selvatix.vimo.controllers.editor.deco_add

// Callback for the warning popup that intentionally does nothing.
object ShowWarningPopupAction : () -> Unit {
  /**
   * Holds no state and has no side effects, so repeated calls change nothing.
   */
  override fun invoke() {
  }
}
