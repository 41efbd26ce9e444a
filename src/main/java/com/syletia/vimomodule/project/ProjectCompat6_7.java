/*
 * Migrates a saved project's property-list file from format 6 to format 7 in place. It also
 * translates built-in V6 sound ids into V7 ids and builds V6 sound file paths. A static
 * initializer fills two ordered tables of built-in sounds (background music and effects), indexes
 * them by V6 id, and fills a table of deco type names; the methods shown only read this shared
 * state afterwards. convertProjectV6ToV7 loads project/<name>/project.plist under the app files
 * directory, then rewrites the version and the sound, overlay and filter deco entries before
 * writing the dictionary back. The V6 and V7 path helpers build the same string, so the converted
 * file replaces the original.
 */
package com.syletia.vimomodule.project;

import android.content.Context;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.PropertyListParser;
import com.syletia.vimomodule.VimoModuleInfo;
import com.syletia.vimomodule.resourceManager.DecoSoundManager2;
import com.syletia.vimoutil.FileUtil;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Holds only static state and methods; the static initializer runs when the class is first used,
 * so the tables are filled before any method body runs.
 */
public class ProjectCompat6_7 {


    /**
     * Folder under the app's files directory that holds one subfolder per project; see
     * projectRootPath.
     */
    private static final  String PROJECT_ROOT_DIR = "project";
    /**
     * V6 and V7 use the same file name, so projectFilePathV6 and projectFilePathV7 resolve to the
     * same file and the converter overwrites its own input.
     */
    private static final String PROJECT_INFORMATION_V6 = "project.plist";
    private static final String PROJECT_INFORMATION_V7 = "project.plist";
    /**
     * Subfolder of the files directory under which V6 sound files sit as
     * <category>/<pack>/<id>.mp3, after the lowercasing done by getSoundLocalPathV6.
     */
    private static final String SOUND_ROOT_V6 = "music";
    private static final String ASSET_COMMON_TYPE_V7 = "Type";
    private static final String PROJECT_INFO_KEY_VERSION_V7 = "version";

    /**
     * Category names accepted by getSoundMapV6ToV7 and used as the first folder level in
     * getSoundLocalPathV6.
     */
    public static final String CATEGORY_BGM_V6 = "bgm";
    public static final String CATEGORY_EFFECT_V6 = "effect";


    /**
     * Keys of the three deco arrays in the project dictionary; the converter skips any array that
     * is absent.
     */
    private static final String PROJECT_INFO_KEY_SOUND_DECO_LIST_V6 = "sound_deco_data_list";
    private static final String PROJECT_INFO_KEY_FILTER_DECO_LIST_V6 = "filter_deco_data_list";
    private static final String PROJECT_INFO_KEY_OVERLAY_DECO_LIST_V6 = "overlay_deco_data_list";

    /**
     * V6 and V7 store the deco type under this same key, so conversion overwrites the value rather
     * than adding a new entry.
     */
    private static final String DECO_KEY_TYPE_V6 = "Type";
    private static final String DECO_SOUND_KEY_ID_V6 = "SoundID";
    private static final String DECO_SOUND_KEY_START_OFFSET_TIME_V6 = "SoundStartOffsetTime";
    private static final String DECO_SOUND_KEY_DURATION_V6 = "SoundDuration";
    private static final String DECO_SOUND_KEY_FILENAME_V6 = "SoundFileName";

    /**
     * Same key text as the V6 id key, so the converter replaces the V6 id with the V7 id in the
     * same slot.
     */
    private static final String DECO_SOUND_KEY_ID_V7 = "SoundID";
    private static final String DECO_SOUND_KEY_SOURCE_V7 = "SoundSource";
    /**
     * Values written under SoundSource: INTERNAL for ids found in the built-in tables, EXTERNAL
     * for every other id.
     */
    private static final String DECO_SOUND_SOURCE_INTERNAL = "INTERNAL";
    private static final String DECO_SOUND_SOURCE_EXTERNAL = "EXTERNAL";


    private static List<SoundIDMap> gAllIDV6ToV7 = new LinkedList<>();
    /**
     * Built-in BGM and effect tables in declaration order, filled once by the static initializer
     * and handed out as they are by getSoundMapV6ToV7.
     */
    private static List<SoundIDMap> gBgmIDV6ToV7 = new LinkedList<>();
    private static List<SoundIDMap> gFxIDV6ToV7 = new LinkedList<>();

