/*
 * Loads the sticker catalogue from three bundled plists: the sticker entries, a table from tag to
 * sticker names, and the ordered tag list. loadResources parses the stickers first, so that the
 * inherited name map can resolve names when the tag table is turned into lists of entries; then it
 * replaces the built-in tag list with the one from file. stickersForTag returns every
 * non-deprecated sticker for a null tag or the first tag, and the per-tag list otherwise.
 */
package com.syletia.vimomodule.resourceManager;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.syletia.vimomodule.VimoModuleInfo;
import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.PropertyListParser;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DecoStickerManager extends DecoManagerBase
{
	private static final String STICKER_PLIST_ASSET_PATH = "sticker" + File.separator + "finalActorListNoTag.plist";
	private static final String STICKER_TAG_LIST_ASSET_PATH = "sticker" + File.separator + "finalTagList.plist";
	private static final String STICKER_TAG_TO_NAME_ASSET_PATH = "sticker" + File.separator + "finalTagToActorNames.plist";

	public static final String CATEGORY_STICKER = "sticker";

	// File information
	private NSArray mStickersInfo = null;

	// V1 information
	private List<NSDictionary> mAllAvailStickers = null;
	/**
	 * Tag to its non-deprecated stickers, in the order the names appear in the table.
	 */
	private Map<String, List<NSDictionary>> mTagToStickerList;

	// Singleton instance
	private static DecoStickerManager gInstance = null;

	// Tag List
	private String[] mTagListV1 = {"All", "New", "Border", "VLog", "Lovely",
						 "Love", "Happy", "Angry", "Baby", "Animal",
						 "Effect", "Music", "Beauty", "Party", "Nature",
						 "Weather", "Message", "Cooking", "Tasty", "Sea",
						 "Vacation", "Mask", "Mosaic", "Sleep", "Princess",
						 "Halloween", "Christmas", "Cute", "Exciting", "Surprised",
						 "Curious", "Embarrassed", "Sad", "Funny" };


	/**
	 * Adds file_path as sticker/<lowercased PackName>/<Name>.swf; for example, PackName "Basic"
	 * with Name "heart" gives sticker/basic/heart.swf.
	 */
	private void processAssetInfo(NSArray assetInfoPlist)
	{
		if(null == assetInfoPlist)
			return;

		for(int i = 0; i < assetInfoPlist.count(); i++)
		{
			NSDictionary pack = (NSDictionary)assetInfoPlist.objectAtIndex(i);

			if(null == pack)
			{
				Log.d("choi", "Null Asset Info");
				continue;
			}

			// Fill additional information
			String packName = pack.get("PackName").toString().toLowerCase(Locale.ROOT);
			String assetName = pack.get("Name").toString();
			String assetPath = CATEGORY_STICKER + File.separator + packName + File.separator + assetName + ".swf";

			pack.put("file_path", assetPath);

			// Add name map
			mNameToAssetInfo.put(assetName, pack);

			// Add available V1 item to the list
			if(!AssetCommonAccess.isDeprecated(pack))
				mAllAvailStickers.add(pack);
		}
	}

	/**
	 * Names that don't resolve to a loaded sticker, or that resolve to a deprecated one, are
	 * dropped; every tag still gets a list, which may be empty.
	 */
	private Map<String, List<NSDictionary>> remapTagTable(NSDictionary nameTagTable)
	{
		Map<String, List<NSDictionary>> tagToStickerList = new HashMap<>();

		String[] allTags = nameTagTable.allKeys();
		for(int i = 0; i<allTags.length; i++)
		{
			String tag = allTags[i];
			NSArray namesInfo = (NSArray)nameTagTable.objectForKey(tag);
			List<NSDictionary> stickerArIndex = new ArrayList<>(namesInfo.count());

			for(int j = 0; j < namesInfo.count(); j++)
			{
				String name = namesInfo.objectAtIndex(j).toString();
				NSDictionary asset = assetInfoForName(name);

				// Skip assets which are deprecated
				if(null != asset && !AssetCommonAccess.isDeprecated(asset))
					stickerArIndex.add(asset);
			}

			tagToStickerList.put(tag, stickerArIndex);
		}

		return tagToStickerList;
	}

	public static DecoStickerManager shared()
	{
		if(null == gInstance)
		{
			gInstance = new DecoStickerManager();
		}

		return gInstance;
	}

	public DecoStickerManager()
	{
		// Init
		mAllAvailStickers = new ArrayList<>();
		mTagToStickerList = new HashMap();
	}

	/**
	 * Looks up a string resource named sticker_tag_<lowercased tag>, so "VLog" becomes
	 * sticker_tag_vlog; a result of 0 means no resource exists, and the tag itself is returned.
	 */
	public String getTagDisplayName(String tag)
	{
		Context context = VimoModuleInfo.getAppContext();
		String tagTitleIdStr = "sticker_tag_" + tag.toLowerCase();

		int titleId = context.getResources().getIdentifier(tagTitleIdStr, "string", context.getPackageName());

		String displayName = titleId != 0 ? context.getResources().getString(titleId) : tag;

		return displayName;
	}

	/**
	 * Order matters: the stickers must be in the name map before remapTagTable runs; a failure at
	 * any step returns false and leaves the later fields as they were.
	 */
	protected boolean loadResources()
	{
		try {
			Context context = VimoModuleInfo.getAppContext();
			InputStream isStickerInfo = context.getAssets().open(STICKER_PLIST_ASSET_PATH, AssetManager.ACCESS_BUFFER);
			mStickersInfo = (NSArray) PropertyListParser.parse(isStickerInfo);
			isStickerInfo.close();

			processAssetInfo(mStickersInfo);

			// Load tag to name mapping table
			InputStream isTagList = context.getAssets().open(STICKER_TAG_TO_NAME_ASSET_PATH, AssetManager.ACCESS_BUFFER);
			NSDictionary tagTable = (NSDictionary)PropertyListParser.parse(isTagList);
			isTagList.close();

			mTagToStickerList = remapTagTable(tagTable);

			// Load tag list
			InputStream isTagInfo = context.getAssets().open(STICKER_TAG_LIST_ASSET_PATH);
			NSArray tagListFromFile = (NSArray) PropertyListParser.parse(isTagInfo);
			isTagInfo.close();

			// The file's tag list replaces the built-in array wholesale, so its first entry
			// becomes the "all" tag.
			mTagListV1 = new String[tagListFromFile.count()];
			for(int i = 0 ; i < tagListFromFile.count() ; i++)
				mTagListV1[i] = tagListFromFile.objectAtIndex(i).toString();

			return true;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/* Manager life cycle
	 * */
	@Override
	public void setup()
	{
		// Load sticker lists
		loadResources();
	}

	public String[] stickerTags()
	{
		return mTagListV1;
	}

	/**
	 * A tag missing from the table gives null.
	 */
	public List<NSDictionary> stickersForTag(String tag)
	{
		if(tag == null || tag.equals(mTagListV1[0]))
		{
			return mAllAvailStickers;
		}

		return mTagToStickerList.get(tag);
	}
}
