/*
 * Migrates a saved project's property-list file from format 6 to format 7. convert reads
 * project.plist from the app files directory under "project/<name>", stamps version 7, rewrites
 * the Type of each sound, overlay and filter decoration through a fixed old-to-new table, and for
 * sound decorations turns built-in sound IDs into the new resource-style IDs while marking unknown
 * ones as external and Deprecated. All lookups read static tables that the static initializer
 * fills, and the BGM and effect lists must be complete before the combined ID map is built from
 * them. Because the version-6 and version-7 paths resolve identically, the result is written to
 * the same path it was read from. Public helpers also expose the version-6 sound lists per
 * category and build the local .mp3 path of a version-6 sound.
 */
package com.syletia.vimomodule.project.compat_module;

import android.content.Context;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.PropertyListParser;
import com.syletia.vimomodule.VimoModuleInfo;
import com.syletia.vimomodule.compat.CompatUtil;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ProjectCompat6_7 {

    /**
     * Keys added to or overwritten in each version-7 decoration dictionary.
     */
    private static final String ASSET_COMMON_DEPRECATED_V7 = "Deprecated";
    private static final String ASSET_COMMON_TYPE_V7 = "Type";

    public static final String CATEGORY_BGM_V6 = "bgm";
    public static final String CATEGORY_EFFECT_V6 = "effect";

    /**
     * Same key text as ASSET_COMMON_TYPE_V7, so writing the new type replaces the old type value
     * in the same dictionary.
     */
    private static final String DECO_KEY_TYPE_V6 = "Type";
    private static final String DECO_SOUND_KEY_DURATION_V6 = "SoundDuration";
    private static final String DECO_SOUND_KEY_FILENAME_V6 = "SoundFileName";
    private static final String DECO_SOUND_KEY_ID_V6 = "SoundID";
    /**
     * Same key text as the version-6 ID key, so convert overwrites the old sound ID in place
     * rather than adding a second entry.
     */
    private static final String DECO_SOUND_KEY_ID_V7 = "SoundID";
    private static final String DECO_SOUND_KEY_SOURCE_V7 = "SoundSource";
    private static final String DECO_SOUND_KEY_START_OFFSET_TIME_V6 = "SoundStartOffsetTime";
    private static final String DECO_SOUND_SOURCE_EXTERNAL = "EXTERNAL";
    private static final String DECO_SOUND_SOURCE_INTERNAL = "INTERNAL";

    /**
     * Both versions use the same file name, and the V6 and V7 root paths are identical, so reading
     * and writing target one file.
     */
    private static final String PROJECT_INFORMATION_V6 = "project.plist";
    private static final String PROJECT_INFORMATION_V7 = "project.plist";
    private static final String PROJECT_INFO_KEY_FILTER_DECO_LIST_V6 = "filter_deco_data_list";
    private static final String PROJECT_INFO_KEY_OVERLAY_DECO_LIST_V6 = "overlay_deco_data_list";
    private static final String PROJECT_INFO_KEY_SOUND_DECO_LIST_V6 = "sound_deco_data_list";
    private static final String PROJECT_INFO_KEY_VERSION_V7 = "version";
    private static final String PROJECT_ROOT_DIR = "project";

    private static final String SOUND_ROOT_V6 = "music";

    private static List<SoundIDMap> gAllIDV6ToV7 = new LinkedList<SoundIDMap>();
    /**
     * BGM entries in insertion order; getSoundMapV6ToV7 hands out this list object itself, so
     * callers see and can change the shared table.
     */
    private static List<SoundIDMap> gBgmIDV6ToV7 = new LinkedList<SoundIDMap>();
    private static List<SoundIDMap> gFxIDV6ToV7 = new LinkedList<SoundIDMap>();
    /**
     * Combined lookup from version-6 ID to its entry, filled from both lists at class load;
     * lookups are exact and case-sensitive.
     */
    private static Map<String, SoundIDMap> gMapFromV6 = new HashMap<String, SoundIDMap>();

    /**
     * Old decoration type name to new type name; a type not listed here maps to null.
     */
    private static Map<String, String> gMapDecoType6_7 = new HashMap<String, String>();

    static {
        // Each entry is (version-6 ID, version-6 pack, version-7 ID); the pack becomes a directory
        // name in getSoundLocalPathV6.
        gBgmIDV6ToV7.add(new SoundIDMap("Happy1", "Happy", "sound_bgm_happy_1"));
        gBgmIDV6ToV7.add(new SoundIDMap("Happy2", "Happy", "sound_bgm_happy_2"));
        gBgmIDV6ToV7.add(new SoundIDMap("Happy3", "Happy", "sound_bgm_happy_3"));
        gBgmIDV6ToV7.add(new SoundIDMap("Happy4", "Happy", "sound_bgm_happy_4"));

        gBgmIDV6ToV7.add(new SoundIDMap("Fun1", "Fun", "sound_bgm_fun_1"));
        gBgmIDV6ToV7.add(new SoundIDMap("Fun2", "Fun", "sound_bgm_fun_2"));
        gBgmIDV6ToV7.add(new SoundIDMap("Fun3", "Fun", "sound_bgm_fun_3"));
        gBgmIDV6ToV7.add(new SoundIDMap("Fun4", "Fun", "sound_bgm_fun_4"));
        gBgmIDV6ToV7.add(new SoundIDMap("Fun5", "Fun", "sound_bgm_fun_5"));

        // Some version-6 IDs contain a space ("Memory 1") and others do not ("Happy1"); the text
        // must match the stored project IDs exactly, while the local path drops spaces, so "Memory
        // 1" resolves to memory/memory1.mp3.
        gBgmIDV6ToV7.add(new SoundIDMap("Memory 1", "Memory", "sound_bgm_memory_1"));
        gBgmIDV6ToV7.add(new SoundIDMap("Memory 2", "Memory", "sound_bgm_memory_2"));
        gBgmIDV6ToV7.add(new SoundIDMap("Memory 3", "Memory", "sound_bgm_memory_3"));
        gBgmIDV6ToV7.add(new SoundIDMap("Memory 4", "Memory", "sound_bgm_memory_4"));

        gBgmIDV6ToV7.add(new SoundIDMap("Kids 1", "Kids", "sound_bgm_kids_1"));
        gBgmIDV6ToV7.add(new SoundIDMap("Kids 2", "Kids", "sound_bgm_kids_2"));
        gBgmIDV6ToV7.add(new SoundIDMap("Kids 3", "Kids", "sound_bgm_kids_3"));
        gBgmIDV6ToV7.add(new SoundIDMap("Kids 4", "Kids", "sound_bgm_kids_4"));
        gBgmIDV6ToV7.add(new SoundIDMap("Kids 5", "Kids", "sound_bgm_kids_5"));
        gBgmIDV6ToV7.add(new SoundIDMap("Kids 6", "Kids", "sound_bgm_kids_6"));

        gBgmIDV6ToV7.add(new SoundIDMap("Exciting1", "Exciting", "sound_bgm_exciting_1"));
        gBgmIDV6ToV7.add(new SoundIDMap("Exciting2", "Exciting", "sound_bgm_exciting_2"));
        gBgmIDV6ToV7.add(new SoundIDMap("Exciting3", "Exciting", "sound_bgm_exciting_3"));
        gBgmIDV6ToV7.add(new SoundIDMap("Exciting4", "Exciting", "sound_bgm_exciting_4"));
        gBgmIDV6ToV7.add(new SoundIDMap("Exciting5", "Exciting", "sound_bgm_exciting_5"));

        gBgmIDV6ToV7.add(new SoundIDMap("Christmas1", "Christmas", "sound_bgm_christmas_1"));
        gBgmIDV6ToV7.add(new SoundIDMap("Christmas2", "Christmas", "sound_bgm_christmas_2"));
        gBgmIDV6ToV7.add(new SoundIDMap("Christmas3", "Christmas", "sound_bgm_christmas_3"));

        gBgmIDV6ToV7.add(new SoundIDMap("Club 1", "Club", "sound_bgm_club_1"));
        gBgmIDV6ToV7.add(new SoundIDMap("Club 2", "Club", "sound_bgm_club_2"));
        gBgmIDV6ToV7.add(new SoundIDMap("Club 3", "Club", "sound_bgm_club_3"));
        gBgmIDV6ToV7.add(new SoundIDMap("Club 4", "Club", "sound_bgm_club_4"));

        gBgmIDV6ToV7.add(new SoundIDMap("Drama 1", "Drama", "sound_bgm_drama_1"));
        gBgmIDV6ToV7.add(new SoundIDMap("Drama 2", "Drama", "sound_bgm_drama_2"));

        gBgmIDV6ToV7.add(new SoundIDMap("Epic 1", "Epic", "sound_bgm_epic_1"));
        gBgmIDV6ToV7.add(new SoundIDMap("Epic 2", "Epic", "sound_bgm_epic_2"));

        gBgmIDV6ToV7.add(new SoundIDMap("Stylish 1", "Stylish", "sound_bgm_stylish_1"));
        gBgmIDV6ToV7.add(new SoundIDMap("Stylish 2", "Stylish", "sound_bgm_stylish_2"));

        // Effect entries, returned for the "effect" category and merged into the combined map
        // after the BGM entries.
        gFxIDV6ToV7.add(new SoundIDMap("Crowd Applause", "Crowd", "sound_fx_crowd_applause"));
        gFxIDV6ToV7.add(new SoundIDMap("Crowd Cheer", "Crowd", "sound_fx_crowd_cheer"));
        gFxIDV6ToV7.add(new SoundIDMap("Crowd Laugh", "Crowd", "sound_fx_crowd_laugh"));
        gFxIDV6ToV7.add(new SoundIDMap("Crowd Sad", "Crowd", "sound_fx_crowd_sad"));

        gFxIDV6ToV7.add(new SoundIDMap("Whoosh1", "Transition", "sound_fx_transition_whoosh1"));
        gFxIDV6ToV7.add(new SoundIDMap("Whoosh2", "Transition", "sound_fx_transition_whoosh2"));
        gFxIDV6ToV7.add(new SoundIDMap("Whoosh3", "Transition", "sound_fx_transition_whoosh3"));
        gFxIDV6ToV7.add(new SoundIDMap("Whoosh4", "Transition", "sound_fx_transition_whoosh4"));
        gFxIDV6ToV7.add(new SoundIDMap("Transition1", "Transition", "sound_fx_transition_transition1"));
        gFxIDV6ToV7.add(new SoundIDMap("Transition2", "Transition", "sound_fx_transition_transition2"));
        gFxIDV6ToV7.add(new SoundIDMap("Transition3", "Transition", "sound_fx_transition_transition3"));
        gFxIDV6ToV7.add(new SoundIDMap("Transition4", "Transition", "sound_fx_transition_transition4"));

        gFxIDV6ToV7.add(new SoundIDMap("Fart", "Funny", "sound_fx_funny_fart"));
        gFxIDV6ToV7.add(new SoundIDMap("Making Fun", "Funny", "sound_fx_funny_making_fun"));
        gFxIDV6ToV7.add(new SoundIDMap("Punch", "Funny", "sound_fx_funny_punch"));
        gFxIDV6ToV7.add(new SoundIDMap("Devil Laugh", "Funny", "sound_fx_funny_devil_laugh"));
        gFxIDV6ToV7.add(new SoundIDMap("Bandit", "Funny", "sound_fx_funny_bandit"));

        gFxIDV6ToV7.add(new SoundIDMap("Publicity Movie", "Fear", "sound_fx_fear_publicity_movie"));
        // The version-7 ID is not derived from the version-6 text, so the key must stay as
        // projects stored it even where the new ID is spelled differently.
        gFxIDV6ToV7.add(new SoundIDMap("Lighting Thunder", "Fear", "sound_fx_fear_lightning_thunder"));
        gFxIDV6ToV7.add(new SoundIDMap("Woman Screaming", "Fear", "sound_fx_fear_woman_screaming"));
        gFxIDV6ToV7.add(new SoundIDMap("SCI-FI Sweep", "Fear", "sound_fx_fear_sci_fi_sweep"));
        gFxIDV6ToV7.add(new SoundIDMap("Dripping", "Fear", "sound_fx_fear_dripping"));
        gFxIDV6ToV7.add(new SoundIDMap("Suspense Rising", "Fear", "sound_fx_fear_suspense_rising"));
        gFxIDV6ToV7.add(new SoundIDMap("Suspense Strike", "Fear", "sound_fx_fear_suspense_strike"));
        gFxIDV6ToV7.add(new SoundIDMap("Entering1", "Fear", "sound_fx_fear_entering1"));
        gFxIDV6ToV7.add(new SoundIDMap("Entering2", "Fear", "sound_fx_fear_entering2"));

        // This pack string is lowercased into the directory "electoric" by getSoundLocalPathV6, so
        // changing it changes where version-6 files are looked up.
        gFxIDV6ToV7.add(new SoundIDMap("TV Beep", "Electoric", "sound_fx_electric_tv_beep"));
        gFxIDV6ToV7.add(new SoundIDMap("TV Noise", "Electoric", "sound_fx_electric_tv_noise"));
        gFxIDV6ToV7.add(new SoundIDMap("Error Beep", "Electoric", "sound_fx_electric_error_beep"));
        gFxIDV6ToV7.add(new SoundIDMap("Keyboard Typing", "Electoric", "sound_fx_electric_keyboard_typing"));
        gFxIDV6ToV7.add(new SoundIDMap("Cassete Rewinding", "Electoric", "sound_fx_electric_cassete_rewinding"));
        gFxIDV6ToV7.add(new SoundIDMap("Camera Shutter", "Electoric", "sound_fx_electric_camera_shutter"));

        gFxIDV6ToV7.add(new SoundIDMap("Phone Bell", "Phone", "sound_fx_phone_bell"));
        gFxIDV6ToV7.add(new SoundIDMap("Phone Vibration", "Phone", "sound_fx_phone_vibration"));
        gFxIDV6ToV7.add(new SoundIDMap("Dial Tone", "Phone", "sound_fx_phone_dial_tone"));

        gFxIDV6ToV7.add(new SoundIDMap("Car horn", "Vehicle", "sound_fx_vehicle_car_horn"));
        gFxIDV6ToV7.add(new SoundIDMap("Siren", "Vehicle", "sound_fx_vehicle_siren"));
        gFxIDV6ToV7.add(new SoundIDMap("Train", "Vehicle", "sound_fx_vehicle_train"));

        gFxIDV6ToV7.add(new SoundIDMap("Crow cry", "Animal", "sound_fx_animal_crow_cry"));
        gFxIDV6ToV7.add(new SoundIDMap("Chicken cry", "Animal", "sound_fx_animal_chicken_cry"));
        gFxIDV6ToV7.add(new SoundIDMap("Bow wow", "Animal", "sound_fx_animal_bow_wow"));
        gFxIDV6ToV7.add(new SoundIDMap("Goat cry", "Animal", "sound_fx_animal_goat_cry"));

        gFxIDV6ToV7.add(new SoundIDMap("Baby cry", "Baby", "sound_fx_baby_cry"));
        gFxIDV6ToV7.add(new SoundIDMap("Baby Laugh", "Baby", "sound_fx_baby_laugh"));

        gFxIDV6ToV7.add(new SoundIDMap("Kiss", "Love", "sound_fx_love_kiss"));
        gFxIDV6ToV7.add(new SoundIDMap("Heartbeat", "Love", "sound_fx_love_heartbeat"));

        gFxIDV6ToV7.add(new SoundIDMap("Clock Tick", "Time", "sound_fx_time_clock_tick"));
        gFxIDV6ToV7.add(new SoundIDMap("Countdown", "Time", "sound_fx_time_countdown"));

        gFxIDV6ToV7.add(new SoundIDMap("Expectation", "Event", "sound_fx_event_expectation"));

        // ALL Map
        for (SoundIDMap map : gBgmIDV6ToV7) {
            // Runs after both lists are populated; building the map earlier in the initializer
            // would leave later entries unknown and treated as external sounds.
            gMapFromV6.put(map.mIdV6, map);
        }

        for (SoundIDMap map : gFxIDV6ToV7) {
            gMapFromV6.put(map.mIdV6, map);
        }

        // Deco Type Map : Old -> New
        gMapDecoType6_7.put("SoundBGM", "sound_bgm");
        // Sound types map to the names convert writes back into each sound decoration's Type.
        gMapDecoType6_7.put("SoundEffect", "sound_fx");
        gMapDecoType6_7.put("SoundVoice", "sound_record");

        // Overlay and filter types share the same table with the sound types.
        gMapDecoType6_7.put("Actor", "sticker");
        gMapDecoType6_7.put("ActorLabel", "label");
        gMapDecoType6_7.put("ActorTemplate", "template");
        gMapDecoType6_7.put("ActorCaption", "text");
        gMapDecoType6_7.put("ActorCaption2", "caption");
        gMapDecoType6_7.put("FilterFX", "filter_fx");
        gMapDecoType6_7.put("FilterAdjust", "filter_adjust");
        gMapDecoType6_7.put("ActorTransition", "transition");
    }

    /**
     * Returns false only when project.plist is missing or cannot be parsed as a dictionary;
     * otherwise it rewrites the file and returns true. Decorations in lists without a Type, or
     * sound entries without a SoundID, fail on the unconditional toString calls.
     */
    public static boolean convert(String projectName) {

        NSDictionary rootDict = loadProjectFileV6(projectFilePathV6(projectName, PROJECT_INFORMATION_V6));
        if (rootDict == null) return false;

        // Stored as a numeric plist value under "version", marking the file as format 7.
        rootDict.put(PROJECT_INFO_KEY_VERSION_V7, 7);

        NSArray soundDecoDataList = null;
        NSArray overlayDecoDataList = null;
        {
            // A project without a sound list skips the sound pass; the overlay and filter passes
            // still run.
            if (rootDict.containsKey(PROJECT_INFO_KEY_SOUND_DECO_LIST_V6)) {
                soundDecoDataList = (NSArray)rootDict.get(PROJECT_INFO_KEY_SOUND_DECO_LIST_V6);
            }
        }

        if (soundDecoDataList != null) {
            for (int i=0; i<soundDecoDataList.count(); i++) {
                // Entries are edited in place, so the changes land in rootDict, which is written
                // out at the end.
                NSDictionary soundDecoData = (NSDictionary)soundDecoDataList.objectAtIndex(i);
                String soundID_v6 = soundDecoData.objectForKey(DECO_SOUND_KEY_ID_V6).toString();
                // Defaults for a sound absent from the built-in table: ID "not_available", source
                // EXTERNAL.
                String soundID_v7 = "not_available";
                String soundSource_v7 = DECO_SOUND_SOURCE_EXTERNAL;

                // Example: "Fun2" becomes "sound_bgm_fun_2" with source INTERNAL, while "MySong"
                // gets "not_available", EXTERNAL and Deprecated=true.
                if (isInternalSoundV6(soundID_v6)) {
                    soundID_v7 = soundIDV6ToV7(soundID_v6);
                    soundSource_v7 = DECO_SOUND_SOURCE_INTERNAL;
                } else {
                    soundDecoData.put(ASSET_COMMON_DEPRECATED_V7, true);
                }
                String deco_type_v6 = soundDecoData.objectForKey(DECO_KEY_TYPE_V6).toString();
                // Example: "SoundEffect" becomes "sound_fx"; a type not in the table yields null
                // here.
                String deco_type_next = gMapDecoType6_7.get(deco_type_v6);

                // Type is written before SoundID and SoundSource, and all three overwrite or add
                // keys in the same dictionary.
                soundDecoData.put(ASSET_COMMON_TYPE_V7, deco_type_next);
                soundDecoData.put(DECO_SOUND_KEY_ID_V7, soundID_v7);
                soundDecoData.put(DECO_SOUND_KEY_SOURCE_V7, soundSource_v7);
            }
        }

        // Overlay decorations only get their Type translated; no other keys change.
        if (rootDict.containsKey(PROJECT_INFO_KEY_OVERLAY_DECO_LIST_V6)) {
            overlayDecoDataList = (NSArray)rootDict.get(PROJECT_INFO_KEY_OVERLAY_DECO_LIST_V6);
        }

        if (overlayDecoDataList != null) {
            for (int i=0; i<overlayDecoDataList.count(); i++) {
                NSDictionary overlayDecoData = (NSDictionary)overlayDecoDataList.objectAtIndex(i);
                // Each overlay entry must carry a Type key, since toString is called on it
                // directly.
                String deco_type_v6 = overlayDecoData.objectForKey(DECO_KEY_TYPE_V6).toString();
                String deco_type_next = gMapDecoType6_7.get(deco_type_v6);

                overlayDecoData.put(ASSET_COMMON_TYPE_V7, deco_type_next);
            }

        }

        // Filter decorations likewise only get their Type translated through the shared table.
        NSArray filterDecoDataList = null;
        if (rootDict.containsKey(PROJECT_INFO_KEY_FILTER_DECO_LIST_V6)) {
            filterDecoDataList = (NSArray)rootDict.get(PROJECT_INFO_KEY_FILTER_DECO_LIST_V6);
        }

        if (filterDecoDataList != null) {
            for (int i=0; i<filterDecoDataList.count(); i++) {
                NSDictionary filterDecoData = (NSDictionary)filterDecoDataList.objectAtIndex(i);
                String deco_type_v6 = filterDecoData.objectForKey(DECO_KEY_TYPE_V6).toString();
                String deco_type_next = gMapDecoType6_7.get(deco_type_v6);

                filterDecoData.put(ASSET_COMMON_TYPE_V7, deco_type_next);
            }
        }

        // output file
        String fullPath = projectFilePathV7(projectName, PROJECT_INFORMATION_V7);
        // Same path as the input because both version roots and file names resolve identically.
        CompatUtil.INSTANCE.writeNSObjectToFile(rootDict, fullPath);

        return true;
    }

    /**
     * Builds <files>/music/<category>/<pack>/<id>.mp3, then lowercases the whole string and strips
     * all spaces, including those in the files-directory part. Example: category "bgm" with
     * ("Memory 1", "Memory") gives .../music/bgm/memory/memory1.mp3.
     */
    public static String getSoundLocalPathV6(Context context, String category_v6, SoundIDMap soundIDMap) {
        String strPath = soundLocalRootDirV6(context)
                + File.separator + category_v6
                + File.separator + soundIDMap.mPackV6
                + File.separator + soundIDMap.mIdV6 + ".mp3"
                ;

        strPath = strPath.toLowerCase(Locale.ROOT);
        strPath = strPath.replace(" ", "");

        return strPath;
    }

    /**
     * Returns the shared BGM or effect list for "bgm" or "effect", and null for any other
     * category; a null category throws because the switch is on a String.
     */
    public static List<SoundIDMap> getSoundMapV6ToV7(String category_v6) {
        switch(category_v6) {
            case CATEGORY_BGM_V6:
                return gBgmIDV6ToV7;
            case CATEGORY_EFFECT_V6:
                return gFxIDV6ToV7;
        }
        return null;
    }

    /**
     * True only for an exact match of a version-6 ID in either built-in list.
     */
    public static boolean isInternalSoundV6(String ID_v6) {
        return gMapFromV6.containsKey(ID_v6);
    }

    /**
     * Returns null when the file does not exist, when parsing throws, or when the root is not a
     * dictionary, since the cast sits inside the try; the exception is only printed.
     */
    private static NSDictionary loadProjectFileV6(String fullPath) {
        File projectFile = new File(fullPath);
        if (projectFile.exists() == false) return null;

        NSDictionary rootDict = null;
        try {
            rootDict = (NSDictionary) PropertyListParser.parse(projectFile);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootDict;
    }

    private static String projectFilePathV6(String projectName, String fileName) {
        return projectPathV6(projectName) + File.separator + fileName;
    }

    private static String projectFilePathV7(String projectName, String fileName) {
        return projectPathV7(projectName) + File.separator + fileName;
    }

    private static String projectPathV6(String projectName) {
        return projectRootPathV6() + File.separator + projectName;
    }

    private static String projectPathV7(String projectName) {
        return projectRootPathV7() + File.separator + projectName;
    }

    /**
     * Uses the module's stored application context, unlike soundLocalRootDirV6, which takes a
     * caller-supplied Context.
     */
    private static String projectRootPath() {
        return VimoModuleInfo.getAppContext().getFilesDir().getPath() + File.separator + PROJECT_ROOT_DIR;
    }

    /**
     * Returns the same root as projectRootPathV7, which is why convert writes back over its input.
     */
    private static String projectRootPathV6() {
        return projectRootPath();
    }

    private static String projectRootPathV7() {
        return projectRootPath();
    }

    /**
     * Unknown IDs pass through unchanged here, whereas convert never calls this for unknown IDs
     * and writes "not_available" instead.
     */
    public static String soundIDV6ToV7(String ID_v6) {
        String ID_v7;
        if (gMapFromV6.containsKey(ID_v6)) {
            ID_v7 = gMapFromV6.get(ID_v6).mIdV7;
        } else {
            ID_v7 = ID_v6;
        }

        return ID_v7;
    }

    /**
     * Root of the version-6 sound files: <files>/music, using the absolute path of the given
     * context.
     */
    public static String soundLocalRootDirV6(Context context) {
        return context.getFilesDir().getAbsolutePath() + File.separator + SOUND_ROOT_V6;
    }

    /**
     * One row of the sound table; the constructor is package-private, but the fields are public
     * and mutable, so edits through getSoundMapV6ToV7 change what convert and the path helper see.
     */
    public static class SoundIDMap {
        public String mIdV6;
        public String mPackV6;
        public String mIdV7;

        SoundIDMap(String idV6, String packV6, String idV7) {
            mIdV6 = idV6;
            mPackV6 = packV6;
            mIdV7 = idV7;
        }
    }
}
