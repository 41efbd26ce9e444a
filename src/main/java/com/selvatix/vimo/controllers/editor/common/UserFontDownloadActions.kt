/*
 * These handlers end a user font download on FontSelectionController2. Success and failure both
 * pop the progress screen and clear userFontProgressController. Failure then shows a popup and
 * refreshes the list, while success selects the font only when added.
 */
package com.selvatix.vimo.controllers.editor.common

import com.selvatix.vimo.controllers.base.ControllerBase
import com.syletia.vimomodule.resource_database.font.VLAssetFontContent

internal fun FontSelectionController2.onUserFontDownloadFailed() {
    ControllerBase.popCurrentControllerFromMainRouter()
    userFontProgressController = null

    showDownloadFailurePopup()
    updateFontList()
}

internal fun FontSelectionController2.showUserFontDownloadProgress(progress: Int) {
    // Does nothing once the reference is cleared.
    userFontProgressController?.setMessage(progress.toString())
}

internal fun FontSelectionController2.onUserFontDownloadSucceeded(
    added: Boolean,
    fontInfo: VLAssetFontContent,
) {
    ControllerBase.popCurrentControllerFromMainRouter()
    userFontProgressController = null

    if (added) {
        onSelectFont(fontInfo)
    }
}
