/*
 * A transition content row with its extra columns; each field is null while no value has been set,
 * and VLTransitionResAssetAdapter then keeps the asset's default for it.
 */
package com.syletia.vimomodule.resource_database.transition

import com.syletia.vimomodule.resource_database.VLResContent

/** Row of the transition database's `content` table. */
open class VLResTransitionContent : VLResContent("transition") {
    /**
     * For example "none", "json" or "swf"; isSwfResource on the asset compares against "swf".
     */
    var resourceType: String? = null
    var beforeRatio: Double? = null
    var defaultDuration: Double? = null
    var maxDuration: Double? = null
    var minDuration: Double? = null
    var hasSound: Boolean? = null
    var hasTransparent: Boolean? = null
    var requireClipOverlap: Boolean? = null
    var bgColor: Int? = null
    var adjustableDuration: Boolean? = null
}
