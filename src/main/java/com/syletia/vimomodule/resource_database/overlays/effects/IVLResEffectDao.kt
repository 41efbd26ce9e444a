package com.syletia.vimomodule.resource_database.overlays.effects

import androidx.room.Dao
import com.syletia.vimomodule.resource_database.IVLResDAOTemplate
import com.syletia.vimomodule.resource_database.VLAssetContent
import com.syletia.vimomodule.resource_database.VLAssetFamily
import com.syletia.vimomodule.resource_database.VLResBookmark
import com.syletia.vimomodule.resource_database.VLResRecent
import java.util.Date

/**
 * Queries of the effect asset database. Besides the shared queries, each family and bookmark
 * query comes in a form filtered by the support content type of the family (an empty type
 * matches every family); the unfiltered helpers below use VLAssetEffectManager.contentType.
 */
@Dao
interface IVLResEffectDao : IVLResDAOTemplate<VLResEffectPackage, VLResEffectFamily, VLResEffectContent, VLResEffectBookmark, VLResEffectRecent, VLResEffectHot, VLResEffectNew> {

    // content-type filtered queries
    fun getBookmarkList(maxCount: Int, contentType: String): List<VLResEffectBookmark>
    fun getAllBookmarkList(contentType: String): List<VLResEffectBookmark>
    fun bookmarkCount(contentType: String): Int
    fun getBookmarkFamilyAtIndex(index: Int, contentType: String): VLResEffectFamily?
    fun getAllBookmarkFamilies(contentType: String): List<VLResEffectFamily>
    fun getAllBookmarkFamilyNames(contentType: String): List<String>
    fun getBookmarkFamilies(maxCount: Int, contentType: String): List<VLResEffectFamily>
    fun getAllFamilyList(contentType: String): List<VLResEffectFamily>
    fun getFamilyListInPackage(packageName: String, contentType: String): List<VLResEffectFamily>
    fun getFamilyNameListInPackage(packageName: String, contentType: String): List<String>
    fun getFamilyInPackageAtIndex(packageName: String, contentType: String, index: Int): VLResEffectFamily?
    fun getNewFamilyAtIndex(index: Int, contentType: String): VLResEffectFamily?
    fun getHotFamilyAtIndex(index: Int, contentType: String): VLResEffectFamily?
    fun getAllNewFamilies(contentType: String): List<VLResEffectFamily>
    fun getAllHotFamilies(contentType: String): List<VLResEffectFamily>
    fun getAllNewFamilyNames(contentType: String): List<String>
    fun getAllHotFamilyNames(contentType: String): List<String>
    fun getRecentList(maxCount: Int, contentType: String): List<VLResEffectRecent>
    fun getRecentFamilies(maxCount: Int, contentType: String): List<VLResEffectFamily>
    fun getRecentFamilyNames(maxCount: Int, contentType: String): List<String>
    fun recentsCount(contentType: String): Int
    fun newCount(contentType: String): Int
    fun hotCount(contentType: String): Int
    fun familyCount(contentType: String): Int

    private fun toAsset(family: VLResEffectFamily): VLAssetFamily =
        VLAssetEffectManager.resAssetConverter().assetFamilyFromResFamily(family)

    private val contentType: String
        get() = VLAssetEffectManager.contentType

    fun numFamilies(): Int = familyCount(contentType)
    fun numBookmarkItems(): Int = bookmarkCount(contentType)
    fun numRecentItems(): Int = recentsCount(contentType)
    fun numHotItems(): Int = hotCount(contentType)
    fun numNewItems(): Int = newCount(contentType)

    /** The rows of the package's families, each with its asset family set. */
    fun familiesInPackage(packageName: String): List<VLResEffectFamily>? =
        getFamilyListInPackage(packageName, contentType).onEach { it.assetFamily = toAsset(it) }

    /**
     * Get all available family list in res database.
     *
     * @return all family list.
     */
    fun allFamilies(): List<VLAssetFamily>? {
        // Every family of this content type, bookmarked or not, converted to asset families.
        return getAllFamilyList(contentType)
            .map { family ->
                toAsset(family)
            }
    }

    /**
     * @return all bookmark items.
     */
    fun allBookmarkItems(): List<VLResBookmark>? {
        // Raw bookmark rows with their dates, limited to this content type.
        return getAllBookmarkList(contentType)
    }

    /**
     * Unconverted recent entries, queried with the same maxRecentItemCount as the family lists.
     */
    fun allRecentItems(): List<VLResRecent>? = getRecentList(VLAssetEffectManager.maxRecentItemCount, contentType)

