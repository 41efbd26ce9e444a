/*
 * Wraps a subclass-supplied Room DAO as a blocking asset catalogue of packages, families and
 * contents, with recent and bookmark lists. Most public methods call daoMain() inside runBlocking
 * on Dispatchers.IO, so the calling thread waits for the query. They then map each returned row to
 * an asset object through resAssetConverter(). setup() and reload() drive loading: each runs a
 * subclass hook, trims recents, lets the subclass update the data, removes deprecated recent and
 * bookmark rows, and finally calls onReady. The recent-list limit maxRecentItemCount is shared by
 * the trimming step, the recent count and the default recent queries.
 */
package com.syletia.vimomodule.resource_database

import android.content.Context
import androidx.room.migration.Migration
import androidx.sqlite.db.SimpleSQLiteQuery
import com.syletia.vimoutil.customer_data.FBCrash
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlin.math.min

/**
 * Subclasses supply daoMain, resAssetConverter, onCreate, onUpdate and the add* writers; the
 * queries below are built on daoMain and resAssetConverter.
 */
abstract class VLAssetProviderBase {
	open val category: String = "none"

	/**
	 * This is a getter, not a stored value, so a subclass override is read at each use: by
	 * cleanUpRedundantItems, numRecentItems, allRecentItems, allRecentFamilies and
	 * allRecentFamilyNames.
	 */
	open val maxRecentItemCount: Int
		get() = 20

	open val addAsRecentOnItemSelection: Boolean
		get() = true

	/**
	 * First step of setup(); it runs before loadInternal, on the IO dispatcher, inside the same
	 * runBlocking.
	 */
	protected abstract fun onCreate(context: Context)

	/**
	 * Called by loadInternal after recents are trimmed and before deprecated recents and bookmarks
	 * are cleared, so the clearing step sees whatever data this hook wrote.
	 */
	protected abstract fun onUpdate(context: Context)

	/**
	 * Last step of every setup() and reload(), after all data changes of that load; the default
	 * does nothing.
	 */
	protected open fun onReady(context: Context) {

	}

	/**
	 * Takes the place of onCreate on the reload() path; the default does nothing.
	 */
	protected open fun willReload(context: Context) {

	}

	/**
	 * The default passes maxRecentItemCount to the DAO. An override that does not call super skips
	 * this trim.
	 */
	protected open fun cleanUpRedundantItems(context: Context) {
		daoMain().clearExceedingOutdatedRecentItems(maxRecentItemCount)
	}

	/**
	 * Runs after onUpdate inside loadInternal; recent rows are cleared before bookmark rows.
	 */
	private fun clearDeprecatedRecentAndBookmarkItems() {
		val template = daoMain()
		template.clearDeprecatedRecentItems()
		template.clearDeprecatedBookmarkItems()
	}

	/**
	 * Every query here calls this afresh, and this class keeps no cached DAO; the seven type
	 * parameters are left open with star projections.
	 */
	abstract fun daoMain(): IVLResDAOTemplate<*,*,*,*,*,*,*>

	/**
	 * Builds a Room Migration between the given start and end schema versions for a subclass to
	 * register with its database.
	 */
	protected fun migrationToAddBookmarkTag20220928(start: Int, end: Int): Migration {
		return MigrationToAddBookmarkTag20220928(start, end)
	}

	/**
	 * The DAO must return a version row: a null result makes !! throw NullPointerException, which
	 * runBlocking rethrows to the caller.
	 */
	fun numContentVersion(): Int {
		var ret = 0
		runBlocking(Dispatchers.IO) {
			ret = daoMain().getCurrentContentVersion()!!.version
		}
		return ret
	}

	fun numSchemaVersion(): Int {
		var ret = 0
		runBlocking(Dispatchers.IO) {
			ret = daoMain().getUserVersion(SimpleSQLiteQuery("PRAGMA user_version"))
		}
		return ret
	}

	/**
	 * Holds zero-based positions of a content in the package list, in its package's family list
	 * and in its family's content list, as built by resolveContentPosition; -1 in a field means no
	 * match.
	 */
	data class ItemPath(var packageNo: Int, var familyNo: Int, var contentNo: Int) {
		/**
		 * Folds the fields with multiplier 31, starting from packageNo: (1, 2, 3) gives
		 * (1*31+2)*31+3 = 1026. equals is still generated from the same three fields, so the two
		 * agree. The fields are var, so changing one after the path is stored in a hash set or map
		 * changes its hash.
		 */
		override fun hashCode(): Int {
			var ret: Int = packageNo
			ret = ret * 31 + familyNo
			ret = ret * 31 + contentNo

			return ret
		}
	}

