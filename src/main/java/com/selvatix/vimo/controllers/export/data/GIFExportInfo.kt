/*
 * Holds the GIF export choice: a resolution code that indexes three sizes precomputed from
 * GIF_RES_LIST for the project's aspect ratio. unarchiveFromJsonObject restores the code and
 * refreshes outputSize, which stays null until updateOutputSize runs.
 */
package com.selvatix.vimo.controllers.export.data

import android.net.Uri
import com.syletia.vimoutil.util.CGSize
import com.syletia.vimoutil.util.JsonUtil
import org.json.JSONObject

class GIFExportInfo(aspectRatio: Float) {

    var outputSize: CGSize? = null
    var outputURI: Uri? = null

    var curResMode = ExportDefs.RESOLUTION_720P
    private val outputSizeList = ExportDefs.GIF_RES_LIST.map { spec ->
        ExportDefs.computeActualVideoSize(spec.size, aspectRatio)
    }

    fun archiveToJsonObject(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put(ExportDefs.OPTION_RESOLUTION, curResMode)

        return jsonObject
    }

    fun getSize(resMode: Int): CGSize {
        return outputSizeList[resMode]
    }

    fun unarchiveFromJsonObject(jsonObject: JSONObject?) {
        if (jsonObject == null) return

        // A missing key falls back to 1080P, not the 720P field default; the value is not clamped,
        // so it must be 0 to 2 for updateOutputSize to index the list.
        curResMode = JsonUtil.getInt(jsonObject, ExportDefs.OPTION_RESOLUTION, ExportDefs.RESOLUTION_1080P)

        updateOutputSize()
    }

    fun updateOutputSize() {
        outputSize = outputSizeList[curResMode].copy()
    }
}
