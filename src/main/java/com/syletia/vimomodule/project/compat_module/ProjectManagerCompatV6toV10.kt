/*
 * Loads the V6 array from the main list or, failing that, from its backup. It stamps editCount
 * into each dictionary in place, wraps the array in a dictionary with the version number, and
 * writes that dictionary through FileUtil to the two V10 files.
 */
package com.syletia.vimomodule.project.compat_module

import com.dd.plist.NSArray
import com.dd.plist.NSDictionary
import com.dd.plist.NSObject
import com.dd.plist.PropertyListParser
import com.syletia.vimomodule.VimoModuleInfo
import com.syletia.vimoutil.FileUtil
import java.io.File

/**
 * Rewrites the V6 project list as {version: 10, projectList: [...]} into projectListV10.plist and
 * its backup, as ProjectCompat.convertProjectManagerV6ToV10 does; every summary gets editCount 2.
 * The V6 files are left as they are.
 */
internal object ProjectManagerCompatV6toV10 {
    private const val PROJECT_ROOT_DIR = "project"
    private const val PROJECT_LIST_FILE_V6 = "projectlist.plist"
    private const val PROJECT_LIST_FILE_BACKUP_V6 = "projectlist2.plist"
    private const val PROJECT_LIST_PATH_V10 = "projectListV10.plist"
    private const val PROJECT_LIST_PATH_BACKUP_V10 = "projectListV10_backup.plist"
    private const val kPROJECT_LIST_VERSION_V10 = "version"
    private const val kPROJECT_LIST_ITEMS_V10 = "projectList"
    private const val kPROJECT_SUMMARY_EDIT_COUNT_V10 = "editCount"

    /** False when neither V6 list file loads. */
    fun convert(): Boolean {
        // Each candidate must parse and must hold an array at the top level; a file holding
        // anything else counts as not loading.
        val projectListArray = (loadPlist(rootFilePath(PROJECT_LIST_FILE_V6)) as? NSArray)
            ?: (loadPlist(rootFilePath(PROJECT_LIST_FILE_BACKUP_V6)) as? NSArray)
            ?: return false

        // Entries that are not dictionaries stay in the array unchanged, without editCount.
        for (i in 0 until projectListArray.count()) {
            (projectListArray.objectAtIndex(i) as? NSDictionary)?.put(kPROJECT_SUMMARY_EDIT_COUNT_V10, 2)
        }

        val projectListInfo = NSDictionary()
        projectListInfo.put(kPROJECT_LIST_VERSION_V10, 10)
        projectListInfo.put(kPROJECT_LIST_ITEMS_V10, projectListArray)

        // Both files receive the same dictionary, main file first.
        FileUtil.writeNSObjectToFile(projectListInfo, rootFilePath(PROJECT_LIST_PATH_V10))
        FileUtil.writeNSObjectToFile(projectListInfo, rootFilePath(PROJECT_LIST_PATH_BACKUP_V10))
        return true
    }

    private fun loadPlist(path: String): NSObject? {
        return try {
            PropertyListParser.parse(File(path))
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private fun rootFilePath(fileName: String): String =
        VimoModuleInfo.appContext.filesDir.path + File.separator + PROJECT_ROOT_DIR + File.separator + fileName
}