	abstract fun resAssetConverter(): VLBaseResAssetAdapter

	fun setup(context: Context) {
		// The hooks and the whole load run on an IO thread while the caller's thread blocks until
		// they finish.
		runBlocking(Dispatchers.IO) {
			FBCrash.log("AssetManager - " + this@VLAssetProviderBase.javaClass.simpleName + "::setup()")

			onCreate(context)
			loadInternal(context)
		}
	}

	/**
	 * Same as setup() except that willReload runs instead of onCreate.
	 */
	fun reload(context: Context) {
		runBlocking(Dispatchers.IO) {
			FBCrash.log("AssetManager - " + this@VLAssetProviderBase.javaClass.simpleName + "::reload()")

			willReload(context)
			loadInternal(context)
		}
	}

	/**
	 * Order matters: recents are trimmed before the subclass update, and deprecated recents and
	 * bookmarks are cleared only after it, so onReady always sees the finished data.
	 */
	private fun loadInternal(context: Context) {
		cleanUpRedundantItems(context)
		onUpdate(context)
		clearDeprecatedRecentAndBookmarkItems()
		onReady(context)
	}

	/**
	 * Blocking delete of every recent row, with no limit applied.
	 */
	fun clearAllRecentItems() {
		runBlocking(Dispatchers.IO) {
			daoMain().clearRecents()
		}
	}

	/**
	 * Throughout this class ret's initial value is only a placeholder: runBlocking either returns
	 * after assigning it or rethrows the DAO's exception.
	 */
	open fun numFamilies(): Int {
		var ret = 0
		runBlocking(Dispatchers.IO) {
			ret = daoMain().familyCount()
		}
		return ret
	}

	open fun numFamiliesInPackage(packageName: String): Int {
		var ret = 0
		runBlocking(Dispatchers.IO) {
			ret = daoMain().familyCountInPackage(packageName)
		}
		return ret
	}

	open fun numContentsInFamily(familyName: String): Int {
		var ret = 0
		runBlocking(Dispatchers.IO) {
			ret = daoMain().contentCountInFamily(familyName)
		}
		return ret
	}

	open fun numRewardFamilies(): Int {
		var ret = 0
		runBlocking(Dispatchers.IO) {
			ret = daoMain().rewardFamilyCount()
		}
		return ret
	}

	open fun numRewardItems(): Int {
		var ret = 0
		runBlocking(Dispatchers.IO) {
			ret = daoMain().rewardContentCount()
		}
		return ret
	}

	open fun numRewardContentsInFamily(familyName: String): Int {
		var ret = 0
		runBlocking(Dispatchers.IO) {
			ret = daoMain().rewardContentCountInFamily(familyName)
		}
		return ret
	}

	open fun numPackages(): Int {
		var ret = 0
		runBlocking(Dispatchers.IO) {
			ret = daoMain().packageCount()
		}
		return ret
	}

	/**
	 * Runs the same DAO query and mapping as familiesInPackage; both are separate open methods, so
	 * overriding one leaves the other unchanged.
	 */
	open fun getFamilyInPackage(packageName: String): List<VLAssetFamily> {
		var ret: MutableList<VLAssetFamily> = arrayListOf()
		runBlocking(Dispatchers.IO) {
			ret = daoMain().getFamilyListInPackage(packageName).map {
				// resAssetConverter() is called again for each row, not once per list.
				resAssetConverter().assetFamilyFromResFamily(it)
			}.toMutableList()
		}
		return ret
	}

	/**
	 * Returns names straight from the DAO, with no conversion.
	 */
	open fun familyNamesInPackage(packageName: String): List<String> {
		var ret: MutableList<String> = arrayListOf()
		runBlocking(Dispatchers.IO) {
			ret = daoMain().getFamilyNameListInPackage(packageName).toMutableList()
		}
		return ret
	}

