/*
 * Holds PIPVideoData for a video overlay and calls update after every data set, without adding any
 * views of its own.
 */
package com.syletia.vimomodule.deco.overlays.pip

import android.content.Context
import com.syletia.vimomodule.deco.overlays.OverlayDeco
import com.syletia.vimomodule.deco.overlays.OverlayDecoData

class PIPVideoDeco(context: Context) : OverlayDeco(context) {

    val pipVideoData: PIPVideoData?
        get() { return decoData as PIPVideoData? }


    override var decoData: OverlayDecoData?
        get() = super.decoData
        set(value) {
            super.decoData = value
            update()
        }
}
