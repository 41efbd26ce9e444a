/*
 * Opens a Room database that Room copies from a bundled asset, keeps its DAO, and exposes wrappers
 * for reading, inserting and deleting rows and for querying versions. dbSetUp must run before any
 * method other than dbCheck, because dao is lateinit and reading it earlier throws. After building
 * the database, dbSetUp passes the dao and the latest content version to DBUpdateHelper. Each
 * wrapper runs its DAO call on the IO dispatcher, but runBlocking holds the calling thread until
 * the call returns.
 */
package com.syletia.vimomodule.resource_database.localization

import android.content.Context
import androidx.room.Room
import androidx.room.migration.Migration
import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteDatabase
import com.syletia.vimomodule.resource_database.DBUpdateHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

object LocalizationManager {

    /**
     * Target content version that dbSetUp passes to DBUpdateHelper.
     */
    const val PREPOPULATE_ASSET_LATEST_CONTENT_VERSION = 16
    const val PREPOPULATE_ASSET_LATEST_SCHEMA_VERSION = 3

    private const val LANG_DB_NAME ="asset_language.sqlite3"
    const val LANG_PRE_DB_NAME ="asset_language_contents_aos.sqlite3"
    /**
     * Path inside the app's assets that createFromAsset copies from.
     */
    const val PRE_DB_PATH = "pre_database_files_2/${LANG_PRE_DB_NAME}"

    internal lateinit var dao: LangDao

    /**
     * Only checks the app's database list for LANG_DB_NAME; it neither opens nor creates the file.
     */
    fun dbCheck(context: Context): Boolean {
        for (dbName in context.databaseList()) {
            if (dbName == LANG_DB_NAME) {
                return true //이미 존재함
            }
        }
        return false // db not exist
    }

    fun dbSetUp(context: Context) {
        // createFromAsset copies the asset only when no database file exists yet.
        // fallbackToDestructiveMigration makes Room drop and recreate the database when the stored
        // schema version has no migration path.
        val langDB = Room.databaseBuilder(context, LangDatabase::class.java, LANG_DB_NAME)
            .createFromAsset(PRE_DB_PATH)
            .fallbackToDestructiveMigration()
            .build()
        dao = langDB.langDao()

        // Update to the latest pre populated DB version
        DBUpdateHelper.updateLanguageDBToLatestVersion(context, dao, PREPOPULATE_ASSET_LATEST_CONTENT_VERSION, LANG_PRE_DB_NAME)
    }

    fun getAllData(): List<LangEntity> = runBlocking(Dispatchers.IO) {
        dao.getAll()
    }

    fun insertLangList(dataList: List<LangEntity>) {
        runBlocking(Dispatchers.IO) {
            dao.insertAll(dataList)
        }
    }

    fun insertLanguage(entity: LangEntity) {
        runBlocking(Dispatchers.IO) {
            dao.insert(entity)
        }
    }

    fun deleteLanguageByName(name:String) {
        runBlocking(Dispatchers.IO) {
            dao.deleteByName(name)
        }
    }

    fun numContentVersion(): Int = runBlocking(Dispatchers.IO) {
        // Returns the version field of whatever row the DAO reports as the current content
        // version.
        dao.getCurrentContentVersion().version
    }

    fun numSchemaVersion(): Int = runBlocking(Dispatchers.IO) {
        dao.getUserVersion(SimpleSQLiteQuery("PRAGMA user_version"))
    }

    private val MIGRATION_1_2 = object :Migration(1,2) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("CREATE TABLE `version` (`version` INTEGER NOT NULL, `description` TEXT, PRIMARY KEY(`version`))")
            database.execSQL("INSERT INTO `version` VALUES (1, 'Create new database')")
        }
    }
}
