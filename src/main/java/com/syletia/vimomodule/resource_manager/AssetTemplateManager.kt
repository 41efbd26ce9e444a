/*
 * Loads the template list from a bundled property-list asset and answers lookups by position or by
 * name. setup calls loadResources, which parses the root array, keeps it, and passes it to
 * processAssetInfo. processAssetInfo adds asset and thumbnail paths to each entry and indexes it
 * both in the inherited mNameToAssetInfo map and in a name-to-position map. Before setup has
 * stored the list, templateList and getTemplateAtIndex give null and getTemplateIndex gives -1.
 * Load errors are printed and swallowed.
 */
package com.syletia.vimomodule.resource_manager

import android.content.res.AssetManager
import com.dd.plist.NSArray
import com.dd.plist.NSDictionary
import com.dd.plist.PropertyListParser
import com.syletia.vimomodule.VimoModuleInfo
import java.io.File
import java.util.Locale

object AssetTemplateManager : AssetManagerBase() {

    //Constants
    const val CATEGORY_TEMPLATES  = "template"

    private val TEMPLATE_PLIST_FILE_PATH = CATEGORY_TEMPLATES + File.separator + "template_asset_list.plist"

    /**
     * The parsed root array, kept so that entries can be fetched by position.
     */
    private var mTemplatesInfo: NSArray? = null
    /**
     * Name to position in mTemplatesInfo; if two entries share a Name, the later position wins.
     */
    private val mMapNameToIndex: MutableMap<String, Int> = mutableMapOf()

    private fun loadResources(): Boolean {
        var success = false
        try {
            val assetStream = VimoModuleInfo.appContext.assets.open(TEMPLATE_PLIST_FILE_PATH, AssetManager.ACCESS_BUFFER)
            // If the root is not an array, the cast throws, mTemplatesInfo stays null and the
            // catch below leaves success false.
            mTemplatesInfo = PropertyListParser.parse(assetStream) as NSArray
            assetStream.close()
            processAssetInfo(mTemplatesInfo!!)
            success = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return success
    }

    private fun processAssetInfo(assetList: NSArray) {
        for (i in 0 until assetList.count()) {
            val assetInfo = assetList.objectAtIndex(i) as NSDictionary
            // The pack directory is lowercased independently of the device locale. For example, PackName
            // "Basic" and Name "Fade" give "template/basic/Fade.swf" and
            // "template/basic/Fade.png".
            val packDirName = assetInfo["PackName"].toString().lowercase(Locale.ROOT)
            val name = assetInfo["Name"].toString()
            val assetPath = CATEGORY_TEMPLATES + File.separator + packDirName + File.separator + name + ".swf"
            val thumbPath = CATEGORY_TEMPLATES + File.separator + packDirName + File.separator + name + ".png"
            // The parsed dictionaries are changed in place, so entries from getTemplateAtIndex and
            // templateList carry these keys.
            assetInfo.put("file_path", assetPath)
            assetInfo.put("thumb_path", thumbPath)
            mNameToAssetInfo[name] = assetInfo
            mMapNameToIndex[name] = i
        }
    }

    // PUBLIC :

    fun getTemplateAtIndex(index: Int): NSDictionary? {
        // Null if setup has not loaded the list, or for an index out of range such as -1.
        val templateList = mTemplatesInfo ?: return null
        var templateInfo: NSDictionary? = null
        if (index >= 0 && index < templateList.count()) {
            templateInfo = templateList.objectAtIndex(index) as NSDictionary?
        }
        return templateInfo
    }

    /**
     * Gives -1 for a name never indexed, including before setup.
     */
    fun getTemplateIndex(assetName: String): Int {
        val index = mMapNameToIndex[assetName] ?: -1
        return index
    }

    val templateList: NSArray?
        get() = mTemplatesInfo

    /**
     * The success flag is discarded; a failed load only shows up as null or -1 lookups.
     */
    override fun setup() {
        loadResources()
    }

}
