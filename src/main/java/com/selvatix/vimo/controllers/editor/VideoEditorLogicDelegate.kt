package com.selvatix.vimo.controllers.editor

import android.content.Context
import android.graphics.Bitmap
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimoutil.time.CMTime
import java.util.UUID

/**
 * Editor logic that the actions and the full-screen preview hand back to the editor host.
 */
interface VideoEditorLogicDelegate {
    /**
     * Splits the deco at the given time. The front part keeps the deco's place; the rear part
     * takes the given identifier.
     */
    fun splitDeco(decoData: DecoData, rearDecoID: UUID, splitTime: CMTime): Pair<DecoData, DecoData>

    fun saveBitmapToGalleryAsJPEG(context: Context, bitmap: Bitmap)
}