	/**
	 * A null row from the DAO stays null and the converter is not called; the index is passed
	 * through unchanged.
	 */
	open fun familyInPackageAtIndex(packageName: String, index: Int): VLAssetFamily? {
		var ret: VLAssetFamily? = null
		runBlocking(Dispatchers.IO) {
			ret = daoMain().getFamilyInPackageAtIndex(packageName, index)?.let {
				resAssetConverter().assetFamilyFromResFamily(it)
			}
		}
		return ret
	}

	open fun numNewItems(): Int {
		var ret = 0
		runBlocking(Dispatchers.IO) {
			ret = daoMain().newCount()
		}
		return ret
	}

	open fun numHotItems(): Int {
		var ret = 0
		runBlocking(Dispatchers.IO) {
			ret = daoMain().hotCount()
		}
		return ret
	}

	// Never reports more recent items than the configured maximum.
	open fun numRecentItems(): Int {
		var ret = 0
		runBlocking(Dispatchers.IO) {
			// With 35 stored recents and the default limit of 20 this returns 20; with 7 it
			// returns 7.
			ret = min(daoMain().recentsCount(),maxRecentItemCount)
		}
		return ret
	}

	open fun numBookmarkItems(): Int {
		var ret = 0
		runBlocking(Dispatchers.IO) {
			ret = daoMain().bookmarkCount()
		}
		return ret
	}

	/**
	 * Same query and mapping as contentListInFamily.
	 */
	open fun getContentInFamily(familyName: String): List<VLAssetContent> {
		var ret: MutableList<VLAssetContent> = arrayListOf()
		runBlocking(Dispatchers.IO) {
			ret = daoMain().getContentListInFamily(familyName).map {
				resAssetConverter().assetContentFromResContent(it)
			}.toMutableList()
		}
		return ret
	}
	/**
	 * Computed on each read, so every access runs a new blocking query and builds new objects;
	 * allPackages runs the same query.
	 */
	open val packageList: List<VLAssetPackage>
		get() {
			var ret: MutableList<VLAssetPackage> = arrayListOf()
			runBlocking(Dispatchers.IO) {
				ret = daoMain().getAllPackageList().map {
					resAssetConverter().assetPackageFromResPackage(it)
				}.toMutableList()
			}
			return ret
		}

	/**
	 * Like the other AtIndex lookups, this turns a null row into null without calling the
	 * converter.
	 */
	open fun newAssetFamilyAtIndex(index: Int): VLAssetFamily? {
		var ret: VLAssetFamily? = null
		runBlocking(Dispatchers.IO) {
			ret = daoMain().getNewFamilyAtIndex(index)?.let {
				resAssetConverter().assetFamilyFromResFamily(it)
			}
		}
		return ret
	}

	open fun hotAssetFamilyAtIndex(index: Int): VLAssetFamily? {
		var ret: VLAssetFamily? = null
		runBlocking(Dispatchers.IO) {
			ret = daoMain().getHotFamilyAtIndex(index)?.let {
				resAssetConverter().assetFamilyFromResFamily(it)
			}
		}
		return ret
	}

	open fun packageAtIndex(index: Int): VLAssetPackage? {
		var ret: VLAssetPackage? = null
		runBlocking(Dispatchers.IO) {
			ret = daoMain().getPackageAtIndex(index)?.let {
				resAssetConverter().assetPackageFromResPackage(it)
			}
		}
		return ret
	}

	open fun contentInFamilyAtIndex(familyName: String, index: Int): VLAssetContent? {
		var ret: VLAssetContent? = null
		runBlocking(Dispatchers.IO) {
			ret = daoMain().getContentInFamilyAtIndex(familyName, index)?.let {
				resAssetConverter().assetContentFromResContent(it)
			}
		}
		return ret
	}

	open fun rewardFamilyAtIndex(index: Int): VLAssetFamily? {
		var ret: VLAssetFamily? = null
		runBlocking(Dispatchers.IO) {
			ret = daoMain().rewardFamilyAtIndex(index)?.let {
				resAssetConverter().assetFamilyFromResFamily(it)
			}
		}
		return ret
	}

	open fun rewardContentInFamilyAtIndex(familyName: String, index: Int): VLAssetContent? {
		var ret: VLAssetContent? = null
		runBlocking(Dispatchers.IO) {
			ret = daoMain().getRewardContentInFamilyAtIndex(familyName, index)?.let {
				resAssetConverter().assetContentFromResContent(it)
			}
		}
		return ret
	}

