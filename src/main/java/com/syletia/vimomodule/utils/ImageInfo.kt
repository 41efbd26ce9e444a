/*
 * Pairs a DecoSourceInfo with an asset family name and converts both to and from JSON. It answers
 * whether the image comes from an asset or the gallery by asking sourceInfo.
 */
package com.syletia.vimomodule.utils

import com.syletia.vimomodule.deco.DecoSourceInfo
import com.syletia.vimoutil.util.JsonUtil

import org.json.JSONObject

class ImageInfo {
    companion object {
        private const val kSOURCE_INFO: String = "source_info"
        private const val kASSET_FAMILY_NAME: String = "asset_family_name"

        const val TYPE_GALLERY: String = "gallery"
        const val TYPE_ASSET: String = "asset"
    }

    var sourceInfo: DecoSourceInfo = DecoSourceInfo()
    var assetFamilyName: String = ""

    /**
     * Used only by copy, which fills both fields afterwards.
     */
    private constructor() {
    }

    constructor(sourceInfo: DecoSourceInfo) {
        this.sourceInfo = sourceInfo
    }

    constructor(sourceInfo: DecoSourceInfo, assetFamilyName: String) {
        this.sourceInfo = sourceInfo
        this.assetFamilyName = assetFamilyName
    }

    constructor(jsonObject: JSONObject) {
        if (jsonObject.has(kSOURCE_INFO)) {
            // Unarchives into the default DecoSourceInfo in place. Without the key, that default
            // object is kept.
            sourceInfo.unarchiveFromJsonObject(jsonObject.getJSONObject(kSOURCE_INFO))
        }
        // A missing name becomes an empty string.
        assetFamilyName = JsonUtil.getString(jsonObject, kASSET_FAMILY_NAME, "")
    }

    fun archiveToJsonObject(): JSONObject {
        var jsonObject: JSONObject = JSONObject()
        jsonObject.put(kSOURCE_INFO, sourceInfo.archiveToJsonObject())
        jsonObject.put(kASSET_FAMILY_NAME, assetFamilyName)
        return jsonObject
    }

    fun copy(): ImageInfo {
        return ImageInfo().apply {
            // sourceInfo is duplicated through its own copy, so how deep the copy goes depends on
            // DecoSourceInfo.
            sourceInfo = this@ImageInfo.sourceInfo.copy()
            assetFamilyName = this@ImageInfo.assetFamilyName
        }
    }

    override fun equals(other: Any?): Boolean {
        if (other !is ImageInfo)
            return false

        // Equality depends on DecoSourceInfo's own equals for the first field.
        return sourceInfo == other.sourceInfo && assetFamilyName == other.assetFamilyName
    }

    fun isFromAsset(): Boolean {
        return sourceInfo.isSourceAppInternal()
    }

    fun isFromGallery(): Boolean {
        return sourceInfo.isSourceInternal()
    }
}
