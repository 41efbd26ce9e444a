/*
 * Manages the background-music sound resource: a Room database seeded from a bundled asset, a
 * folder of sound files under app storage, and bookmark and recent lists keyed by family name.
 * onCreate must run first, because it builds the dao and sets the folder path that onUpdate and
 * every other method read. onUpdate brings the database content up to the bundled version, then
 * restores any asset-backed sound file missing from the folder. onReady fills a
 * tag-to-display-name map from all contents, which the two tag lookups read.
 */
package com.syletia.vimomodule.resource_database.sound.sound_bgm

import android.content.Context
import androidx.room.Room
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.syletia.vimomodule.resource_database.DBUpdateHelper
import com.syletia.vimomodule.resource_database.IVLResDAOTemplate
import com.syletia.vimomodule.resource_database.VLAssetContent
import com.syletia.vimomodule.resource_database.VLBaseResAssetAdapter
import com.syletia.vimomodule.resource_database.localization.LocalizationProvider
import com.syletia.vimomodule.resource_database.sound.VLAssetSoundContent
import com.syletia.vimomodule.resource_database.sound.VLAssetSoundProviderBase
import com.syletia.vimoutil.FileUtil
import java.util.Date
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

object VLAssetBgmManager : VLAssetSoundProviderBase() {

    override val category: String
        get() = "sound_bgm"

    /**
     * Reading this before onCreate has assigned it throws UninitializedPropertyAccessException.
     */
    internal lateinit var dao: IVLResBgmDao

    private const val BGM_DATABASE_NAME = "bgm_database.sqlite3"

    private var rootBgmDir = ""
    override fun onCreate(context: Context) {
        // When no database file exists yet, Room copies the prepopulated asset. An existing older
        // database is stepped through the listed migrations instead.
        dao = Room
            .databaseBuilder(
                context,
                VLResBgmDB::class.java,
                BGM_DATABASE_NAME
            )
            .createFromAsset(PREPOPULATE_ASSET_PATH)
            .addMigrations(MIGRATION_1_2, MIGRATION_2_3)
            .build()
            .dao()

        // For example, a files dir of "/data/app/files" gives "/data/app/files/sound_bgm".
        rootBgmDir = context.filesDir.absolutePath + "/" + category
        FileUtil.checkAndCreateFolder(rootBgmDir)

        // The version is read only after the dao exists, so the compatibility step sees the
        // content currently installed.
        val installedVersion = dao.checkContentVersion()
        VLBgmManagerCompat.ensureCompatibility(context, dao, installedVersion)
    }

    internal const val BGM_PREPOPULATE_ASSET_NAME = "bgm_content.sqlite3"
    const val PREPOPULATE_ASSET_PATH: String = "pre_database_files_2/${BGM_PREPOPULATE_ASSET_NAME}"
    override fun onUpdate(context: Context) {
        // The lambda tells the helper how to get a dao from a freshly opened VLResBgmDB. The
        // target is content version 36.
        DBUpdateHelper.updateResourceDBToLatestVersion(
            context,
            dao,
            PREPOPULATE_ASSET_LATEST_CONTENT_VERSION,
            VLResBgmDB::class.java,
            BGM_PREPOPULATE_ASSET_NAME
        ) { vlBgmDB -> vlBgmDB.dao() }

        // Deprecated entries are included so their files are restored too. Entries that are not
        // flagged isAsset are never checked.
        dao.getAllContentListIncludingDeprecated().forEach {
            val filePath = "$rootBgmDir/${it.fileName}"
            if (it.isAsset) {
                // in case the asset file is missing, copy a fresh one into local storage from assets
                if (FileUtil.checkFileExists(filePath).not()) {
                    val sourcePath = category + "/" + it.fileName
                    // The random UUID prefix gives each copy its own temporary path, e.g.
                    // "cache/<uuid>_theme.mp3", so two copies of the same file name never share
                    // one.
                    val targetPath = context.cacheDir.absolutePath + "/" + UUID.randomUUID()
                        .toString() + "_" + it.fileName
                    FileUtil.copyAssetToLocal(context, sourcePath, targetPath, filePath)
                }
            }
        }
    }