	/**
	 * contentByNameIncludingDeprecated is the variant whose DAO query also asks for deprecated
	 * contents.
	 */
	open fun contentByName(contentName: String): VLAssetContent? {
		var ret: VLAssetContent? = null
		runBlocking(Dispatchers.IO) {
			ret = daoMain().getContentByName(contentName)?.let {
				resAssetConverter().assetContentFromResContent(it)
			}
		}
		return ret
	}

	open fun contentByNameIncludingDeprecated(contentName: String): VLAssetContent? {
		var ret: VLAssetContent? = null
		runBlocking(Dispatchers.IO) {
			ret = daoMain().getContentByNameIncludingDeprecated(contentName)?.let {
				resAssetConverter().assetContentFromResContent(it)
			}
		}
		return ret
	}

	open fun packageByName(pkgName: String): VLAssetPackage? {
		var ret: VLAssetPackage? = null
		runBlocking(Dispatchers.IO) {
			ret = daoMain().getPackageByName(pkgName)?.let {
				resAssetConverter().assetPackageFromResPackage(it)
			}
		}
		return ret
	}

	open fun allPackages(): List<VLAssetPackage> {
		var ret: MutableList<VLAssetPackage> = arrayListOf()
		runBlocking(Dispatchers.IO) {
			ret = daoMain().getAllPackageList().map {
				resAssetConverter().assetPackageFromResPackage(it)
			}.toMutableList()
		}
		return ret
	}

	open fun allFamilies(): List<VLAssetFamily> {
		var ret: MutableList<VLAssetFamily> = arrayListOf()
		runBlocking(Dispatchers.IO) {
			ret = daoMain().getAllFamilyList().map {
				resAssetConverter().assetFamilyFromResFamily(it)
			}.toMutableList()
		}
		return ret
	}

	open fun allContents(): List<VLAssetContent> {
		var ret: MutableList<VLAssetContent> = arrayListOf()
		runBlocking(Dispatchers.IO) {
			ret = daoMain().getAllContentList().map {
				resAssetConverter().assetContentFromResContent(it)
			}.toMutableList()
		}
		return ret
	}

	/**
	 * Deprecated contents go through the same converter as current ones.
	 */
	open fun allDeprecatedContents(): List<VLAssetContent> {
		var ret: MutableList<VLAssetContent> = arrayListOf()
		runBlocking(Dispatchers.IO) {
			ret = daoMain().getAllDeprecatedContentList().map {
				resAssetConverter().assetContentFromResContent(it)
			}.toMutableList()
		}
		return ret
	}

	open fun allContentsIncludingDeprecated(): List<VLAssetContent> {
		var ret: MutableList<VLAssetContent> = arrayListOf()
		runBlocking(Dispatchers.IO) {
			ret = daoMain().getAllContentListIncludingDeprecated().map {
				resAssetConverter().assetContentFromResContent(it)
			}.toMutableList()
		}
		return ret
	}

	open fun allRewardFamilies(): List<VLAssetFamily> {
		var ret: MutableList<VLAssetFamily> = arrayListOf()
		runBlocking(Dispatchers.IO) {
			ret = daoMain().getAllRewardFamilyList().map {
				resAssetConverter().assetFamilyFromResFamily(it)
			}.toMutableList()
		}
		return ret
	}

	open fun allRewardContents(): List<VLAssetContent> {
		var ret: MutableList<VLAssetContent> = arrayListOf()
		runBlocking(Dispatchers.IO) {
			ret = daoMain().getAllRewardContentList().map {
				resAssetConverter().assetContentFromResContent(it)
			}.toMutableList()
		}
		return ret
	}

	open fun contentListInFamily(familyName: String): List<VLAssetContent> {
		var ret: MutableList<VLAssetContent> = arrayListOf()
		runBlocking(Dispatchers.IO) {
			ret = daoMain().getContentListInFamily(familyName).map {
				resAssetConverter().assetContentFromResContent(it)
			}.toMutableList()
		}
		return ret
	}

	/**
	 * Contents of all named families are fetched in one DAO call; the name list is passed to the
	 * DAO as is.
	 */
	open fun contentListInFamilyList(familyNameList: List<String>): List<VLAssetContent> {
		var ret: MutableList<VLAssetContent> = arrayListOf()
		runBlocking(Dispatchers.IO) {
			ret = daoMain().getContentsInFamilyList(familyNameList).map {
				resAssetConverter().assetContentFromResContent(it)
			}.toMutableList()
		}
		return ret
	}

