/*
 * Posts editor events to ObservingService under one shared context name, so listeners register
 * with that context and the matching notification name. Both posting methods synchronize on this
 * object, so two posts never run at the same time.
 */
package com.selvatix.vimo.editor

import com.syletia.vimoutil.observe.ObservingService

object EditorNotiHelper {

    const val EDITOR_CONTEXT = "EditorContext"

    const val NOTI_DECO_DELETED = "NotiDecoDeleted"

    @Synchronized
    fun decoDeleted(decoData: Any?) {
        ObservingService.postNotification(EDITOR_CONTEXT, NOTI_DECO_DELETED, decoData)
    }

    const val NOTI_STOP_PLAYBACK = "NotiStopPlayback"

    @Synchronized
    fun stopPlayback() {
        ObservingService.postNotification(EDITOR_CONTEXT, NOTI_STOP_PLAYBACK, null)
    }
}
