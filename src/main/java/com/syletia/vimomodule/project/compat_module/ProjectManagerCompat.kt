/*
 * Detects which on-disk format the project manager data is in and upgrades it step by step.
 * checkProjectManagerVersion accepts a stored version of 11 or more from shared preferences.
 * Otherwise it probes for a parseable V10 plist with a dictionary root, then a V6 plist with an
 * array root, each with a backup file, and falls back to 0. checkAndConvertProjectManagerInfo then
 * runs the V0→V6, V6→V10 and V10→V11 converters in order, stopping with false at the first one
 * that fails.
 */
package com.syletia.vimomodule.project.compat_module

import android.content.Context
import com.dd.plist.NSArray
import com.dd.plist.NSDictionary
import com.dd.plist.NSObject
import com.dd.plist.PropertyListParser
import com.syletia.vimomodule.VimoModuleInfo
import com.syletia.vimoutil.FileUtil
import java.io.File

object ProjectManagerCompat {
    @Suppress("SpellCheckingInspection")
    private const val PROJECT_ROOT_DIR = "project"

    // Path for ProjectListFile
    private const val PROJECT_LIST_FILE_V6 = "projectlist.plist"
    private const val PROJECT_LIST_FILE_BACKUP_V6 = "projectlist2.plist"

    private const val PROJECT_LIST_FILE_V10 = "projectListV10.plist"
    private const val PROJECT_LIST_FILE_BACKUP_V10 = "projectListV10_backup.plist"

    // UserDefault For General Information of Project Manager

    internal const val PROJECT_MANAGER_PREF_V11 = "com.syletia.vllo.project_manager"
    internal const val kPROJECT_MANAGER_VERSION_V11 = "kproject_manager_version"

    //region Project Manager Version check
    private fun checkProjectManagerVersion(): Int {
        val versionV11OrLater = getVersionV11OrLater()
        return when {
            // The preference is checked first, so a version of 11 or more wins even when old plist
            // files are still present. The default -1 means no version was saved.
            versionV11OrLater >= 11 -> versionV11OrLater
            isV10() -> 10
            isV6() -> 6
            else -> 0 // no version info or empty data
        }
    }

    private fun getVersionV11OrLater(): Int {
        val projectManagerSharedPref = VimoModuleInfo.appContext.getSharedPreferences(
            PROJECT_MANAGER_PREF_V11,
            Context.MODE_PRIVATE
        )
        return projectManagerSharedPref.getInt(kPROJECT_MANAGER_VERSION_V11, -1)
    }

    @Suppress("KotlinConstantConditions", "RedundantIf")
    private fun isV10(): Boolean {
        val filePathV10 = projectRootPathV6() + File.separator + PROJECT_LIST_FILE_V10
        val filePathBackupV10 = projectRootPathV6() + File.separator + PROJECT_LIST_FILE_BACKUP_V10

        // A main file that is missing, fails to parse, or has a root that is not a dictionary
        // falls through to the backup. A valid backup is copied over the main file before V10 is
        // reported.
        if (FileUtil.checkFileExists(filePathV10)) {
            val obj = loadPlist(filePathV10)
            if (obj as? NSDictionary != null) {
                return true
            }
        }

        if (FileUtil.checkFileExists(filePathBackupV10)) {
            val obj = loadPlist(filePathBackupV10)
            if (obj as? NSDictionary != null) {
                FileUtil.copyFile(filePathBackupV10, filePathV10)
                return true
            }
        }
        return false
    }

    @Suppress("KotlinConstantConditions", "RedundantIf")
    private fun isV6(): Boolean {
        // [Project List 의 마지막 저장사항을 백업으로 유지] 문제 때문에 백업된 별도 파일이 존재한다.
        val filePathV6 = projectRootPathV6() + File.separator + PROJECT_LIST_FILE_V6
        val filePathBackupV6 = projectRootPathV6() + File.separator + PROJECT_LIST_FILE_BACKUP_V6

        // Same probe as isV10, but a V6 list has an array root; a valid projectlist2.plist is
        // copied onto projectlist.plist.
        if (FileUtil.checkFileExists(filePathV6)) {
            val obj = loadPlist(filePathV6)
            if (obj as? NSArray != null) {
                return true
            }
        }

        if (FileUtil.checkFileExists(filePathBackupV6)) {
            val obj = loadPlist(filePathBackupV6)
            if (obj as? NSArray != null) {
                FileUtil.copyFile(filePathBackupV6, filePathV6)
                return true
            }
        }

        return false
    }

    /**
     * Any read or parse exception is printed and turned into null, which the version probes treat
     * like a missing file.
     */
    private fun loadPlist(plistPath: String): NSObject? {
        try {
            return PropertyListParser.parse(File(plistPath))
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    // Section marker for path construction
    private fun ________________________path_construction_______________________() {}

    private fun projectRootPath(): String {
        return VimoModuleInfo.appContext.filesDir.path + File.separator + PROJECT_ROOT_DIR
    }

    private fun projectRootPathV6(): String {
        return projectRootPath()
    }

    /**
     * Each step bumps currVersion, so the next if continues the chain, and a version of 0 runs all
     * three converters. A detected version of 11 or more matches no branch and returns false.
     */
    fun checkAndConvertProjectManagerInfo(): Boolean {
        var currVersion = checkProjectManagerVersion()
        // Convert step by step in version order.
        if (currVersion == 0) {
            if (ProjectManagerCompatV0toV6.convert()) {
                currVersion = 6
            } else {
                return false
            }
        }
        if (currVersion == 6) {
            if (ProjectManagerCompatV6toV10.convert()) {
                currVersion = 10
            } else {
                return false
            }
        }
        if (currVersion == 10) {
            return ProjectManagerCompatV10toV11.convert()
        }

        return false
    }

}
