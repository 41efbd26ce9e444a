/*
 * Provides the "transition" resource category: it builds a Room database that starts as a copy of
 * a bundled asset, brings its contents up to date, and then answers name lookups from in-memory
 * maps. `onCreate` must run first because it is the only place that assigns the `lateinit` `dao`;
 * `onUpdate`, `onReady` and every recent or bookmark write read it. `onReady` loads every content
 * row, including deprecated ones, into `cacheContents` and then fills the JSON-spec and SWF maps.
 * All lookups read only these maps, so they return null until `onReady` has run. Each DAO call
 * blocks the calling thread while it runs on the IO dispatcher.
 */
package com.syletia.vimomodule.resource_database.transition

import android.content.Context
import androidx.room.Room
import androidx.room.migration.Migration
import com.google.gson.Gson
import com.syletia.vimomodule.clip.transition.TransitionSpec
import com.syletia.vimomodule.resource_database.DBUpdateHelper
import com.syletia.vimomodule.resource_database.IVLResDAOTemplate
import com.syletia.vimomodule.resource_database.VLAssetContent
import com.syletia.vimomodule.resource_database.VLAssetProviderBase
import com.syletia.vimomodule.resource_database.VLBaseResAssetAdapter
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

object VLAssetTransitionManager : VLAssetProviderBase()
{
    override val category: String
        get() = "transition"

    /**
     * Reading this before `onCreate` has assigned it throws
     * `UninitializedPropertyAccessException`.
     */
    internal lateinit var dao: IVLResTransitionDao

    private val resAssetAdapter = VLTransitionResAssetAdapter()

    override val maxRecentItemCount: Int
        get() = 5

    override fun resAssetConverter(): VLBaseResAssetAdapter = resAssetAdapter

    private const val TRANSITION_DATABASE_NAME = "transition_database.sqlite3"

    const val TRANSITION_PREPOPULATE_ASSET_NAME = "transition_content.sqlite3"
    /**
     * This number is part of the asset folder name in `PREPOPULATE_ASSET_PATH`, so raising it
     * changes which bundled file Room copies.
     */
    const val PREPOPULATE_ASSET_LATEST_SCHEMA_VERSION = 2
    /** Resolves to "pre_database_files_2/transition_content.sqlite3". */
    const val PREPOPULATE_ASSET_PATH = "pre_database_files_$PREPOPULATE_ASSET_LATEST_SCHEMA_VERSION/$TRANSITION_PREPOPULATE_ASSET_NAME" // file name in assets including relative path
    /**
     * `onUpdate` passes this to `DBUpdateHelper` as the content version that the on-device
     * database is brought up to.
     */
    const val PREPOPULATE_ASSET_LATEST_CONTENT_VERSION = 11

    /**
     * This migration is registered in `onCreate`, so Room applies it when it opens an on-device
     * database still at schema version 1.
     */
    private val MIGRATION_1_2: Migration = migrationToAddBookmarkTag20220928(1, 2)

    override fun daoMain(): IVLResDAOTemplate<*, *, *, *, *, *, *>
    {
        return dao
    }

    override fun onReady(context: Context)
    {
        super.onReady(context)

        // `associate` keeps the last row for a repeated name, so duplicate names resolve to
        // whichever row the DAO returned later.
        cacheContents = allContentsIncludingDeprecated().associate {
            Pair(it.name, it)
        }

        cacheJsonTransition()
        cacheSWFTransition()
    }

    override fun onCreate(context: Context)
    {
        val roomDB = Room
                .databaseBuilder(
                        context,
                        VLResTransitionDB::class.java,
                        TRANSITION_DATABASE_NAME
                )
                .createFromAsset(PREPOPULATE_ASSET_PATH)
                .addMigrations(MIGRATION_1_2)
                .build()

        dao = roomDB.dao()
    }

    override fun onUpdate(context: Context)
    {
        DBUpdateHelper.updateResourceDBToLatestVersion(
                context,
                dao,
                PREPOPULATE_ASSET_LATEST_CONTENT_VERSION,
                VLResTransitionDB::class.java,
                TRANSITION_PREPOPULATE_ASSET_NAME
        ) { instance: VLResTransitionDB -> instance.dao() }
    }

    override fun onCompleteContentDownload(asset: VLAssetContent)
    {
        TODO("Not yet implemented")
    }