	open fun familiesInPackage(packageName: String): List<VLAssetFamily> {
		var ret: MutableList<VLAssetFamily> = arrayListOf()
		runBlocking(Dispatchers.IO) {
			ret = daoMain().getFamilyListInPackage(packageName).map {
				resAssetConverter().assetFamilyFromResFamily(it)
			}.toMutableList()
		}
		return ret
	}

	open fun allNewFamilies(): List<VLAssetFamily> {
		var ret: MutableList<VLAssetFamily> = arrayListOf()
		runBlocking(Dispatchers.IO) {
			ret = daoMain().getAllNewFamilies().map {
				resAssetConverter().assetFamilyFromResFamily(it)
			}.toMutableList()
		}
		return ret
	}

	open fun allHotFamilies(): List<VLAssetFamily> {
		var ret: MutableList<VLAssetFamily> = arrayListOf()
		runBlocking(Dispatchers.IO) {
			ret = daoMain().getAllHotFamilies().map {
				resAssetConverter().assetFamilyFromResFamily(it)
			}.toMutableList()
		}
		return ret
	}

	open fun allNewFamilyNames(): List<String> {
		var ret: MutableList<String> = arrayListOf()
		runBlocking(Dispatchers.IO) {
			ret = daoMain().getAllNewFamilyNames().toMutableList()
		}
		return ret
	}

	open fun allHotFamilyNames(): List<String> {
		var ret: MutableList<String> = arrayListOf()
		runBlocking(Dispatchers.IO) {
			ret = daoMain().getAllHotFamilyNames().toMutableList()
		}
		return ret
	}

	/**
	 * Returns the raw VLResFamily rows of the same query as allNewFamilies, without conversion.
	 */
	open fun allNewResItems(): List<VLResFamily> {
		var ret: MutableList<VLResFamily> = arrayListOf()
		runBlocking(Dispatchers.IO) {
			ret = daoMain().getAllNewFamilies().toMutableList()
		}
		return ret
	}

	/**
	 * Returns the raw rows of the same query as allHotFamilies, without conversion.
	 */
	open fun allHotResItems(): List<VLResFamily> {
		var ret: MutableList<VLResFamily> = arrayListOf()
		runBlocking(Dispatchers.IO) {
			ret = daoMain().getAllHotFamilies().toMutableList()
		}
		return ret
	}

	/**
	 * Capped at maxRecentItemCount; recentItems takes the cap from the caller instead.
	 */
	open fun allRecentItems(): List<VLResRecent> {
		var ret: MutableList<VLResRecent> = arrayListOf()
		runBlocking(Dispatchers.IO) {
			ret = daoMain().getRecentList(maxRecentItemCount).toMutableList()
		}
		return ret
	}

	open fun allRecentFamilies(): List<VLAssetFamily> {
		var ret: MutableList<VLAssetFamily> = arrayListOf()
		runBlocking(Dispatchers.IO) {
			// Uses maxRecentItemCount as the cap, while recentFamilies takes it from the caller.
			ret = daoMain().getRecentFamilies(maxRecentItemCount).map {
				resAssetConverter().assetFamilyFromResFamily(it)
			}.toMutableList()
		}
		return ret
	}

	open fun allRecentFamilyNames(): List<String> {
		var ret: MutableList<String> = arrayListOf()
		runBlocking(Dispatchers.IO) {
			ret = daoMain().getRecentFamilyNames(maxRecentItemCount).toMutableList()
		}
		return ret
	}

	open fun allBookmarkItems(): List<VLResBookmark> {
		var ret: MutableList<VLResBookmark> = arrayListOf()
		runBlocking(Dispatchers.IO) {
			ret = daoMain().getAllBookmarkList().toMutableList()
		}
		return ret
	}

	open fun allBookmarkFamilies(): List<VLAssetFamily> {
		var ret: MutableList<VLAssetFamily> = arrayListOf()
		runBlocking(Dispatchers.IO) {
			ret = daoMain().getAllBookmarkFamilies().map {
				resAssetConverter().assetFamilyFromResFamily(it)
			}.toMutableList()
		}
		return ret
	}

	open fun allBookmarkFamilyNames(): List<String> {
		var ret: MutableList<String> = arrayListOf()
		runBlocking(Dispatchers.IO) {
			ret = daoMain().getAllBookmarkFamilyNames().toMutableList()
		}
		return ret
	}

