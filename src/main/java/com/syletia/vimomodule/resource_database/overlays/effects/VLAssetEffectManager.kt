/*
 * Serves the effect asset catalogue as a singleton provider. onCreate opens a Room database that
 * is prepopulated from a bundled asset file and migrated from schema 1 to 2. onReady then reads
 * every content row and package row into in-memory maps: contents, parsed effect holders, default
 * intensity/value pairs and decoded preview bitmaps. The name lookups read only those maps, so
 * they find nothing until onReady has run. Family, bookmark, recent, hot and new queries go to the
 * DAO on every call and block the caller on the IO dispatcher through runBlocking.
 */
package com.syletia.vimomodule.resource_database.overlays.effects

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

import androidx.room.Room
import androidx.room.migration.Migration

import com.syletia.vimomodule.resource_database.DBUpdateHelper
import com.syletia.vimomodule.resource_database.IVLResDAOTemplate
import com.syletia.vimomodule.resource_database.VLAssetContent
import com.syletia.vimomodule.resource_database.VLAssetFamily
import com.syletia.vimomodule.resource_database.VLAssetProviderBase
import com.syletia.vimomodule.resource_database.VLBaseResAssetAdapter
import com.syletia.vimomodule.resource_database.VLResBookmark
import com.syletia.vimomodule.resource_database.VLResFamily
import com.syletia.vimomodule.resource_database.VLResRecent
import com.syletia.vimomodule.vl_effect_info.VLEffectHolder

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

import org.json.JSONObject

/**
 *  An object to manage the VLAssetEffect data.
 *
 *  This class is a singleton object.
 *  By the VLAssetEffectManager object, you can get the effect list data.
 */
@SuppressLint("StaticFieldLeak")
object VLAssetEffectManager : VLAssetProviderBase() {
    override val category: String = "effect"

    /**
     * One adapter instance is shared by every caller of resAssetConverter, including the
     * package-index overload at the end of this object, which uses it to turn raw family rows into
     * VLAssetFamily.
     */
    private val resAssetAdapter: VLEffectResAssetAdapter = VLEffectResAssetAdapter()

    override fun resAssetConverter(): VLBaseResAssetAdapter {
        return resAssetAdapter
    }

    const val EFFECT_NAME_NONE = "effect_none"      // 이펙트 없다는 의미의 effect name
    private const val EFFECT_FAMILY_NAME_NONE = "fml_effect_none"

    /**
     * Passed to DBUpdateHelper in onUpdate together with the asset file name.
     */
    const val PREPOPULATE_ASSET_LATEST_CONTENT_VERSION = 5
    const val PREPOPULATE_ASSET_LATEST_SCHEMA_VERSION = 2
    const val PREPOPULATE_ASSET_FILE_NAME = "effect_content.sqlite3"
    /**
     * Relative to the app assets, and used only by createFromAsset; onUpdate passes the bare file
     * name instead.
     */
    const val PREPOPULATE_ASSET_PATH = "pre_database_files_2/$PREPOPULATE_ASSET_FILE_NAME"
    private const val LOCAL_DATABASE_NAME = "effect_database.sqlite3"

    /**
     * Registered in onCreate so that a local database still at schema version 1 is upgraded to 2
     * rather than failing to open.
     */
    private val MIGRATION_1_2: Migration = migrationToAddBookmarkTag20220928(1, 2)

    /**
     * Assigned only in onCreate; any DAO-backed method called before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var dao: IVLResEffectDao

    /**
     * Every family and bookmark query of the DAO is filtered by this content type; empty matches
     * every family.
     */
    var contentType: String = ""

// cached content
    private var cacheContents: Map<String, VLAssetContent> = emptyMap()

    /**
     * These three maps are rebuilt in local maps and swapped in whole by onReady. Holders and
     * defaults are keyed by content name, bitmaps by package name.
     */
    private var mapEffectHolder: Map<String, VLEffectHolder> = emptyMap()
    private var mapDefaultValues: Map<String, VLEffectDefaults> = emptyMap()
    private var mapPreviewBitmap: Map<String, Bitmap> = emptyMap()

