/*
 * Loads transition packs from a JSON asset with Gson and builds lookups over them. setup(context)
 * must run first. It calls loadResource, which parses the pack list and resolves each pack's icon
 * drawable and localized title. For each transition it then sets the icon asset URL, the localized
 * title and the parsed background color, indexes the transition by name, and for JSON-type
 * transitions loads a TransitionSpec from the pack's directory. The query methods read those maps
 * and give null for unknown names. SWF data is fetched through AssetManagerFacade instead.
 */
package com.syletia.vimomodule.resource_manager

import android.content.Context
import com.dd.plist.NSDictionary
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.syletia.vimomodule.clip.transition.TransitionSpec
import java.io.File
import java.io.InputStreamReader
import java.util.ArrayList

object TransitionManager {
    var ASSET_FILE_NAME = "transition_info_list.json"; private set
    /**
     * Built once, when the object is initialized, from the value ASSET_FILE_NAME has at that time.
     */
    val ASSET_FILE_PATH = AssetTransitionManager.CATEGORY_TRANSITIONS + File.separator + ASSET_FILE_NAME

    private var packages: ArrayList<TransitionPack> = ArrayList()

    private val mapPack: MutableMap<String, TransitionPack> = mutableMapOf()
    private val mapAllItem: MutableMap<String, TransitionInfo> = mutableMapOf()
    /**
     * Holds only JSON-type transitions whose spec file parsed; the others have no entry.
     */
    private val mapJSONSpec: MutableMap<String, TransitionSpec> = mutableMapOf()

    private fun loadResource(context: Context, assetListPath: String?): Boolean {
        try {
            val resources = context.resources
            val gson = Gson()
            val assetStream = context.assets.open(assetListPath!!)
            val inputStreamReader = InputStreamReader(assetStream, "UTF-8")
            // A TypeToken keeps the generic element type, so Gson builds TransitionPack objects
            // instead of untyped maps.
            val itemListType = object : TypeToken<ArrayList<TransitionPack?>?>() {}.type
            packages = gson.fromJson(inputStreamReader, itemListType)
            inputStreamReader.close()
            for (pack in packages) {
                // getIdentifier returns 0 when no drawable has that name, so 0 here means no icon.
                pack.iconResID =
                    resources.getIdentifier(pack.iconName, "drawable", context.packageName)
                var displayNameId =
                    resources.getIdentifier("title_" + pack.packName, "string", context.packageName)
                // A missing title resource gives 0, and then the displayName from the JSON is
                // kept.
                if (displayNameId > 0) {
                    val displayName = resources.getString(displayNameId)
                    pack.displayName = displayName
                }
                mapPack[pack.packName] = pack
                val assetPackDir =
                    AssetTransitionManager.CATEGORY_TRANSITIONS + File.separator + pack.packName
                for (item in pack.transitionList) {
                    // Uses packName as written, not lowercased, so the pack directory's case must
                    // match it.
                    item.iconAssetPath = "file:///android_asset/" + assetPackDir + "/" + item.iconName + ".png"
                    displayNameId = resources.getIdentifier(
                        "title_" + item.name,
                        "string",
                        context.packageName
                    )
                    if (displayNameId > 0) {
                        val displayName = resources.getString(displayNameId)
                        item.displayName = displayName
                    }
                    // Parsed as Long because "ff000000" is larger than Int.MAX_VALUE: it gives
                    // 4278190080L, and toInt keeps the low 32 bits, which is -16777216. Text that
                    // is not valid hex throws and stops the whole load.
                    item.bgColorInt = item.bgColor.toLong(16).toInt()
                    mapAllItem[item.name] = item
                    if (item.resourceType == TransitionCommonDefs.RESOURCE_JSON) {
                        val jsonFileName =
                            AssetTransitionManager.CATEGORY_TRANSITIONS + File.separator + pack.packName + File.separator + item.fileName
                        // A spec that fails to load comes back as null; only that item goes
                        // without a spec, and the loop carries on.
                        val jsonSpec = loadTransitionSpecFromJSON(context, jsonFileName)
                        if (jsonSpec != null) {
                            mapJSONSpec[item.name] = jsonSpec
                        }
                    }
                }
            }
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    private fun loadTransitionSpecFromJSON(
        context: Context,
        assetFilePath: String?
    ): TransitionSpec? {
        try {
            val gson = Gson()
            val assetStream = context.assets.open(assetFilePath!!)
            val inputStreamReader =
                InputStreamReader(assetStream, "UTF-8")
            // use closes the reader, and with it the asset stream, even when parsing throws.
            return inputStreamReader.use { gson.fromJson(it, TransitionSpec::class.java) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun getJSONSpecByName(name: String): TransitionSpec? {
        return mapJSONSpec[name]
    }

    fun getPackageInfoAt(index: Int): TransitionPack {
        // Indexes the list directly, so an index out of range throws instead of giving null.
        return packages[index]
    }

    fun getPackageInfoByItemName(itemName: String): TransitionPack? {
        val item = getTransitionInfoByName(itemName)
        val packName = item?.packName ?: return null
        return getPackageInfoByName(packName)
    }

    fun getPackageInfoByName(packName: String): TransitionPack? {
        return mapPack[packName]
    }

    val packageList: List<TransitionPack>
        get() = packages

    fun getSWFAssetInfo(name: String): NSDictionary? {
        return AssetManagerFacade.assetInfoForName(name)
    }

    fun getTransitionInfoByName(name: String): TransitionInfo? {
        return mapAllItem[name]
    }

    /**
     * The maps are not cleared first, so a second call overwrites entries with the same names and
     * keeps the others; the success flag is dropped.
     */
    fun setup(context: Context) {
        loadResource(context, ASSET_FILE_PATH)
    }
}
