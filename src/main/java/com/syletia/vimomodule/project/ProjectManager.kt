package com.syletia.vimomodule.project

import android.graphics.Bitmap
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.syletia.vimomodule.project.compat_module.ProjectCompat
import com.syletia.vimomodule.project.database.IVLResProjectDao
import com.syletia.vimomodule.project.database.VLResProjectAdapter
import com.syletia.vimoutil.FileUtil
import java.io.File
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

/**
 * Keeps the list of projects (active and in the recycle bin) in memory and in the project
 * database, and loads, saves, duplicates, deletes and restores projects. The work itself is done
 * by the *Work functions of this package, on the IO dispatcher; these calls wait for it.
 */
object ProjectManager {
    private const val RECYCLE_BIN_KEEP_DAYS = 30
    private const val MILLIS_PER_DAY = 24L * 60L * 60L * 1000L

    enum class SortType { ByModified, ByCreated }

    internal val MIGRATION_1_2 = object : Migration(1, 2) {
        override fun migrate(db: SupportSQLiteDatabase) {
            db.execSQL("ALTER TABLE project_table ADD COLUMN prj_tag TEXT")
        }
    }

    internal val MIGRATION_2_3 = object : Migration(2, 3) {
        override fun migrate(db: SupportSQLiteDatabase) {
            db.execSQL("ALTER TABLE project_table ADD COLUMN prj_last_edit_time REAL NOT NULL DEFAULT 0")
            db.execSQL("ALTER TABLE project_table ADD COLUMN prj_pixels_per_sec REAL NOT NULL DEFAULT 0")
        }
    }

    internal lateinit var dao: IVLResProjectDao

    // active projects, most recently modified first
    internal val mainPrjList: MutableList<VLProjectSummary> = ArrayList()
    internal val mainPrjMap: MutableMap<String, VLProjectSummary> = HashMap()

    // projects in the recycle bin, most recently deleted first
    private val delPrjList: MutableList<VLProjectSummary> = ArrayList()

    fun setup() = runBlocking(Dispatchers.IO) {
        setupWork()
    }

    /**
     * Wipes the projects that stayed in the recycle bin for their whole keeping period.
     */
    fun checkRecycleBin() {
        val expiredNames = delPrjList.filter { getDDay(it.deleteTime) <= 0 }.map { it.name }
        if (expiredNames.isNotEmpty()) {
            wipeFromRecycleBin(expiredNames)
        }
    }

    @get:JvmName("activeCountValue")
    val activeCount: Int get() = mainPrjList.size

    fun getActiveCount(): Int = mainPrjList.size

    @get:JvmName("deletedCountValue")
    val deletedCount: Int get() = delPrjList.size

    fun getDeletedCount(): Int = delPrjList.size

    fun getActiveItemAtIndex(index: Int): VLProjectSummary? = mainPrjList.getOrNull(index)

    fun getActiveNameAtIndex(index: Int): String? = mainPrjList.getOrNull(index)?.name

    fun getDeletedItemAtIndex(index: Int): VLProjectSummary = delPrjList[index]

    fun getDeletedNameAtIndex(index: Int): String? = delPrjList.getOrNull(index)?.name

    fun getDeletedPrjList(): List<VLProjectSummary> = delPrjList.toList()

    fun getProjectSortType(): SortType = SortType.ByModified

    /**
     * Days left before a project deleted at deleteTime is wiped from the recycle bin.
     */
    fun getDDay(deleteTime: Long): Int {
        val remaining = deleteTime + RECYCLE_BIN_KEEP_DAYS * MILLIS_PER_DAY - Date().time
        return Math.ceil(remaining.toDouble() / MILLIS_PER_DAY).toInt()
    }

    fun loadProjectAtIndex(index: Int): Project? {
        val name = getActiveNameAtIndex(index) ?: return null
        return loadProjectByName(name)
    }

