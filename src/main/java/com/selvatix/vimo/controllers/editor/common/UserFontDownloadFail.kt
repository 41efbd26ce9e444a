/*
 * On a failed user font download, pops the current controller, clears the progress reference,
 * shows the failure popup and refreshes the list.
 */
package com.selvatix.vimo.controllers.editor.common

import com.selvatix.vimo.controllers.base.ControllerBase

fun userFontDownloadFail(controller: FontSelectionController2) {
    ControllerBase.popCurrentControllerFromMainRouter()
    controller.userFontProgressController = null
    controller.showDownloadFailurePopup()
    controller.updateFontList()
}
