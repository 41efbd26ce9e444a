/*
 * Tracks which one-time help hints still need to be shown, using a private SharedPreferences file.
 * The constructor loads each of the four keys that is missing from the preferences into an
 * in-memory map as pending. removeHelp drops a key from the map and writes it to the preferences,
 * so later instances skip it. Callers use the static methods, which go through the lazily created
 * shared instance.
 */
package com.selvatix.vimo.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.syletia.vimomodule.VimoModuleInfo;

import java.util.HashMap;
import java.util.Map;

public class HelpManager {

    public static final String HelpKey_AddDeco = "Help : Add Deco";
    public static final String HelpKey_TapTheClip = "Help : Tap the Clip";
    public static final String HelpKey_PinchTimeline = "Help : Pinch Timeline";
    public static final String HelpKey_KenBurn = "Help : Ken Burn";

    /**
     * Only key presence matters: isNeedHelp checks containsKey and never reads the Boolean value.
     * On a first run with empty preferences, all four keys are pending.
     */
    private Map<String, Boolean> mHelpList = new HashMap<>();

    private static HelpManager gInstance = null;

    private static final String Help_Preferences = "helpmanager";

    /**
     * Preferences are read once, here. Later answers come from the map, not from storage.
     */
    public HelpManager () {
        SharedPreferences pref = VimoModuleInfo.getAppContext().getSharedPreferences(Help_Preferences, Context.MODE_PRIVATE);

        if (!pref.contains(HelpKey_AddDeco)) {
            mHelpList.put(HelpKey_AddDeco, true);
        }

        if (!pref.contains(HelpKey_TapTheClip)) {
            mHelpList.put(HelpKey_TapTheClip, true);
        }

        if (!pref.contains(HelpKey_PinchTimeline)) {
            mHelpList.put(HelpKey_PinchTimeline, true);
        }
        if (!pref.contains(HelpKey_KenBurn)) {
            mHelpList.put(HelpKey_KenBurn, true);
        }
    }

    public static boolean isNeedHelp(String key) {
        return HelpManager.shared().mHelpList.containsKey(key);
    }

    public static void removeHelp(String key) {
        HelpManager.shared().mHelpList.remove(key);

        SharedPreferences pref = VimoModuleInfo.getAppContext().getSharedPreferences(Help_Preferences, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        // The stored value is irrelevant because the constructor only tests contains. apply()
        // writes in the background, but the map removal above already makes isNeedHelp return
        // false at once.
        editor.putBoolean(key, true);
        editor.apply();
    }

    public static HelpManager shared() {
        if (gInstance == null) {
            gInstance = new HelpManager();
        }

        return gInstance;
    }

}
