/*
 * Reads the transition packs from a bundled plist, gives each pack a localized DisplayName when a
 * title_ string resource exists, and adds a file_path to every asset in each pack, registering it
 * by name in the inherited name map. Loading goes through VimoModuleInfo.context, and setup only
 * calls loadResources.
 */
package com.syletia.vimomodule.resourceManager;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.syletia.vimomodule.VimoModuleInfo;

import java.io.File;
import java.util.Locale;

public class DecoTransitionManager extends DecoManagerBase
{
	private static final String TRANSITION_PLIST_ASSET_PATH = "transition" + File.separator + "transition_asset_list.plist";

	public static final String CATEGORY_TRANSITIONS = "transition";

	// File information
	private NSArray mPackList;

	// Singleton instance
	private static DecoTransitionManager gInstance = null;

	/**
	 * Called once per pack with that pack's assets; each asset's own PackName, lowercased, picks
	 * the folder, for example transition/fade/cross.swf.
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
			// The path always ends in .swf, whatever the asset's file type.
			String assetPath = CATEGORY_TRANSITIONS + File.separator + packName + File.separator + assetName + ".swf";

			pack.put("file_path", assetPath);

			// Add name map
			mNameToAssetInfo.put(assetName, pack);
		}
	}

	public static DecoTransitionManager shared()
	{
		if(null == gInstance)
			gInstance = new DecoTransitionManager();

		return gInstance;
	}

	protected boolean	loadResources()
	{
		try
		{
			Context context = VimoModuleInfo.context;

			final Resources res = context.getResources();
			final String packageName = context.getPackageName();

			mPackList = AssetPackAccess.readInfoListFromAsset(context, TRANSITION_PLIST_ASSET_PATH);
			// Packs are handled in file order; an exception in any pack stops the loop and makes
			// the method return false, leaving earlier packs already processed.
			for(int i = 0 ; i < mPackList.count() ; i++)
			{
				NSDictionary pack = (NSDictionary)mPackList.objectAtIndex(i);

				String packName = AssetPackAccess.getName(pack);
				NSArray assetList = AssetPackAccess.getAssetList(pack);

				// Get pack display name
				String internalIdStr = "title_" + packName;
				// A missing title_ resource gives 0; such a pack gets no DisplayName, and its
				// assets and later packs are still processed.
				int titleId = res.getIdentifier(internalIdStr, "string", packageName);
				if(0 != titleId)
					pack.put("DisplayName", res.getString(titleId));

				processAssetInfo(assetList);
			}

			return true;
		}
		catch (Exception e)
		{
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
