/*
 * Loads the filter-effect catalogue from a bundled plist and generates two code variants for each
 * filter asset, one stored for OES textures and one for 2D textures. setup runs loadResources,
 * which walks every pack, records its name and info, and passes its asset list to
 * processAssetInfo. That method writes a "file_path" into each asset, reads the source text from
 * app assets and registers the asset by its Name in the per-asset maps and lists. The getters only
 * read state built there, so they return empty lists or null until setup has run; running it twice
 * appends every pack and name again.
 */
package com.syletia.vimomodule.resourceManager;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.syletia.vimomodule.VimoModuleInfo;
import com.syletia.vimomodule.renderer.shaders.FilterCodeGenerator;
import com.syletia.vimoutil.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AssetFilterManager extends DecoManagerBase {
    public final static String CATEGORY_FILTER_FX = "filter_fx";
    public final static String FILTER_NAME_NONE = "";

    private final static String PLIST_ASSET_PATH =  CATEGORY_FILTER_FX + File.separator + "filter_fx_asset_list.plist";

    /**
     * Created lazily by shared(). The public constructor still allows separate instances, each
     * with its own state.
     */
    private static AssetFilterManager gInstance = null;
    private NSArray	mPackList;
    private List<String>	mPackNames;
    private Map<String, NSDictionary> mPackNameToInfo;
    private List<NSDictionary> mAllAssetList;
    private List<String>	mAllFilterNames;
    /**
     * Keyed by the asset's Name value and filled only when code generation returns non-null.
     */
    private Map<String, FilterCodeGenerator.FilterCodeData> mFilterCodeTexOES;
    private Map<String, FilterCodeGenerator.FilterCodeData> mFilterCodeTex2D;

    public static AssetFilterManager shared() {
        if (gInstance == null) {
            gInstance = new AssetFilterManager();
        }

        return gInstance;
    }

    public AssetFilterManager() {
        mPackNames = new ArrayList<>();
        mPackNameToInfo = new HashMap<>();

        mAllAssetList = new ArrayList<>();
        mAllFilterNames = new ArrayList<>();

        mFilterCodeTexOES = new HashMap<>();
        mFilterCodeTex2D = new HashMap<>();
    }

	protected boolean loadResources() {
        try {
            Context context = VimoModuleInfo.context;
            Resources resources = context.getResources();

            String packageName = context.getPackageName();

            // If the plist cannot be read this is null, so count() throws and the catch returns
            // false. Packs handled before an exception stay recorded.
            mPackList = AssetPackAccess.readInfoListFromAsset(context, PLIST_ASSET_PATH);
            for(int i = 0; i < mPackList.count(); i++) {
                NSDictionary packInfo = (NSDictionary) mPackList.objectAtIndex(i);
                String packName = AssetPackAccess.getName(packInfo);
                NSArray assetList = AssetPackAccess.getAssetList(packInfo);

                mPackNames.add(packName);
                mPackNameToInfo.put(packName, packInfo);

                // Assets are processed pack by pack, so mAllAssetList and mAllFilterNames keep
                // plist order.
                processAssetInfo(assetList);
            }

            return true;
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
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

			// Name is the key for all maps and lists; FileName only builds the path. An asset with
			// Name "warm", pack "basic" and FileName "warm.txt" gets file_path
			// "filter_fx/basic/warm.txt" and is looked up as "warm".
			String            fileName = AssetCommonAccess.getName(assetInfo);
			String            packName = AssetCommonAccess.getPackName(assetInfo);
            String            packPath = CATEGORY_FILTER_FX + File.separator + packName;

			String			  filePath = packPath + File.separator + AssetCommonAccess.getFileName(assetInfo);
			assetInfo.put("file_path", filePath);

			// A read or generation failure is caught per asset, so the asset is still registered
			// below. getFilterCodeTexOES and getFilterCodeTex2D then return null for it.
			try {
				Context context = VimoModuleInfo.context;

				String sourceCode = FileUtil.readAssetToString(context, filePath);
				// Passing true produces the variant stored in the OES map; passing false produces
				// the one stored in the 2D map.
				FilterCodeGenerator.FilterCodeData newCodeData = FilterCodeGenerator.shared().generate(sourceCode, true);
				if (newCodeData != null)
					mFilterCodeTexOES.put(fileName, newCodeData);

				newCodeData = FilterCodeGenerator.shared().generate(sourceCode, false);
				if (newCodeData != null)
					mFilterCodeTex2D.put(fileName, newCodeData);
			}
			catch (Exception e) {
				e.printStackTrace();
			}

			mNameToAssetInfo.put(fileName, assetInfo);


			// A duplicate Name overwrites earlier entries in the maps but appears twice in
			// mAllFilterNames.
			mAllAssetList.add(assetInfo);
			mAllFilterNames.add(fileName);
		}
	}

    @Override
    public void setup() {
        loadResources();
    }

	public boolean	checkFilterName(String name) {
		// A null name is rejected up front; otherwise this is a linear search over all loaded
		// names.
		return (name != null && mAllFilterNames.contains(name));
	}

	public List<NSDictionary>	getAllAssetList() {
		return mAllAssetList;
	}

	public List<String> getAllFilterNames() {
		return mAllFilterNames;
	}

	public FilterCodeGenerator.FilterCodeData  getFilterCodeTexOES(String filterName) {
		return mFilterCodeTexOES.get(filterName);
	}

	public FilterCodeGenerator.FilterCodeData  getFilterCodeTex2D(String filterName) {
		return mFilterCodeTex2D.get(filterName);
	}

    public List<String> getPackNameList() {
        return mPackNames;
    }

    public NSDictionary	getAssetInfo(String packName, int index) {
        NSArray assetList = getAssetList(packName);

        // Returns null for an unknown pack or an index past the end, e.g. index 3 of a 3-item
        // list. A negative index is not checked here.
        return (assetList != null && index < assetList.count()) ? (NSDictionary)assetList.objectAtIndex(index) : null;
    }

    public NSArray	getPackList() {
        return mPackList;
    }

    public String		getPackDisplayName(String packName) {
        NSDictionary packInfo = mPackNameToInfo.get(packName);

        return AssetPackAccess.getDisplayName(packInfo);
    }

    public NSArray getAssetList(String packName) {
        NSDictionary packInfo = mPackNameToInfo.get(packName);

        return AssetPackAccess.getAssetList(packInfo);
    }
}