    /**
     * Each hot family row for the effect content type becomes a VLAssetFamily.
     */
    fun allHotFamilies(): List<VLAssetFamily>? {
        return getAllHotFamilies(contentType).map {
            toAsset(it)
        }
    }

    /**
     * resAssetConverter() is called once per row, not once for the whole list.
     */
    fun allNewFamilies(): List<VLAssetFamily>? {
        return getAllNewFamilies(contentType).map {
            toAsset(it)
        }
    }

    /**
     * Returns the names directly, filtered by the effect content type, without conversion.
     */
    fun allHotFamilyNames(): List<String>? = getAllHotFamilyNames(contentType)

    /**
     * Returns names only for the effect content type; no converter is involved.
     */
    fun allNewFamilyNames(): List<String>? = getAllNewFamilyNames(contentType)

    fun allRecentFamilies(): List<VLAssetFamily>? {
        // maxRecentItemCount goes to the query itself, so conversion runs only on the rows it returns.
        return getRecentFamilies(VLAssetEffectManager.maxRecentItemCount, contentType).map {
            toAsset(it)
        }
    }

    /**
     * Uses the same maxRecentItemCount and contentType as allRecentFamilies and allRecentItems.
     */
    fun allRecentFamilyNames(): List<String>? = getRecentFamilyNames(VLAssetEffectManager.maxRecentItemCount, contentType)

    /**
     * Get all bookmarked families as asset families.
     *
     * @return all bookmark families.
     */
    fun allBookmarkFamilies(): List<VLAssetFamily>? {
        // Only bookmarks of this manager's content type are read, each converted to an asset family.
        return getAllBookmarkFamilies(contentType)
            .map { family ->
                toAsset(family)
            }
    }

    /**
     * @return all bookmark family name list.
     */
    fun allBookmarkFamilyNames(): List<String>? {
        // Only names are returned, limited to this manager's content type.
        return getAllBookmarkFamilyNames(contentType)
    }

    fun bookmarkItems(maxCount: Int): List<VLResBookmark> = getBookmarkList(maxCount, contentType)

    fun recentItems(maxCount: Int): List<VLResRecent> = getRecentList(maxCount, contentType)

    /**
     * Unlike the recent lists, the count comes from the caller, not VLAssetEffectManager.
     */
    fun bookmarkFamilies(maxCount: Int): List<VLAssetFamily> {
        return getBookmarkFamilies(maxCount, contentType).map {
            toAsset(it)
        }
    }

    fun recentFamilies(maxCount: Int): List<VLAssetFamily> =
        getRecentFamilies(maxCount, contentType).map { toAsset(it) }

    /**
     * Bookmarks a family, except the "none" family.
     *
     * @param familyName:
     *  input family name.
     */
    fun addBookmarkFamily(familyName: String) {
        // The "none" family is never bookmarked, so it never appears in bookmarks.
        if (familyName == "fml_effect_none")
            return
        val bookmark = VLResEffectBookmark().apply {
            name = familyName
            // Current time in milliseconds since the epoch.
            date = Date().time
        }
        addBookmark(bookmark)
    }

    /**
     * Bookmarks every family in the list, except the "none" family.
     *
     * @param familyNameList:
     *  input family name list.
     */
    fun addBookmarkFamilyList(familyNameList: List<String>) {
        // Each bookmark takes its own current time; items may share a millisecond.
        val list = familyNameList.filter { it != "fml_effect_none" }.map { familyName ->
            VLResEffectBookmark().apply {
                name = familyName
                date = Date().time
            }
        }
        addBookmarkList(list)
    }

    /**
     * Adds a family to the recent table, except the "none" family.
     *
     * @param familyName:
     *  input family name.
     */
    fun addRecentFamily(familyName: String) {
        // The "none" family is never stored as recent.
        if (familyName == "fml_effect_none")
            return
        val recent = VLResEffectRecent().apply {
            name = familyName
            // Current time in milliseconds since the epoch.
            date = Date().time
        }
        addRecent(recent)
    }

    /**
     * Adds every family in the list to the recent table.
     *
     * @param familyNameList:
     *  input family name list.
     */
    fun addRecentFamilyList(familyNameList: List<String>) {
        // Each recent entry takes its own current time; items may share a millisecond.
        val list = familyNameList.map { familyName ->
            VLResEffectRecent().apply {
                name = familyName
                date = Date().time
            }
        }
        addRecentList(list)
    }

    /**
     * Registers the family of the given asset content as recent.
     *
     * @param assetContent:
     *  input asset content.
     */
    fun addNewRecentContent(assetContent: VLAssetContent) {
        // Recents are kept per family, so any content records its family.
        addRecentFamily(assetContent.familyName)
    }
}
