/*
 * Supplies text assets from a Room database that is created from a bundled prepopulated file and
 * upgraded by a 1-to-2 migration. onCreate has to run first, because it assigns the lateinit dao
 * that every other member reads. Before the dao is set, any read of it throws. The add methods
 * copy user-created contents, bookmarks and recents into entity rows, and each blocks the caller
 * with runBlocking on Dispatchers.IO. allPackages and numFamilies drop the last entry reported by
 * the base class.
 */
package com.syletia.vimomodule.resource_database.overlays.text

import android.content.Context
import androidx.room.Room
import androidx.room.migration.Migration
import com.syletia.vimomodule.resource_database.DBUpdateHelper
import com.syletia.vimomodule.resource_database.IVLResDAOTemplate
import com.syletia.vimomodule.resource_database.VLAssetContent
import com.syletia.vimomodule.resource_database.VLAssetPackage
import com.syletia.vimomodule.resource_database.VLAssetProviderBase
import com.syletia.vimomodule.resource_database.VLBaseResAssetAdapter
import java.util.Date
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

object VLAssetTextManager : VLAssetProviderBase() {
    private const val TEXT_DATABASE_NAME = "text_database.sqlite3"
    /**
     * Bundled file that createFromAsset copies in when the database file does not exist yet.
     */
    const val PREPOPULATE_ASSET_PATH = "pre_database_files_2/text_database_v1_aos.sqlite3"
    /**
     * Passed to DBUpdateHelper in onUpdate, together with the bundled file name below.
     */
    const val PREPOPULATE_ASSET_LATEST_CONTENT_VERSION = 22
    const val PREPOPULATE_ASSET_LATEST_SCHEMA_VERSION = 2
    const val TEXT_PREPOPULATE_ASSET_NAME = "text_database_v1_aos.sqlite3"

    override val category = "text"
    override val addAsRecentOnItemSelection = true

    /**
     * Marks user-created contents, and isUserAssetContent requires this package together with the
     * userCreated flag.
     */
    private const val TEXT_USER_CREATED_PACK = "pkg_user_created"

    // for db implementation
    internal lateinit var dao: IVLResTextDao
    private val resAssetAdapter = VLTextResAssetAdapter()

    override fun daoMain() = dao

    override fun resAssetConverter() = resAssetAdapter

    override fun cleanUpRedundantItems(context: Context) {
        // Removes recent rows beyond maxRecentItemCount.
        dao.clearExceedingOutdatedRecentItems(maxRecentItemCount)
    }

    override fun onCompleteContentDownload(asset: VLAssetContent) {
        // no post-download actions for text asset
    }

    override fun onCreate(context: Context) {
        // The migration only applies to an existing database at schema version 1, while a fresh
        // install gets the bundled file.
        dao = Room.databaseBuilder(
                context, VLResTextDB::class.java, TEXT_DATABASE_NAME
        )
                .createFromAsset(PREPOPULATE_ASSET_PATH)
                .addMigrations(MIGRATION_1_2)
                .build().dao()

        cleanUpRedundantItems(context)

        // Runs after cleanup and reads the stored content version from the newly built dao.
        VLAssetTextManagerCompat.ensureCompatibility(context, dao, dao.checkContentVersion())
    }

    override fun onUpdate(context: Context) {
        DBUpdateHelper.updateResourceDBToLatestVersion(
            context,
            dao,
            PREPOPULATE_ASSET_LATEST_CONTENT_VERSION,
            VLResTextDB::class.java,
            TEXT_PREPOPULATE_ASSET_NAME) {db -> db.dao()}
    }

    fun createNewUserAssetContent(contentInfo: ByteArray, name: String? = null): VLAssetContent {
        val newContent = VLAssetContent()

        // Without a name, a random UUID is used, and the family name copies it, so each user
        // content forms its own one-item family.
        newContent.name = name ?: UUID.randomUUID().toString()
        newContent.familyName = newContent.name
        newContent.packageName = TEXT_USER_CREATED_PACK
        newContent.contentInfo = contentInfo

        newContent.commonAttr.userCreated = true
        newContent.commonAttr.deletable = true
        newContent.commonAttr.supportType = "na"

        return newContent
    }

