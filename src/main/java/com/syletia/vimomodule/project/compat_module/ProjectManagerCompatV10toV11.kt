/*
 * Reads the V10 list file and turns each dictionary entry into a ProjectSummary, then into a
 * VLProjectSummary through vlSummaryFrom. VLResProjectAdapter converts those to database rows,
 * which are inserted one by one into the Room database. The preference write comes last, after the
 * database is closed, so a throw during insertion leaves the stored version unchanged.
 */
package com.syletia.vimomodule.project.compat_module

import android.content.Context
import androidx.room.Room
import com.dd.plist.NSArray
import com.dd.plist.NSDictionary
import com.dd.plist.PropertyListParser
import com.syletia.vimomodule.VimoModuleInfo
import com.syletia.vimomodule.project.ProjectManager
import com.syletia.vimomodule.project.ProjectSummary
import com.syletia.vimomodule.project.VLProjectSummary
import com.syletia.vimomodule.project.database.VLResProjectAdapter
import com.syletia.vimomodule.project.database.VLResProjectDB
import java.io.File

/**
 * Moves the V10 project list (projectListV10.plist) into the project database that V11 keeps the
 * list in, then stores version 11 in the project manager preferences so the list is not moved
 * again.
 */
internal object ProjectManagerCompatV10toV11 {
    private const val PROJECT_ROOT_DIR = "project"
    private const val PROJECT_LIST_PATH_V10 = "projectListV10.plist"
    private const val kPROJECT_LIST_ITEMS_V10 = "projectList"

    /** False when the V10 list does not load. */
    fun convert(): Boolean {
        val projectListInfo = try {
            PropertyListParser.parse(File(projectListPathV10())) as? NSDictionary
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } ?: return false

        // A missing or non-array projectList gives an empty summary list; the database is still
        // opened and the version is still recorded.
        val items = projectListInfo[kPROJECT_LIST_ITEMS_V10] as? NSArray
        // Entries that are not dictionaries are skipped. The items!! is reached only when the
        // range is non-empty, which needs items to be non-null.
        val summaries = (0 until (items?.count() ?: 0)).mapNotNull { i ->
            (items!!.objectAtIndex(i) as? NSDictionary)?.let { vlSummaryFrom(ProjectSummary(it)) }
        }

        // Migrations 1 to 2 and 2 to 3 bring an older file up to version 3, the version
        // VLResProjectDB declares.
        val db = Room.databaseBuilder(
            VimoModuleInfo.appContext,
            VLResProjectDB::class.java,
            "project_database.sqlite3"
        ).addMigrations(ProjectManager.MIGRATION_1_2, ProjectManager.MIGRATION_2_3).build()
        try {
            val dao = db.defaultDao()
            // Each add replaces any row with the same prj_name, so when the list holds duplicate
            // names, the last entry wins.
            summaries.forEach { dao.add(VLResProjectAdapter.resItemFromProjectItem(it)) }
        } finally {
            // Closing runs even when an insert throws; the exception then propagates, and the
            // preference below is not written.
            db.close()
        }

        VimoModuleInfo.appContext.getSharedPreferences(ProjectManagerCompat.PROJECT_MANAGER_PREF_V11, Context.MODE_PRIVATE)
            .edit().putInt(ProjectManagerCompat.kPROJECT_MANAGER_VERSION_V11, 11).apply()
        return true
    }

    /**
     * Fields not copied here (tag, createdTime, lastEditTime, pixelsPerSec, deleteTime, isDeleted)
     * keep whatever VLProjectSummary() starts with.
     */
    private fun vlSummaryFrom(summary: ProjectSummary): VLProjectSummary {
        return VLProjectSummary().apply {
            name = summary.name
            type = summary.type
            displayName = summary.displayName
            duration = summary.duration.toDouble()
            thumbnailPath = summary.thumbnailPath
            lastModificationTime = summary.lastModificationTime
            editCount = summary.editCount
        }
    }

    private fun projectListPathV10(): String =
        VimoModuleInfo.appContext.filesDir.path + File.separator + PROJECT_ROOT_DIR + File.separator + PROJECT_LIST_PATH_V10
}
