package com.syletia.vimomodule.resource_database.animation.visual

import com.syletia.vimomodule.resource_database.VLResPackage

/** Row of the visual_animation database's `package` table. */
class VLResVisualAnimationPackage : VLResPackage("visual_animation") {
    var track: String = ""
}
