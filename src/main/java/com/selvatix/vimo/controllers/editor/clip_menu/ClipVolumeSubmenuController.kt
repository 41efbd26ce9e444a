/*
 * Sets up the shared single-value key frame controller to edit a deco's volume. Both constructors
 * tag it with the "volume" key frame layer. It allows values from 0 to 5 in steps of 0.02, with a
 * default of 1, and it uses a convert factor of 100 with a whole-percent display format.
 */
package com.selvatix.vimo.controllers.editor.clip_menu

import android.os.Bundle

import com.selvatix.vimo.R
import com.selvatix.vimo.controllers.editor.common.CommonKeyFrameSingleController
import com.syletia.vimomodule.deco.DecoData

class ClipVolumeSubmenuController : CommonKeyFrameSingleController {

    constructor(topSpace: Int, deco: DecoData?, delegate: CommonKeyFrameSingleController.Delegate?) : super(topSpace, deco, delegate) {
        setTag("key_frame_layer", "volume")
    }

    constructor(args: Bundle?) : super(args) {
        setTag("key_frame_layer", "volume")
    }

    override val formatString: String = "%.0f%%"
    override val minValue: Double = 0.0
    override val maxValue: Double = 5.0

    override val defaultValue: Double = 1.0

    override val title: String
        get() = resources!!.getString(R.string.editor_common_volume)

    override val unitValue: Double = 0.02

    override val convertFactor: Double = 100.0

}
