/*
 * Holds the five ctt_ columns the visual DAO reads and binds, anchor included. A null column
 * leaves its field at an empty string or 0.0.
 */
package com.syletia.vimomodule.resource_database.animation.visual

import com.syletia.vimomodule.resource_database.VLResContent

/** Row of the visual_animation database's `content` table. */
open class VLResVisualAnimationContent : VLResContent("visual_animation") {
    var anchor: String = ""
    var track: String = ""
    var minDuration: Double = 0.0
    var maxDuration: Double = 0.0
    var defaultDuration: Double = 0.0
}
