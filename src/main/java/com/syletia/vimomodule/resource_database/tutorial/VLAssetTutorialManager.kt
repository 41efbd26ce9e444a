/*
 * Provides the tutorial assets from a Room database that starts as a copy of a packaged SQLite
 * file. onCreate opens the database and sets dao, which every other method reads, so onCreate must
 * run before onUpdate or any bookmark or recent call. onUpdate hands dao and a way to get a DAO
 * from a freshly opened database to DBUpdateHelper. Bookmarks and recents are stored per family
 * name with the current time in milliseconds, and each write blocks the caller until the DAO call
 * on the IO dispatcher returns.
 */
package com.syletia.vimomodule.resource_database.tutorial

import android.content.Context
import androidx.room.Room
import com.syletia.vimomodule.resource_database.DBUpdateHelper
import com.syletia.vimomodule.resource_database.IVLResDAOTemplate
import com.syletia.vimomodule.resource_database.VLAssetContent
import com.syletia.vimomodule.resource_database.VLAssetProviderBase
import com.syletia.vimomodule.resource_database.VLBaseResAssetAdapter
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import com.selvatix.vimo.controllers.tutorial.tutorial_room.*

// === Tutorial Resource ===
object VLAssetTutorialManager : VLAssetProviderBase() {
    // File name of the packaged database inside the app's assets; onUpdate passes it to
    // DBUpdateHelper.
    const val PREPOPULATE_ASSET_NAME = "tutorial_content.sqlite3"
    // Name of the database file Room keeps on the device, separate from the packaged asset name.
    private const val DATABASE_NAME = "tutorial_database.sqlite3"

    // Asset path Room copies from, built from the folder and PREPOPULATE_ASSET_NAME.
    const val PREPOPULATE_ASSET_PATH = "pre_database_files_2/$PREPOPULATE_ASSET_NAME"
    const val PREPOPULATE_ASSET_LATEST_SCHEMA_VERSION = 4
    /**
     * Target content version handed to DBUpdateHelper in onUpdate.
     */
    const val PREPOPULATE_ASSET_LATEST_CONTENT_VERSION = 1

    // Category name of this provider.
    override val category = "tutorial"
    // One adapter instance serves every conversion.
    private val resAssetAdapter = VLTutorialResAssetAdapter()

    // Returns the single VLTutorialResAssetAdapter, so converted assets are
    // VLAssetTutorialContent.
    override fun resAssetConverter(): VLBaseResAssetAdapter = resAssetAdapter

    /**
     * Set in onCreate; any use before that throws UninitializedPropertyAccessException.
     */
    internal lateinit var dao: IVLResTutorialDao

    // Returns dao as it stands, so calling this before onCreate throws.
    override fun daoMain(): IVLResDAOTemplate<VLResTutorialPackage, VLResTutorialFamily, VLResTutorialContent, VLResTutorialBookmark, VLResTutorialRecent, VLResTutorialHot, VLResTutorialNew> {
        return dao
    }

    override fun onCreate(context: Context) {
        // Room copies the asset only when no database file exists yet.
        dao = Room.databaseBuilder(context, VLResTutorialDB::class.java, DATABASE_NAME)
            .createFromAsset(PREPOPULATE_ASSET_PATH)
            .build().dao()
    }

    // Reads dao, so onCreate must have run first.
    override fun onUpdate(context: Context) {
        // The lambda gives the helper a way to get a DAO from any VLResTutorialDB it opens.
        DBUpdateHelper.updateResourceDBToLatestVersion(
            context,
            dao,
            PREPOPULATE_ASSET_LATEST_CONTENT_VERSION,
            VLResTutorialDB::class.java,
            PREPOPULATE_ASSET_NAME
        ) { db: VLResTutorialDB -> db.dao() }
    }

    // Blocks the calling thread until the bookmark is stored on the IO dispatcher.
    override fun addBookmarkFamily(familyName: String) {
        runBlocking(Dispatchers.IO) {
            val bookmark = VLResTutorialBookmark()
            bookmark.name = familyName
            // Date().time is the current time in milliseconds since the epoch.
            bookmark.date = Date().time
            dao.addBookmark(bookmark)
        }
    }

    override fun addBookmarkFamilyList(familyNameList: List<String>) {
        runBlocking(Dispatchers.IO) {
            // Each bookmark takes its own timestamp, so times in one list can differ by a few
            // milliseconds; an empty list is passed on as it is.
            dao.addBookmarkList(familyNameList.map { familyName ->
                VLResTutorialBookmark().apply {
                    this.name = familyName
                    this.date = Date().time
                }
            })
        }
    }

    override fun addRecentFamily(familyName: String) {
        runBlocking(Dispatchers.IO) {
            val recent = VLResTutorialRecent()
            recent.name = familyName
            recent.date = Date().time
            dao.addRecent(recent)
        }
    }

    // Records the content's family as recent, not the content itself.
    override fun addNewRecentContent(assetContent: VLAssetContent) {
        addRecentFamily(assetContent.familyName)
    }

    override fun addRecentFamilyList(familyNameList: List<String>) {
        runBlocking(Dispatchers.IO) {
            // Builds one recent row per family name, each stamped with its own current time, in
            // one DAO call.
            dao.addRecentList(familyNameList.map { familyName ->
                VLResTutorialRecent().apply {
                    this.name = familyName
                    this.date = Date().time
                }
            })
        }
    }
}
