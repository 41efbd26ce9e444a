/*
 * Reads pack-level values from a pack's plist dictionary and parses the top-level pack list from
 * an app asset. The getters fetch one key through getAttribute and fall back to a default when the
 * dictionary or key is missing. readInfoListFromAsset turns a bundled plist into the NSArray of
 * pack dictionaries that the managers iterate, and generateMap indexes such an array by pack name.
 */
package com.syletia.vimomodule.resourceManager;

import android.content.Context;
import android.content.res.AssetManager;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class AssetPackAccess {
    public static boolean	isDeprecated(NSDictionary packInfo) {
        NSNumber bDeprecated = (NSNumber)getAttribute(packInfo, "Deprecated");

        return bDeprecated != null ? bDeprecated.boolValue() : false;
    }

    public static String	getName(NSDictionary packInfo) {
        NSObject attr = getAttribute(packInfo, "PackName");

        return attr != null ? attr.toString() : "";
    }

    public static String	getDisplayName(NSDictionary packInfo) {
        NSObject attr = getAttribute(packInfo, "DisplayName");

        return attr != null ? attr.toString() : "";
    }

    public static String	getDownloadURL(NSDictionary packInfo) {
        NSObject attr = getAttribute(packInfo, "DownloadURL");

        // Unlike the asset-level getter, a missing pack DownloadURL yields "" rather than null.
        return attr != null ? attr.toString() : "";
    }

    public static boolean	needDownload(NSDictionary packInfo) {
        NSNumber bNeedDownload = (NSNumber)getAttribute(packInfo, "NeedDownload");

        return bNeedDownload != null ? bNeedDownload.boolValue() : false;
    }

    public static String	getSupportType(NSDictionary packInfo) {
        NSObject attr = getAttribute(packInfo, "SupportType");

        return attr != null ? attr.toString() : "Free";
    }

    public static String	getLicenseType(NSDictionary packInfo) {
        NSObject attr = getAttribute(packInfo, "SupportType");

        return attr != null ? attr.toString() : "NC";
    }


    public static NSArray getAssetList(NSDictionary packInfo) {
        // Null when packInfo is null or has no AssetList key, which callers must handle before
        // iterating.
        return (NSArray) getAttribute(packInfo, "AssetList");
    }

    public static Map<String, NSDictionary> generateMap(NSArray plist) {
        Map<String, NSDictionary> map = new HashMap<>();

        for(int i = 0; i < plist.count(); i++) {
            NSDictionary packInfo = (NSDictionary) plist.objectAtIndex(i);
            String packName = AssetPackAccess.getName(packInfo);

            // Packs sharing a PackName keep only the last one in the map; packs without a PackName
            // all share the default name.
            map.put(packName, packInfo);
        }

        return map;
    }

    public static NSArray readInfoListFromAsset(Context context, String path) {
        try {
            AssetManager assetManager = context.getAssets();
            // ACCESS_BUFFER opens the asset for whole-buffer reads. Try-with-resources closes the
            // stream even when parsing fails.
            try (InputStream stream = assetManager.open(path, AssetManager.ACCESS_BUFFER)) {
                // The root is cast to NSArray, so a plist whose root is a dictionary throws
                // ClassCastException. That is caught and turned into null, like any I/O or parse
                // error.
                return (NSArray) PropertyListParser.parse(stream);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    public static NSObject getAttribute(NSDictionary ins, String name) {
        // Same null-safe lookup as the asset-level helper: a null dictionary or an absent key
        // gives null.
        if (ins != null && ins.containsKey(name))
            return ins.get(name);
        else
            return null;
    }

}
