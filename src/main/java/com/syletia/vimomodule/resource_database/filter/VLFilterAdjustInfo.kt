package com.syletia.vimomodule.resource_database.filter

import com.syletia.vimomodule.key_frame.KeyFrame
import com.syletia.vimomodule.key_frame.KeyFrameWrapperColorAdjust
import org.json.JSONObject

/**
 * The colour adjustment a user-made filter stands for; stored as the JSON of its key frame in the
 * filter content's data.
 */
class VLFilterAdjustInfo(private val adjust: KeyFrameWrapperColorAdjust) {

    constructor(jsonObject: JSONObject) : this(KeyFrameWrapperColorAdjust(KeyFrame(jsonObject)))

    fun archiveToJsonObject(): JSONObject = adjust.keyFrame.archiveToJsonObject()

    /** A new adjustment each call, so callers may change it freely. */
    fun toKeyFrameAdjust(): KeyFrameWrapperColorAdjust = KeyFrameWrapperColorAdjust(adjust.keyFrame.copy())
}