    /**
     * Each field falls back to 1.0 when its column is null in the content row.
     */
    data class VLEffectDefaults(
        val intensityDef: Double,
        val valueDef: Double
    )

    override fun onCreate(context: Context) {

        // Room copies the asset only when the local database file does not exist yet; an existing
        // file is kept and opened through the migration instead.
        dao = Room.databaseBuilder(context, VLResEffectDB::class.java, LOCAL_DATABASE_NAME)
            .createFromAsset(PREPOPULATE_ASSET_PATH)
            .addMigrations(MIGRATION_1_2)
            .build().dao()
    }

    override fun onReady(context: Context) {
        super.onReady(context)

        // Deprecated contents are cached too, so both contentByName variants can find them; with
        // duplicate names, the last row wins.
        cacheContents = allContentsIncludingDeprecated().associateBy { it.name }

        val tmpEffectHolder = mutableMapOf<String, VLEffectHolder>()
        val tmpEffectDefs = mutableMapOf<String, VLEffectDefaults>()

        // A null contentInfo or malformed JSON throws here and aborts onReady. The holder and
        // default maps keep their earlier contents because they are assigned only after the loop,
        // but cacheContents has already been replaced.
        for (oneContent in dao.getAllContentListIncludingDeprecated()) {
            // The bytes are decoded as UTF-8, Kotlin's default for String(ByteArray).
            val jsonObject = JSONObject(String(oneContent.contentInfo!!))

            val effect = VLEffectHolder()
            effect.unarchiveFromJsonObject(jsonObject)
            effect.preprocess()

            tmpEffectHolder[oneContent.name] = effect
            // For example, a row with defaultIntensity 0.5 and a null defaultValue stores
            // VLEffectDefaults(0.5, 1.0).
            tmpEffectDefs[oneContent.name] = VLEffectDefaults(
                oneContent.defaultIntensity ?: 1.0,
                oneContent.defaultValue ?: 1.0
            )
        }

        mapEffectHolder = tmpEffectHolder
        mapDefaultValues = tmpEffectDefs

// preview 생성
        val localMapPreview: MutableMap<String, Bitmap> = mutableMapOf()
        // Packages without a thumbnail, or whose bytes BitmapFactory cannot decode (it returns
        // null), get no entry here and rely on the fallback in bitmapForPackage.
        for (oneRep in dao.getAllPackageList()) {
            val thumbnail = oneRep.commonAttr.thumbnail

            if (thumbnail != null) {
                val previewBitmap = BitmapFactory.decodeByteArray(thumbnail, 0, thumbnail.size)
                if (previewBitmap != null) {
                    localMapPreview[oneRep.name] = previewBitmap
                }
            }
        }

        mapPreviewBitmap = localMapPreview

    }

    override fun onCompleteContentDownload(asset: VLAssetContent) {
        TODO("Not yet implemented")
    }

    // Falls back to the first available preview when the package has none.
    fun bitmapForPackage(packName: String): Bitmap {
        val res = mapPreviewBitmap[packName]

        if (res != null) return res
        else {
            // The map preserves insertion order, so the fallback is the first decodable package
            // from getAllPackageList. If no preview decoded at all, first() throws
            // NoSuchElementException.
            return mapPreviewBitmap.values.first()
        }
    }

    /**
     * Null when the name was not among the contents loaded by onReady.
     */
    fun defaultValuesForName(name: String): VLEffectDefaults? {
        return mapDefaultValues[name]
    }

    fun effectForName(name: String) : VLEffectHolder? {
        return mapEffectHolder[name]
    }

    /**
     * The DAO, target content version, database class, asset file name and a DAO factory for the
     * rebuilt database are all handed to DBUpdateHelper.
     */
    override fun onUpdate(context: Context) {
        DBUpdateHelper.updateResourceDBToLatestVersion<VLResEffectDB>(
            context,
            dao,
            PREPOPULATE_ASSET_LATEST_CONTENT_VERSION,
            VLResEffectDB::class.java,
            PREPOPULATE_ASSET_FILE_NAME,
            { db: VLResEffectDB -> db.dao() }
        )
    }

