/*
 * Upgrades a stored project document from format version 11 to 12 in place on disk. convert reads
 * filesDir/project/<name>/project.json, stamps version 12, rescales text shadow radii in the
 * overlay deco list, and saves the result. The save writes project_backup.json first and then
 * copies it over project.json, but only if the backup path exists at that point. The path helpers
 * and key constants are shared by every step, and each V11/V12 pair resolves to the same file name
 * or key.
 */
package com.syletia.vimomodule.project.compat_module

import com.syletia.vimomodule.VimoModuleInfo
import com.syletia.vimoutil.FileUtil
import com.syletia.vimoutil.util.JsonUtil
import java.io.File
import org.json.JSONObject

internal object ProjectCompatV11toV12 {
    /**
     * Returns false only when project.json is missing or JsonUtil.loadJson yields null. Once the
     * JSON has loaded, it returns true whether or not the write and copy succeed.
     */
    fun convert(projectName: String): Boolean {
        val jsonObject = loadProjectFromJsonFileV11(projectFilePathV11(projectName, PROJECT_INFORMATION_JSON_V11))
            ?: return false

        // project version을 갱신한다.
        jsonObject.put(PROJECT_INFO_KEY_VERSION_V12, 12) // set latest version

        convertOverlayDecoList(jsonObject)

        val backupPath = projectFilePathV12(projectName, PROJECT_INFORMATION_BACKUP_JSON_V12)
        val savePath = projectFilePathV12(projectName, PROJECT_INFORMATION_JSON_V12)

        FileUtil.writeJsonObjectToFile(jsonObject, backupPath)
        if (FileUtil.checkFileExists(backupPath)) {
            // project.json is never written directly: it only ever receives a copy of the backup
            // file.
            FileUtil.copyFile(backupPath, savePath)
        }

        return true
    }

    private fun convertOverlayDecoList(jsonProject: JSONObject) {
        // If overlay_deco_data_list is absent or is not an array, optJSONArray gives null and the
        // project is left unchanged.
        val jsonArray = jsonProject.optJSONArray(kPROJECT_OVERLAY_DECO_LIST_V11) ?: return

        for (i in 0 until jsonArray.length()) {
            val jsonElem = jsonArray.getJSONObject(i) ?: continue

            // Every element must have a "Type" key, because JSONObject.get throws JSONException
            // when it is missing, and that aborts convert before anything is saved. Elements that
            // are not text are left untouched.
            val decoType = jsonElem.get(kDeco_Type_V11)
            if (decoType == DECO_TYPE_TEXT_V11) {
                convertTextDeco(jsonElem)
                continue
            }
            continue
        }
    }

    /*
        Text의 shadow radius 값을 12에서는 비율로 표현한다. 11에서는 실제 값으로 표현했었음

        converter: value = 값/TEXT_REF_FONT_SIZE;
     */
    private fun convertTextDeco(jsonText: JSONObject) {
        // decoAttr 변경
        val decoTextAttr = JsonUtil.getJsonObject(jsonText, kText_DefaultTextAttribute_V11, null)
        decoTextAttr?.let {
            // Example: a ShadowBlurRadius of 15.0 becomes 15.0 / 30.0 = 0.5. A missing radius
            // defaults to 0.0 and is written back as 0.0, so the key is always present afterwards.
            // The V11 and V12 keys are the same string, so the value is overwritten in place.
            val shadowRadius = JsonUtil.getFloat(decoTextAttr, kTEXT_ATTR_SHADOW_RADIUS_V11, 0.0f)
            decoTextAttr.put(kTEXT_ATTR_SHADOW_RADIUS_V12, shadowRadius / TEXT_REF_FONT_SIZE_V11)
        }

        // 글자별 attr 변경
        val textCharAttributes = JsonUtil.getJsonArray(jsonText, kText_CharacterAttributesList_V11, null)
        textCharAttributes?.let {
            // Every per-character attribute is divided by the same fixed 30.0 reference, not by
            // that character's own font size.
            for (i in 0 until textCharAttributes.length()) {
                val charAttr = textCharAttributes.getJSONObject(i) ?: continue
                val shadowRadius = JsonUtil.getFloat(charAttr, kTEXT_ATTR_SHADOW_RADIUS_V11, 0.0f)
                charAttr.put(kTEXT_ATTR_SHADOW_RADIUS_V12, shadowRadius / TEXT_REF_FONT_SIZE_V11)
            }
        }
    }

    private fun loadProjectFromJsonFileV11(path: String): JSONObject? {
        return if (FileUtil.checkFileExists(path)) {
            JsonUtil.loadJson(path)
        } else {
            null
        }
    }

    private const val PROJECT_ROOT_DIR = "project"
    private const val PROJECT_INFORMATION_JSON_V11 = "project.json"
    private const val PROJECT_INFORMATION_BACKUP_JSON_V11 = "project_backup.json"
    private const val PROJECT_INFORMATION_JSON_V12 = "project.json"
    private const val PROJECT_INFORMATION_BACKUP_JSON_V12 = "project_backup.json"

    private fun projectRootPath(): String {
        return "${VimoModuleInfo.appContext.filesDir.path}${File.separator}$PROJECT_ROOT_DIR"
    }
    private fun projectRootPathV11(): String {
        return projectRootPath()
    }
    private fun projectRootPathV12(): String {
        return projectRootPath()
    }
    private fun projectPathV11(projectName: String): String {
        return "${projectRootPathV11()}${File.separator}$projectName"
    }
    private fun projectPathV12(projectName: String): String {
        return "${projectRootPathV12()}${File.separator}$projectName"
    }
    private fun projectFilePathV11(projectName: String, filename: String): String {
        return "${projectPathV11(projectName)}${File.separator}$filename"
    }
    private fun projectFilePathV12(projectName: String, filename: String): String {
        return "${projectPathV12(projectName)}${File.separator}$filename"
    }

    private const val PROJECT_INFO_KEY_VERSION_V11 = "version"
    private const val PROJECT_INFO_KEY_VERSION_V12 = "version"

    private const val kPROJECT_OVERLAY_DECO_LIST_V11 = "overlay_deco_data_list"
    private const val DECO_TYPE_TEXT_V11 = "text"
    private const val kDeco_Type_V11 = "Type"
    private const val kText_DefaultTextAttribute_V11 = "DefaultTextAttribute"
    private const val kText_CharacterAttributesList_V11 = "CharacterAttributesList"

    private const val kTEXT_ATTR_SHADOW_RADIUS_V11 = "ShadowBlurRadius"
    private const val kTEXT_ATTR_SHADOW_RADIUS_V12 = "ShadowBlurRadius"

    /**
     * This is the divisor for the shadow ratio. Because it is non-zero, the division never
     * produces infinity or NaN.
     */
    private const val TEXT_REF_FONT_SIZE_V11 = 30.0f
}
