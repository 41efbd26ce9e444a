/*
 * Holds the option and key names, frame rate, resolution and format codes used by export settings,
 * plus two helpers. Resolution codes are indexes into VIDEO_RES_LIST and GIF_RES_LIST, which the
 * export info classes turn into output sizes through computeActualVideoSize. Settings are kept as
 * one JSON file inside the project folder.
 */
package com.selvatix.vimo.controllers.export.data

import com.syletia.vimomodule.base_definitions.CommonDeviceSpecDefs
import com.syletia.vimoutil.FileUtil
import com.syletia.vimoutil.util.CGSize
import com.syletia.vimoutil.util.JsonUtil
import com.syletia.vimoutil.util.RectUtil
import java.io.File
import org.json.JSONObject

object ExportDefs {
    const val OPTION_FPS = "FPS"
    const val OPTION_RESOLUTION = "Resolution"
    const val OPTION_MEDIA_FORMAT = "MediaFormat"
    const val KEY_GIF_INFO = "GifInfo"
    const val KEY_SUBTITLE_INFO = "SubtitleInfo"
    const val KEY_VIDEO_INFO = "VideoInfo"

    private const val EXPORT_SETTINGS_JSON = "export_settings.json"

    const val FPS_18 = 18
    const val FPS_24 = 24
    const val FPS_25 = 25
    const val FPS_30 = 30
    const val FPS_48 = 48
    const val FPS_50 = 50
    const val FPS_60 = 60

    const val VIDEO_DEFAULT_FPS = FPS_30

    /**
     * Each code equals the position of its spec in VIDEO_RES_LIST, so 2 selects SPEC_1080P.
     */
    const val RESOLUTION_480P = 0
    const val RESOLUTION_720P = 1
    const val RESOLUTION_1080P = 2
    const val RESOLUTION_1440P = 3
    const val RESOLUTION_4K = 4

    const val FORMAT_VIDEO = 0
    const val FORMAT_GIF = 1
    const val FORMAT_SUBTITLE = 2

    val VIDEO_RES_LIST = arrayOf(
        CommonDeviceSpecDefs.SPEC_480P,
        CommonDeviceSpecDefs.SPEC_720P,
        CommonDeviceSpecDefs.SPEC_1080P,
        CommonDeviceSpecDefs.SPEC_1440P,
        CommonDeviceSpecDefs.SPEC_4K
    )

    /**
     * Only three entries, so GIF resolution codes must stay within RESOLUTION_480P to
     * RESOLUTION_1080P.
     */
    val GIF_RES_LIST = arrayOf(
        CommonDeviceSpecDefs.SPEC_480P,
        CommonDeviceSpecDefs.SPEC_720P,
        CommonDeviceSpecDefs.SPEC_1080P,
    )

    /**
     * Ratios above 1 are fitted into the spec size as given, while ratios of 1 or less are fitted
     * into the spec with width and height swapped. Either result is aligned by 2 on each axis.
     */
    fun computeActualVideoSize(resolution: CGSize, aspectRatio: Float): CGSize {
        val aspectRatioSize = CGSize(aspectRatio, 1.0f)

        return if (aspectRatio > 1.0) {
            val rect = RectUtil.computeAspectFitRect(aspectRatioSize, resolution)
            rect.size.aligned(2, 2)
        } else {
            val rect = RectUtil.computeAspectFitRect(
                aspectRatioSize,
                CGSize(resolution.height, resolution.width)
            )
            rect.size.aligned(2, 2)
        }
    }

    /**
     * Reads export_settings.json from the project folder; a null result is accepted by the
     * unarchive methods, which then keep their defaults.
     */
    fun loadExportSettings(projectFullPath: String): JSONObject? {
        val jsonPath = projectFullPath + File.separator + EXPORT_SETTINGS_JSON
        return JsonUtil.loadJson(jsonPath)
    }

    fun saveExportSettings(projectFullPath: String, jsonObject: JSONObject) {
        val jsonPath = projectFullPath + File.separator + EXPORT_SETTINGS_JSON
        FileUtil.writeJsonObjectToFile(jsonObject, jsonPath)
    }
}