    override fun daoMain(): IVLResDAOTemplate<*, *, *, *, *, *, *> {
        return dao
    }

    /**
     * runBlocking on Dispatchers.IO keeps the query off the caller's thread, where Room rejects
     * main-thread queries, but the caller still waits for the result.
     */
    override fun numFamilies(): Int = runBlocking(Dispatchers.IO) {
        dao.numFamilies()
    }

    override fun numFamiliesInPackage(packageName: String): Int = runBlocking(Dispatchers.IO) {
        // Counts by fetching the package's full family list; the !! throws if the DAO returns
        // null.
        dao.familiesInPackage(packageName)!!.size
    }
    override fun numBookmarkItems(): Int = runBlocking(Dispatchers.IO) {
        dao.numBookmarkItems()
    }
    override fun numRecentItems(): Int = runBlocking(Dispatchers.IO) {
        dao.numRecentItems()
    }
    override fun numHotItems(): Int = runBlocking(Dispatchers.IO) {
        dao.numHotItems()
    }


    override fun numNewItems(): Int = runBlocking(Dispatchers.IO) {
        dao.numNewItems()
    }
    override fun familyNamesInPackage(packageName: String): List<String> = runBlocking(Dispatchers.IO) {
        dao.familiesInPackage(packageName)!!.map { it.name }
    }

    override fun getFamilyInPackage(packageName: String): List<VLAssetFamily> = runBlocking(Dispatchers.IO) {
        dao.familiesInPackage(packageName)!!.map {
            VLAssetFamily(it.assetFamily!!, it.name, null, null, null)
        }
    }

    override fun allFamilies(): List<VLAssetFamily>  = runBlocking(Dispatchers.IO) {
        dao.allFamilies()!!
    }
    override fun familyInPackageAtIndex(packageName: String, index: Int): VLAssetFamily = runBlocking(Dispatchers.IO) {
        // Throws IndexOutOfBoundsException when index is outside 0 until the package's family
        // count, and NullPointerException for a row without assetFamily.
        return@runBlocking dao.familiesInPackage(packageName)!![index].assetFamily!!
    }

    override fun familiesInPackage(packageName: String): List<VLAssetFamily> = runBlocking(Dispatchers.IO) {
        dao.familiesInPackage(packageName)!!.map {
            it.assetFamily!!
        }
    }

    /**
     * This reads the same cache that onReady fills, which includes deprecated contents.
     */
    override fun contentByName(contentName: String): VLAssetContent? {
        return cacheContents[contentName]
    }

    override fun contentByNameIncludingDeprecated(contentName: String): VLAssetContent? {
        return cacheContents[contentName]
    }

    override fun allBookmarkItems(): List<VLResBookmark> = runBlocking(Dispatchers.IO) {
        dao.allBookmarkItems()!!
    }

    override fun allRecentItems(): List<VLResRecent> = runBlocking(Dispatchers.IO) {
        dao.allRecentItems()!!
    }

    override fun allHotFamilies(): List<VLAssetFamily> = runBlocking(Dispatchers.IO) {
        dao.allHotFamilies()!!
    }


    override fun allNewFamilies(): List<VLAssetFamily> = runBlocking(Dispatchers.IO) {
        dao.allNewFamilies()!!
    }

    override fun bookmarkItems(maxCount: Int): List<VLResBookmark> = runBlocking(Dispatchers.IO) {
        dao.bookmarkItems(maxCount)
    }

    override fun recentItems(maxCount: Int): List<VLResRecent> = runBlocking(Dispatchers.IO) {
        dao.recentItems(maxCount)
    }

    override fun addNewRecentContent(assetContent: VLAssetContent): Unit = runBlocking(Dispatchers.IO) {
        dao.addNewRecentContent(assetContent)
    }

