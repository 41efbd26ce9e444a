/*
 * Walks every directory under the project root and keeps those that hold an info file, placing
 * each name into a newest-first order as it goes. Each kept name is then turned into a summary
 * dictionary by getProjectSummary. That method asks checkProjectVersion for the version and reads
 * the matching info file through loadPlist, and names whose summary comes back null are dropped.
 * The resulting array is written to both list files. All paths come from projectRootPath and
 * projectFilePath, so every file sits under the app's files directory in project/<name>/.
 */
package com.syletia.vimomodule.project.compat_module

import com.dd.plist.NSArray
import com.dd.plist.NSDictionary
import com.dd.plist.NSNumber
import com.dd.plist.NSObject
import com.dd.plist.PropertyListParser
import com.syletia.vimomodule.VimoModuleInfo
import com.syletia.vimoutil.FileUtil
import com.syletia.vimoutil.time.CMTimeUtil
import java.io.File

/**
 * Rebuilds the V6 project list (projectlist.plist and its backup) by scanning the project
 * directories, as ProjectCompat.recoverProjectListV6 does. A directory counts as a project when it
 * holds the V0 or the V6 info file; the list is ordered newest first by that file's modification
 * time.
 */
internal object ProjectManagerCompatV0toV6 {
    private const val PROJECT_ROOT_DIR = "project"
    private const val PROJECT_LIST_FILE_V6 = "projectlist.plist"
    private const val PROJECT_LIST_FILE_BACKUP_V6 = "projectlist2.plist"

    private const val PROJECT_INFORMATION_V0 = "infomation.plist"
    private const val PROJECT_THUMBNAIL_V0 = "thumbnail.jpg"
    private const val PROJECT_INFO_KEY_TYPE_V0 = "projecttype"
    private const val PROJECT_INFO_KEY_DURATION_V0 = "duration"
    /**
     * Only this V0 type value maps to motion_photo; any other integer becomes great_video.
     */
    private const val PROJECT_TYPE_MOTION_PHOTO_V0 = 0

    private const val PROJECT_INFORMATION_V6 = "project.plist"
    private const val PROJECT_INFORMATION_V6_BACKUP = "project_backup.plist"
    private const val PROJECT_THUMBNAIL_V6 = "thumbnail.jpg"
    private const val PROJECT_INFO_KEY_VERSION_V6 = "version"
    private const val PROJECT_INFO_KEY_TYPE_V6 = "type"
    /**
     * Same string as the summary duration key below, but this one is read from a project's info
     * file, while the other is written into a summary.
     */
    private const val PROJECT_INFO_KEY_DURATION_V6 = "Duration"
    private const val PROJECT_TYPE_MOTION_PHOTO_V6 = "motion_photo"
    private const val PROJECT_TYPE_GREAT_VIDEO_V6 = "great_video"

    private const val PROJECT_SUMMARY_KEY_NAME_V6 = "Name"
    private const val PROJECT_SUMMARY_KEY_TYPE_V6 = "Type"
    private const val PROJECT_SUMMARY_KEY_DURATION_V6 = "Duration"
    private const val PROJECT_SUMMARY_KEY_THUMBNAIL_PATH_V6 = "ThumbnailPath"
    private const val PROJECT_SUMMARY_KEY_LAST_MODIFICATION_TIME_V6 = "LastModificationTime"

    /** Always true: an empty or missing project root gives an empty list. */
    fun convert(): Boolean {
        val projectNameList = mutableListOf<String>()
        // Parallel to projectNameList: index i holds the time of the name at index i. Both lists
        // are inserted at the same index, so they stay aligned.
        val lastModList = mutableListOf<Long>()

        val rootDir = File(projectRootPath())
        // mkdir creates only the last directory level. A freshly made root is empty, so the loop
        // below finds nothing and an empty list is written.
        if (!rootDir.exists()) {
            rootDir.mkdir()
        }

        // listFiles returns null when the root is not a readable directory; that case is handled
        // as no projects.
        for (dir in rootDir.listFiles() ?: arrayOf()) {
            if (!dir.isDirectory) continue
            val projectName = dir.name
            var infoFilePath = projectFilePath(projectName, PROJECT_INFORMATION_V0)
            val infoFilePath2 = projectFilePath(projectName, PROJECT_INFORMATION_V6)
            // When both info files exist, the V0 one is kept, so its modification time decides the
            // order.
            if (!FileUtil.checkFileExists(infoFilePath) && !FileUtil.checkFileExists(infoFilePath2)) continue
            if (!FileUtil.checkFileExists(infoFilePath)) {
                infoFilePath = infoFilePath2
            }
            val lastModificationTime = File(infoFilePath).lastModified()

            // Insertion on modification time, descending; an equal time goes after the ones there.
            var index = 0
            // Example: with times [300, 100], a new time of 200 stops at index 1, giving [300,
            // 200, 100]. A further 100 passes every entry that is greater or equal and lands at
            // index 3.
            while (index < lastModList.size && lastModificationTime <= lastModList[index]) {
                index++
            }
            projectNameList.add(index, projectName)
            lastModList.add(index, lastModificationTime)
        }

        // mapNotNull keeps the newest-first order and drops every name whose summary is null, so
        // the written array can hold fewer entries than the directories found.
        val projectListArray = NSArray(*projectNameList.mapNotNull { getProjectSummary(it) }.toTypedArray<NSObject>())

        // Main file and backup get identical content.
        FileUtil.writeNSObjectToFile(projectListArray, projectRootPath() + File.separator + PROJECT_LIST_FILE_V6)
        FileUtil.writeNSObjectToFile(projectListArray, projectRootPath() + File.separator + PROJECT_LIST_FILE_BACKUP_V6)
        return true
    }

