/*
 * Loads the template list from one bundled plist, adds a file_path to each entry, and records each
 * name's position so templates can be fetched by name or by index. setup calls loadResources once;
 * until it succeeds, the getters return null or -1.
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
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DecoTemplateManager extends DecoManagerBase
{
	private static final String TEMPLATE_PLIST_FILE_PATH = "template" + File.separator + "template_asset_list.plist";

	public static final String CATEGORY_TEMPLATES = "template";

	// File information
	private NSArray mTemplatesInfo = null;
	/**
	 * Name to position in mTemplatesInfo; when names repeat, the last position wins.
	 */
	private Map<String, Integer> mMapNameToIndex = new HashMap<>();

	// Singleton instance
	private static DecoTemplateManager gInstance = null;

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
			// Example: PackName "Basic" with Name "intro" gives template/basic/intro.swf.
			String assetPath = CATEGORY_TEMPLATES + File.separator + packName + File.separator + assetName + ".swf";

			pack.put("file_path", assetPath);

			// Add name map
			mNameToAssetInfo.put(assetName, pack);
			// i also counts null entries, so it always matches the position used by
			// getTemplateAtIndex.
			mMapNameToIndex.put(assetName, i);
		}
	}

	public static DecoTemplateManager shared()
	{
		if(null == gInstance)
		{
			gInstance = new DecoTemplateManager();
		}

		return gInstance;
	}

	public NSDictionary getTemplateAtIndex(int index)
	{
		// Gives null before loading and for any index outside 0..count-1.
		if(null != mTemplatesInfo && index >= 0 && index < mTemplatesInfo.count())
			return (NSDictionary)mTemplatesInfo.objectAtIndex(index);

		return null;
	}

	public int getTemplateIndex(String templateName)
	{
		// Gives -1 for an unknown name.
		return !mMapNameToIndex.containsKey(templateName) ? -1 : mMapNameToIndex.get(templateName).intValue();
	}

	public NSArray getTemplateList()
	{
		return mTemplatesInfo;
	}

	/**
	 * Returns false on any failure; if the parse succeeded but processing threw, mTemplatesInfo is
	 * set while the name maps are only partly filled.
	 */
	protected boolean loadResources()
	{
		try {
			Context context = VimoModuleInfo.getAppContext();
			InputStream isAssetInfo = context.getAssets().open(TEMPLATE_PLIST_FILE_PATH, AssetManager.ACCESS_BUFFER);
			mTemplatesInfo = (NSArray) PropertyListParser.parse(isAssetInfo);
			isAssetInfo.close();

			processAssetInfo(mTemplatesInfo);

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
		loadResources();
	}
}
