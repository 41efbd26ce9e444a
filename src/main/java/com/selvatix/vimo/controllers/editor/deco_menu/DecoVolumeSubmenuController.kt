/*
 * Configures the shared single-value keyframe controller for the "volume" property. The range is 0
 * to 5, the default is 1 and the step is 0.02, with the value shown as a percentage.
 */
package com.selvatix.vimo.controllers.editor.deco_menu

import android.os.Bundle

import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.editor.common.CommonKeyFrameSingleController
import com.syletia.vimomodule.deco.DecoData

class DecoVolumeSubmenuController: CommonKeyFrameSingleController {
    constructor(topSpace: Int, decoData: DecoData?, delegate: CommonKeyFrameSingleController.Delegate?): super(topSpace, decoData, delegate) {
        setTag("key_frame_layer", "volume")
    }

    constructor(args: Bundle): super(args) {
        setTag("key_frame_layer", "volume")
    }

    /**
     * Prints the value with no decimals, followed by a percent sign.
     */
    override val formatString = "%.0f%%"

    override val title: String
        get() = resources!!.getString(R.string.editor_common_volume)

    override val minValue = 0.0

    override val maxValue: Double = 5.0

    override val defaultValue: Double = 1.0

    override val unitValue = 0.02

    override val convertFactor = 100.0
}
