/*
 * Loads the caption catalogue from a bundled plist and converts each asset's Label and Caption
 * dictionaries through ProjectCompat before registering the assets. setup runs loadResources and,
 * only when it succeeds, strips deprecated assets from every pack's list. processAssetInfo adds
 * "file_path" and "thumb_path" to each asset and stores it by Name in the inherited name-to-info
 * map. The getters read packs by name from mPackNameToInfo. The asset dictionaries are changed in
 * place, so the same objects appear in mPackList, mPackNameToInfo and the name map.
 */
package com.syletia.vimomodule.resourceManager;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.syletia.vimomodule.VimoModuleInfo;
import com.syletia.vimomodule.project.ProjectCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DecoCaptionManager extends DecoManagerBase {
    public final static String CATEGORY_CAPTION = "caption";
    private final static String CAPTION_PLIST_ASSET_PATH = CATEGORY_CAPTION + File.separator + "caption_asset_list.plist";

    private static DecoCaptionManager gInstance = null;
    public static DecoCaptionManager shared() {
        if (gInstance == null) {
            gInstance = new DecoCaptionManager();
        }

        return gInstance;
    }

    private List<String>	mPackNames = new ArrayList<>();
    private Map<String, NSDictionary> mPackNameToInfo = new HashMap<>();
    private NSArray	mPackList;

    protected boolean loadResources() {
        try {
            Context context = VimoModuleInfo.context;
            Resources resources = context.getResources();

            String packageName = context.getPackageName();

            mPackList = AssetPackAccess.readInfoListFromAsset(context, CAPTION_PLIST_ASSET_PATH);
            for(int i = 0; i < mPackList.count(); i++) {
                NSDictionary packInfo = (NSDictionary) mPackList.objectAtIndex(i);
                String packName = AssetPackAccess.getName(packInfo);
                NSArray assetList = AssetPackAccess.getAssetList(packInfo);

                String titleKey = "title_" + packName;
                // Display names come from the string resource "title_" plus the pack name. If that
                // resource is missing, getIdentifier returns 0 and getString throws, ending the
                // load through the catch.
                int titleResourceId = resources.getIdentifier(titleKey, "string", packageName);

                mPackNames.add(packName);
                mPackNameToInfo.put(packName, packInfo);
                packInfo.put("DisplayName", resources.getString(titleResourceId));


                // The conversion runs before processAssetInfo, so stored assets already hold the
                // converted Label and Caption. The converted values replace the originals under
                // the same keys.
                for(int j = 0; j < assetList.count(); j++) {
                    NSDictionary assetInfo = (NSDictionary) assetList.objectAtIndex(j);
                    NSDictionary labelInfo = (NSDictionary) assetInfo.objectForKey( "Label");

                    assetInfo.put("Label", ProjectCompat.shared().convertLabelInfoV515(labelInfo));

                    NSDictionary captionInfo = (NSDictionary) assetInfo.objectForKey("Caption");

                    assetInfo.put("Caption", ProjectCompat.shared().convertCaptionInfoV515(captionInfo));
                }

                processAssetInfo(assetList);
            }

            return true;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            // Clearing here means a failed load leaves no partly filled pack data. The false
            // return also keeps setup from calling removeInappropriateContent on a null mPackList.
            mPackNames.clear();
            mPackNameToInfo.clear();
            mPackList = null;
        }

        return false;
    }

    @Override
    public void setup() {
        if (!loadResources())
            return;

        // deprecated asset 삭제.
        removeInappropriateContent();
    }

    /**
     * Runs after processAssetInfo, so deprecated assets leave the pack lists but stay reachable by
     * Name in the inherited map.
     */
    private void    removeInappropriateContent() {
        // deprecated asset 삭제.
        for(int i = 0; i < mPackList.count(); i++) {
            NSDictionary packInfo = (NSDictionary) mPackList.objectAtIndex(i);

            NSArray assetList = AssetPackAccess.getAssetList(packInfo);
            if (assetList == null || assetList.count() == 0)
                continue;

            // Walking backwards keeps the indices still to be visited valid after a removal. With
            // items 0 to 3 where 1 and 2 are deprecated, removing 2 and then 1 never shifts item
            // 0.
            for(int j = assetList.count() - 1; j >= 0; j--) {
                NSDictionary assetInfo = (NSDictionary) assetList.objectAtIndex(j);

                if (AssetCommonAccess.isDeprecated(assetInfo)) {
                    assetList.remove(j);
                }
            }
        }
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

            String            fileName = AssetCommonAccess.getName(assetInfo);
            String            packName = AssetCommonAccess.getPackName(assetInfo);
            String            packPath = CATEGORY_CAPTION + File.separator + packName;

            String			  filePath = packPath + File.separator + AssetCommonAccess.getFileName(assetInfo);
            assetInfo.put("file_path", filePath);

            // The thumbnail path is the asset's Name plus ".png" in the pack folder, e.g. Name
            // "c1" in pack "basic" gives "caption/basic/c1.png". file_path uses the FileName value
            // instead.
            String thumbPath = packPath + File.separator + AssetCommonAccess.getName(assetInfo) + ".png";

            assetInfo.put("thumb_path", thumbPath);

            mNameToAssetInfo.put(fileName, assetInfo);
        }
    }

    public List<String>	getPackNameList() {
        return mPackNames;
    }

    public NSDictionary	getAssetInfo(String packName, int index) {
        NSArray assetList = getAssetList(packName);

        // Null for an unknown pack or an index at or past the end. Indices count positions after
        // deprecated assets have been removed.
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
}
