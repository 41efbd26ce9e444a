/*
 * Provides the media stock assets. onCreate opens the Room database, copied from the bundled
 * prepopulated file when none exists, with migrationToAddBookmarkTag20220928 registered. onUpdate
 * brings the content to its target version and restores missing bundled files in
 * filesDir/media_stock. onCreate must run first, because every other method uses dao. Bookmark and
 * recent writes block the caller on the IO dispatcher, and each entry is stamped with the current
 * time.
 */
package com.syletia.vimomodule.resource_database.media_stock

import android.content.Context
import androidx.room.Room
import com.syletia.vimomodule.resource_database.DBUpdateHelper
import com.syletia.vimomodule.resource_database.IVLResDAOTemplate
import com.syletia.vimomodule.resource_database.VLAssetContent
import com.syletia.vimomodule.resource_database.VLAssetProviderBase
import com.syletia.vimomodule.resource_database.VLBaseResAssetAdapter
import com.syletia.vimoutil.FileUtil
import java.util.Date
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

// === MediaStock Resource ===
object VLAssetMediaStockManager : VLAssetProviderBase() {
    const val PREPOPULATE_ASSET_NAME = "media_stock_content.sqlite3"
    private const val DATABASE_NAME = "media_stock_database.sqlite3"

    const val PREPOPULATE_ASSET_PATH = "pre_database_files_2/$PREPOPULATE_ASSET_NAME"
    const val PREPOPULATE_ASSET_LATEST_SCHEMA_VERSION = 2
    /**
     * Target content version handed to DBUpdateHelper in onUpdate.
     */
    const val PREPOPULATE_ASSET_LATEST_CONTENT_VERSION = 1

    override val category = "media_stock"
    /**
     * A single adapter instance serves every conversion through resAssetConverter.
     */
    private val resAssetAdapter = VLMediaStockResAssetAdapter()

    override fun resAssetConverter(): VLBaseResAssetAdapter = resAssetAdapter

    /**
     * Set in onCreate; any use before that throws UninitializedPropertyAccessException.
     */
    internal lateinit var dao: IVLResMediaStockDao

    override fun daoMain(): IVLResDAOTemplate<VLResMediaStockPackage, VLResMediaStockFamily, VLResMediaStockContent, VLResMediaStockBookmark, VLResMediaStockRecent, VLResMediaStockHot, VLResMediaStockNew> {
        return dao
    }

    override fun onCreate(context: Context) {
        // Room copies the asset only when no database file exists yet.
        dao = Room.databaseBuilder(context, VLResMediaStockDB::class.java, DATABASE_NAME)
            .createFromAsset(PREPOPULATE_ASSET_PATH)
            .addMigrations(migrationToAddBookmarkTag20220928(1, 2))
            .build().dao()
    }

    override fun onUpdate(context: Context) {
        // Passes the current dao, the target content version, the database class and the
        // prepopulated asset name; the lambda lets DBUpdateHelper get a DAO from any
        // VLResMediaStockDB it opens.
        DBUpdateHelper.updateResourceDBToLatestVersion(
            context,
            dao,
            PREPOPULATE_ASSET_LATEST_CONTENT_VERSION,
            VLResMediaStockDB::class.java,
            PREPOPULATE_ASSET_NAME
        ) { db: VLResMediaStockDB -> db.dao() }

        // As the sound managers do: a bundled stock video (a content that needs no download) whose
        // file is missing gets a fresh copy from the assets in local storage (filesDir/media_stock,
        // where its content's localFullPath and contentFileRelPath point).
        val rootStockDir = context.filesDir.absolutePath + "/" + category
        // The folder must exist before any copy lands in it.
        FileUtil.checkAndCreateFolder(rootStockDir)
        // Deprecated contents count too, so their bundled files are restored as well.
        dao.getAllContentListIncludingDeprecated().forEach {
            val filePath = "$rootStockDir/${it.fileName}"
            // Only contents with needDownload false come from the assets; missing downloaded files
            // are left alone. For example, fileName a.mp4 checks filesDir/media_stock/a.mp4 and
            // copies asset media_stock/a.mp4 when that file is absent.
            if (!it.needDownload && FileUtil.checkFileExists(filePath).not()) {
                // A random UUID before the file name makes the cache path unique for each copy; it
                // is passed to FileUtil.copyAssetToLocal along with the final path.
                val targetPath = context.cacheDir.absolutePath + "/" + UUID.randomUUID().toString() + "_" + it.fileName
                FileUtil.copyAssetToLocal(context, category + "/" + it.fileName, targetPath, filePath)
            }
        }
    }

    override fun addBookmarkFamily(familyName: String) {
        // runBlocking on Dispatchers.IO runs the insert on an IO thread but waits for it, so the
        // bookmark is stored when the call returns.
        runBlocking(Dispatchers.IO) {
            val bookmark = VLResMediaStockBookmark()
            bookmark.name = familyName
            bookmark.date = Date().time
            dao.addBookmark(bookmark)
        }
    }

    override fun addBookmarkFamilyList(familyNameList: List<String>) {
        runBlocking(Dispatchers.IO) {
            // The whole list goes to the DAO in one call, and each bookmark gets its own Date()
            // timestamp.
            dao.addBookmarkList(familyNameList.map { familyName ->
                VLResMediaStockBookmark().apply {
                    this.name = familyName
                    this.date = Date().time
                }
            })
        }
    }

    override fun addRecentFamily(familyName: String) {
        runBlocking(Dispatchers.IO) {
            val recent = VLResMediaStockRecent()
            recent.name = familyName
            recent.date = Date().time
            dao.addRecent(recent)
        }
    }

    override fun addNewRecentContent(assetContent: VLAssetContent) {
        // Recents are kept per family, so using any content of a family records the whole family.
        addRecentFamily(assetContent.familyName)
    }

    override fun addRecentFamilyList(familyNameList: List<String>) {
        runBlocking(Dispatchers.IO) {
            dao.addRecentList(familyNameList.map { familyName ->
                VLResMediaStockRecent().apply {
                    this.name = familyName
                    this.date = Date().time
                }
            })
        }
    }
}
