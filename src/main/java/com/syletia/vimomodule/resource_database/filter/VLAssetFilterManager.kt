/*
 * Runs the filter asset catalogue. It opens a Room database that is first filled from a bundled
 * asset, brings that database up to the latest content version, and then, in onReady, caches every
 * content by name and generates OES and 2D shader code for each one. Recent, bookmark and
 * user-created filter writes block the caller while the DAO runs on the IO dispatcher. onCreate
 * has to assign dao before any other method reads it, and the name lookups only return results
 * after onReady has filled the caches.
 */
package com.syletia.vimomodule.resource_database.filter

import android.content.Context

import androidx.room.Room
import androidx.room.migration.Migration

import com.syletia.vimomodule.key_frame.KeyFrameWrapperColorAdjust
import com.syletia.vimomodule.renderer.shaders.FilterCodeGenerator
import com.syletia.vimomodule.resource_database.DBUpdateHelper
import com.syletia.vimomodule.resource_database.IVLResDAOTemplate
import com.syletia.vimomodule.resource_database.VLAssetContent
import com.syletia.vimomodule.resource_database.VLAssetProviderBase
import com.syletia.vimomodule.resource_database.VLBaseResAssetAdapter

import java.util.Date
import java.util.UUID

import kotlin.text.Charsets

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

object VLAssetFilterManager : VLAssetProviderBase() {
    private const val FILTER_DATABASE_NAME = "filter_database.sqlite3"
    /**
     * This is the content version passed to DBUpdateHelper in onUpdate.
     */
    const val PREPOPULATE_ASSET_LATEST_CONTENT_VERSION = 3
    const val PREPOPULATE_ASSET_LATEST_SCHEMA_VERSION = 2
    const val FILTER_PREPOPULATE_ASSET_NAME = "filter_content.sqlite3"
    const val PREPOPULATE_ASSET_PATH = "pre_database_files_2/$FILTER_PREPOPULATE_ASSET_NAME"
    const val FILTER_NAME_NONE = ""
    /**
     * isUserAssetContent requires user-created filters to carry this package name.
     */
    private const val FILTER_USER_CREATED_PACK = "pkg_filter_fx_my_filter"
    private const val USER_CREATED_FILTER_PREFIX = "filter_my_filter_"

    /**
     * This is assigned only in onCreate; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var dao: IVLResFilterDao
        private set

    override val category: String = "filter_fx"

    internal val resAssetAdapter = VLFilterResAssetAdapter()
    /**
     * It is keyed by content name. onReady replaces it completely, and adding or deleting user
     * filters edits it in place.
     */
    internal var cacheContents: MutableMap<String, VLAssetContent> = mutableMapOf()

    // key : filter name, value : FilterCodeData
    private val mapFilterCodeTexOES = mutableMapOf<String, FilterCodeGenerator.FilterCodeData?>()
    /**
     * A name is present only if FilterCodeGenerator returned non-null code for it in onReady.
     */
    private val mapFilterCodeTex2D = mutableMapOf<String, FilterCodeGenerator.FilterCodeData?>()

    // Migration, when VLResFilterData updates.
    private val MIGRATION_1_2: Migration = migrationToAddBookmarkTag20220928(1, 2)


    /**
     * A new object is built on each call and is never stored in cacheContents.
     */
    fun createFilterNone(): VLAssetFilterContent {
        val filterNone = VLAssetFilterContent()
        filterNone.name = FILTER_NAME_NONE
        filterNone.commonAttr.type = "filter_fx"
        filterNone.commonAttr.displayName = "none"

        return filterNone
    }

    /**
     * The result is null for unknown names and for filters whose OES code generation returned
     * null.
     */
    fun filterCodeTexOES(name: String): FilterCodeGenerator.FilterCodeData? {
        return mapFilterCodeTexOES[name]
    }

    fun filterCodeTex2D(name: String): FilterCodeGenerator.FilterCodeData? {
        return mapFilterCodeTex2D[name]
    }

    override fun daoMain(): IVLResDAOTemplate<*, *, *, *, *, *, *> {
        return dao
    }

