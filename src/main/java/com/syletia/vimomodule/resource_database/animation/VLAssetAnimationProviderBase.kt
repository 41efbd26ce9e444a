package com.syletia.vimomodule.resource_database.animation

import com.syletia.vimomodule.key_frame.KeyFrameSequenceSet
import com.syletia.vimomodule.resource_database.VLAssetProviderBase
import org.json.JSONObject

/**
 * Asset provider of animations. Each animation content keeps its key frames as the JSON of a
 * KeyFrameSequenceSet in its data column.
 */
abstract class VLAssetAnimationProviderBase : VLAssetProviderBase() {

    /**
     * The key frames of the named animation (deprecated ones too), or null when no such content
     * exists. Each call gives a new container.
     */
    fun keyFrameContainerForAnimation(assetName: String): KeyFrameSequenceSet? {
        val content = contentByNameIncludingDeprecated(assetName) ?: return null
        val json = content.contentData?.let { String(it, Charsets.UTF_8) } ?: "{}"
        return KeyFrameSequenceSet().apply { unarchiveFromJsonObject(JSONObject(json), null) }
    }
}
