/*
 * Reloads one preview layer of the controller's media player, chosen by layerID, and seeks it back
 * to the controller's current time. Each branch looks up the layer and wraps the controller's
 * matching internal reload between beginUpdate and commitUpdate before seeking. Any other layerID
 * does nothing.
 */
package com.selvatix.vimo.controllers.editor

import com.selvatix.vimo.manager.DeviceManager

class ReloadLayerTask(val layerID: String, private val controller: ProjectPreviewController) {

    fun run() {
        when (layerID) {
            "main_layer" -> {
                // mediaPlayer and the named layer must both exist. A null in either throws before
                // beginUpdate is called.
                val layer = controller.mediaPlayer!!.mediaComposition.findLayer("main_layer")!!
                controller.mediaPlayer!!.beginUpdate()
                controller.reloadMainLayerInternal()
                controller.mediaPlayer!!.commitUpdate(layer)
                // Seeking after commitUpdate puts the reloaded layer back at currentTime.
                layer.seekToTime(controller.currentTime)
            }
            "audio_layer" -> {
                val layer = controller.mediaPlayer!!.mediaComposition.findLayer("audio_layer")!!
                controller.mediaPlayer!!.beginUpdate()
                controller.reloadAudioLayerInternal()
                controller.mediaPlayer!!.commitUpdate(layer)
                layer.seekToTime(controller.currentTime)
            }
            "aux_layer" -> {
                // The aux layer is reloaded only when the device supports it. Unlike the other
                // branches, a missing aux layer is not forced non-null: null is passed to
                // commitUpdate and the seek is skipped.
                if (DeviceManager.canSupportAuxLayer) {
                    val layer = controller.mediaPlayer!!.mediaComposition.findLayer("aux_layer")
                    controller.mediaPlayer!!.beginUpdate()
                    controller.reloadPIPLayerInternal()
                    controller.mediaPlayer!!.commitUpdate(layer)
                    layer?.seekToTime(controller.currentTime)
                }
            }
        }
    }
}
