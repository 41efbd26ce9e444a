/*
 * Holds a project's export choices (video or GIF, resolution mode, frame rate) and saves them as
 * JSON in the project folder. The constructor works out one output size per resolution spec for
 * the project's aspect ratio, kept in separate lists for video and GIF. loadExportSettings reads
 * the JSON and caps the video values at the device limits, while saveExportSettings writes only
 * the current format's fields. mOutputSize changes only in updateOutputSize, so that call must
 * follow any change of mode or format, and it must run before debugPrint.
 */
package com.selvatix.vimo.export_ui

import android.net.Uri
import android.os.Build
import android.util.Log
import com.selvatix.vimo.R
import com.syletia.vimomodule.base_definitions.CommonDeviceSpecDefs
import com.syletia.vimomodule.base_definitions.DeviceResolutionSpec
import com.syletia.vimoutil.FileUtil
import com.syletia.vimoutil.util.CGSize
import com.syletia.vimoutil.util.JsonUtil
import com.syletia.vimoutil.util.RectUtil
import java.io.File
import org.json.JSONObject

class ExportInfo(private val projectFullPath: String, aspectRatio: Float) {
    var mOutputSize: CGSize? = null
    var mOutputURI: Uri? = null
    var finalDuration = 1.0
    var mMediaFormat = FORMAT_VIDEO
    var generationMessage = R.string.video_gen_rendering_video
    /**
     * Highest video resolution mode offered. Modes are compared as numbers, so this relies on the
     * RESOLUTION_* constants rising with size.
     */
    var maxVideoResMode = RESOLUTION_4K
    var mVideoCurResMode = RESOLUTION_1080P
    var mGIFCurResMode = RESOLUTION_720P
    /**
     * Set once at construction to 60 on API 30 or newer, otherwise 30. It caps loaded and checked
     * frame rates.
     */
    var maxVideoFps = if (is60FPSAllowed()) FPS_60 else FPS_30
    var mVideoFPS = VID_DEF_FPS
    /**
     * Indexed by resolution mode: entry i holds the fitted size for VIDEO_RES_LIST[i], and the GIF
     * list does the same for GIF_RES_LIST, so list order must match the RESOLUTION_* values.
     */
    private val mVideoSizeList: MutableList<CGSize> = ArrayList()
    private val mGIFSizeList: MutableList<CGSize> = ArrayList()
    private val exportSettingsJsonPath: String

    init {
        for (i in VIDEO_RES_LIST.indices) mVideoSizeList.add(
            computeActualVideoSize(
                VIDEO_RES_LIST[i].size,
                aspectRatio
            )
        )
        for (i in GIF_RES_LIST.indices) mGIFSizeList.add(
            computeActualVideoSize(
                GIF_RES_LIST[i].size,
                aspectRatio
            )
        )

        exportSettingsJsonPath =
            projectFullPath + File.separator + EXPORT_SETTINGS_JSON
    }