    override fun resAssetConverter(): VLBaseResAssetAdapter {
        return resAssetAdapter
    }

    /**
     * Room copies the prepopulated asset only when it creates the database file, and applies
     * MIGRATION_1_2 when it opens a version-1 file.
     */
    override fun onCreate(context: Context) {
        Room.databaseBuilder(context, VLResFilterDB::class.java, FILTER_DATABASE_NAME)
            .createFromAsset(PREPOPULATE_ASSET_PATH)
            .addMigrations(MIGRATION_1_2)
            .build()
            .let {
                dao = it.dao()
            }
    }

    /**
     * The lambda lets DBUpdateHelper get a DAO from a database opened on the bundled asset as
     * VLResFilterDB.
     */
    override fun onUpdate(context: Context) {

        DBUpdateHelper.updateResourceDBToLatestVersion(
            context,
            dao,
            PREPOPULATE_ASSET_LATEST_CONTENT_VERSION,
            VLResFilterDB::class.java,
            FILTER_PREPOPULATE_ASSET_NAME
        ) { asset_db: VLResFilterDB ->
            asset_db.dao()
        }
    }

    override fun onReady(context: Context) {
        super.onReady(context)

        // If two contents share a name, the later one in the list wins, because toMap keeps the
        // last pair for each key.
        allContentsIncludingDeprecated().let { listContent ->
            cacheContents = listContent.map { Pair(it.name, it) }.toMap().toMutableMap()
        }

        // Both maps are cleared before the rebuild, so filters that are gone from the database
        // stop resolving.
        mapFilterCodeTex2D.clear()
        mapFilterCodeTexOES.clear()

        // Build OES and 2D filter code from each content's info.
        dao.getAllContentListIncludingDeprecated().forEach {
            // Contents with null contentInfo are skipped. Each UTF-8 decoded string is generated
            // twice: with true it goes into the OES map, and with false into the 2D map.
            it.contentInfo?.toString(Charsets.UTF_8)?.let { filterData ->
                FilterCodeGenerator.shared().generate(filterData, true)?.let { data ->
                    mapFilterCodeTexOES[it.name] = data
                }

                FilterCodeGenerator.shared().generate(filterData, false)?.let { data ->
                    mapFilterCodeTex2D[it.name] = data
                }
            }
        }
    }

    override val maxRecentItemCount: Int
        get() = 5

    /**
     * runBlocking on Dispatchers.IO blocks the calling thread until the insert finishes; the date
     * is in epoch milliseconds.
     */
    override fun addRecentFamily(familyName: String) = runBlocking(Dispatchers.IO) {
        val recent = VLResFilterRecent()
        recent.name = familyName
        recent.date = Date().time
        dao.addRecent(recent)
    }

    @Throws(InterruptedException::class)
    override fun addRecentFamilyList(familyNameList: List<String>) = runBlocking(Dispatchers.IO) {
        dao.addRecentList(familyNameList.map {
            val recent = VLResFilterRecent()
            recent.name = it
            recent.date = Date().time
            recent
        })
    }

    override fun addBookmarkFamily(familyName: String) = runBlocking(Dispatchers.IO) {
        val recent = VLResFilterBookmark()
        recent.name = familyName
        recent.date = Date().time
        dao.addBookmark(recent)
    }

    @Throws(InterruptedException::class)
    override fun addBookmarkFamilyList(familyNameList: List<String>) = runBlocking(Dispatchers.IO) {
        dao.addBookmarkList(familyNameList.map {
            val bookmark = VLResFilterBookmark()
            bookmark.name = it
            bookmark.date = Date().time
            bookmark
        })
    }

    /**
     * Only the family name is recorded, so every content in a family counts as the same recent
     * entry.
     */
    override fun addNewRecentContent(assetContent: VLAssetContent) {
        runBlocking(Dispatchers.IO) {
            addRecentFamily(assetContent.familyName)
        }
    }

    override fun contentByName(contentName: String): VLAssetContent? {
        return cacheContents[contentName]
    }