	open fun familyByName(familyName: String): VLAssetFamily? {
		var ret: VLAssetFamily? = null
		runBlocking(Dispatchers.IO) {
			ret = daoMain().getFamilyByName(familyName)?.let {
				resAssetConverter().assetFamilyFromResFamily(it)
			}
		}

		return ret
	}

	open fun newFamilyByName(familyName: String): VLAssetFamily? {
		var ret: VLAssetFamily? = null
		runBlocking(Dispatchers.IO) {
			ret = daoMain().getNewFamilyByName(familyName)?.let {
				resAssetConverter().assetFamilyFromResFamily(it)
			}
		}

		return ret
	}

	open fun hotFamilyByName(familyName: String): VLAssetFamily? {
		var ret: VLAssetFamily? = null
		runBlocking(Dispatchers.IO) {
			ret = daoMain().getHotFamilyByName(familyName)?.let {
				resAssetConverter().assetFamilyFromResFamily(it)
			}
		}

		return ret
	}

	/**
	 * Returns raw VLResFamily rows for the given names without conversion.
	 */
	open fun familyItemsByNameList(nameList: List<String>): List<VLResFamily> {
		var ret: MutableList<VLResFamily> = arrayListOf()
		runBlocking(Dispatchers.IO) {
			ret = daoMain().getFamilyByNameList(nameList).toMutableList()
		}

		return ret
	}

	open fun recentFamilies(maxCount: Int): List<VLAssetFamily> {
		var ret: MutableList<VLAssetFamily> = arrayListOf()
		runBlocking(Dispatchers.IO) {
			ret = daoMain().getRecentFamilies(maxCount).map {
				resAssetConverter().assetFamilyFromResFamily(it)
			}.toMutableList()
		}
		return ret
	}

	open fun recentFamilyAtIndex(index: Int): VLAssetFamily? {
		var ret: VLAssetFamily? = null
		runBlocking(Dispatchers.IO) {
			ret = daoMain().getRecentFamilyAtIndex(index)?.let{
				resAssetConverter().assetFamilyFromResFamily(it)
			}
		}
		return ret
	}

	open fun recentFamilyByName(familyName: String): VLAssetFamily? {
		var ret: VLAssetFamily? = null
		runBlocking(Dispatchers.IO) {
			ret = daoMain().getRecentFamilyByName(familyName)?.let{
				resAssetConverter().assetFamilyFromResFamily(it)
			}
		}
		return ret
	}

	/**
	 * Looks up the stored recent row by family name and returns it without conversion; a null row
	 * passes through.
	 */
	open fun recentItemByName(familyName: String): VLResRecent? {
		var ret: VLResRecent? = null
		runBlocking(Dispatchers.IO) {
			ret = daoMain().getRecentByName(familyName)
		}
		return ret
	}

	open fun bookmarkItemByName(familyName: String): VLResBookmark? {
		var ret: VLResBookmark? = null
		runBlocking(Dispatchers.IO) {
			ret = daoMain().getBookmarkByName(familyName)
		}
		return ret
	}

	open fun recentItems(maxCount: Int): List<VLResRecent> {
		var ret: MutableList<VLResRecent> = arrayListOf()
		runBlocking(Dispatchers.IO) {
			ret = daoMain().getRecentList(maxCount).toMutableList()
		}
		return ret
	}

	/**
	 * Blocking delete that returns only after the DAO call finishes.
	 */
	open fun deleteRecentsByNameList(nameList: List<String>) {
		runBlocking(Dispatchers.IO) {
			daoMain().deleteRecentsByNameList(nameList)
		}
	}

	/**
	 * The caller sets the limit; allBookmarkItems has none.
	 */
	open fun bookmarkItems(maxCount: Int): List<VLResBookmark> {
		var ret: MutableList<VLResBookmark> = arrayListOf()
		runBlocking(Dispatchers.IO) {
			ret = daoMain().getBookmarkList(maxCount).toMutableList()
		}
		return ret
	}

	open fun bookmarkFamilies(maxCount: Int): List<VLAssetFamily> {
		var ret: MutableList<VLAssetFamily> = arrayListOf()
		runBlocking(Dispatchers.IO) {
			ret = daoMain().getBookmarkFamilies(maxCount).map {
				resAssetConverter().assetFamilyFromResFamily(it)
			}.toMutableList()
		}
		return ret
	}

