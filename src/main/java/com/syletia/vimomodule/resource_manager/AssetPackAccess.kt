package com.syletia.vimomodule.resource_manager

import android.content.Context
import android.content.res.AssetManager
import com.dd.plist.NSArray
import com.dd.plist.NSDictionary
import com.dd.plist.NSNumber
import com.dd.plist.NSObject
import com.dd.plist.PropertyListParser
import java.util.HashMap

/**
 * 자원팩은 각각 세부정보가 있고 그 세부정보의 "AssetList"키에로
 * 각이한 자원 확보할수 있다.
 *
 * AssetPackAccess 클라스는 자원팩 세부정보를 얻기 위한 방법들을 제공한다.
 */
object AssetPackAccess {

    /**
     * Every getter goes through here, so a null pack info reads the same as a missing key.
     */
    private fun getAttribute(assetInfo: NSDictionary?, key: String): NSObject? {
        return assetInfo?.get(key)
    }

    @JvmStatic
    fun getName(packInfo: NSDictionary?): String {

        // asset pack 이름을 해당 pack info의 PackName 속성에서 얻는다.
        val v = getAttribute(packInfo, "PackName")
        return v?.toString() ?: ""
    }

    @JvmStatic
    fun getDisplayName(packInfo: NSDictionary?): String {

        // asset pack 표시이름을 해당 pack info의 DisplayName 속성에서 얻는다.
        val v = getAttribute(packInfo, "DisplayName")
        return v?.toString() ?: ""
    }

    @JvmStatic
    fun getSupportType(packInfo: NSDictionary?): String {

        // asset pack 지원형을  해당 pack info의 SupportType 속성에서 얻는다.
        val v = getAttribute(packInfo, "SupportType")
        // A missing SupportType counts as "Free".
        return v?.toString() ?: "Free"
    }

    fun needDownload(packInfo: NSDictionary?): Boolean {

        // asset pack 다운로드필요를   해당  pack info의 NeedDownload 속성에서 불해놓는다.
        val v = getAttribute(packInfo, "NeedDownload")
        // A present NeedDownload must be an NSNumber or a ClassCastException is thrown. Deprecated
        // below follows the same rule.
        return v != null && (v as NSNumber).boolValue()
    }

    @JvmStatic
    fun isDeprecated(packInfo: NSDictionary?): Boolean {

        // 해당 asset pack이 더는 필요없는 물건인가를  pack info의 Deprecated 속성에서 검사한다.
        val v = getAttribute(packInfo, "Deprecated")
        return v != null && (v as NSNumber).boolValue()
    }

    fun getLicenseType(packInfo: NSDictionary?): String {

        // asset pack 일 경우 라이센스형을 pack info의 SupportType 속성에서 얻는다.
        val v = getAttribute(packInfo, "SupportType")
        // Reads the same SupportType key as getSupportType; only the fallback differs ("NC"
        // instead of "Free").
        return v?.toString() ?: "NC"
    }

    fun getDownloadURL(packInfo: NSDictionary?): String {

        // asset pack 다운로드 URL을 해당 pack info의 DownloadURL 속성에서 얻는다.
        val v = getAttribute(packInfo, "DownloadURL")
        return v?.toString() ?: ""
    }

    @JvmStatic
    fun getAssetList(packInfo: NSDictionary?): NSArray? {

        // pack info의 AssetList 속성에서 해당 asset list를 얻는다.
        val v = getAttribute(packInfo, "AssetList")
        return if (v != null) v as NSArray else null
    }

    @JvmStatic
    fun generateMap(assetList: NSArray): MutableMap<String, NSDictionary> {
        // Keyed by PackName. A later entry with a duplicate name replaces the earlier one, and
        // entries without a name share the key "". Every element must be an NSDictionary.
        val result: MutableMap<String, NSDictionary> = HashMap()
        val count = assetList.count()
        for (i in 0 until count) {
            val assetInfo = assetList.objectAtIndex(i) as NSDictionary
            val assetName = getName(assetInfo)
            result[assetName] = assetInfo
        }
        return result
    }

    @JvmStatic
    fun readInfoListFromAsset(
        context: Context,
        assetPath: String
    ): NSArray? {
        // Any failure is printed and returned as null: a missing asset, a parse error, or a root
        // that is not an array.
        return try {
            val inputStream = context.assets.open(assetPath, AssetManager.ACCESS_BUFFER)
            val result = inputStream.use { PropertyListParser.parse(it) as NSArray }
            result
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
