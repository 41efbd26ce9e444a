/*
 * Loads the text asset packs from a property-list asset and indexes both the packs and the assets
 * inside them. setup runs loadResources, which reads the pack array through AssetPackAccess. For
 * each pack it records the name in order and by name and stores a "DisplayName" taken from the
 * string resource "title_<packName>". It then registers each of the pack's assets by name in the
 * inherited mNameToAssetInfo map. The public lookups read only these structures, so they find
 * nothing until setup has run.
 */
package com.syletia.vimomodule.resource_manager

import com.dd.plist.NSArray
import com.dd.plist.NSDictionary
import com.syletia.vimomodule.VimoModuleInfo
import java.io.File
import java.util.LinkedList

object AssetTextManager : AssetManagerBase() {

    //Constants
    private val TEXT_PLIST_ASSET_PATH = CATEGORY_TEXT + File.separator + "text_asset_list.plist"

    //Info from asset
    private val mPackNames: MutableList<String> = LinkedList()
    /**
     * Keyed by pack name; a repeated name replaces the earlier dictionary while mPackNames keeps
     * both entries.
     */
    private val mPackNameToInfo: MutableMap<String, NSDictionary> = mutableMapOf()
    var packageList: NSArray? = null; private set

    private fun loadResources(): Boolean {
        var success = false

        try {
            val context = VimoModuleInfo.appContext
            val resources = context.resources
            val packageName = context.packageName

            packageList = AssetPackAccess.readInfoListFromAsset(context, TEXT_PLIST_ASSET_PATH)
            val packageCount = packageList!!.count()
            for (i in 0 until packageCount) {
                val packageInfo = packageList!!.objectAtIndex(i) as NSDictionary
                val packName = AssetPackAccess.getName(packageInfo)
                val packageAssetList = AssetPackAccess.getAssetList(packageInfo)
                // Unlike the transition manager, the id is not checked: a missing resource gives
                // 0, getString then throws Resources.NotFoundException, and the catch ends the
                // loop. Packs already handled stay registered.
                val stringId = resources.getIdentifier("title_$packName", "string", packageName)
                mPackNames.add(packName)
                mPackNameToInfo[packName] = packageInfo
                packageInfo.put("DisplayName", resources.getString(stringId))
                processAssetInfo(packageAssetList)
            }
            success = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return success
    }

    private fun processAssetInfo(assetList: NSArray?) {
        if (assetList == null) {
            return
        }
        for (i in 0 until assetList.count()) {
            val assetInfo = assetList.objectAtIndex(i) as NSDictionary
            val name = AssetCommonAccess.getName(assetInfo)
            mNameToAssetInfo[name] = assetInfo
        }
    }

    // PUBLIC :

    fun getAssetInfo(packName: String, index : Int): NSDictionary? {
        val assetList = getAssetList(packName)
        // Gives null when the pack has no asset list or the index is at or past the end of the
        // list.
        return if (assetList != null && index < assetList.count())
            assetList.objectAtIndex(index) as NSDictionary
        else
            null
    }

    fun getAssetList(packName: String): NSArray? {
        return AssetPackAccess.getAssetList(mPackNameToInfo[packName])
    }

    fun getPackDisplayName(packName: String): String? {
        return AssetPackAccess.getDisplayName(mPackNameToInfo[packName])
    }

    /**
     * Returns the backing list itself, in the order the packs appear in the asset.
     */
    val packNameList: List<String>
        get() = mPackNames

    override fun setup() {
        loadResources()
    }

    //Constants
    const val CATEGORY_TEXT = "text"
}