	open fun bookmarkFamilyAtIndex(index: Int): VLAssetFamily? {
		var ret: VLAssetFamily? = null
		runBlocking(Dispatchers.IO) {
			ret = daoMain().getBookmarkFamilyAtIndex(index)?.let {
				resAssetConverter().assetFamilyFromResFamily(it)
			}
		}
		return ret
	}

	open fun bookmarkFamilyByName(familyName: String): VLAssetFamily? {
		var ret: VLAssetFamily? = null
		runBlocking(Dispatchers.IO) {
			ret = daoMain().getBookmarkFamilyByName(familyName)?.let {
				resAssetConverter().assetFamilyFromResFamily(it)
			}
		}
		return ret
	}

	/**
	 * Deletes the bookmark row for this family name through the DAO, blocking until done.
	 */
	open fun removeBookmark(familyName: String) {
		runBlocking(Dispatchers.IO) {
			daoMain().deleteBookmarkByName(familyName)
		}
	}

	open fun deleteBookmarksByNameList(nameList: List<String>) {
		runBlocking(Dispatchers.IO) {
			daoMain().deleteBookmarksByNameList(nameList)
		}
	}

	/**
	 * Subclasses define how recents and bookmarks are written.
	 */
	abstract fun addRecentFamilyList(familyNameList: List<String>)
	abstract fun addRecentFamily(familyName: String)
	abstract fun addBookmarkFamilyList(familyNameList: List<String>)
	abstract fun addBookmarkFamily(familyName: String)
	abstract fun addNewRecentContent(assetContent: VLAssetContent)

	/**
	 * Hook with an empty default, for subclasses to act after a content download completes.
	 */
	open fun onCompleteContentDownload(asset: VLAssetContent) {

	}

	/**
	 * Runs five separate blocking queries, each in its own runBlocking, so the result is not read
	 * from a single snapshot of the database.
	 */
	open fun resolveContentPosition(assetContent: VLAssetContent): ItemPath {
		val package_ = packageByName(assetContent.packageName)
		val family = familyByName(assetContent.familyName)

		// Packages and families are new objects on each query: they are found by name.
		val packageNo = packageList.indexOfFirst { it.name == package_?.name }
		// The family's position is taken within its package's list, not among all families, by
		// matching names.
		val familyNo = getFamilyInPackage(assetContent.packageName).indexOfFirst { it.name == family?.name }
		// Uses VLAssetContent equality rather than a name match, so the result depends on how that
		// type defines equals; no match gives -1.
		val contentNo = getContentInFamily(assetContent.familyName).indexOf(assetContent)

		// For example a content in the third package, the first family of it, and not found in its
		// family's list gives ItemPath(2, 0, -1).
		return ItemPath(packageNo, familyNo, contentNo)
	}

	/**
	 * The pattern goes to the DAO unchanged; this method adds no wildcards or escaping.
	 */
	open fun searchContentsByDisplayName(pattern: String): List<VLAssetContent> {
		var ret: MutableList<VLAssetContent> = arrayListOf()
		runBlocking(Dispatchers.IO) {
			ret = daoMain().searchContentsByDisplayName(pattern).map {
				resAssetConverter().assetContentFromResContent(it)
			}.toMutableList()
		}

		return ret
	}

	open fun searchContentsByDisplayNameIncludingDeprecated(pattern: String): List<VLAssetContent> {
		var ret: MutableList<VLAssetContent> = arrayListOf()
		runBlocking(Dispatchers.IO) {
			ret = daoMain().searchContentsByDisplayNameIncludingDeprecated(pattern).map {
				resAssetConverter().assetContentFromResContent(it)
			}.toMutableList()
		}

		return ret
	}

	/**
	 * The caller builds the whole SQL query; the DAO runs it and each returned row goes through
	 * the content converter.
	 */
	open fun searchContentsByQuery(query: SimpleSQLiteQuery): List<VLAssetContent> {
		var ret: MutableList<VLAssetContent> = arrayListOf()
		runBlocking(Dispatchers.IO) {
			ret = daoMain().searchContentsByQuery(query).map {
				resAssetConverter().assetContentFromResContent(it)
			}.toMutableList()
		}

		return ret
	}
}
