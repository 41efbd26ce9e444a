/*
 * Loads the sticker catalog from three asset plists, using the context from VimoModuleInfo. The
 * sticker list is read first: each entry gets file_path, is registered in mNameToAssetInfo, and
 * joins the all-stickers list unless it is deprecated. Next, the tag table turns sticker names
 * into dictionaries, and last the tag list replaces the built-in defaults. A failure is printed
 * and setup ignores it. Whatever loaded before the failure stays in place, and the parts after it
 * keep their earlier values.
 */
package com.syletia.vimomodule.resource_manager

import android.content.res.AssetManager
import com.dd.plist.NSArray
import com.dd.plist.NSDictionary
import com.dd.plist.PropertyListParser
import com.syletia.vimomodule.VimoModuleInfo
import java.io.File
import java.util.ArrayList
import java.util.LinkedList

/**
 * AssetStickerManager loads the stickers from the asset and provide the information to the user
 */
object AssetStickerManager : AssetManagerBase()
{
    //
    // Constants
    //
    const val CATEGORY_STICKER = "sticker"
    private val STICKER_PLIST_ASSET_PATH = CATEGORY_STICKER + File.separator + "finalActorListNoTag.plist"
    private val STICKER_TAG_TO_NAME_ASSET_PATH = CATEGORY_STICKER + File.separator + "finalTagToActorNames.plist"
    private val STICKER_TAG_LIST_ASSET_PATH = CATEGORY_STICKER + File.separator + "finalTagList.plist"


    //
    // Variables - private
    //
    private var mStickersInfo: NSArray? = null                      // Array<NSDictionary<String, Any>>

    /**
     * Holds only non-deprecated stickers, and processAssetInfo appends to it without clearing.
     */
    private val mAllAvailStickers = LinkedList<NSDictionary>()      // Array<NSDictionary<String, Any>>
    private var mTagToStickerList = mapOf<String, List<NSDictionary>>() // Dictionary<String, Array<NSDictionary<String, Any>>>
    /**
     * Built-in tags used until loadResources replaces them. Index 0 is the tag that stickersForTag
     * treats as all stickers.
     */
    private var mTagListV1 = arrayOf("All",
        "New",
        "Border",
        "VLog",
        "Lovely",
        "Love",
        "Happy",
        "Angry",
        "Baby",
        "Animal",
        "Effect",
        "Music",
        "Beauty",
        "Party",
        "Nature",
        "Weather",
        "Message",
        "Cooking",
        "Tasty",
        "Sea",
        "Vacation",
        "Mask",
        "Mosaic",
        "Sleep",
        "Princess",
        "Halloween",
        "Christmas",
        "Cute",
        "Exciting",
        "Surprised",
        "Curious",
        "Embarrassed",
        "Sad",
        "Funny")



    //
    // Functions
    //
    private fun loadResources(): Boolean
    {
        try
        {
            val context = VimoModuleInfo.appContext

            val assetManager = context.assets
            var istr = assetManager.open(STICKER_PLIST_ASSET_PATH, AssetManager.ACCESS_BUFFER)
            mStickersInfo = PropertyListParser.parse(istr) as NSArray
            istr.close()
            processAssetInfo(mStickersInfo)

            istr = assetManager.open(STICKER_TAG_TO_NAME_ASSET_PATH, AssetManager.ACCESS_BUFFER)
            val tagToNameList = PropertyListParser.parse(istr) as NSDictionary
            istr.close()
            // Runs after processAssetInfo, because the remap resolves names through
            // assetInfoForName.
            mTagToStickerList = remapTagTable(tagToNameList)

            istr = assetManager.open(STICKER_TAG_LIST_ASSET_PATH)
            val tagList = PropertyListParser.parse(istr) as NSArray
            istr.close()
            // If this last parse fails, the default tags remain while the sticker data is already
            // replaced.
            mTagListV1 = Array(tagList.count()) { i -> tagList.objectAtIndex(i).toString() }
        }
        catch (e: Exception)
        {
            e.printStackTrace()
            return false
        }

        return true
    }

    private fun processAssetInfo(assetList: NSArray?)
    {
        if(assetList == null)
            return

        val assetCount = assetList.count()
        for(i in 0 until assetCount)
        {
            val asset = assetList.objectAtIndex(i) as NSDictionary
            val packName = asset["PackName"].toString().lowercase()
            val assetName = asset["Name"].toString()

            // For example, PackName Basic and Name s1 give sticker/basic/s1.swf, with the pack
            // name lowercased.
            val path = CATEGORY_STICKER + File.separator + packName + File.separator + assetName + ".swf"
            asset.put("file_path", path)
            mNameToAssetInfo[assetName] = asset
            if(!AssetCommonAccess.isDeprecated(asset))
                mAllAvailStickers.add(asset)
        }
    }

    /**
     * Names that do not resolve, or that are deprecated, are dropped, so a tag can map to an empty
     * list.
     */
    private fun remapTagTable(tagToAssetList: NSDictionary): Map<String, List<NSDictionary>>
    {
        val retList = mutableMapOf<String, List<NSDictionary>>()

        for(key in tagToAssetList.allKeys())
        {
            // Translate the array of tag names to array of NSDictionary
            val assetNameList = tagToAssetList.objectForKey(key) as NSArray
            val assetList = ArrayList<NSDictionary>(assetNameList.count())
            val numAsset = assetNameList.count()
            for(i in 0 until numAsset)
            {
                val assetInfo = assetInfoForName(assetNameList.objectAtIndex(i).toString())
                if(assetInfo != null && !AssetCommonAccess.isDeprecated(assetInfo))
                    assetList.add(assetInfo)
            }

            retList[key] = assetList
        }

        return retList
    }

    fun getTagDisplayName(tag: String): String
    {
        val context = VimoModuleInfo.appContext

        // For example, tag VLog looks up the string sticker_tag_vlog, and the raw tag is returned
        // when no such resource exists.
        val tagName = "sticker_tag_" + tag.lowercase()
        val resId = context.resources.getIdentifier(tagName, "string", context.packageName)
        return if(resId != 0) context.resources.getString(resId) else tag
    }

    override fun setup()
    {
        loadResources()
    }



    //
    // Property getter
    //
    fun stickerTags(): Array<String>
    {
        return mTagListV1
    }

    fun stickersForTag(tag: String?): List<NSDictionary>?
    {
        // A null tag or the first tag returns the live all-stickers list; an unknown tag returns
        // null.
        return if (tag == null || tag == mTagListV1[0]) mAllAvailStickers else mTagToStickerList[tag]
    }
}
