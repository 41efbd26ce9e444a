/*
 * Key-frame slider settings for opacity: values range from 0.0 to 1.0 in steps of 0.02, with a
 * convert factor of 100. The default of 1.0 equals maxValue, so the slider starts at full opacity.
 */
package com.selvatix.vimo.controllers.editor.common

import android.os.Bundle
import com.selvatix.vimo.R
import com.syletia.vimomodule.deco.DecoData

class CommonOpacityController : CommonKeyFrameSingleController {
    constructor(topSpace: Int, decoData: DecoData?, delegate: Delegate?) : super(topSpace, decoData, delegate)
    constructor(args: Bundle?) : super(args)

    /**
     * Runs for both constructors, so a controller rebuilt from a Bundle also carries the "opacity"
     * key-frame tag.
     */
    init {
        this.setTag("key_frame_layer", "opacity")
    }

    override val title get() = resources!!.getString(R.string.editor_deco_opacity)
    override val formatString get() = "%.0f%%"
    override val maxValue get() = 1.0
    override val defaultValue get() = 1.0
    override val unitValue get() = 0.02
    override val convertFactor get() = 100.0
    override val minValue get() = 0.0
}
