/*
 * Reads typed values out of one asset's plist dictionary. Each getter fetches a single key through
 * getAttribute and falls back to a fixed default when the dictionary or the key is absent. Boolean
 * flags are cast to NSNumber, strings come from toString, and setAvailable is the only method that
 * writes a key back. The "file_path" key is not part of the asset list itself; the resource
 * managers add it while processing assets, so getFilePath returns "" until that has run.
 */
package com.syletia.vimomodule.resourceManager;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;

public class AssetCommonAccess {
    public static boolean	isDeprecated(NSDictionary assetInfo) {
        NSNumber bDeprecated = (NSNumber)getAttribute(assetInfo, "Deprecated");

        // A missing key counts as not deprecated. A present value that is not an NSNumber fails
        // the cast with ClassCastException rather than falling back to the default.
        return bDeprecated != null ? bDeprecated.boolValue() : false;
    }

    public static boolean	isAvailable(NSDictionary assetInfo) {
        NSNumber bAvailable = (NSNumber)getAttribute(assetInfo, "Available");

        // Unlike the other flags, a missing key means available, so an asset is usable unless its
        // list entry says otherwise.
        return bAvailable != null ? bAvailable.boolValue() : true;
    }

    public static void setAvailable(NSDictionary assetInfo, boolean available) {
        if (assetInfo == null)
            return;

        // The value is stored in the caller's dictionary. Every holder of the same asset object
        // sees the change, including the managers' lookup maps.
        assetInfo.put("Available", available);
    }

    public static String getName(NSDictionary assetInfo) {
        NSObject attr = getAttribute(assetInfo, "Name");

        return attr != null ? attr.toString() : "";
    }




    public static String	getDisplayName(NSDictionary assetInfo) {
        NSObject attr = getAttribute(assetInfo, "DisplayName");

        return attr != null ? attr.toString() : "";
    }

    public static String	getPackName(NSDictionary assetInfo) {
        NSObject attr = getAttribute(assetInfo, "PackName");

        return attr != null ? attr.toString() : "";
    }

    public static String	getType(NSDictionary assetInfo) {
        NSObject attr = getAttribute(assetInfo, "Type");

        return attr != null ? attr.toString() : "";
    }

    public static String	getFileName(NSDictionary assetInfo) {
        NSObject attr = getAttribute(assetInfo, "FileName");

        return attr != null ? attr.toString() : "";
    }

    public static String getFilePath(NSDictionary assetInfo) {
        NSObject attr = getAttribute(assetInfo, "file_path");

        return attr != null ? attr.toString() : "";
    }

    public static String	getReference(NSDictionary assetInfo) {
        NSObject attr = getAttribute(assetInfo, "Reference");

        return attr != null ? attr.toString() : "";
    }

    public static String	getDownloadURL(NSDictionary assetInfo) {
        NSObject attr = getAttribute(assetInfo, "DownloadURL");

        // Download URLs fall back to null rather than "", so callers can tell "no URL" apart from
        // an empty string.
        return attr != null ? attr.toString() : null;
    }


    public static String	getExtraDownloadURL(NSDictionary assetInfo) {
        NSObject attr = getAttribute(assetInfo, "ExtraDownloadURL");

        return attr != null ? attr.toString() : null;
    }


    public static boolean	needDownload(NSDictionary assetInfo) {
        NSNumber bNeedDownload = (NSNumber)getAttribute(assetInfo, "NeedDownload");

        return bNeedDownload != null ? bNeedDownload.boolValue() : false;
    }

    public static String	getSupportType(NSDictionary assetInfo) {
        NSObject attr = getAttribute(assetInfo, "SupportType");

        // Assets without these keys default to "Free" and "NC".
        return attr != null ? attr.toString() : "Free";
    }

    public static String	getLicenseType(NSDictionary assetInfo) {
        NSObject attr = getAttribute(assetInfo, "LicenseType");

        return attr != null ? attr.toString() : "NC";
    }

    public static NSArray	getAnimationType(NSDictionary assetInfo) {
        return (NSArray) getAttribute(assetInfo, "Animation");
    }

    /**
     * Null-safe lookup shared by every getter: a null dictionary and an absent key both give null.
     */
    public static NSObject getAttribute(NSDictionary ins, String name) {
        if (ins != null && ins.containsKey(name))
            return ins.get(name);
        else
            return null;
    }
}
