/*
 * Reads the transition pack list from a property-list asset and registers each transition asset by
 * name, together with the path to its .swf file. setup is the only entry point. It calls
 * loadResources, which walks the packs in order, adds a localized DisplayName where a string
 * resource exists, and hands each pack's asset list to processAssetInfo. The results live in the
 * inherited mNameToAssetInfo map. Any exception stops the walk, keeps whatever was registered so
 * far, and is printed.
 */
package com.syletia.vimomodule.resource_manager

import com.dd.plist.NSArray
import com.dd.plist.NSDictionary
import com.syletia.vimomodule.VimoModuleInfo
import java.io.File
import java.util.Locale

object AssetTransitionManager : AssetManagerBase() {

    //Constants
    const val CATEGORY_TRANSITIONS = "transition"

    private val TRANSITION_PLIST_ASSET_PATH =
        CATEGORY_TRANSITIONS + File.separator + "transition_asset_list.plist"

    //Info from asset

    private var mPackList: NSArray? = null

    private fun loadResources(): Boolean {
        var success = false
        try {
            val context = VimoModuleInfo.appContext
            val resources = context.resources
            val packageName = context.packageName
            // The pack array is read through AssetPackAccess; if that read fails, the !! on the
            // next line throws and nothing is registered.
            mPackList = AssetPackAccess.readInfoListFromAsset(context, TRANSITION_PLIST_ASSET_PATH)
            val packCount = mPackList!!.count()
            for (i in 0 until packCount) {
                val packInfo = mPackList!!.objectAtIndex(i) as NSDictionary
                val packName = AssetPackAccess.getName(packInfo)
                val packAssetList = AssetPackAccess.getAssetList(packInfo)
                // A missing "title_<packName>" string gives 0; such a pack gets no DisplayName,
                // and its assets and later packs are still processed.
                val stringId = resources.getIdentifier("title_$packName", "string", packageName)
                if (stringId != 0)
                    packInfo.put("DisplayName", resources.getString(stringId))
                processAssetInfo(packAssetList)
            }
            success = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return success
    }

    /**
     * A pack without an asset list is skipped, so the packs after it are still handled.
     */
    private fun processAssetInfo(assetList: NSArray?) {
        if (assetList == null) {
            return
        }
        for (i in 0 until assetList.count()) {
            val assetInfo = assetList.objectAtIndex(i) as NSDictionary
            // The directory comes from each asset's own PackName, lowercased independently of the
            // device locale. For example, "Basic" and "Wipe" give "transition/basic/Wipe.swf".
            val packDirName =
                assetInfo["PackName"].toString().lowercase(Locale.ROOT)
            val assetName = assetInfo["Name"].toString()
            val assetPath =
                CATEGORY_TRANSITIONS + File.separator + packDirName + File.separator + assetName + ".swf"
            // The path is written into the parsed dictionary itself, so a lookup by name returns
            // it along with the plist fields.
            assetInfo.put("file_path", assetPath)
            // Asset names share one map across all packs; a later asset with the same Name
            // replaces the earlier one.
            mNameToAssetInfo[assetName] = assetInfo
        }
    }

    /**
     * The success flag from loadResources is dropped.
     */
    override fun setup() {
        loadResources()
    }
}
