package com.selvatix.vimo.controllers.editor.common

/**
 * Empty callback passed by showDownloadFailurePopup.
 */
object DownloadFailureDismissNoOp : () -> Unit {
    /**
     * Dismissing the failure popup triggers nothing further.
     */
    override fun invoke() = Unit
}