    override fun addBookmarkFamily(familyName: String): Unit = runBlocking(Dispatchers.IO) {
        dao.addBookmarkFamily(familyName)
    }

    override fun addBookmarkFamilyList(familyNameList: List<String>): Unit = runBlocking(Dispatchers.IO) {
        dao.addBookmarkFamilyList(familyNameList)
    }

    override fun addRecentFamily(familyName: String): Unit = runBlocking(Dispatchers.IO) {
        dao.addRecentFamily(familyName)
    }

    override fun addRecentFamilyList(familyNameList: List<String>): Unit = runBlocking(Dispatchers.IO) {
        dao.addRecentFamilyList(familyNameList)
    }

    override fun allBookmarkFamilies(): List<VLAssetFamily> = runBlocking(Dispatchers.IO) {
        dao.allBookmarkFamilies()!!
    }

    override fun allBookmarkFamilyNames(): List<String> = runBlocking(Dispatchers.IO) {
        dao.allBookmarkFamilyNames()!!
    }

    override fun allRecentFamilies(): List<VLAssetFamily> = runBlocking(Dispatchers.IO) {
        dao.allRecentFamilies()!!
    }

    override fun allRecentFamilyNames(): List<String> = runBlocking(Dispatchers.IO) {
        dao.allRecentFamilyNames()!!
    }

    override fun allHotFamilyNames(): List<String> = runBlocking(Dispatchers.IO){
        dao.allHotFamilyNames()!!
    }

    override fun allNewFamilyNames(): List<String> = runBlocking(Dispatchers.IO) {
        dao.allNewFamilyNames()!!
    }

    /**
     * The hot and new rows of the current content type, unconverted.
     */
    override fun allHotResItems(): List<VLResFamily> = runBlocking(Dispatchers.IO) {
        // Filtered by contentType, which matches every family when it is empty.
        dao.getAllHotFamilies(contentType)
    }

    override fun allNewResItems(): List<VLResFamily> = runBlocking(Dispatchers.IO) {
        dao.getAllNewFamilies(contentType)
    }


    override fun bookmarkFamilies(maxCount: Int): List<VLAssetFamily> = runBlocking(Dispatchers.IO) {
        dao.bookmarkFamilies(maxCount)
    }

    override fun recentFamilies(maxCount: Int): List<VLAssetFamily> = runBlocking(Dispatchers.IO) {
        dao.recentFamilies(maxCount)
    }

    /**
     * This and the three index methods below re-query the whole list on every call. An
     * out-of-range index throws IndexOutOfBoundsException.
     */
    override fun hotAssetFamilyAtIndex(index: Int): VLAssetFamily = runBlocking(Dispatchers.IO) {
        dao.allHotFamilies()!![index]
    }

    override fun newAssetFamilyAtIndex(index: Int): VLAssetFamily = runBlocking(Dispatchers.IO) {
        dao.allNewFamilies()!![index]
    }

    override fun bookmarkFamilyAtIndex(index: Int): VLAssetFamily = runBlocking(Dispatchers.IO) {
        dao.allBookmarkFamilies()!![index]
    }

    override fun recentFamilyAtIndex(index: Int): VLAssetFamily = runBlocking(Dispatchers.IO) {
        dao.allRecentFamilies()!![index]
    }

  /**
   *  Returns the VLAssetFamily at the index in the VLResPackage with input packageName.
   *
   * @param index The index of the targeted asset family in the targeted package.
   * @param packageName The name of the targeted package.
   */
  fun familyInPackageAtIndex(index: Int, packageName: String): VLAssetFamily? = runBlocking {
    // Unlike the override above, this overload takes the index first, lets the DAO filter by
    // contentType and returns null when no row matches instead of throwing. It uses plain
    // runBlocking, so the block starts on the calling thread.
    dao.getFamilyInPackageAtIndex(packageName, contentType, index)
      ?.let { resAssetConverter().assetFamilyFromResFamily(it) }
  }
}
