/*
 * One origin string decides which of the other fields carry meaning: the factory functions set the
 * origin together with just its fields and leave the rest at their defaults. The copy constructor
 * and copy() give independent instances. Equality compares all five fields, while hashCode and
 * toString rest on the shorter signature. Archiving writes all five keys whatever the origin, and
 * unarchiving reads each back with a default equal to the field's initial value.
 */
package com.syletia.vimomodule.deco

import com.syletia.vimomodule.base_definitions.IJsonArchiver
import com.syletia.vimomodule.base_definitions.IJsonParser
import com.syletia.vimoutil.util.JsonUtil
import org.json.JSONObject

/**
 * Where a deco's source comes from. The origins and the five JSON keys are those the compat steps
 * write (ProjectCompatV12toV13.markSource*, ProjectCompatV18toV19): "none", "external" (a device
 * media item: MediaStore id + absolute path), "internal" (a path relative to the project folder),
 * "asset" (an asset content name) and "app_internal" (a path relative to the app's files dir,
 * VLClip/VLVideo/SoundBGMData). The keys go straight into the deco's own JSON object.
 */
class DecoSourceInfo() : IJsonArchiver {

    /**
     * A value outside the ORIGIN_ constants matches none of the is* checks and signs with an empty
     * value.
     */
    var sourceOrigin: String = ORIGIN_NONE
    var sourceAssetName: String = ""
    var sourceIntRelPath: String = ""
    /**
     * -1 stands for no MediaStore id and is also the default when the key is absent on
     * unarchiving.
     */
    var sourceExtAssetID: Long = -1
    var sourceExtAbsPath: String = ""

    /**
     * Field-by-field copy; all fields are Strings or a Long, so the copy shares nothing mutable
     * with other.
     */
    constructor(other: DecoSourceInfo) : this() {
        sourceOrigin = other.sourceOrigin
        sourceAssetName = other.sourceAssetName
        sourceIntRelPath = other.sourceIntRelPath
        sourceExtAssetID = other.sourceExtAssetID
        sourceExtAbsPath = other.sourceExtAbsPath
    }

    fun copy(): DecoSourceInfo = DecoSourceInfo(this)

    fun isSourceNone() = sourceOrigin == ORIGIN_NONE
    fun isSourceAsset() = sourceOrigin == ORIGIN_ASSET
    fun isSourceInternal() = sourceOrigin == ORIGIN_INTERNAL
    fun isSourceExternal() = sourceOrigin == ORIGIN_EXTERNAL
    fun isSourceAppInternal() = sourceOrigin == ORIGIN_APP_INTERNAL

    /**
     * Identifies the source: the origin plus the one value that counts for it.
     */
    fun getSignature(): String {
        // Example: origin "internal" with relPath "a.png" signs as "internal:a.png". Internal and
        // app_internal share sourceIntRelPath, so only the prefix tells them apart. The external
        // id is left out, only the path counts. An info with origin none signs as "none:".
        val value = when (sourceOrigin) {
            ORIGIN_ASSET -> sourceAssetName
            ORIGIN_INTERNAL, ORIGIN_APP_INTERNAL -> sourceIntRelPath
            ORIGIN_EXTERNAL -> sourceExtAbsPath
            else -> ""
        }
        return "$sourceOrigin:$value"
    }

    /**
     * Stricter than the signature: two external infos with the same path but different ids are
     * unequal yet hash alike, which is allowed since equal infos always have equal signatures.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is DecoSourceInfo) return false
        return sourceOrigin == other.sourceOrigin && sourceAssetName == other.sourceAssetName &&
                sourceIntRelPath == other.sourceIntRelPath && sourceExtAssetID == other.sourceExtAssetID &&
                sourceExtAbsPath == other.sourceExtAbsPath
    }

    override fun hashCode(): Int = getSignature().hashCode()

    /**
     * Unused fields go out too, as their current values, so an info whose origin changed may still
     * carry stale keys from its former origin.
     */
    override fun archiveIntoJsonObject(jsonObject: JSONObject) {
        jsonObject.put(kDECO_SOURCE_ORIGIN, sourceOrigin)
        jsonObject.put(kDECO_SOURCE_ASSET_NAME, sourceAssetName)
        jsonObject.put(kDECO_SOURCE_INTERNAL_REL_PATH, sourceIntRelPath)
        jsonObject.put(kDECO_SOURCE_EXTERNAL_ASSET_ID, sourceExtAssetID)
        jsonObject.put(kDECO_SOURCE_EXTERNAL_ABS_PATH, sourceExtAbsPath)
    }

    /**
     * elementParser is not used; each default matches the field's initial value.
     */
    override fun unarchiveFromJsonObject(jsonObject: JSONObject, elementParser: IJsonParser?) {
        sourceOrigin = JsonUtil.getString(jsonObject, kDECO_SOURCE_ORIGIN, ORIGIN_NONE)
        sourceAssetName = JsonUtil.getString(jsonObject, kDECO_SOURCE_ASSET_NAME, "")
        sourceIntRelPath = JsonUtil.getString(jsonObject, kDECO_SOURCE_INTERNAL_REL_PATH, "")
        sourceExtAssetID = JsonUtil.getLong(jsonObject, kDECO_SOURCE_EXTERNAL_ASSET_ID, -1)
        sourceExtAbsPath = JsonUtil.getString(jsonObject, kDECO_SOURCE_EXTERNAL_ABS_PATH, "")
    }

    /**
     * String forms show the signature, so the external id never appears in them.
     */
    override fun toString(): String = getSignature()

    companion object {
        const val ORIGIN_NONE = "none"
        const val ORIGIN_EXTERNAL = "external"
        const val ORIGIN_INTERNAL = "internal"
        const val ORIGIN_ASSET = "asset"
        const val ORIGIN_APP_INTERNAL = "app_internal"

        const val kDECO_SOURCE_ORIGIN = "source_origin"
        const val kDECO_SOURCE_ASSET_NAME = "source_asset_name"
        const val kDECO_SOURCE_INTERNAL_REL_PATH = "source_internal_rel_path"
        const val kDECO_SOURCE_EXTERNAL_ASSET_ID = "source_external_asset_id"
        const val kDECO_SOURCE_EXTERNAL_ABS_PATH = "source_external_abs_path"

        // Same as the no-argument constructor: origin none with every field at its default.
        @JvmStatic
        fun newNoneInfo() = DecoSourceInfo()

        // Both id and path are kept, though equality checks both and the signature uses only the
        // path.
        @JvmStatic
        fun newExternalInfo(assetID: Long, absPath: String) = DecoSourceInfo().apply {
            sourceOrigin = ORIGIN_EXTERNAL
            sourceExtAssetID = assetID
            sourceExtAbsPath = absPath
        }

        @JvmStatic
        fun newInternalInfo(relPath: String) = DecoSourceInfo().apply {
            sourceOrigin = ORIGIN_INTERNAL
            sourceIntRelPath = relPath
        }

        // Only the origin, not the path, tells which base folder sourceIntRelPath is relative to.
        @JvmStatic
        fun newAppInternalInfo(relPath: String) = DecoSourceInfo().apply {
            sourceOrigin = ORIGIN_APP_INTERNAL
            sourceIntRelPath = relPath
        }

        @JvmStatic
        fun newAssetInfo(assetName: String) = DecoSourceInfo().apply {
            sourceOrigin = ORIGIN_ASSET
            sourceAssetName = assetName
        }
    }
}
