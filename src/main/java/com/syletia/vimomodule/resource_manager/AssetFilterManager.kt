/*
 * Loads the filter catalogue from a plist in the app assets and turns each filter's source into
 * shader code. For each pack it records the name and the pack dictionary, and for each asset it
 * sets paths and reads the asset file. The file is passed to FilterCodeGenerator twice, once for
 * OES textures and once for 2D textures, and each result is cached by asset name. If reading or
 * generating fails for one asset, the error is logged and the asset is still registered, only
 * without shader code. Any other error stops loading, so the remaining packs are not loaded. No
 * deprecated filtering is done here.
 */
package com.syletia.vimomodule.resource_manager

import com.dd.plist.NSArray
import com.dd.plist.NSDictionary
import com.syletia.vimomodule.VimoModuleInfo
import com.syletia.vimomodule.renderer.shaders.FilterCodeGenerator
import com.syletia.vimoutil.FileUtil

import java.io.File
import java.util.HashMap
import java.util.LinkedList

object AssetFilterManager : AssetManagerBase() {

    const val CATEGORY_FILTER_FX = "filter_fx";

    const val FILTER_NAME_NONE = "";

    /**
     * Resolves to "filter_fx/filter_fx_asset_list.plist" inside the assets folder.
     */
    private val PLIST_ASSET_PATH = CATEGORY_FILTER_FX+File.separator+"filter_fx_asset_list.plist"

    private val mPackNames: MutableList<String> = LinkedList()
    private val mPackNameToInfo: MutableMap<String, NSDictionary> = HashMap()

    /**
     * Flat lists across all packs; this list and mAllFilterNames stay in the same order, one entry
     * per processed asset.
     */
    private val mAllAssetList: MutableList<NSDictionary> = LinkedList()
    private val mAllFilterNames: MutableList<String> = LinkedList()

    /**
     * Keyed by asset name; a name is absent when reading the file failed or generate returned null
     * for that texture type.
     */
    private val mFilterCodeTexOES = hashMapOf<String, FilterCodeGenerator.FilterCodeData>()
    private val mFilterCodeTex2D = hashMapOf<String, FilterCodeGenerator.FilterCodeData>()

    private var packList : NSArray? = null


    private fun loadResources(): Boolean {
        try {
            val appContext = VimoModuleInfo.getAppContext()
            // 필터 패키지 리스트 읽어오기
            packList = AssetPackAccess.readInfoListFromAsset(appContext, PLIST_ASSET_PATH)
            // A null list throws here, and the single catch below then returns false.
            val packCount = packList!!.count()

            // 각각의 필터 패키지 처리
            for(packIndex in 0 until packCount) {
                val packInfo = packList!!.objectAtIndex(packIndex) as NSDictionary
                // 패키지 정보에서 아이템 리스트 읽어오기
                val packName = AssetPackAccess.getName(packInfo)
                val packAssetList = AssetPackAccess.getAssetList(packInfo)

                // 패키지 정보를 리스트에 추가
                mPackNames.add(packName)
                // Same-named packs replace each other in this map, while mPackNames keeps both
                // names.
                mPackNameToInfo[packName] = packInfo

                // 에셋 정보 리스트 처리
                processAssetInfo(packAssetList)

            }
            // Any exception while processing a pack lands in the catch below and skips all later
            // packs.
            return true
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return false
    }

    private fun processAssetInfo(assetList: NSArray?) {
        if(assetList == null) {
            return
        }

        // 에셋 정보 리스트의 각각의 에셋 정보 처리
        val assetCount = assetList.count()

        for(index in 0 until assetCount) {
            val assetInfo = assetList.objectAtIndex(index) as NSDictionary
            val assetName = AssetCommonAccess.getName(assetInfo)
            val packName = AssetCommonAccess.getPackName(assetInfo)

            // 파일 패스 처리
            val pathOfPack = CATEGORY_FILTER_FX+File.separator+packName

            val assetPath = pathOfPack + File.separator + AssetCommonAccess.getFileName(assetInfo)
            val thumbPath = "file:///android_asset/$pathOfPack/$assetName.jpg"

            assetInfo.put("file_path", assetPath)
            assetInfo.put("thumb_path", thumbPath)

            try {
                // If reading the file fails, both generate calls are skipped and neither cache
                // gets an entry.
                val filterCode = FileUtil.readAssetToString(VimoModuleInfo.getAppContext(), assetPath)

                // FilterCodeGenerator 를 이용해서 필터 shader 소스 생성
                val codeTexOES: FilterCodeGenerator.FilterCodeData? = FilterCodeGenerator.shared().generate(filterCode, true)

                // Only non-null results are stored, so a lookup for this name returns null later.
                if(codeTexOES != null) {
                    mFilterCodeTexOES[assetName] = codeTexOES
                }

                // Generated independently of the OES variant, so a filter can have code for one
                // texture type and not the other.
                val codeTex2D = FilterCodeGenerator.shared().generate(filterCode, false)

                if(codeTex2D != null) {
                    mFilterCodeTex2D[assetName] = codeTex2D
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // 이름 기반 저장
            mNameToAssetInfo[assetName] = assetInfo

            // A repeated asset name appears twice in both lists, while the name maps keep only the
            // last dictionary.
            mAllAssetList.add(assetInfo)
            mAllFilterNames.add(assetName)
        }
    }

    fun checkFilterName( filterName: String?) : Boolean {
        // The inner return leaves the function directly; a null name gives false.
        return filterName?.run { return mAllFilterNames.contains(filterName) } ?: false
    }

    fun getAllAssetList(): List<NSDictionary> {
        return mAllAssetList;
    }

    fun getAllFilterNames() : List<String> {
        return mAllFilterNames;
    }

    override fun setup() {
        // Calling setup again appends every pack and asset to the lists a second time.
        loadResources()
    }

    fun getPackList() : NSArray? {
        return packList;
    }

    fun getPackNameList(): List<String> {
        return mPackNames
    }

    fun getPackDisplayName(packName: String): String {
        return AssetPackAccess.getDisplayName(mPackNameToInfo[packName])
    }

    fun getAssetList(packName: String): NSArray? {
        return AssetPackAccess.getAssetList(mPackNameToInfo[packName])
    }

    fun getAssetInfo(packName: String, index: Int): NSDictionary? {
        val packAssetList = getAssetList(packName)

        return if(packAssetList == null || index >= packAssetList.count()) {
            null
        } else {
            packAssetList.objectAtIndex(index) as NSDictionary
        }
    }

    // 텍스처 타입이 OES 일때 필터 코드 리턴
    fun getFilterCodeTexOES(filterName: String) : FilterCodeGenerator.FilterCodeData? {
        // Null when no OES code was generated for this name.
        return mFilterCodeTexOES[filterName]
    }

    // 텍스처 타입이 2D 일때 필터 코드 리턴
    fun getFilterCodeTex2D(filterName: String) : FilterCodeGenerator.FilterCodeData? {
        // Null when no 2D code was generated for this name.
        return mFilterCodeTex2D[filterName]
    }
}