    fun assetForName(name: String): VLAssetTransitionContent?
    {
        val content: VLAssetContent? = cacheContents[name]

        // The result is null both when the name is absent and when the cached content is some
        // other `VLAssetContent` subtype.
        if (content is VLAssetTransitionContent)
        {
            return content
        }

        return null
    }

    override fun addNewRecentContent(assetContent: VLAssetContent)
    {
        runBlocking(Dispatchers.IO) {
            addRecentFamily(assetContent.familyName)
        }
    }

    override fun contentByNameIncludingDeprecated(contentName: String): VLAssetContent?
    {
        return cacheContents[contentName]
    }

    private var cacheContents: Map<String, VLAssetContent> = mapOf()
    internal var cacheJSONSpec: Map<String, TransitionSpec> = mapOf()
    internal var cacheSWFContents: Map<String, VLAssetTransitionSWF> = mapOf()

    private fun cacheJsonTransition()
    {
        runBlocking(Dispatchers.IO) {
            var json = dao.getContentListByResourceTypeIncludingDeprecated("json")

            // Each JSON row's `contentInfo` bytes are decoded as a string and parsed. A null
            // `contentInfo`, or a parse that yields null, makes `!!` throw and stops the whole map
            // from being built.
            cacheJSONSpec = json.associate {
                val spec = loadTransitionSpec(String(it.contentInfo!!))

                Pair(it.name, spec!!)
            }
        }
    }

    private fun cacheSWFTransition()
    {
        runBlocking(Dispatchers.IO) {
            var json = dao.getContentListByResourceTypeIncludingDeprecated("swf")

            // SWF entries take their name, data, support type and license type from the row. Scale
            // mode, position and common type are always set to the fixed values below.
            cacheSWFContents = json.associate {
                val asset = VLAssetTransitionSWF()
                asset.name = it.name
                asset.contentData = it.contentData
                asset.scaleMode = "aspect_fill"
                asset.commonAttr.let { common ->
                    common.type = "transition"
                    common.supportType = it.commonAttr.supportType
                    common.licenseType = it.commonAttr.licenseType
                }
                asset.position = "cc"

                Pair(it.name, asset)
            }
        }
    }

    internal fun loadTransitionSpec(jsonString: String): TransitionSpec?
    {
        val gson = Gson()
        try
        {
            // Any exception during parsing is printed and turned into a null result rather than
            // passed to the caller.
            return gson.fromJson(jsonString, TransitionSpec::class.java)
        }
        catch (e: Exception)
        {
            e.printStackTrace()
        }

        return null
    }

    fun getJsonSpec(contentName: String): TransitionSpec?
    {
        return cacheJSONSpec[contentName]
    }
    fun getSWFAsset(contentName: String): VLAssetTransitionSWF?
    {
        return cacheSWFContents[contentName]
    }


    /**
     * This map was built from `allContentsIncludingDeprecated`, so this returns deprecated items
     * exactly as `contentByNameIncludingDeprecated` does.
     */
    override fun contentByName(contentName: String): VLAssetContent?
    {
        return cacheContents[contentName]
    }

    override fun addRecentFamilyList(familyNameList: List<String>)
    {
        runBlocking(Dispatchers.IO) {
            val recentList = familyNameList.map {
                val recent = VLResTransitionRecent()
                recent.name = it
                // Each row gets its own epoch-millisecond timestamp, taken as the list is mapped.
                recent.date = Date().time
                recent
            }

            dao.addRecentList(recentList)
        }
    }

    override fun addRecentFamily(familyName: String)
    {
        runBlocking(Dispatchers.IO) {
            val recent = VLResTransitionRecent()
            recent.name = familyName
            recent.date = Date().time

            // `addNewRecentContent` reaches this method with the content's family name, so recents
            // are stored per family rather than per item.
            dao.addRecent(recent)
        }
    }

    override fun addBookmarkFamilyList(familyNameList: List<String>)
    {
        runBlocking (Dispatchers.IO) {
            val bookmarkList = familyNameList.map {
                val bookmark = VLResTransitionBookmark()
                bookmark.name = it
                bookmark.date = Date().time
                bookmark
            }

            dao.addBookmarkList(bookmarkList)
        }
    }

    override fun addBookmarkFamily(familyName: String)
    {
        runBlocking (Dispatchers.IO) {
            val bookmark = VLResTransitionBookmark()
            bookmark.name = familyName
            // Bookmarks are stamped the same way as recents, with the current epoch-millisecond
            // time.
            bookmark.date = Date().time

            dao.addBookmark(bookmark)
        }
    }

}
