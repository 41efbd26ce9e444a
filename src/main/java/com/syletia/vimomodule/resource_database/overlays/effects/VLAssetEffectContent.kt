package com.syletia.vimomodule.resource_database.overlays.effects

import com.syletia.vimomodule.resource_database.VLAssetContent

/**
 * An effect: whether its intensity, value and speed can be set, and their ranges and defaults.
 */
class VLAssetEffectContent : VLAssetContent("effect") {
    var intensityAvailable: Boolean = false
    var intensityMin: Double = 0.0
    var intensityMax: Double = 1.0
    var intensityDef: Double = 1.0
    var valueAvailable: Boolean = false
    var valueMin: Double = 0.0
    var valueMax: Double = 1.0
    var valueDef: Double = 1.0
    var speedAvailable: Boolean = false
}
