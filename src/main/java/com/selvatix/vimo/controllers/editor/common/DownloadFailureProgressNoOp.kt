package com.selvatix.vimo.controllers.editor.common

/**
 * Empty (Int) callback passed by showDownloadFailurePopup.
 */
object DownloadFailureProgressNoOp : (Int) -> Unit {
    /**
     * Any progress value is accepted and dropped.
     */
    override fun invoke(progress: Int) = Unit
}
