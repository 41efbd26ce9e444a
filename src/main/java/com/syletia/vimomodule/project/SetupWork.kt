/*
 * Runs module startup in order: it converts deprecated ProjectManager info, opens the Room project
 * database and sets the shared dao, cleans up empty and garbage projects, then reloads.
 */
package com.syletia.vimomodule.project

import androidx.room.Room
import com.syletia.vimomodule.VimoModuleInfo
import com.syletia.vimomodule.project.compat_module.ProjectManagerCompat
import com.syletia.vimomodule.project.database.VLResProjectDB

/**
 * setup: internal setup.
 */
internal suspend fun setupWork() {
    // check deprecated ProjectManager info
    ProjectManagerCompat.checkAndConvertProjectManagerInfo();

    // open DB
    ProjectManager.run {
        // Room applies these migrations when it opens a database file at version 1 or 2.
        val db = Room.databaseBuilder(
            VimoModuleInfo.appContext,
            VLResProjectDB::class.java,
            "project_database.sqlite3"
        ).addMigrations(MIGRATION_1_2, MIGRATION_2_3).build()

        ProjectManager.dao = db.defaultDao();
    }

    ProjectManager.cleanUpEmptyProjects();
    ProjectManager.cleanUpGarbageProjects();

    ProjectManager.reload();
}
