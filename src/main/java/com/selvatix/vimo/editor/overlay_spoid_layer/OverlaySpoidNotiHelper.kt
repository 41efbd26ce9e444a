package com.selvatix.vimo.editor.overlay_spoid_layer

import com.syletia.vimoutil.observe.ObservingService

/**
 * Asks the editor, through ObservingService notifications in "OverlaySpoidContext", to show or
 * hide the eyedropper layer over the preview. The layer reports a picked colour as
 * NOTI_SPOID_COLOR_SELECTED with the ARGB Int as payload.
 */
object OverlaySpoidNotiHelper {
    const val CONTEXT = "OverlaySpoidContext"
    const val NOTI_ATTACH_SPOID_LAYER = "NotiAttachSpoidLayer"
    const val NOTI_DETACH_SPOID_LAYER = "NotiDetachSpoidLayer"
    const val NOTI_SPOID_COLOR_SELECTED = "NotiSpoidColorSelected"

    fun attachOverlaySpoidLayer() {
        ObservingService.postNotification(CONTEXT, NOTI_ATTACH_SPOID_LAYER, null)
    }

    fun detachOverlaySpoidLayer() {
        ObservingService.postNotification(CONTEXT, NOTI_DETACH_SPOID_LAYER, null)
    }
}
