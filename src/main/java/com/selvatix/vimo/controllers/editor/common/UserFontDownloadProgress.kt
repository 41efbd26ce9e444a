/*
 * Writes progress as text into the progress controller's message, doing nothing when none is set.
 */
package com.selvatix.vimo.controllers.editor.common

fun userFontDownloadProgress(controller: FontSelectionController2, progress: Int) {
    controller.userFontProgressController?.setMessage(progress.toString())
}
