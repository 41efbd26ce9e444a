package com.syletia.vimomodule.resource_database.overlays.effects

import android.annotation.SuppressLint
import com.syletia.vimomodule.resource_database.VLAssetFamily
import kotlinx.coroutines.runBlocking

/**
 *  An object to manage the VLAssetEffect data.
 *
 *  This class is a singleton object.
 *  By the VLAssetEffectManager object, you can get the effect list data.
 */
@SuppressLint("StaticFieldLeak")
object VLAssetEffectManager : VLAssetBaseManager<VLAssetEffect>() {

  /**
   * Must be assigned before any method here is called, or the access throws
   * UninitializedPropertyAccessException.
   */
  lateinit var dao: IVLResEffectDao

  /**
   * Return the bookmark overlay list with count provided as input param.
   *
   * @param maxCount The limit count of the bookmark overlay list.
   */
  fun bookmarkItems(maxCount: Int): List<VLResEffectBookmark> = runBlocking {
    // runBlocking blocks the calling thread until the DAO query returns. Every query is filtered
    // by the inherited contentType.
    dao.getBookmarkList(maxCount, contentType)
  }

  /**
   * Counts the number of bookmark overlay items.
   */
  fun numBookmarkItems(): Int = runBlocking { dao.bookmarkCount(contentType) }

  /**
   * Returns the asset family at the index in bookmark overlay list.
   *
   * @param index The index of the targeted asset family in the bookmark overlay list.
   */
  override fun bookmarkFamilyAtIndex(index: Int): VLAssetFamily? = runBlocking {
    // A null row, for example an index past the end, yields null without calling the converter.
    dao.getBookmarkFamilyAtIndex(index, contentType)
      ?.let { resAssetConverter().assetFamilyFromResFamily(it) }
  }

  /**
   * Returns the asset family list in the package with the input package name.
   *
   * @param packageName The name of the targeted package.
   */
  override fun getFamilyInPackage(packageName: String): MutableList<VLAssetFamily> = runBlocking {
    // map builds an ArrayList, so this cast succeeds and callers may modify the returned list.
    dao.getFamilyListInPackage(packageName, contentType).map {
      resAssetConverter().assetFamilyFromResFamily(it)
    } as MutableList<VLAssetFamily>
  }

  /**
   * Returns the asset family list in the package with the input package name.
   *
   * @param packageName The name of the targeted package.
   */
  fun familiesInPackage(packageName: String): List<VLAssetFamily> = runBlocking {
    // Same query as getFamilyInPackage, returned as a read-only List.
    dao.getFamilyListInPackage(packageName, contentType).map {
      resAssetConverter().assetFamilyFromResFamily(it)
    }
  }

  /**
   * Returns the name of asset family list in the package with the input package name.
   *
   * @param packageName The name of the targeted package.
   */
  fun familyNamesInPackage(packageName: String): List<String> = runBlocking {
    dao.getFamilyNameListInPackage(packageName, contentType)
  }

  /**
   *  Returns the VLAssetFamily at the index in the VLResPackage with input packageName.
   *
   * @param index The index of the targeted asset family in the targeted package.
   * @param packageName The name of the targeted package.
   */
  override fun familyInPackageAtIndex(index: Int, packageName: String): VLAssetFamily? = runBlocking {
    // This DAO call takes the index last, unlike the bookmark, new and hot lookups.
    dao.getFamilyInPackageAtIndex(packageName, contentType, index)
      ?.let { resAssetConverter().assetFamilyFromResFamily(it) }
  }

  /**
   * Returns the VLAssetFamily at the index among the new assets.
   *
   * @param index The index of the targeted asset family in the new asset list.
   */
  fun newAssetFamilyAtIndex(index: Int): VLAssetFamily? = runBlocking {
    dao.getNewFamilyAtIndex(index, contentType)?.let { resAssetConverter().assetFamilyFromResFamily(it) }
  }


  /**
   * Returns the VLAssetFamily at the index among the hot assets.
   *
   * @param index The index of the targeted asset family in the hot asset list.
   */
  override fun hotAssetFamilyAtIndex(index: Int): VLAssetFamily? = runBlocking {
    dao.getHotFamilyAtIndex(index, contentType)?.let { resAssetConverter().assetFamilyFromResFamily(it) }
  }
}
