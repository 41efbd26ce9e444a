/*
 * Upgrades a project document to version 15 by passing each text deco in visual_deco_data_list to
 * VLAssetTextManagerCompat.convertContentInfoV13ToV14, which receives the deco JSON object itself.
 * convert reads project.json, falling back to project_backup.json, and stamps version 15. It then
 * writes the backup file and copies it over project.json if the backup path exists.
 */
package com.syletia.vimomodule.project.compat_module

import com.syletia.vimomodule.VimoModuleInfo
import com.syletia.vimomodule.resource_database.overlays.text.VLAssetTextManagerCompat
import com.syletia.vimoutil.FileUtil
import com.syletia.vimoutil.util.JsonUtil
import org.json.JSONObject

internal object ProjectCompatV14toV15 {
    fun convert(projectName: String): Boolean {
        val savePath = projectFilePath(projectName, PROJECT_INFORMATION_JSON)
        val backupPath = projectFilePath(projectName, PROJECT_INFORMATION_BACKUP_JSON)

        // The backup is used when project.json is absent or loadJson yields null, and false is
        // returned only when neither file loads. Once loaded, convert returns true whatever the
        // save outcome.
        val jsonObject = loadProjectFromJsonFile(savePath)
            ?: loadProjectFromJsonFile(backupPath)
            ?: return false

        // version 변경
        jsonObject.put(PROJECT_INFO_KEY_VERSION, 15) // set latest version

        // text attribute의 json을 추가 변경
        convertTextDecoEnabledAttrs(jsonObject)

        // backup 에 저장후 복사
        val decoBackupPath = projectFilePath(projectName, PROJECT_INFORMATION_BACKUP_JSON)
        val decoSavePath = projectFilePath(projectName, PROJECT_INFORMATION_JSON)
        // When the data came from the backup, the converted result overwrites that same backup
        // before being copied to project.json.
        FileUtil.writeJsonObjectToFile(jsonObject, decoBackupPath)
        if (FileUtil.checkFileExists(decoBackupPath)) {
            FileUtil.copyFile(decoBackupPath, decoSavePath)
        }

        return true
    }

    // 글자 온 오프 정보가 글자정보 배열에 추가 된다.
    private fun convertTextDecoEnabledAttrs(jsonProject: JSONObject) {
        // visual deco list 배열
        val overlayDecoList = jsonProject.optJSONArray(kPROJECT_VISUAL_DECO_LIST) ?: return

        for (i in 0 until overlayDecoList.length()) {
            val jsonElem = overlayDecoList.getJSONObject(i) ?: continue

            // Each element needs a "Type" key, because get throws JSONException otherwise. Decos
            // that are not text are left as they are.
            if (jsonElem.get(kDECO_TYPE) == DECO_TYPE_TEXT) {
                VLAssetTextManagerCompat.convertContentInfoV13ToV14(jsonElem)
                continue
            }
            continue
        }
    }

    private fun loadProjectFromJsonFile(path: String): JSONObject? {
        return if (FileUtil.checkFileExists(path)) {
            JsonUtil.loadJson(path)
        } else {
            null
        }
    }

    private const val PROJECT_ROOT_DIR = "project"
    private const val PROJECT_INFORMATION_JSON = "project.json"
    private const val PROJECT_INFORMATION_BACKUP_JSON = "project_backup.json"

    private fun projectRootPath(): String {
        return "${VimoModuleInfo.appContext.filesDir.path}/$PROJECT_ROOT_DIR"
    }

    private fun projectPath(projectName: String): String {
        return "${projectRootPath()}/$projectName"
    }

    private fun projectFilePath(projectName: String, filename: String): String {
        return "${projectPath(projectName)}/$filename"
    }

    private const val PROJECT_INFO_KEY_VERSION = "version"

    private const val kPROJECT_VISUAL_DECO_LIST = "visual_deco_data_list"

    private const val kDECO_TYPE = "Type"
    private const val DECO_TYPE_TEXT = "text"
}
