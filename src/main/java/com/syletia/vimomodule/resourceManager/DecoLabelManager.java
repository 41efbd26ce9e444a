/*
 * Loads the label asset list from a bundled plist and indexes it for lookup. setup runs
 * loadResources. That method first rewrites each entry's nested Label dictionary through
 * ProjectCompat. It then lets processAssetInfo give every entry a computed file path, collect the
 * non-deprecated ones for getAssetList and register all of them by name in the inherited
 * mNameToAssetInfo map. getAssetList returns null before setup and after a load that threw.
 */
package com.syletia.vimomodule.resourceManager;

import android.util.Log;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.syletia.vimomodule.project.ProjectCompat;
import com.syletia.vimoutil.util.PlistUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static com.syletia.vimomodule.resourceManager.DecoCommonDefs.ASSET_COMMON_FILE_PATH;
import static com.syletia.vimomodule.resourceManager.DecoCommonDefs.ASSET_COMMON_NAME;
import static com.syletia.vimomodule.resourceManager.DecoCommonDefs.ASSET_COMMON_PACKAGE_NAME;
import static com.syletia.vimomodule.resourceManager.DecoCommonDefs.ASSET_LABEL_LABEL;

public class DecoLabelManager extends DecoManagerBase
{
    public static final String CATEGORY_LABEL = "label";
    private static final String LABEL_PLIST_ASSET_PATH = CATEGORY_LABEL + File.separator + "label_asset_list.plist";
    /**
     * Created lazily by shared(); DecoManagerFacade registers this single instance.
     */
    private static DecoLabelManager gInstance = null;

    private NSArray mLabelsInfo = null;
    /**
     * Holds only non-deprecated entries, while mNameToAssetInfo holds all of them. Deprecated
     * labels therefore stay reachable by name but are not listed.
     */
    private List<NSDictionary> mAvailLabelList = null;

    public static DecoLabelManager shared() {
        if (gInstance == null) {
            gInstance = new DecoLabelManager();
        }

        return gInstance;
    }


    public List<NSDictionary> getAssetList() {
        return mAvailLabelList;
    }

    protected boolean loadResources()
    {
        try
        {
            // The plist root must be an array. Any other type makes the cast throw, and the catch
            // turns that into a false return.
            mLabelsInfo = (NSArray)PlistUtil.loadPlistAsset(LABEL_PLIST_ASSET_PATH);

            if (mLabelsInfo == null) {
                return false;
            }

            for (int i=0; i < mLabelsInfo.count(); i++)
            {
                NSDictionary labelInfoWrapper = (NSDictionary)mLabelsInfo.objectAtIndex(i);
                NSDictionary labelInfo = (NSDictionary)labelInfoWrapper.get(ASSET_LABEL_LABEL);
                // The converted dictionary is put back into the wrapper, so later readers of
                // Label, such as DecoManagerFacade.getLabelSubInfo, see the converted form.
                labelInfo = ProjectCompat.shared().convertLabelInfoV515(labelInfo);
                labelInfoWrapper.put(ASSET_LABEL_LABEL, labelInfo);
            }

            // Recreated on each load, so calling setup again rebuilds the list. Names already in
            // the map are overwritten, not cleared.
            mAvailLabelList = new ArrayList<NSDictionary>(mLabelsInfo.count());
            processAssetInfo(mLabelsInfo);

            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            mAvailLabelList = null;
            return false;
        }
    }

    @Override
    public void setup()
    {
        loadResources();
    }


    ////////////////////////////////////////////////////////////////////////////////
    //  Private methods

    private void processAssetInfo( NSArray assetInfoArray )
    {
        if (assetInfoArray == null) { return; }

        // Throws before anything is registered if any entry lacks either key.
        for (int i=0; i < assetInfoArray.count(); i++)
        {
            NSDictionary assetInfo = (NSDictionary)assetInfoArray.objectAtIndex(i);
            if (assetInfo != null) {
                assetInfo.get(ASSET_COMMON_PACKAGE_NAME).toString();
                assetInfo.get(ASSET_COMMON_NAME).toString();
            }
        }

        for (int i=0; i < assetInfoArray.count(); i++)
        {
            NSDictionary assetInfo = (NSDictionary)assetInfoArray.objectAtIndex(i);

            if (assetInfo == null) {
                Log.d("devtag", "Null Asset Info");
                continue;
            }

            String packName = assetInfo.get(ASSET_COMMON_PACKAGE_NAME).toString().toLowerCase(Locale.ROOT);
            String assetName = assetInfo.get(ASSET_COMMON_NAME).toString();

            // For pack Basic and name hello this stores label/basic/hello.swf; only the pack part
            // is lower-cased.
            assetInfo.put(ASSET_COMMON_FILE_PATH, CATEGORY_LABEL
                    + File.separator + packName + File.separator + assetName + ".swf");

            if ( !AssetCommonAccess.isDeprecated(assetInfo) ) {
                mAvailLabelList.add(assetInfo);
            }

            // Registered even when deprecated. A later entry with the same Name replaces the
            // earlier one in the map, though both stay in the list if neither is deprecated.
            mNameToAssetInfo.put(assetName, assetInfo);
        }
    }
}