    /**
     * This reads the same cache as contentByName, which onReady filled including deprecated
     * contents, so both give the same answer.
     */
    override fun contentByNameIncludingDeprecated(contentName: String): VLAssetContent? {
        return cacheContents[contentName]
    }

    override fun onCompleteContentDownload(asset: VLAssetContent) {
        TODO("Not yet implemented")
    }

    /**
     * Only the OES map is checked, so a filter with 2D code alone counts as not applicable.
     */
    fun isApplicable(name: String): Boolean {
        return mapFilterCodeTexOES.containsKey(name)
    }

    /**
     * Both conditions must hold: the user-created package and the userCreated flag.
     */
    fun isUserAssetContent(assetContent: VLAssetContent): Boolean {
        return (assetContent.packageName == FILTER_USER_CREATED_PACK) && assetContent.commonAttr.userCreated
    }

    fun addNewUserAssetContent(
        displayName: String,
        keyFrame: KeyFrameWrapperColorAdjust,
        thumbnail: ByteArray
    ) = runBlocking<Unit>(Dispatchers.IO) {
        // 1. Create VLResFilterContent
        VLResFilterContent().also {
            // The random UUID makes each name unique; the family name reuses it, so every user
            // filter is its own family.
            it.name = "${USER_CREATED_FILTER_PREFIX}${UUID.randomUUID()}"
            it.familyName = it.name // Same to name.
            it.packageName = FILTER_USER_CREATED_PACK
            // The colour-adjust keyframe is stored as JSON text encoded in UTF-8.
            it.contentData =
                VLFilterAdjustInfo(keyFrame).archiveToJsonObject().toString()
                    .toByteArray(Charsets.UTF_8)

            it.commonAttr.displayName = displayName
            it.commonAttr.userCreated = true
            it.commonAttr.deletable = true
            it.commonAttr.supportType = "paid"
        }.apply content@{
            // 2. Create VLResFilterFamily
            VLResFilterFamily().also { family ->
                family.name = this.familyName
                family.packageName = this.packageName
            }.apply {
                // FAMILY INDEX
                // Start INDEX from -1
                val minIndexInPackage = dao.getFamilyListInPackage(this.packageName)
                    .minOfOrNull { it.commonAttr.index } ?: 0L
                // The new family gets an index one below the smallest in its package. With indices
                // 0 and 3 it gets -1, the next one gets -2, and an empty package gives -1.
                this.commonAttr.index = minIndexInPackage - 1

                // THUMBNAIL
                this.commonAttr.thumbnail = thumbnail

                // The family copies the content's display attributes so both rows agree.
                this.commonAttr.displayName = this@content.commonAttr.displayName
                this.commonAttr.userCreated = this@content.commonAttr.userCreated
                this.commonAttr.deletable = this@content.commonAttr.deletable
                this.commonAttr.supportType = this@content.commonAttr.supportType
            }.apply {
                // The family is inserted before its content. The new content goes into
                // cacheContents only, so isApplicable and the code lookups miss it until onReady
                // runs again.
                dao.addFamily(this)

                // 3. Add VLResFilterContent
                dao.addContent(this@content)

                // 4. Add into contents cache map.
                cacheContents[this@content.name] = resAssetAdapter.assetContentFromResContent(this@content)
            }
        }
    }

    fun deleteUserAssetContent(asset: VLAssetContent) = runBlocking<Unit>(Dispatchers.IO) {
        // Non-user assets return without touching the database.
        if (!isUserAssetContent(asset)) return@runBlocking

        // Content
        dao.deleteContentByName(asset.name)
        // Family
        dao.deleteFamilyByName(asset.familyName)
        // Bookmark
        dao.deleteBookmarkByName(asset.familyName)
        // Recent
        dao.deleteRecentByName(asset.familyName)

        // The generated filter code maps are left as they are; only the name cache entry is
        // removed.
        cacheContents.remove(asset.name)
    }

    /**
     * The check is based on cacheContents alone, so its result depends on onReady having run.
     */
    fun isValidFilter(name: String): Boolean {
        return contentByNameIncludingDeprecated(name) != null
    }
}
