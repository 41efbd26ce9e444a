/*
 * Upgrades a project plist from version 8 to 9 in place by renaming transition type identifiers.
 * convertProjectV8ToV9 loads the dictionary and stamps version 9. It then rewrites the
 * project-wide transition under Property and afterwards each visual clip's transition, writing the
 * dictionary back to the same path because the V8 and V9 path helpers resolve identically. Both
 * renames look names up in the shared gMapTransType8_9 table.
 */
package com.syletia.vimomodule.project;

import android.content.Context;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.PropertyListParser;
import com.syletia.vimomodule.VimoModuleInfo;
import com.syletia.vimoutil.FileUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ProjectCompat8_9 {
    // project
    private static final String PROJECT_ROOT_DIR = "project";
    private static final String PROJECT_INFORMATION_V8 = "project.plist";
    private static final String PROJECT_INFORMATION_V9 = "project.plist";

    private static final String PROJECT_INFO_KEY_VERSION_V8 = "version";
    private static final String PROJECT_INFO_KEY_VERSION_V9 = "version";

    /**
     * Array of clip dictionaries; each may hold a transition dictionary under
     * kVISUAL_CLIP_TRANSITION_V8.
     */
    private static final String kPROJECT_VISUAL_CLIP_LIST_V8 = "visual_clip_data_list";

    // visual clip
    private static final String kVISUAL_CLIP_TRANSITION_V8 = "transition";

    private static final String kVisualTransitionKey_Type_V8 = "Type";
    private static final String kVisualTransitionKey_Type_V9 = "Type";

    /**
     * V8 and V9 spellings are equal, so convertProjectProperty reads with the V9 key and the
     * mapped value replaces the old one under that key.
     */
    public static final String kPROPERTY_TRANSITION_TYPE_V8 = "TransitionType";
    public static final String kPROPERTY_TRANSITION_TYPE_V9 = "TransitionType";

    /**
     * Maps each version 8 transition name to its version 9 name. Directional names switch from the
     * direction of motion to the side the image comes from, so Transition_SlideToLeft becomes
     * transition_slide_from_right and Transition_WipeUp becomes transition_wipe_from_bottom. The
     * graphic ones only change spelling, e.g. GraphicTransition_3 becomes transition_graphic_3. A
     * name absent from the table looks up as null.
     */
    private static Map<String, String> gMapTransType8_9 = new HashMap<>();
    static {
        gMapTransType8_9.put("Transition_None", "transition_none");
        gMapTransType8_9.put("Transition_Dissolve", "transition_dissolve");
        gMapTransType8_9.put("Transition_Fade", "transition_fade");
        gMapTransType8_9.put("Transition_SlideToLeft", "transition_slide_from_right");
        gMapTransType8_9.put("Transition_SlideToRight", "transition_slide_from_left");
        gMapTransType8_9.put("Transition_SlideUp", "transition_slide_from_bottom");
        gMapTransType8_9.put("Transition_SlideDown", "transition_slide_from_top");
        gMapTransType8_9.put("Transition_WipeToLeft", "transition_wipe_from_right");
        gMapTransType8_9.put("Transition_WipeToRight", "transition_wipe_from_left");
        gMapTransType8_9.put("Transition_WipeUp", "transition_wipe_from_bottom");
        gMapTransType8_9.put("Transition_WipeDown", "transition_wipe_from_top");
        gMapTransType8_9.put("GraphicTransition_1", "transition_graphic_1");
        gMapTransType8_9.put("GraphicTransition_2", "transition_graphic_2");
        gMapTransType8_9.put("GraphicTransition_3", "transition_graphic_3");
        gMapTransType8_9.put("GraphicTransition_4", "transition_graphic_4");
        gMapTransType8_9.put("GraphicTransition_5", "transition_graphic_5");
        gMapTransType8_9.put("GraphicTransition_6", "transition_graphic_6");
        gMapTransType8_9.put("GraphicTransition_7", "transition_graphic_7");
        gMapTransType8_9.put("GraphicTransition_8", "transition_graphic_8");
        gMapTransType8_9.put("GraphicTransition_9", "transition_graphic_9");
        gMapTransType8_9.put("GraphicTransition_10", "transition_graphic_10");
        gMapTransType8_9.put("GraphicTransition_11", "transition_graphic_11");
        gMapTransType8_9.put("GraphicTransition_12", "transition_graphic_12");
        gMapTransType8_9.put("GraphicTransition_13", "transition_graphic_13");
        gMapTransType8_9.put("GraphicTransition_14", "transition_graphic_14");
    }

    /**
     * Expects the root to hold a Property dictionary with a TransitionType entry. That value is
     * replaced by its table mapping, e.g. Transition_Fade becomes transition_fade.
     */
    private static void convertProjectProperty(NSDictionary nsDictionary) {
        NSDictionary property = (NSDictionary)nsDictionary.get("Property");
        String transType = property.get(kPROPERTY_TRANSITION_TYPE_V9).toString();
        property.put(kPROPERTY_TRANSITION_TYPE_V9, gMapTransType8_9.get(transType));
    }

    /**
     * Returns false, leaving the file untouched, when the plist is missing or cannot be parsed as
     * a dictionary. Otherwise it writes the converted dictionary and returns true.
     */
    public static boolean convertProjectV8ToV9(String projectName) {
        String path = projectFilePathV8(projectName, PROJECT_INFORMATION_V8);
        NSDictionary nsDictionary = loadProjectFileV8(path);
        if (nsDictionary == null) {
            return false;
        }
        nsDictionary.put(PROJECT_INFO_KEY_VERSION_V9, 9);

        // The project default is renamed first, then each clip; the two steps touch separate parts
        // of the dictionary.
        convertProjectProperty(nsDictionary);
        convertTransitionInfo(nsDictionary);

        String resultPath = projectFilePathV9(projectName, ProjectCompat8_9.PROJECT_INFORMATION_V9);
        FileUtil.writeNSObjectToFile(nsDictionary, resultPath);
        return true;
    }

    private static void convertTransitionInfo(NSDictionary nsDictionary) {
        NSArray clipArray = null;
        if (nsDictionary.containsKey(ProjectCompat8_9.kPROJECT_VISUAL_CLIP_LIST_V8)) {
            clipArray = (NSArray) (nsDictionary.get(ProjectCompat8_9.kPROJECT_VISUAL_CLIP_LIST_V8));
        }
        // A project without a clip list has no per-clip transitions to rename.
        if (clipArray == null) return;

        for (int i = 0; i < clipArray.count(); i++) {
            NSDictionary clipData = (NSDictionary) clipArray.objectAtIndex(i);
            if (clipData == null) continue;

            NSDictionary transData = null;
            if (clipData.containsKey(ProjectCompat8_9.kVISUAL_CLIP_TRANSITION_V8)) {
                transData = (NSDictionary) clipData.get(ProjectCompat8_9.kVISUAL_CLIP_TRANSITION_V8);
            }
            // A clip without a transition entry is skipped. One that has a transition must carry a
            // Type, whose value is swapped for its table mapping.
            if (transData != null) {
                String type = transData.get(kVisualTransitionKey_Type_V8).toString();
                transData.put(kVisualTransitionKey_Type_V9, gMapTransType8_9.get(type));
            }
        }
    }

    /**
     * Returns null when the file is absent or parsing throws, including a non-dictionary root,
     * since the cast sits inside the try.
     */
    private static NSDictionary loadProjectFileV8(String path) {
        File f = new File(path);
        if (!f.exists()) {
            return null;
        }
        NSDictionary projectFile = null;
        try {
            projectFile = (NSDictionary) PropertyListParser.parse(f);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return projectFile;
    }

    private static String projectRootPathV8() {
        return projectRootPath();
    }

    private static String projectRootPathV9() {
        return projectRootPath();
    }

    /**
     * Yields <filesDir>/project from the module-wide context; the V8 and V9 root helpers both
     * return this value, so input and output paths match.
     */
    private static String projectRootPath() {
        Context context = VimoModuleInfo.context;
        File filesDir = context.getFilesDir();
        return filesDir.getPath() + File.separator + ProjectCompat8_9.PROJECT_ROOT_DIR;
    }


    private static String projectFilePathV8(String projectName, String fileName) {
        return projectPathV8(projectName) + File.separator + fileName;
    }

    private static String projectPathV8(String projectName) {
        return projectRootPathV8() + File.separator + projectName;
    }

    private static String projectFilePathV9(String projectName, String fileName) {
        return projectPathV9(projectName) + File.separator + fileName;
    }

    private static String projectPathV9(String projectName) {
        return projectRootPathV9() + File.separator + projectName;
    }

}
