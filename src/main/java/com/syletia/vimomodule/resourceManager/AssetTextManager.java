/*
 * Loads the text-asset catalogue from a bundled plist and gives each pack a display name taken
 * from an Android string resource. Every asset is registered by its Name in the inherited
 * name-to-info map. setup calls loadResources; the pack getters then look packs up by name in
 * mPackNameToInfo and read their asset lists through AssetPackAccess. Unlike the filter and
 * caption managers, no file or thumbnail paths are added to the assets.
 */
package com.syletia.vimomodule.resourceManager;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.syletia.vimomodule.VimoModuleInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AssetTextManager extends DecoManagerBase  {
    public  final static String CATEGORY_TEXT = "text";
    private final static String TEXT_PLIST_ASSET_PATH = CATEGORY_TEXT + File.separator + "text_asset_list.plist";

    private static AssetTextManager gInstance = null;
    public static AssetTextManager shared() {
        if (gInstance == null) {
            gInstance = new AssetTextManager();
        }

        return gInstance;
    }

    private List<String> mPackNames;
    private Map<String, NSDictionary> mPackNameToInfo;
    private NSArray mPackList;

    protected boolean loadResources() {
        try {
            Context context = VimoModuleInfo.context;
            Resources resources = context.getResources();

            String packageName = context.getPackageName();

            // A null result makes count() throw, which the catch turns into a false return.
            mPackList = AssetPackAccess.readInfoListFromAsset(context, TEXT_PLIST_ASSET_PATH);
            for(int i = 0; i < mPackList.count(); i++) {
                NSDictionary packInfo = (NSDictionary) mPackList.objectAtIndex(i);
                String packName = AssetPackAccess.getName(packInfo);
                NSArray assetList = AssetPackAccess.getAssetList(packInfo);

                // The display name comes from a string resource named "title_" plus the pack name,
                // e.g. pack "basic" needs a string resource named title_basic.
                String titleKey = "title_" + packName;
                int titleResourceId = resources.getIdentifier(titleKey, "string", packageName);

                mPackNames.add(packName);
                mPackNameToInfo.put(packName, packInfo);
                // This replaces any DisplayName from the plist. getIdentifier returns 0 for a
                // missing resource, and getString(0) then throws NotFoundException. By that point
                // the pack name has already been added, and the catch ends the loop, skipping the
                // remaining packs.
                packInfo.put("DisplayName", resources.getString(titleResourceId));

                processAssetInfo(assetList);
            }

            return true;
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    @Override
    public void setup() {
        loadResources();
    }

    public AssetTextManager() {
        mPackNames = new ArrayList<>();
        mPackNameToInfo = new HashMap<>();
    }

    private void	processAssetInfo(NSArray assetList) {
        if (assetList == null)
            return;

        for(int i = 0; i < assetList.count(); i++) {
            NSDictionary assetInfo = (NSDictionary) assetList.objectAtIndex(i);

            if (assetInfo == null) {
                Log.d("choi", "Null Asset Info");
                continue;
            }

            String fileName = AssetCommonAccess.getName(assetInfo);
            // A later asset with the same Name replaces the earlier one in the map.
            mNameToAssetInfo.put(fileName, assetInfo);

        }
    }

    public List<String>	getPackNameList() {
        return mPackNames;
    }

    public NSDictionary	getAssetInfo(String packName, int index) {
        NSArray assetList = getAssetList(packName);

        // Null for an unknown pack or an index at or past the end of its list.
        return (assetList != null && index < assetList.count() ? (NSDictionary)assetList.objectAtIndex(index) : null);
    }

    public String	getPackDisplayName(String packName) {
        NSDictionary packInfo = mPackNameToInfo.get(packName);

        return AssetPackAccess.getDisplayName(packInfo);
    }

    public NSArray getAssetList(String packName) {
        NSDictionary packInfo = mPackNameToInfo.get(packName);

        return AssetPackAccess.getAssetList(packInfo);
    }




    public NSArray	getPackageList() {
        return mPackList;
    }

}
