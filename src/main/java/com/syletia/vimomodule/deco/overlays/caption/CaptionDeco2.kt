/*
 * A label actor whose captionData getter casts decoData and throws when it is null or of another
 * type.
 */
package com.syletia.vimomodule.deco.overlays.caption

import android.content.Context
import com.syletia.vimomodule.deco.overlays.label.LabelActor

class CaptionDeco2(context: Context) : LabelActor(context) {

    val captionData : CaptionDecoData2
        get() { return decoData as CaptionDecoData2 }

}
