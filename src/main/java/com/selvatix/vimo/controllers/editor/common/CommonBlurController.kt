/*
 * Key-frame slider settings for blur: values range from 0.0 to 1.0 in steps of 0.01 and default to
 * 0.0, with a convert factor of 100. The "%.0f%%" format prints a whole number followed by a
 * percent sign.
 */
package com.selvatix.vimo.controllers.editor.common

import android.os.Bundle
import com.selvatix.vimo.R
import com.syletia.vimomodule.deco.DecoData

class CommonBlurController : CommonKeyFrameSingleController {
    constructor(topSpace: Int, decoData: DecoData?, delegate: Delegate?) : super(topSpace, decoData, delegate)
    constructor(args: Bundle?) : super(args)

    /**
     * An init block runs for both constructors, so a controller rebuilt from a Bundle also carries
     * the "blur" key-frame tag.
     */
    init {
        this.setTag("key_frame_layer", "blur")
    }

    override val title get() = resources!!.getString(R.string.common_blur)
    override val formatString get() = "%.0f%%"
    override val maxValue get() = 1.0
    override val unitValue get() = 0.01
    override val convertFactor get() = 100.0
    override val defaultValue get() = 0.0
    override val minValue get() = 0.0
}
