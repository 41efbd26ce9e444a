/*
 * Runs after a duplicate attempt and takes the Boolean result. On success it unchecks every list
 * item and scrolls to the top. In both cases it then pops the current controller and refreshes the
 * main controller's state.
 */
package com.selvatix.vimo.controllers.main

import com.selvatix.vimo.controllers.ProjectLoadHelper
import com.selvatix.vimo.controllers.base.ControllerBase

internal class DuplicateResultAction(private val result: Boolean, private val controller: MainControllerV6) {
    suspend operator fun invoke() {
        if (result) {
            controller.projectListComp?.checkAllItems(false)
            controller.projectListComp?.smoothScrollToTop()
        }

        ControllerBase.popCurrentControllerFromMainRouter()

        // The failure popup is shown only after the current controller has been popped.
        if (!result) {
            // show error popup
            ProjectLoadHelper.showDuplicateFailPopup()
        }

        controller.updateState()
    }
}