    internal const val PREPOPULATE_ASSET_LATEST_CONTENT_VERSION = 36
    internal const val PREPOPULATE_ASSET_LATEST_SCHEMA_VERSION = 3

    private val MIGRATION_1_2 = object: Migration(1, 2) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // there's actually no change to the schema
        }
    }

    private val MIGRATION_2_3 = migrationToAddBookmarkTag20220928(2, 3)

    override fun daoMain(): IVLResDAOTemplate<*, *, *, *, *, *, *> {
        return dao
    }

    override fun addBookmarkFamily(familyName: String) {
        // Blocks the calling thread until the insert finishes, with the dao call run on the IO
        // dispatcher.
        runBlocking(Dispatchers.IO) {
            val bookmark = VLResBgmBookmark()
            bookmark.name = familyName
            bookmark.date = Date().time
            dao.addBookmark(bookmark)
        }
    }

    override fun addBookmarkFamilyList(familyNameList: List<String>) {
        runBlocking(Dispatchers.IO) {
            // Each entry takes its own Date().time, so timestamps within one list can differ
            // slightly.
            val bookmarkList = familyNameList.map { familyName ->
                VLResBgmBookmark().apply {
                    this.name = familyName
                    this.date = Date().time
                }
            }
            dao.addBookmarkList(bookmarkList)
        }
    }

    override fun addNewRecentContent(assetContent: VLAssetContent) {
        // Only the family name is stored, through addRecentFamily.
        runBlocking(Dispatchers.IO) {
            addRecentFamily(assetContent.familyName)
        }
    }

    override fun addRecentFamily(familyName: String) {
        runBlocking(Dispatchers.IO) {
            val recent = VLResBgmRecent()
            recent.name = familyName
            recent.date = Date().time
            dao.addRecent(recent)
        }
    }

    override fun addRecentFamilyList(familyNameList: List<String>) {
        runBlocking(Dispatchers.IO) {
            val recentList = familyNameList.map { familyName ->
                VLResBgmRecent().apply {
                    this.name = familyName
                    this.date = Date().time
                }
            }
            dao.addRecentList(recentList)
        }
    }

    override fun resAssetConverter(): VLBaseResAssetAdapter {
        return resAssetAdapter
    }

    private val resAssetAdapter = VLBgmResAssetAdapter()

    /**
     * Keyed by tag name. The first display name seen for a tag wins.
     */
    private val mapTagDisplayName = mutableMapOf<String, String>()

    override fun onReady(context: Context) {
        super.onReady(context)
        collectTagNames()
    }

    private fun collectTagNames() {
        mapTagDisplayName.clear()
        // Each content is cast to VLAssetSoundContent, and display names are read at the same
        // index as their tags. For example, contents with tags [calm, piano] → ["Calm", "Piano"]
        // and then [calm] → ["Relaxed"] leave calm mapped to "Calm".
        this.allContents().map { vlAssetContent ->
            val vlAssetSoundContent = vlAssetContent as VLAssetSoundContent
            val tagList = vlAssetSoundContent.tagList
            val tagDisplayNameList = vlAssetSoundContent.tagDisplayNameList
            tagList.forEachIndexed { index, s ->
                if (mapTagDisplayName.containsKey(s).not()) {
                    mapTagDisplayName[s] = tagDisplayNameList[index]
                }
            }
        }
    }

    override fun tagDisplayNameFor(tagName: String): String {
        // An unknown tag gives "", as does any tag before onReady has run.
        return mapTagDisplayName[tagName] ?: ""
    }

    override fun tagLocalizedNameFor(tagName: String): String {
        // An unknown tag is passed to localizedString as an empty key.
        return LocalizationProvider.localizedString(mapTagDisplayName[tagName] ?: "")
    }


}
