/*
 * Holds one Room-backed tutorial database, copied from a bundled asset in setUp and then brought
 * up to a content version through DBUpdateHelper. Reads block the calling thread on the IO
 * dispatcher, while download-flag writes run in the background without waiting. setUp must run
 * before any other member.
 */
package com.selvatix.vimo.controllers.tutorial.model

import android.content.Context
import androidx.room.Room
import androidx.room.migration.Migration
import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteDatabase
import com.selvatix.vimo.controllers.tutorial.tutorial_room.TutorialDAO
import com.selvatix.vimo.controllers.tutorial.tutorial_room.TutorialDatabase
import com.selvatix.vimo.controllers.tutorial.tutorial_room.TutorialEntity
import com.syletia.vimomodule.resource_database.DBUpdateHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

object TutorialDataManager {
    private const val DB = "tutorial_content.sqlite3"
    private const val PRE_DB_PATH = "pre_database_files_2/pre_tutorial_content.sqlite3"
    const val PRE_DB_NAME = "pre_tutorial_content.sqlite3"
    /**
     * Content version passed to the update helper together with the bundled file name.
     */
    private const val TUTORIAL_PRE_DB_CONTENT_VERSION = 4

    // Schema is unchanged between versions 1 and 2, so nothing to migrate.
    private val MIGRATION_1_2 = object : Migration(1, 2) {
        override fun migrate(database: SupportSQLiteDatabase) {
        }
    }

    /**
     * Assigned only in setUp; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var dao: TutorialDAO

    val all: MutableList<TutorialEntity>
        get() = runBlocking(Dispatchers.IO) {
            dao.getAll().toMutableList()
        }

    @Throws(InterruptedException::class)
    fun numContentVersion(): Int = runBlocking(Dispatchers.IO) {
        dao.getCurrentContentVersion().version
    }

    @Throws(InterruptedException::class)
    fun numSchemaVersion(): Int = runBlocking(Dispatchers.IO) {
        // user_version holds the schema version Room writes, separate from the content version
        // read from a table.
        val query = SimpleSQLiteQuery("PRAGMA user_version")
        dao.getUserVersion(query)
    }

    fun setUp(context: Context) {
        // createFromAsset copies the bundled file only when no database named DB exists yet; the
        // 1→2 migration lets older copies open.
        val db = Room.databaseBuilder(context, TutorialDatabase::class.java, DB)
            .createFromAsset(PRE_DB_PATH)
            .addMigrations(MIGRATION_1_2)
            .build()

        dao = db.tutorialDao()

        DBUpdateHelper.updateTutorialToLatestVersion(context, dao, TUTORIAL_PRE_DB_CONTENT_VERSION, PRE_DB_NAME)
    }

    fun updateDownload(data: TutorialEntity) {
        // Each call starts a new, untracked scope, so it returns before the write finishes and an
        // immediate read of all may still see the old value.
        CoroutineScope(Dispatchers.IO).launch {
             dao.updateDownload(data.ctt_name, data.ctt_need_download)
        }
    }
}
