/*
 * Builds the caption catalogue from a plist in the app assets and serves it per pack. setup first
 * loads every pack, then strips deprecated assets from each pack's asset list. Loading records
 * each pack under its name, adds a localized DisplayName to the pack, converts each asset's Label
 * and Caption entries, and adds file and thumbnail paths to each asset. Deprecated assets stay
 * reachable through assetInfoForName, because names are indexed before the removal step runs. A
 * failure inside one pack is logged and loading moves on to the next pack.
 */
package com.syletia.vimomodule.resource_manager

import com.dd.plist.NSArray
import com.dd.plist.NSDictionary
import com.syletia.vimomodule.VimoModuleInfo
import com.syletia.vimomodule.project.ProjectCompat

import java.io.File
import java.util.HashMap
import java.util.LinkedList

object AssetCaptionManager : AssetManagerBase() {

    const val CATEGORY_CAPTION = "caption";

    /**
     * On Android the separator is "/", so this resolves to "caption/caption_asset_list.plist"
     * inside the assets folder.
     */
    private val CAPTION_PLIST_ASSET_PATH = CATEGORY_CAPTION+File.separator+"caption_asset_list.plist"

    /**
     * Stays null if reading the list fails, in which case removeInappropriateContent returns at
     * once and removes nothing.
     */
    private var mPackList: NSArray? = null

    /**
     * Pack names in plist order; setup appends to this list on every call, so a second call
     * repeats every name.
     */
    private val mPackNames: MutableList<String> = LinkedList()
    /**
     * A later pack with the same name replaces the earlier entry here, while mPackNames keeps both
     * names.
     */
    private val mPackNameToInfo: MutableMap<String, NSDictionary> = HashMap()

    private fun loadResources(): Boolean {
        try {
            val appContext = VimoModuleInfo.getAppContext()
            val resources = appContext.resources
            val packageName = appContext.packageName
            // 캡션 패키지 리스트 읽어오기
            mPackList = AssetPackAccess.readInfoListFromAsset(appContext, CAPTION_PLIST_ASSET_PATH)

            // A null list makes this throw; the outer catch then logs the error and loadResources
            // returns false.
            val packCount = mPackList!!.count()

            // 각각의 캡션 패키지 처리
            for(packIndex in 0 until packCount) try {
                val packInfo = mPackList!!.objectAtIndex(packIndex) as NSDictionary
                // 패키지 정보에서 아이템 리스트 읽어오기
                val packName = AssetPackAccess.getName(packInfo)
                // A pack named "basic" looks up the string resource "title_basic".
                val locName = "title_$packName"
                val packAssetList = AssetPackAccess.getAssetList(packInfo)

                // 패키지 정보 설정
                mPackNames.add(packName)
                // The pack is registered before its title lookup, so a pack whose lookup throws is
                // still listed, but its assets are neither converted nor indexed.
                mPackNameToInfo[packName] = packInfo
                // The display name comes from the string resource "title_<packName>". A pack
                // without one makes the lookup throw, and the catch below then skips the rest of
                // this pack.
                packInfo.put("DisplayName", resources.getString(resources.getIdentifier(locName, "string", packageName)))

                // A pack without an asset list throws here; it stays listed, but the catch skips
                // its assets.
                val assetCount = packAssetList!!.count()

                for(assetIndex in 0 until assetCount) {
                    // The conversion happens before processAssetInfo, so the dictionaries indexed
                    // by name already hold the converted Label and Caption values.
                    val assetInfo = packAssetList.objectAtIndex(assetIndex)
                            as NSDictionary

                    // 이전 버전 호환을 위한 처리
                    val labelInfo = assetInfo["Label"] as NSDictionary?
                    assetInfo["Label"] = ProjectCompat.shared().convertLabelInfoV515(labelInfo)

                    val captionInfo = assetInfo["Caption"] as NSDictionary?
                    assetInfo["Caption"] = ProjectCompat.shared().convertCaptionInfoV515(captionInfo)
                }

                // 에셋 정보 리스트 처리
                processAssetInfo(packAssetList)
            } catch (ex: Exception) {
                // This catch covers a single pack, so later packs are still loaded.
                ex.printStackTrace()
            }

            // Returns true even when every pack failed inside its own catch.
            return true
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return false
    }

    /**
     * Adds derived paths to each asset and indexes it by name; a null list is ignored.
     */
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
            val pathOfPack = CATEGORY_CAPTION+File.separator+packName

            // The folder comes from the asset's own PackName, not the pack's Name; PackName
            // "basic" with FileName "c01.json" gives "caption/basic/c01.json".
            val assetPath = pathOfPack + File.separator + AssetCommonAccess.getFileName(assetInfo)
            // The thumbnail uses the asset Name, so Name "c01" gives "caption/basic/c01.png".
            val thumbPath = pathOfPack + File.separator + assetName + ".png"

            assetInfo.put("file_path", assetPath)
            assetInfo.put("thumb_path", thumbPath)

            // 이름 기반 저장
            mNameToAssetInfo[assetName] = assetInfo
        }
    }

    /**
     * Runs after loading and deletes deprecated entries from each pack's asset list, which
     * getAssetList and getAssetInfo read later.
     */
    private fun removeInappropriateContent() {
        val packCount = mPackList?.count() ?: return

        // 각각의 캡션 패키지 처리
        for(packIndex in 0 until packCount) {
            val packInfo = mPackList!!.objectAtIndex(packIndex) as NSDictionary
            // 패키지 정보에서 아이템 리스트 읽어오기
            val packAssetList = AssetPackAccess.getAssetList(packInfo)

            if((packAssetList == null || packAssetList.count() == 0)) {
                continue
            }

            // assetlist 에서 deprecated 된 asset 은 삭제한다.
            var assetIndex = packAssetList.count() - 1

            // Walking from the end keeps the indices still to be visited valid: with four entries,
            // removing index 2 does not shift indices 1 and 0.
            while(assetIndex >= 0) {
                // get asset info
                val assetInfo = packAssetList.objectAtIndex(assetIndex) as NSDictionary
                if(AssetCommonAccess.isDeprecated(assetInfo)) {
                    // 삭제된 asset 은 리스트에서 제거한다.
                    packAssetList.remove(assetIndex)
                }

                --assetIndex
            }
        }

    }

    override fun setup() {
        loadResources()
        // loadResources must run first; otherwise mPackList is still null and nothing is removed.
        // The Boolean from loadResources is ignored.
        removeInappropriateContent()
    }

    fun getPackNameList(): List<String> {
        // Returns the live list, not a copy, so it grows if setup runs again.
        return mPackNames
    }

    fun getPackDisplayName(packName: String): String {
        // An unknown pack name passes null to getDisplayName.
        return AssetPackAccess.getDisplayName(mPackNameToInfo[packName])
    }

    fun getAssetList(packName: String): NSArray? {
        return AssetPackAccess.getAssetList(mPackNameToInfo[packName])
    }

    fun getAssetInfo(packName: String, index: Int): NSDictionary? {
        val packAssetList = getAssetList(packName)

        // Returns null for an unknown pack or for an index at or past the end of the list.
        return if(packAssetList == null || index >= packAssetList.count()) {
            null
        } else {
            packAssetList.objectAtIndex(index) as NSDictionary
        }
    }


}