    /**
     * Index from V6 id to its table entry over both tables; lookups are exact and case-sensitive,
     * so "Happy1" matches but "happy1" or "Happy 1" do not. If a V6 id appeared in both tables,
     * the effect entry, indexed last, would win.
     */
    private static Map <String, SoundIDMap> gMapFromV6 = new HashMap<>();
    /**
     * Maps V6 deco type names to V7 type names. It is used for the sound list, the filter list and
     * the overlay list.
     */
    private static Map <String, String> gMapDecoType6_7 = new HashMap<>();

    /**
     * One built-in sound: its V6 id, the V6 pack folder it lived in, and the V7 id that replaces
     * it. The instances here are created by the static initializer.
     */
    public static  class SoundIDMap {
        public String mIdV6;
        /**
         * Pack name, used as the folder level below the category by getSoundLocalPathV6.
         */
        public String mPackV6;
        public String mIdV7;

        SoundIDMap (String idV6, String packV6, String idV7){
            mIdV6 = idV6;
            mPackV6 = packV6;
            mIdV7 = idV7;
        }
    }

    static {
        // V6 ids mix forms with spaces ("Memory 1") and without ("Happy1"); getSoundLocalPathV6
        // strips spaces, so both forms lead to file names without spaces.
        gBgmIDV6ToV7.add(new SoundIDMap("Happy1", "Happy", "sound_bgm_happy_1"));
        gBgmIDV6ToV7.add(new SoundIDMap("Happy2", "Happy", "sound_bgm_happy_2"));
        gBgmIDV6ToV7.add(new SoundIDMap("Happy3", "Happy", "sound_bgm_happy_3"));
        gBgmIDV6ToV7.add(new SoundIDMap("Happy4", "Happy", "sound_bgm_happy_4"));
        gBgmIDV6ToV7.add(new SoundIDMap("Fun1", "Fun", "sound_bgm_fun_1"));
        gBgmIDV6ToV7.add(new SoundIDMap("Fun2", "Fun", "sound_bgm_fun_2"));
        gBgmIDV6ToV7.add(new SoundIDMap("Fun3", "Fun", "sound_bgm_fun_3"));
        gBgmIDV6ToV7.add(new SoundIDMap("Fun4", "Fun", "sound_bgm_fun_4"));
        gBgmIDV6ToV7.add(new SoundIDMap("Fun5", "Fun", "sound_bgm_fun_5"));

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
        gFxIDV6ToV7.add(new SoundIDMap("Lighting Thunder", "Fear", "sound_fx_fear_lightning_thunder"));
        gFxIDV6ToV7.add(new SoundIDMap("Woman Screaming", "Fear", "sound_fx_fear_woman_screaming"));
        gFxIDV6ToV7.add(new SoundIDMap("SCI-FI Sweep", "Fear", "sound_fx_fear_sci_fi_sweep"));
        gFxIDV6ToV7.add(new SoundIDMap("Dripping", "Fear", "sound_fx_fear_dripping"));
        gFxIDV6ToV7.add(new SoundIDMap("Suspense Rising", "Fear", "sound_fx_fear_suspense_rising"));
        gFxIDV6ToV7.add(new SoundIDMap("Suspense Strike", "Fear", "sound_fx_fear_suspense_strike"));
        gFxIDV6ToV7.add(new SoundIDMap("Entering1", "Fear", "sound_fx_fear_entering1"));
        gFxIDV6ToV7.add(new SoundIDMap("Entering2", "Fear", "sound_fx_fear_entering2"));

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


        // Builds the V6 id index only after both tables are complete; run before the adds above,
        // it would miss their entries and those sounds would count as external.
        for(SoundIDMap map : gBgmIDV6ToV7) {
            gMapFromV6.put(map.mIdV6, map);
        }

        for(SoundIDMap map : gFxIDV6ToV7) {
            gMapFromV6.put(map.mIdV6, map);
        }

        // Keys are V6 deco type names as found under the Type key; for a name absent here get
        // returns null, and that null is what the converter passes as the new type.
        gMapDecoType6_7.put("SoundBGM", "sound_bgm");
        gMapDecoType6_7.put("SoundEffect", "sound_fx");
        gMapDecoType6_7.put("SoundVoice", "sound_record");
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
     * Example: "Fun2" returns "sound_bgm_fun_2". An id outside both tables, such as a user title,
     * comes back unchanged, so the result alone does not tell a hit from a miss; isInternalSoundV6
     * makes that test.
     */
    public static String soundIDV6ToV7(String idV6) {
        if(gMapFromV6.containsKey(idV6)) {
            return gMapFromV6.get(idV6).mIdV7;
        }
        else {
            // no mapping: keep the V6 id
            return idV6;
        }
    }

    /**
     * Returns the shared static list itself, not a copy, so a caller's changes show in later calls
     * while the V6 id index stays as built. Any category other than "bgm" or "effect" returns
     * null, and a null category throws NullPointerException from the string switch.
     */
    public static List<SoundIDMap> getSoundMapV6ToV7(String categoryV6) {
        switch (categoryV6) {
            case CATEGORY_BGM_V6:
                return gBgmIDV6ToV7;
            case CATEGORY_EFFECT_V6:
                return gFxIDV6ToV7;
        }
        return null;
    }

    /**
     * True exactly when the id is a key of the V6 index, which is the same test soundIDV6ToV7 uses
     * to decide whether to translate.
     */
    public static boolean isInternalSoundV6(String soundIDV6) {
        if(gMapFromV6.containsKey(soundIDV6)) {
            return true;
        }
        return false;
    }


    /**
     * Joins root, category, pack and id with ".mp3", then lowercases the whole path with
     * locale-independent ROOT rules and deletes every space, including any in the root directory.
     * Example: category "bgm" with entry ("Memory 1", "Memory") gives
     * <files>/music/bgm/memory/memory1.mp3.
     */
    public static String getSoundLocalPathV6(Context context, String category, SoundIDMap soundIDMap) {
        String rootDir = soundLocalRootDirV6(context);
        String path = rootDir + File.separator + category + File.separator + soundIDMap.mPackV6 + File.separator + soundIDMap.mIdV6 + ".mp3";
        return path.toLowerCase(Locale.ROOT).replace(" ", "");
    }

    /**
     * Uses the absolute files directory of the context passed in, whereas the project paths below
     * read the module-wide context.
     */
    public static String soundLocalRootDirV6(Context context) {
        return context.getFilesDir().getAbsolutePath() + File.separator + SOUND_ROOT_V6;
    }


    private static String projectRootPath() {
        // Needs VimoModuleInfo.context to be set before any project path is built; a null context
        // throws NullPointerException here.
        return VimoModuleInfo.context.getFilesDir().getPath() + File.separator + PROJECT_ROOT_DIR;
    }

    /**
     * V6 and V7 share one root, so each V6 path helper returns the same string as its V7
     * counterpart.
     */
    private static String projectRootPathV6() {
        return projectRootPath();
    }

    private static String projectRootPathV7() {
        return  projectRootPath();
    }

    private static String projectPathV6(String projectName) {
        return projectRootPathV6() + File.separator + projectName;
    }

    private static String projectPathV7(String projectName) {
        return projectRootPathV7() + File.separator + projectName;
    }

    /**
     * Example: project "trip" and file "project.plist" give <files>/project/trip/project.plist.
     */
    private static String projectFilePathV6(String projectName, String fileName) {
        return projectPathV6(projectName) + File.separator + fileName;
    }

    private static String projectFilePathV7(String projectName, String fileName) {
        return projectPathV7(projectName) + File.separator + fileName;
    }


    /**
     * Returns null when the file is missing, when parsing throws, or when the root object is not a
     * dictionary, because the ClassCastException from Class.cast is caught with the rest; only the
     * stack trace is printed.
     */
    private static NSDictionary loadProjectFileV6(String path) {

        File file = new File(path);
        if (!file.exists())
            return null;

        NSDictionary nsDictionary = null;

        try {
            nsDictionary = NSDictionary.class.cast(PropertyListParser.parse(file));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nsDictionary;
    }

    /**
     * Returns false only when the V6 file could not be loaded; otherwise it edits the loaded
     * dictionary and returns true after writing it back. Deco entries are changed in place inside
     * their arrays, so the edits reach the saved file without reinserting the arrays. It does not
     * check the stored version first, so it expects a V6 file: a converted file passed in again
     * would have its V7 ids and type names looked up as V6 ones.
     */
    public static boolean convertProjectV6ToV7(String projectName) {

        NSDictionary nsProjectV6 = loadProjectFileV6(projectFilePathV6(projectName, PROJECT_INFORMATION_V6));
        if (nsProjectV6 == null)
            return false;

        // to version 7
        nsProjectV6.put("version", 7);

        // convert sound
        NSArray nsSoundDecolistV6 =  nsProjectV6.containsKey(PROJECT_INFO_KEY_SOUND_DECO_LIST_V6) ?
                (NSArray) nsProjectV6.get(PROJECT_INFO_KEY_SOUND_DECO_LIST_V6) : null;

        // Every entry present must be a dictionary holding SoundID and Type, since toString is
        // called on both values directly.
        if(nsSoundDecolistV6 != null) {
            for (int i = 0; i < nsSoundDecolistV6.count(); i++) {
                NSDictionary soundDecoInfo = (NSDictionary) nsSoundDecolistV6.objectAtIndex(i);
                String soundId_V6 = soundDecoInfo.objectForKey(DECO_SOUND_KEY_ID_V6).toString();
                String soundId_V7;
                String soundSource_V7;
                // Built-in ids map through the static table; any other id is treated as the title
                // of a user sound and looked up through DecoSoundManager2, and that call's result
                // becomes the V7 id.
                if (ProjectCompat6_7.isInternalSoundV6(soundId_V6)) {
                    soundId_V7 = ProjectCompat6_7.soundIDV6ToV7(soundId_V6);
                    soundSource_V7 = DECO_SOUND_SOURCE_INTERNAL;
                } else {
                    // look up a user sound by its title
                    soundId_V7 =  DecoSoundManager2.shared().findUserSoundByTitle(soundId_V6);
                    soundSource_V7 = DECO_SOUND_SOURCE_EXTERNAL;
                }

                // The V6 type is read before the Type key is overwritten below; for example
                // SoundBGM becomes sound_bgm and SoundVoice becomes sound_record.
                String type_V6 = soundDecoInfo.objectForKey(DECO_KEY_TYPE_V6).toString();

                // type
                soundDecoInfo.put(DECO_KEY_TYPE_V6, gMapDecoType6_7.get(type_V6));
                // soundID
                soundDecoInfo.put(DECO_SOUND_KEY_ID_V7, soundId_V7);
                // source
                soundDecoInfo.put(DECO_SOUND_KEY_SOURCE_V7, soundSource_V7);
            }
        }

        // convert types
        NSArray nsOverlayDecolistV6 =  nsProjectV6.containsKey(PROJECT_INFO_KEY_OVERLAY_DECO_LIST_V6) ?
                (NSArray) nsProjectV6.get(PROJECT_INFO_KEY_OVERLAY_DECO_LIST_V6) : null;

        // Overlay entries only get their Type renamed, for example ActorCaption2 to caption and
        // ActorTransition to transition; each entry must hold a Type.
        if(nsOverlayDecolistV6 != null) {
            for (int i = 0; i < nsOverlayDecolistV6.count(); i++) {
                NSDictionary soundDecoInfo = (NSDictionary) nsOverlayDecolistV6.objectAtIndex(i);

                String type_V6 = soundDecoInfo.objectForKey(DECO_KEY_TYPE_V6).toString();

                soundDecoInfo.put(DECO_KEY_TYPE_V6, gMapDecoType6_7.get(type_V6));
            }
        }


        NSArray nsFilterDecolistV6 =  nsProjectV6.containsKey(PROJECT_INFO_KEY_FILTER_DECO_LIST_V6) ?
                (NSArray) nsProjectV6.get(PROJECT_INFO_KEY_FILTER_DECO_LIST_V6) : null;

        // Filter entries likewise only get their Type renamed, for example FilterAdjust to
        // filter_adjust, under the same rule that each entry holds a Type.
        if(nsFilterDecolistV6 != null) {
            for (int i = 0; i < nsFilterDecolistV6.count(); i++) {
                NSDictionary filterDecoInfo = (NSDictionary) nsFilterDecolistV6.objectAtIndex(i);

                String type_V6 = filterDecoInfo.objectForKey(DECO_KEY_TYPE_V6).toString();

                filterDecoInfo.put(DECO_KEY_TYPE_V6, gMapDecoType6_7.get(type_V6));
            }
        }

        // save
        String newProjectPath = projectFilePathV7(projectName, PROJECT_INFORMATION_V7);
        // The V7 path equals the V6 path read above, so this replaces the original file with the
        // converted dictionary.
        FileUtil.writeNSObjectToFile(nsProjectV6, newProjectPath);

        return true;
    }
}