    /**
     * Stores the media format plus only the current format's settings: the resolution mode, and
     * FPS for video. The other format's mode is not written. If a put fails, the error is logged
     * and the partly filled object is still returned.
     */
    private fun archiveToJsonObject(): JSONObject {
        return JSONObject().apply {
            try {
                put(OPTION_MEDIA_FORMAT, mMediaFormat)
                if (mMediaFormat == FORMAT_VIDEO) {
                    put(OPTION_RESOLUTION, mVideoCurResMode)
                    put(OPTION_FPS, mVideoFPS)
                } else {
                    put(OPTION_RESOLUTION, mGIFCurResMode)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun computeActualVideoSize(resolution: CGSize, aspectRatio: Float): CGSize {
        // The target box is the spec size as given when the ratio is above 1. Otherwise width and
        // height are swapped, so a ratio of exactly 1, or a portrait ratio such as 0.5625, is
        // fitted into a tall box.
        val videoOutputRect = if (aspectRatio > 1)
            RectUtil.computeAspectFitRect(
                CGSize(aspectRatio, 1f),
                resolution
            )
        else
            RectUtil.computeAspectFitRect(
                CGSize(aspectRatio, 1f),
                CGSize(resolution.height, resolution.width))
        return videoOutputRect
            .size
            .aligned(2,2)
    }

    private fun unarchiveFromJsonObject(jsonObject: JSONObject?) {
        // A missing or unreadable file leaves every current value, including the constructor
        // defaults, unchanged.
        if (jsonObject == null) return

        mMediaFormat = JsonUtil.getInt(jsonObject, OPTION_MEDIA_FORMAT, FORMAT_VIDEO)
        if (mMediaFormat == FORMAT_VIDEO) {
            var loadedMode = JsonUtil.getInt(jsonObject, OPTION_RESOLUTION, RESOLUTION_1080P)    // it's called Resolution, but the value is actually a mode
            // Caps the mode at the device limit: a saved mode 4 with maxVideoResMode 2 loads as 2.
            mVideoCurResMode = if (loadedMode <= maxVideoResMode)
                loadedMode
            else
                maxVideoResMode
            // A saved 60 on a device below API 30 (maxVideoFps 30) loads as 30.
            mVideoFPS = JsonUtil.getInt(jsonObject, OPTION_FPS, VID_DEF_FPS).coerceAtMost(maxVideoFps)
        } else {
            mGIFCurResMode = JsonUtil.getInt(jsonObject, OPTION_RESOLUTION, RESOLUTION_720P)
        }
    }

    fun debugPrint() {
        val strBuilder = StringBuilder()
        strBuilder.append("\n--------------------- Export Info ------------------------\n")

        if (isVideoFormat) {
            strBuilder.append("Media Format = Video\n")
            strBuilder.append("FPS = ").append(mVideoFPS).append("\n")
        } else if (isGIFFormat) {
            strBuilder.append("Media Format = GIF")
        }

        // mOutputSize is force-unwrapped, so this throws unless updateOutputSize has run first.
        strBuilder.append("Resolution = ").append(mVideoCurResMode).append(
            String.format(
                "(%dx%d)",
                mOutputSize!!.width.toInt(),
                mOutputSize!!.height.toInt()
            )
        ).append("\n")
            .append("Duration = $finalDuration").append("\n")

        Log.d("devlog", strBuilder.toString())
    }

    /**
     * resMode is used directly as a list index. Valid values are 0 to 4 for video and 0 to 2 for
     * GIF, and anything else throws.
     */
    fun getSize(format: Int, resMode: Int): CGSize? {
        val list = if (format == FORMAT_VIDEO) mVideoSizeList else mGIFSizeList
        return list[resMode]
    }

    // 60 FPS export needs API level 30 or newer
    fun is60FPSAllowed(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
    }

    val isGIFFormat: Boolean
        get() = mMediaFormat == FORMAT_GIF

    val isVideoFormat: Boolean
        get() = mMediaFormat == FORMAT_VIDEO

    fun loadExportSettings() {
        val jsonObject = JsonUtil.loadJson(exportSettingsJsonPath)
        unarchiveFromJsonObject(jsonObject)
    }

    fun saveExportSettings() {
        val jsonObject = archiveToJsonObject()
        FileUtil.writeJsonObjectToFile(jsonObject, exportSettingsJsonPath)
    }

    /**
     * Example: 48 with maxVideoFps at 30 returns false.
     */
    fun supportVideoFps(fps: Int): Boolean {
        return if (fps <= maxVideoFps) true else false
    }

    fun supportVideoResMode(resMode: Int): Boolean {
        return if (resMode <= maxVideoResMode) true else false
    }

    fun updateOutputSize() {
        // Picks the stored size for the current format and that format's own mode. The same index
        // limits as in getSize apply.
        mOutputSize = if (mMediaFormat == FORMAT_VIDEO) mVideoSizeList[mVideoCurResMode]
            .copy() else mGIFSizeList[mGIFCurResMode].copy()
    }

    companion object {
        const val FORMAT_VIDEO = 0
        const val FORMAT_GIF = 1

        /**
         * Resolution modes double as indices into VIDEO_RES_LIST and GIF_RES_LIST and are compared
         * with maxVideoResMode, so their order matters.
         */
        const val RESOLUTION_480P = 0
        const val RESOLUTION_720P = 1
        const val RESOLUTION_1080P = 2
        const val RESOLUTION_1440P = 3
        const val RESOLUTION_4K = 4

        const val FPS_18 = 18
        const val FPS_24 = 24
        const val FPS_25 = 25
        const val FPS_30 = 30
        const val FPS_48 = 48
        const val FPS_50 = 50
        const val FPS_60 = 60

        const val VID_DEF_FPS = 30

        private const val EXPORT_SETTINGS_JSON = "export_settings.json"
        const val OPTION_MEDIA_FORMAT = "MediaFormat"
        const val OPTION_RESOLUTION = "Resolution"
        const val OPTION_FPS = "FPS"

        /**
         * Turns a DeviceResolutionSpec name back into its resolution mode.
         */
        val VIDEO_RES_NAME_TO_MODE: Map<String, Int> = mapOf(
            CommonDeviceSpecDefs.SPEC_480P.name to RESOLUTION_480P,
            CommonDeviceSpecDefs.SPEC_720P.name to RESOLUTION_720P,
            CommonDeviceSpecDefs.SPEC_1080P.name to RESOLUTION_1080P,
            CommonDeviceSpecDefs.SPEC_1440P.name to RESOLUTION_1440P,
            CommonDeviceSpecDefs.SPEC_4K.name to RESOLUTION_4K
        )

        val VIDEO_RES_MODE_LIST = intArrayOf(
            RESOLUTION_480P,
            RESOLUTION_720P,
            RESOLUTION_1080P,
            RESOLUTION_1440P,
            RESOLUTION_4K
        )

        val VIDEO_RES_LIST: Array<DeviceResolutionSpec> = arrayOf(
            CommonDeviceSpecDefs.SPEC_480P,
            CommonDeviceSpecDefs.SPEC_720P,
            CommonDeviceSpecDefs.SPEC_1080P,
            CommonDeviceSpecDefs.SPEC_1440P,
            CommonDeviceSpecDefs.SPEC_4K
        )

        val GIF_RES_LIST: Array<DeviceResolutionSpec> = arrayOf(
            CommonDeviceSpecDefs.SPEC_480P,
            CommonDeviceSpecDefs.SPEC_720P,
            CommonDeviceSpecDefs.SPEC_1080P
        )

        /**
         * Frame rates offered for selection. FPS_60 is not in this list.
         */
        val VID_FPS_LIST = intArrayOf(FPS_18, FPS_24, FPS_25, FPS_30, FPS_48, FPS_50)
    }
}
