/*
 * Provides sticker resources from a Room database that is seeded from a bundled asset, upgraded
 * from schema 1 to 2, and exposed through daoMain. onCreate must run first, since dao is lateinit
 * and onUpdate and every bookmark and recent method read it. After the database is built, its
 * stored content version goes to the compat object, which renames or drops families, contents,
 * bookmarks and recents when that version is below 28. Bookmark and recent writes stamp each entry
 * with the current epoch milliseconds and block the caller while the DAO runs on the IO
 * dispatcher.
 */
package com.syletia.vimomodule.resource_database.overlays.sticker

import android.content.Context
import androidx.room.Room
import androidx.room.migration.Migration
import com.syletia.vimomodule.resource_database.DBUpdateHelper
import com.syletia.vimomodule.resource_database.IVLResDAOTemplate
import com.syletia.vimomodule.resource_database.VLAssetContent
import com.syletia.vimomodule.resource_database.VLAssetProviderBase
import com.syletia.vimomodule.resource_database.VLBaseResAssetAdapter
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

// === Sticker Resource ===
object VLAssetStickerManager : VLAssetProviderBase() {
    const val STICKER_PREPOPULATE_ASSET_NAME = "sticker_content.sqlite3"
    private const val STICKER_DATABASE_NAME = "sticker_database.sqlite3"

    const val PREPOPULATE_ASSET_PATH = "pre_database_files_2/$STICKER_PREPOPULATE_ASSET_NAME"
    const val PREPOPULATE_ASSET_LATEST_SCHEMA_VERSION = 2
    /**
     * onUpdate passes this to DBUpdateHelper as the content version to bring the database up to.
     */
    const val PREPOPULATE_ASSET_LATEST_CONTENT_VERSION = 33

    override val category = "sticker"
    private val resAssetAdapter = VLStickerResAssetAdapter()

    override fun resAssetConverter(): VLBaseResAssetAdapter = resAssetAdapter

    /**
     * Registered in onCreate so that Room can open a database file still at schema version 1.
     */
    private val MIGRATION_1_2: Migration = migrationToAddBookmarkTag20220928(1, 2)

    /**
     * Reading this before onCreate assigns it throws UninitializedPropertyAccessException.
     */
    internal lateinit var dao: IVLResStickerDao

    override fun daoMain(): IVLResDAOTemplate<VLResStickerPackage, VLResStickerFamily, VLResStickerContent, VLResStickerBookmark, VLResStickerRecent, VLResStickerHot, VLResStickerNew> {
        return dao
    }

    override fun onCompleteContentDownload(asset: VLAssetContent) {
        TODO("Not yet implemented")
    }

    override fun onCreate(context: Context) {
        dao = Room.databaseBuilder(context, VLResStickerDB::class.java, STICKER_DATABASE_NAME)
            .createFromAsset(PREPOPULATE_ASSET_PATH)
            .addMigrations(MIGRATION_1_2)
            .build().dao()

        // Values below 28 make ensureCompatibility rewrite renamed or deleted names before the
        // provider is used.
        val dbContentVersion = dao.checkContentVersion()

        // ensure compatibility
        VLAssetStickerManagerCompat.ensureCompatibility(context, dao, dbContentVersion)
    }

    override fun onUpdate(context: Context) {
        // The lambda lets the helper take a DAO from any VLResStickerDB instance it builds.
        DBUpdateHelper.updateResourceDBToLatestVersion(
            context,
            dao,
            PREPOPULATE_ASSET_LATEST_CONTENT_VERSION,
            VLResStickerDB::class.java,
            STICKER_PREPOPULATE_ASSET_NAME
        ) { sticker: VLResStickerDB -> sticker.dao() }
    }

    // addBookmark
    override fun addBookmarkFamily(familyName: String) {
        // runBlocking holds the calling thread until the insert finishes, so a call from the main
        // thread stalls it.
        runBlocking(Dispatchers.IO) {
            val bookmark = VLResStickerBookmark()
            bookmark.name = familyName
            bookmark.date = Date().time
            dao.addBookmark(bookmark)
        }
    }

    @Throws(InterruptedException::class)
    override fun addBookmarkFamilyList(familyNameList: List<String>) {
        runBlocking(Dispatchers.IO) {
            // Each name gets its own entry and timestamp, so duplicate names in the input produce
            // duplicate entries.
            val list = familyNameList.map { familyName ->
                VLResStickerBookmark().apply {
                    this.name = familyName
                    this.date = Date().time
                }
            }
            dao.addBookmarkList(list)
        }
    }

    // add Recent
    override fun addRecentFamily(familyName: String) {
        runBlocking(Dispatchers.IO) {
            val recent = VLResStickerRecent()
            recent.name = familyName
            recent.date = Date().time
            dao.addRecent(recent)
        }
    }

    override fun addNewRecentContent(assetContent: VLAssetContent) {
        runBlocking(Dispatchers.IO) {
            addRecentFamily(assetContent.familyName)
        }
    }

    /**
     * runBlocking throws InterruptedException if the waiting thread is interrupted, and this
     * declaration exposes that to Java callers.
     */
    @Throws(InterruptedException::class)
    override fun addRecentFamilyList(familyNameList: List<String>) {
        runBlocking(Dispatchers.IO) {
            val list = familyNameList.map { familyName ->
                VLResStickerRecent().apply {
                    this.name = familyName
                    this.date = Date().time
                }
            }
            dao.addRecentList(list)
        }
    }
}