    fun isUserAssetContent(assetContent: VLAssetContent) = assetContent.packageName == TEXT_USER_CREATED_PACK && assetContent.commonAttr.userCreated

    override fun addNewRecentContent(assetContent: VLAssetContent) {
        runBlocking(Dispatchers.IO) {
            // Contents that fail isUserAssetContent are skipped, and nothing is written for them.
            if (!isUserAssetContent(assetContent)) return@runBlocking

            val newResAsset = VLResTextContent()
            newResAsset.name = assetContent.name
            newResAsset.familyName = assetContent.familyName
            newResAsset.packageName = assetContent.packageName
            newResAsset.contentInfo = assetContent.contentInfo
            newResAsset.commonAttr.userCreated = assetContent.commonAttr.userCreated
            newResAsset.commonAttr.deletable = assetContent.commonAttr.deletable
            newResAsset.commonAttr.displayName = assetContent.commonAttr.displayName
            newResAsset.commonAttr.supportType = assetContent.commonAttr.supportType

            val newResAssetPackage = VLResTextFamily()
            newResAssetPackage.name = newResAsset.familyName
            newResAssetPackage.packageName = newResAsset.packageName
            newResAssetPackage.commonAttr.userCreated = newResAsset.commonAttr.userCreated
            newResAssetPackage.commonAttr.deletable = newResAsset.commonAttr.deletable
            newResAssetPackage.commonAttr.displayName = newResAsset.commonAttr.displayName
            newResAssetPackage.commonAttr.supportType = newResAsset.commonAttr.supportType

            // The family row is inserted before its content, and the family is then recorded as
            // recent.
            dao.addFamily(newResAssetPackage)
            dao.addContent(newResAsset)

            addRecentFamily(newResAssetPackage.name)
        }
    }

    override fun addBookmarkFamily(familyName: String) {
        runBlocking(Dispatchers.IO) {
            val bookmarkText = VLResTextBookmark()
            bookmarkText.name = familyName
            // Date().time is milliseconds since the epoch.
            bookmarkText.date = Date().time
            dao.addBookmark(bookmarkText)
        }
    }

    override fun addBookmarkFamilyList(familyNameList: List<String>) {
        runBlocking(Dispatchers.IO) {
            // Each bookmark reads the clock separately, so entries in one list can differ by a few
            // milliseconds. All of them are then written in one addBookmarkList call.
            val bookmarkTextList = familyNameList.map {familyName ->
                val bookmarkText = VLResTextBookmark()
                bookmarkText.name = familyName
                bookmarkText.date = Date().time
                bookmarkText
            }
            dao.addBookmarkList(bookmarkTextList)
        }
    }

    override fun addRecentFamily(familyName: String) {
        runBlocking(Dispatchers.IO) {
            val recentText = VLResTextRecent()
            recentText.name = familyName
            recentText.date = Date().time
            dao.addRecent(recentText)
        }
    }

    override fun addRecentFamilyList(familyNameList: List<String>) {
        runBlocking(Dispatchers.IO) {
            // Each recent entry reads the clock separately, and the whole list is written in one
            // addRecentList call.
            val recentTextList = familyNameList.map {familyName ->
                val recentText = VLResTextRecent()
                recentText.name = familyName
                recentText.date = Date().time
                recentText
            }
            dao.addRecentList(recentTextList)
        }
    }

    // Override allPackages to exclude the last package.
    override fun allPackages(): List<VLAssetPackage> {
        val all = super.allPackages()
        // The result is a view over the base list. For example, 4 packages return indices 0 to 2.
        return all.subList(0, all.size - 1)
    }

    override fun numFamilies(): Int {
        // Keeps the count one below the base result, matching allPackages. For example, a base
        // count of 5 returns 4.
        return super.numFamilies() - 1
    }

    // add migration from version 1 to version 2
    private val MIGRATION_1_2: Migration = migrationToAddBookmarkTag20220928(1, 2)
}
