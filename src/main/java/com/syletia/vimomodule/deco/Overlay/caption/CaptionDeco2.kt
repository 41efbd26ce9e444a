/*
 * Label actor that returns its effect data cast to caption data, failing for any other type.
 */
package com.syletia.vimomodule.deco.Overlay.caption

import android.content.Context

import com.syletia.vimomodule.deco.Overlay.label.LabelActor

class CaptionDeco2(context: Context) : LabelActor(context) {
    fun getCaptionData(): CaptionDecoData2 {
        return mDecoData as CaptionDecoData2
    }
}
