/*
 * Holds one effect content row as nullable fields, which IVLResEffectDao_Impl reads and writes
 * under ctt_ column names. VLEffectResAssetAdapter copies the intensity, value and speed fields
 * into VLAssetEffectContent, replacing null with false, 0.0 or 1.0.
 */
package com.syletia.vimomodule.resource_database.overlays.effects

import com.syletia.vimomodule.resource_database.VLResContent

/** Row of the effect database's `content` table. */
open class VLResEffectContent : VLResContent("effect") {
    var availableIntensity: Boolean? = null
    var minIntensity: Double? = null
    var maxIntensity: Double? = null
    var defaultIntensity: Double? = null
    var availableValue: Boolean? = null
    var valueDisplayName: String? = null
    var minValue: Double? = null
    var maxValue: Double? = null
    var defaultValue: Double? = null
    var availableResize: Boolean? = null
    var availableSpeed: Boolean? = null
    var availableOpacity: Boolean? = null
    var track: String? = null
    var supportContentType: String? = null
    var aspectRatio: Double? = null
    var scaleMode: String? = null
}
