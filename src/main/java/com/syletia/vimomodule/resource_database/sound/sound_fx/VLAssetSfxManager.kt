/*
 * Gives the sound-effect category its resource database and its bookmark and recent lists.
 * onCreate must run first: it builds the Room database, prefilled from a bundled asset, and stores
 * its DAO, which daoMain hands to the base class and every other method here uses. onUpdate brings
 * the database content up to the bundled content version and restores any missing bundled sound
 * file in local storage. The add methods wrap each name with the current time and insert it,
 * blocking the caller until the IO work ends.
 */
package com.syletia.vimomodule.resource_database.sound.sound_fx

import android.content.Context
import androidx.room.Room
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.syletia.vimomodule.resource_database.DBUpdateHelper
import com.syletia.vimomodule.resource_database.IVLResDAOTemplate
import com.syletia.vimomodule.resource_database.VLAssetContent
import com.syletia.vimomodule.resource_database.VLAssetProviderBase
import com.syletia.vimomodule.resource_database.VLBaseResAssetAdapter
import com.syletia.vimomodule.resource_database.sound.VLAssetSoundProviderBase
import com.syletia.vimomodule.resource_database.sound.VLSoundResAssetAdapter
import com.syletia.vimoutil.FileUtil
import java.util.Date
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking


/**
 * An empty migration still gives Room a path from version 1 to 2, so an existing version-1
 * database opens without any schema change.
 */
internal val MIGRATION_1_2 = object : Migration(1, 2) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // Nothing to migrate.
    }
}

// === Sfx Resource ===
object VLAssetSfxManager : VLAssetSoundProviderBase() {
    const val PREPOPULATE_ASSET_NAME = "sfx_content.sqlite3"
    private const val DATABASE_NAME = "sfx_database.sqlite3"

    const val PREPOPULATE_ASSET_PATH = "pre_database_files_2/$PREPOPULATE_ASSET_NAME"
    const val PREPOPULATE_ASSET_LATEST_SCHEMA_VERSION = 3
    const val PREPOPULATE_ASSET_LATEST_CONTENT_VERSION = 1

    override val category = "sound_fx"
    private val resAssetAdapter = VLSoundResAssetAdapter()

    override fun resAssetConverter(): VLBaseResAssetAdapter = resAssetAdapter

    /**
     * Set only in onCreate; any method here that reads it earlier throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var dao: IVLResSfxDao

    override fun daoMain(): IVLResDAOTemplate<VLResSfxPackage, VLResSfxFamily, VLResSfxContent, VLResSfxBookmark, VLResSfxRecent, VLResSfxHot, VLResSfxNew> {
        return dao
    }

    override fun onCreate(context: Context) {
        // Room copies the asset only when no database file exists yet.
        dao = Room.databaseBuilder(context, VLResSfxDB::class.java, DATABASE_NAME)
            .createFromAsset(PREPOPULATE_ASSET_PATH)
            .addMigrations(MIGRATION_1_2, migrationToAddBookmarkTag20220928(2, 3))
            .build().dao()
    }

    override fun onUpdate(context: Context) {
        DBUpdateHelper.updateResourceDBToLatestVersion(
            context,
            dao,
            PREPOPULATE_ASSET_LATEST_CONTENT_VERSION,
            VLResSfxDB::class.java,
            PREPOPULATE_ASSET_NAME
        ) { db: VLResSfxDB -> db.dao() }

        // As the BGM manager does: a bundled sound whose file is missing gets a fresh copy from the
        // assets in local storage (filesDir/sound_fx, where its content's localFullPath points).
        val rootSfxDir = context.filesDir.absolutePath + "/" + category
        FileUtil.checkAndCreateFolder(rootSfxDir)
        // Deprecated entries are included, so their bundled files are restored too.
        dao.getAllContentListIncludingDeprecated().forEach {
            val filePath = "$rootSfxDir/${it.fileName}"
            // For example, an asset entry with fileName click.ogg is checked at
            // filesDir/sound_fx/click.ogg. If that file is absent, the asset sound_fx/click.ogg is
            // copied, with cacheDir/<random UUID>_click.ogg also passed, so repeated copies of one
            // name get distinct cache paths. Entries not marked isAsset are never copied.
            if (it.isAsset && FileUtil.checkFileExists(filePath).not()) {
                val targetPath = context.cacheDir.absolutePath + "/" + UUID.randomUUID().toString() + "_" + it.fileName
                FileUtil.copyAssetToLocal(context, category + "/" + it.fileName, targetPath, filePath)
            }
        }
    }

    override fun addBookmarkFamily(familyName: String) {
        // Blocks the calling thread until the insert on the IO dispatcher ends, so the bookmark is
        // stored when the method returns.
        runBlocking(Dispatchers.IO) {
            val bookmark = VLResSfxBookmark()
            bookmark.name = familyName
            bookmark.date = Date().time
            dao.addBookmark(bookmark)
        }
    }

    override fun addBookmarkFamilyList(familyNameList: List<String>) {
        runBlocking(Dispatchers.IO) {
            // Date().time is read once per name, so entries in one list can carry different
            // millisecond stamps.
            dao.addBookmarkList(familyNameList.map { familyName ->
                VLResSfxBookmark().apply {
                    this.name = familyName
                    this.date = Date().time
                }
            })
        }
    }

    override fun addRecentFamily(familyName: String) {
        runBlocking(Dispatchers.IO) {
            val recent = VLResSfxRecent()
            recent.name = familyName
            recent.date = Date().time
            dao.addRecent(recent)
        }
    }

    override fun addNewRecentContent(assetContent: VLAssetContent) {
        // Only the family name is kept, so recents record the family, not the individual content
        // item.
        addRecentFamily(assetContent.familyName)
    }

    override fun addRecentFamilyList(familyNameList: List<String>) {
        runBlocking(Dispatchers.IO) {
            dao.addRecentList(familyNameList.map { familyName ->
                VLResSfxRecent().apply {
                    this.name = familyName
                    this.date = Date().time
                }
            })
        }
    }
}
