package com.syletia.vimomodule.resource_database.animation

import com.syletia.vimomodule.resource_database.VLAssetContent

/**
 * An animation asset: the track it plays on ("in", "out" or "overall") and the durations the user
 * may pick from. Its key frames are in contentData (see VLAssetAnimationProviderBase).
 */
open class VLAssetAnimationContent(type: String) : VLAssetContent(type) {
    var track: String = ""
    var minDuration: Double = 0.0
    var maxDuration: Double = 0.0
    var defaultDuration: Double = 0.0
}