    /**
     * A V6-style summary of a V0 or V6-or-later project; null for versions 1 to 5 or when no info
     * file loads.
     */
    private fun getProjectSummary(projectName: String): NSDictionary? {
        // A directory with only the V0 file has no project.plist, so checkProjectVersion gives 0
        // for it.
        val projectVersion = checkProjectVersion(projectName)
        if (projectVersion >= 6) {
            var inputPath = projectFilePath(projectName, PROJECT_INFORMATION_V6)
            var projectData = loadPlist(inputPath) as? NSDictionary
            if (projectData == null) {
                inputPath = projectFilePath(projectName, PROJECT_INFORMATION_V6_BACKUP)
                projectData = loadPlist(inputPath) as? NSDictionary
            }
            projectData ?: return null
            // The V6 duration is stored as an array that CMTimeUtil turns into a time value; only
            // its seconds go into the summary.
            val projectDuration = CMTimeUtil.arrayToTime(projectData.objectForKey(PROJECT_INFO_KEY_DURATION_V6) as NSArray)
            return NSDictionary().apply {
                put(PROJECT_SUMMARY_KEY_NAME_V6, projectName)
                put(PROJECT_SUMMARY_KEY_TYPE_V6, projectData[PROJECT_INFO_KEY_TYPE_V6].toString())
                put(PROJECT_SUMMARY_KEY_DURATION_V6, projectDuration.seconds)
                put(PROJECT_SUMMARY_KEY_THUMBNAIL_PATH_V6, projectFilePath(projectName, PROJECT_THUMBNAIL_V6))
                // This is the time of whichever file was loaded, main or backup. convert sorted by
                // the V0 file when one exists, so the stored time can differ from the sort key.
                put(PROJECT_SUMMARY_KEY_LAST_MODIFICATION_TIME_V6, File(inputPath).lastModified())
            }
        } else if (projectVersion == 0) {
            val inputPath = projectFilePath(projectName, PROJECT_INFORMATION_V0)
            // Read before parsing; File.lastModified gives 0 when the file is absent.
            val lastModificationTime = File(inputPath).lastModified()
            val projectData = loadPlist(inputPath) as? NSDictionary ?: return null
            val projectDurationMillisec = (projectData[PROJECT_INFO_KEY_DURATION_V0] as NSNumber).longValue()
            val projectTypeInt = (projectData[PROJECT_INFO_KEY_TYPE_V0] as NSNumber).intValue()
            // Example: projecttype 0 gives motion_photo, while 1 or 2 gives great_video.
            val projectType = if (projectTypeInt == PROJECT_TYPE_MOTION_PHOTO_V0) PROJECT_TYPE_MOTION_PHOTO_V6 else PROJECT_TYPE_GREAT_VIDEO_V6
            return NSDictionary().apply {
                put(PROJECT_SUMMARY_KEY_NAME_V6, projectName)
                put(PROJECT_SUMMARY_KEY_TYPE_V6, projectType)
                // V0 stores milliseconds, V6 seconds: 4500 gives 4.5.
                put(PROJECT_SUMMARY_KEY_DURATION_V6, projectDurationMillisec / 1000.0f)
                put(PROJECT_SUMMARY_KEY_THUMBNAIL_PATH_V6, projectFilePath(projectName, PROJECT_THUMBNAIL_V0))
                put(PROJECT_SUMMARY_KEY_LAST_MODIFICATION_TIME_V6, lastModificationTime)
            }
        }
        return null
    }

    /** The version in project.plist, or in its backup when it does not load (V6 and later), else 0. */
    private fun checkProjectVersion(projectName: String): Int {
        val infoFile = File(projectFilePath(projectName, PROJECT_INFORMATION_V6))
        // Without project.plist the result is 0, even if the backup exists.
        if (infoFile.exists()) {
            try {
                // A null from loadPlist falls back to the backup, which is parsed directly, so a
                // failure there throws into the catch below. A missing or non-numeric version key
                // also lands in the catch and yields 0.
                val projectInfo = loadPlist(infoFile.path) as? NSDictionary
                    ?: PropertyListParser.parse(File(projectFilePath(projectName, PROJECT_INFORMATION_V6_BACKUP))) as NSDictionary
                return (projectInfo.objectForKey(PROJECT_INFO_KEY_VERSION_V6) as NSNumber).intValue()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return 0
    }

    /**
     * Any exception from parsing is printed and turned into null, so callers can try a fallback
     * file.
     */
    private fun loadPlist(path: String): NSObject? {
        return try {
            PropertyListParser.parse(File(path))
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private fun projectRootPath(): String =
        VimoModuleInfo.appContext.filesDir.path + File.separator + PROJECT_ROOT_DIR

    /**
     * Layout is <filesDir>/project/<projectName>/<fileName>, with the name inserted as it is.
     */
    private fun projectFilePath(projectName: String, fileName: String): String =
        projectRootPath() + File.separator + projectName + File.separator + fileName
}
