package com.syletia.vimomodule.resource_database.animation.visual

import com.syletia.vimomodule.resource_database.VLResFamily

/** Row of the visual_animation database's `family` table. */
class VLResVisualAnimationFamily : VLResFamily("visual_animation") {
    var track: String = ""
}
