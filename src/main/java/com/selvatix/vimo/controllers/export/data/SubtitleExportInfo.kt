/*
 * Tracks which subtitle kinds (text, label, caption) the user chose to export. Which kinds are
 * available is fixed at construction from the given type list, and restoring from JSON only turns
 * a selection on when its kind is available; exportAvailable reports whether anything is selected.
 */
package com.selvatix.vimo.controllers.export.data

import android.net.Uri
import com.syletia.vimoutil.util.JsonUtil
import org.json.JSONObject

class SubtitleExportInfo(enableTypeList: List<String>) {

    var outputURI: Uri? = null

    val isTextEnabled = enableTypeList.contains(TYPE_TEXT)
    val isLabelEnabled = enableTypeList.contains(TYPE_LABEL)
    val isCaptionEnabled = enableTypeList.contains(TYPE_CAPTION)
    var textSelected = false
    var labelSelected = false
    var captionSelected = false

    /**
     * Selections are written as they stand, even for kinds that are not enabled.
     */
    fun archiveToJsonObject(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put(KEY_TEXT_SELECTED, textSelected)
        jsonObject.put(KEY_LABEL_SELECTED, labelSelected)
        jsonObject.put(KEY_CAPTION_SELECTED, captionSelected)
        return jsonObject
    }

    fun unarchiveFromJsonObject(jsonObject: JSONObject?) {
        if (jsonObject == null) return

        // Each flag needs both the kind enabled and a saved true; absent keys read as false.
        textSelected = isTextEnabled && JsonUtil.getBoolean(jsonObject, KEY_TEXT_SELECTED, false)
        labelSelected = isLabelEnabled && JsonUtil.getBoolean(jsonObject, KEY_LABEL_SELECTED, false)
        captionSelected = isCaptionEnabled && JsonUtil.getBoolean(jsonObject, KEY_CAPTION_SELECTED, false)
    }

    val exportAvailable: Boolean get() = (textSelected || labelSelected || captionSelected)

    companion object {
        const val TYPE_TEXT = "text"
        const val TYPE_LABEL = "label"
        const val TYPE_CAPTION = "caption"

        private const val KEY_TEXT_SELECTED = "textSelected"
        private const val KEY_LABEL_SELECTED = "labelSelected"
        private const val KEY_CAPTION_SELECTED = "captionSelected"
    }
}
