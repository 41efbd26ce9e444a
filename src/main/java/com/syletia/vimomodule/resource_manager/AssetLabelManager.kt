/*
 * Loads a flat list of labels from a plist in the app assets and keeps the labels that can be
 * offered. Each entry's Label value is converted first, and then the entry gets a file_path.
 * Entries that are not deprecated go into mAvailLabelList, while every entry is indexed by name,
 * so deprecated labels can still be found through assetInfoForName.
 */
package com.syletia.vimomodule.resource_manager

import com.dd.plist.NSArray
import com.dd.plist.NSDictionary
import com.syletia.vimomodule.project.ProjectCompat
import com.syletia.vimoutil.util.PlistUtil

import java.io.File
import java.util.ArrayList

object AssetLabelManager : AssetManagerBase() {

    const val CATEGORY_LABEL = "label";

    private val LABEL_PLIST_ASSET_PATH = CATEGORY_LABEL+File.separator+"label_asset_list.plist"

    private var mLabelsInfo: NSArray? = null
    private var mAvailLabelList: MutableList<NSDictionary>? = null

    private fun loadResources(): Boolean {
        try {
            val plistResArray = PlistUtil.loadPlistAsset(LABEL_PLIST_ASSET_PATH)
            // A null result returns false; a result that is not an NSArray throws
            // ClassCastException, which the catch turns into false.
            mLabelsInfo = plistResArray as NSArray? ?: return false

            // 이전 버전 호환을 위한 처리
            mLabelsInfo?.run {
                val assetCount = count()
                for(assetIndex in 0 until assetCount) {
                    val assetContent = objectAtIndex(assetIndex) as NSDictionary

                    val labelInfo = assetContent["Label"] as NSDictionary?
                    assetContent["Label"] = ProjectCompat.shared().convertLabelInfoV515(labelInfo)
                }
            }

            // 사용 가능한 에셋만 남기도록 파일 리스트 갱신
            val count = mLabelsInfo!!.count()
            // Sized to the whole list, although deprecated entries are never added to it.
            mAvailLabelList = ArrayList<NSDictionary>(count)

            processAssetInfo(mLabelsInfo!!)

            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }

    private fun processAssetInfo(assetList: NSArray) {

        // 에셋 정보 리스트의 각각의 에셋 정보 처리
        val assetCount = assetList.count()

        for(index in 0 until assetCount) {
            val assetInfo = assetList.objectAtIndex(index) as NSDictionary
            // The pack name is lowercased and the asset name is not, so PackName "Basic" with Name
            // "Tag1" gives "label/basic/Tag1.swf". A missing key turns into the text "null".
            val packName = assetInfo["PackName"].toString().lowercase()
            val assetName = assetInfo["Name"].toString()


            // 파일 패스 처리
            assetInfo.put("file_path", CATEGORY_LABEL + File.separator + packName + File.separator + assetName + ".swf")

            if(!AssetCommonAccess.isDeprecated(assetInfo)) {
                mAvailLabelList!!.add(assetInfo)
            }
            // 이름 기반 저장
            mNameToAssetInfo[assetName] = assetInfo
        }
    }

    fun getAssetList() : List<NSDictionary>? {
        // Null until loading succeeds.
        return mAvailLabelList
    }


    override fun setup() {
        loadResources()
    }
}
