/*
 * Holds the video export choices, resolution code and frame rate, and the device limits they are
 * checked against. The constructor precomputes five sizes from VIDEO_RES_LIST for the aspect ratio
 * and, in init, sets maxResMode from DeviceManager's max spec, lowered on API 29 and below
 * according to the video duration. unarchiveFromJsonObject restores saved choices clamped to those
 * limits and refreshes outputSize.
 */
package com.selvatix.vimo.controllers.export.data

import android.net.Uri
import android.os.Build
import com.selvatix.vimo.manager.DeviceManager
import com.syletia.vimomodule.base_definitions.CommonDeviceSpecDefs
import com.syletia.vimoutil.util.CGSize
import com.syletia.vimoutil.util.JsonUtil
import org.json.JSONObject

class VideoExportInfo(aspectRatio: Float, private val videoDuration: Int) {
    companion object {
        /**
         * Frame rates above 30 are only offered on API 30 and later; maxFps is set from this.
         */
        private fun is60FPSAllowed(): Boolean = Build.VERSION.SDK_INT >= 30
    }

    var outputSize: CGSize? = null
    var outputURI: Uri? = null

    var maxResMode = ExportDefs.RESOLUTION_4K

    var curResMode = ExportDefs.RESOLUTION_1080P
    var maxFps = if (is60FPSAllowed()) ExportDefs.FPS_60 else ExportDefs.FPS_30
    var curFPS = ExportDefs.VIDEO_DEFAULT_FPS
    private val outputSizeList = ExportDefs.VIDEO_RES_LIST.map { res ->
        ExportDefs.computeActualVideoSize(res.size, aspectRatio)
    }

    /**
     * Runs after outputSizeList and the other fields are initialised, because Kotlin runs
     * initialisers and init blocks in declaration order.
     */
    init {
        checkMaxEncodableResolution()
    }

    private fun checkMaxEncodableResolution() {
        val maxSpecName = DeviceManager.maxVideoSpec.name

        // Matched by spec name; a name that matches none of the five specs gives 720P.
        maxResMode =
                 if (maxSpecName == CommonDeviceSpecDefs.SPEC_480P.name)   ExportDefs.RESOLUTION_480P
            else if (maxSpecName == CommonDeviceSpecDefs.SPEC_720P.name)   ExportDefs.RESOLUTION_720P
            else if (maxSpecName == CommonDeviceSpecDefs.SPEC_1080P.name)  ExportDefs.RESOLUTION_1080P
            else if (maxSpecName == CommonDeviceSpecDefs.SPEC_1440P.name)  ExportDefs.RESOLUTION_1440P
            else if (maxSpecName == CommonDeviceSpecDefs.SPEC_4K.name)     ExportDefs.RESOLUTION_4K
            else                                                           ExportDefs.RESOLUTION_720P

        if (Build.VERSION.SDK_INT <= 29) {  // (AndroidQ or below) && (File size is more than 4GB)
            maxResMode = Math.min(
                    maxResMode,
                    maxResNotExceeding4GB()
            )
        }
    }

    /**
     * Scans from 4K down and returns the highest code whose duration4GB is at least videoDuration;
     * for example, a duration too long for 4K but within 1440P's limit returns 3, and one too long
     * for every spec returns 0.
     */
    private fun maxResNotExceeding4GB(): Int {
        for (index in ExportDefs.VIDEO_RES_LIST.size-1 downTo 0) {
            val videoSpec = ExportDefs.VIDEO_RES_LIST[index]
            if (videoDuration <= videoSpec.duration4GB) return index
        }

        return 0
    }

    fun archiveToJsonObject(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put(ExportDefs.OPTION_RESOLUTION, curResMode)
        jsonObject.put(ExportDefs.OPTION_FPS, curFPS)

        return jsonObject
    }

    fun getSize(resMode: Int): CGSize {
        return outputSizeList[resMode]
    }

    fun supportVideoFps(fps: Int): Boolean = fps <= maxFps

    fun supportVideoResMode(resMode: Int): Boolean = resMode <= maxResMode

    fun unarchiveFromJsonObject(jsonObject: JSONObject?) {
        if (jsonObject == null) return

        val resolution = JsonUtil.getInt(jsonObject, ExportDefs.OPTION_RESOLUTION, ExportDefs.RESOLUTION_1080P)
        // Saved codes above the device cap drop to maxResMode before the size is refreshed.
        curResMode = if (resolution > maxResMode) maxResMode else resolution

        updateOutputSize()

        // A saved fps above the device cap is lowered to maxFps, as the resolution is.
        curFPS = JsonUtil.getInt(jsonObject, ExportDefs.OPTION_FPS, ExportDefs.FPS_30).coerceAtMost(maxFps);
    }

    fun updateOutputSize() {
        outputSize = outputSizeList[curResMode].copy()
    }
}
