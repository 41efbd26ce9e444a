/*
 * Provides typed getters over a single asset dictionary. Every getter except
 * getAssetDurationRepeat reads through getAttribute, so a null dictionary, a missing key or a
 * value that is not an NSObject falls back to a default for that key. String defaults are empty,
 * except for LicenseType ("NC") and SupportType ("Free"); the two download URLs return null. Among
 * the flags, only Available defaults to true.
 */
package com.syletia.vimomodule.resource_manager

import com.dd.plist.NSArray
import com.dd.plist.NSDictionary
import com.dd.plist.NSNumber
import com.dd.plist.NSObject

import kotlin.jvm.JvmStatic

object AssetCommonAccess {

    @JvmStatic
    fun getAttribute(
            assetInfo: NSDictionary?,
            key: String
    ): NSObject? =
            if(assetInfo != null && assetInfo.containsKey(key)) assetInfo[key] as? NSObject else null

    @JvmStatic
    fun getDisplayName(assetInfo: NSDictionary?): String = getAttribute(assetInfo, "DisplayName")?.toString() ?: ""

    @JvmStatic
    fun getDownloadURL(assetInfo: NSDictionary?): String? = getAttribute(assetInfo, "DownloadURL")?.toString()

    @JvmStatic
    fun getExtraDownloadURL(assetInfo: NSDictionary?): String? = getAttribute(assetInfo, "ExtraDownloadURL")?.toString()

    @JvmStatic
    fun getFileName(assetInfo: NSDictionary?): String =
            getAttribute(assetInfo, "FileName")?.toString() ?: ""

    @JvmStatic
    fun getFilePath(assetInfo: NSDictionary?): String = getAttribute(assetInfo, "file_path")?.toString() ?: ""

    @JvmStatic
    fun getLicenseType(assetInfo: NSDictionary?): String = getAttribute(assetInfo, "LicenseType")?.toString() ?: "NC"

    @JvmStatic
    fun getName(assetInfo: NSDictionary?): String = getAttribute(assetInfo, "Name")?.toString() ?: ""

    @JvmStatic
    fun getPackName(assetInfo: NSDictionary?): String = getAttribute(assetInfo, "PackName")?.toString() ?: ""

    @JvmStatic
    fun getReference(assetInfo: NSDictionary?): String = getAttribute(assetInfo, "Reference")?.toString() ?: ""

    @JvmStatic
    fun getSupportType(assetInfo: NSDictionary?): String =
            getAttribute(assetInfo, "SupportType")?.toString() ?: "Free"

    @JvmStatic
    fun getType(assetInfo: NSDictionary?): String = getAttribute(assetInfo, "Type")?.toString() ?: ""

    /**
     * A key that is present but does not hold an NSNumber throws ClassCastException here, because
     * this cast is not the safe form; the same holds for isDeprecated and needDownload.
     */
    @JvmStatic
    fun isAvailable(assetInfo: NSDictionary?): Boolean = (getAttribute(assetInfo, "Available") as NSNumber?)?.boolValue() ?: true

    @JvmStatic
    fun isDeprecated(assetInfo: NSDictionary?): Boolean = (getAttribute(assetInfo, "Deprecated") as NSNumber?)?.boolValue() ?: false

    @JvmStatic
    fun needDownload(assetInfo: NSDictionary?): Boolean =
            (getAttribute(assetInfo, "NeedDownload") as NSNumber?)?.boolValue() ?: false


    @JvmStatic
    fun setAvailable(assetInfo: NSDictionary?, available: Boolean) {
        if(assetInfo == null) {
            return;
        }

        // The Boolean is wrapped by the plist library, so isAvailable reads it back as an
        // NSNumber.
        assetInfo.put("Available", available)
    }

    fun getAnimationType(assetInfo: NSDictionary?): NSArray? = (getAttribute(assetInfo, "Animation") as NSArray?)

    /**
     * Reads DefaultDuration directly rather than through getAttribute. It returns 3.0f for a null
     * dictionary or a missing key, so DefaultDuration 2.5 gives 2.5f and no key gives 3.0f.
     */
    fun getAssetDurationRepeat(assetInfo: NSDictionary?): Float {
        if( assetInfo == null) {
            return 3.0f
        }

        if(assetInfo.containsKey("DefaultDuration")) {
            return (assetInfo["DefaultDuration"] as NSNumber).floatValue()
        }
        return 3.0f
    }
}
