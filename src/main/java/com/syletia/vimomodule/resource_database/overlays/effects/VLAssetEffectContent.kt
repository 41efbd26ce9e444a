package com.syletia.vimomodule.resource_database.overlays.effects

import com.syletia.vimomodule.resource_database.VLAssetContent

/**
 * An effect: whether its intensity and value can be set, and their defaults.
 */
class VLAssetEffectContent : VLAssetContent("effect") {
    var intensityAvailable: Boolean = false
    var intensityDef: Double = 1.0
    var valueAvailable: Boolean = false
    var valueDef: Double = 1.0
}