    /**
     * Upgrades the project file to the current version first. Returns null when it cannot be
     * upgraded or loaded.
     */
    fun loadProjectByName(name: String): Project? {
        return try {
            ProjectCompat.shared().checkAndConvertProjectInfo(name)
            Project.loadByName(name)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun saveProject(project: Project, contentModified: Boolean) = runBlocking(Dispatchers.IO) {
        saveProjectWork(project, contentModified)
    }

    fun updateProject(project: Project, thumbnail: Bitmap?) = runBlocking(Dispatchers.IO) {
        updateProjectWork(project, thumbnail)
    }

    /**
     * Duplicates the project under a new name. Returns null when there is not enough free space.
     */
    fun saveAsNewName(project: Project): Project? = runBlocking(Dispatchers.IO) {
        saveAsNewNameWork(project)
    }

    fun incrementProjectEditCount(name: String) {
        val summary = mainPrjMap[name] ?: return
        summary.editCount += 1
        runBlocking(Dispatchers.IO) {
            updateProjectSummaryWork(summary)
        }
    }

    fun moveToRecycleBin(nameList: List<String>) = runBlocking(Dispatchers.IO) {
        val now = Date().time
        for (name in nameList) {
            val summary = mainPrjMap[name] ?: continue
            summary.isDeleted = true
            summary.deleteTime = now
            dao.add(VLResProjectAdapter.resItemFromProjectItem(summary))
        }
        reload()
    }

    fun restoreFromRecycleBin(nameList: List<String>) = runBlocking(Dispatchers.IO) {
        restoreFromRecycleBinWork(nameList)
    }

    fun wipeFromRecycleBin(nameList: List<String>) = runBlocking(Dispatchers.IO) {
        wipeFromRecycleBinWork(nameList)
    }

    internal fun indexOfProjectByName(name: String, list: List<VLProjectSummary>): Int {
        return list.indexOfFirst { it.name == name }
    }

    /**
     * Re-reads every summary from the DB into the active and deleted lists.
     */
    internal fun reload() {
        val allItems = dao.getAll().map { VLResProjectAdapter.projectItemFromResItem(it) }

        mainPrjList.clear()
        mainPrjMap.clear()
        delPrjList.clear()

        for (summary in allItems.filter { !it.isDeleted }.sortedByDescending { it.lastModificationTime }) {
            mainPrjList.add(summary)
            mainPrjMap[summary.name] = summary
        }
        delPrjList.addAll(allItems.filter { it.isDeleted }.sortedByDescending { it.deleteTime })
    }

    /**
     * Removes project folders that hold no project file (a project that was never saved).
     */
    internal fun cleanUpEmptyProjects() {
        val folders = File(Project.projectRootPath()).listFiles() ?: return
        for (folder in folders) {
            if (!folder.isDirectory) continue
            val hasProjectFile = File(folder, "project.json").exists() || File(folder, "project_backup.json").exists()
            if (!hasProjectFile) {
                FileUtil.deleteRecursive(folder)
            }
        }
    }

    /**
     * Removes DB rows whose project folder no longer exists.
     */
    internal fun cleanUpGarbageProjects() {
        val garbageNames = dao.getAll()
            .filter { !File(Project.projectFullPath(it.name)).isDirectory }
            .map { it.name }
        if (garbageNames.isNotEmpty()) {
            dao.deleteByNameList(garbageNames)
        }
    }
}

/**
 * Marks the named projects as active again, in the DB and in the lists.
 */
internal fun restoreFromRecycleBinInner(nameList: List<String>) {
    val deletedList = ProjectManager.getDeletedPrjList()
    for (name in nameList) {
        val summary = deletedList.firstOrNull { it.name == name } ?: continue
        summary.isDeleted = false
        summary.deleteTime = 0
        ProjectManager.dao.add(VLResProjectAdapter.resItemFromProjectItem(summary))
    }
    ProjectManager.reload()
}
