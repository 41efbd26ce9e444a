package com.syletia.vimomodule.resource_database.animation

import com.syletia.vimomodule.key_frame.KeyFrameSequenceSet

/**
 * An animation applied to a deco or clip: the asset it comes from, the asset's key frames (over a
 * normalised time of 0 to 1) and the duration the user set.
 */
class VLAnimation(
    val asset: VLAssetAnimationContent,
    val keyFrameContainer: KeyFrameSequenceSet,
    var userSetDuration: Double = asset.defaultDuration,
) {
    val name: String
        get() = asset.name

    val track: String
        get() = asset.track

    val minDuration: Double
        get() = asset.minDuration

    val maxDuration: Double
        get() = asset.maxDuration

    val defaultDuration: Double
        get() = asset.defaultDuration

    val isNone: Boolean
        get() = name == "animation_none"

    fun isAvailable(): Boolean = asset.isAvailable()

    fun copy(): VLAnimation = VLAnimation(asset, keyFrameContainer.copy(), userSetDuration)
}
