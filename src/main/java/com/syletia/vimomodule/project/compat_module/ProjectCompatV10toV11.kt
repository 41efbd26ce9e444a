package com.syletia.vimomodule.project.compat_module

import com.dd.plist.NSDictionary
import com.dd.plist.PropertyListParser
import com.syletia.vimomodule.VimoModuleInfo
import com.syletia.vimoutil.FileUtil
import com.syletia.vimoutil.util.PlistJsonConverter
import java.io.File

/**
 * Upgrades a saved project from version 10 to 11: the property list project.plist becomes the JSON
 * file project.json. The keys are the same in both versions (see ProjectCompat9_10 and
 * ProjectCompatV11toV12), so the dictionary is carried over as it is and only the version changes.
 * project.plist is left in place; ProjectCompat reads project.json first.
 */
internal object ProjectCompatV10toV11 {
    fun convert(projectName: String): Boolean {
        // Returns false only when project.plist is absent or does not parse as a dictionary.
        val projectInfo = loadProjectFromPlistFileV10(projectFilePathV10(projectName, PROJECT_INFORMATION_PLIST_V10))
            ?: return false

        val jsonObject = PlistJsonConverter.convertNSDictionaryToJsonObject(projectInfo)

        // project version을 갱신한다.
        jsonObject.put(PROJECT_INFO_KEY_VERSION_V11, 11) // set latest version

        val backupPath = projectFilePathV11(projectName, PROJECT_INFORMATION_BACKUP_JSON_V11)
        val savePath = projectFilePathV11(projectName, PROJECT_INFORMATION_JSON_V11)

        // As in the later converters: written to project_backup.json first, then copied over
        // project.json.
        FileUtil.writeJsonObjectToFile(jsonObject, backupPath)
        if (FileUtil.checkFileExists(backupPath)) {
            FileUtil.copyFile(backupPath, savePath)
        }

        return true
    }

    private fun loadProjectFromPlistFileV10(path: String): NSDictionary? {
        val file = File(path)
        if (!file.exists()) return null
        return try {
            PropertyListParser.parse(file) as? NSDictionary
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private const val PROJECT_ROOT_DIR = "project"
    private const val PROJECT_INFORMATION_PLIST_V10 = "project.plist"
    private const val PROJECT_INFORMATION_JSON_V11 = "project.json"
    private const val PROJECT_INFORMATION_BACKUP_JSON_V11 = "project_backup.json"

    private fun projectRootPath(): String {
        return "${VimoModuleInfo.appContext.filesDir.path}${File.separator}$PROJECT_ROOT_DIR"
    }
    private fun projectRootPathV10(): String {
        return projectRootPath()
    }
    private fun projectRootPathV11(): String {
        return projectRootPath()
    }
    private fun projectPathV10(projectName: String): String {
        return "${projectRootPathV10()}${File.separator}$projectName"
    }
    private fun projectPathV11(projectName: String): String {
        return "${projectRootPathV11()}${File.separator}$projectName"
    }
    private fun projectFilePathV10(projectName: String, filename: String): String {
        return "${projectPathV10(projectName)}${File.separator}$filename"
    }
    private fun projectFilePathV11(projectName: String, filename: String): String {
        return "${projectPathV11(projectName)}${File.separator}$filename"
    }

    private const val PROJECT_INFO_KEY_VERSION_V11 = "version"
}
