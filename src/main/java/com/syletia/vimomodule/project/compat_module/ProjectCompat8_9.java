/*
 * Upgrades a project plist from version 8 to version 9 in place by renaming transition types.
 * convert loads app files dir/project/projID/project.plist and stamps version 9. It then
 * translates two kinds of transition values and writes the result back to the same path: the
 * default TransitionType under the Property dictionary and the Type inside each visual clip's
 * transition dictionary. Both translations read the static table gMapTransType8_9, which is filled
 * once in the static initializer and only read afterwards. All other data lives in locals of one
 * convert call.
 */
package com.syletia.vimomodule.project.compat_module;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.PropertyListParser;
import com.syletia.vimomodule.VimoModuleInfo;
import com.syletia.vimomodule.compat.CompatUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ProjectCompat8_9 {
    // 최신 버젼
    private static final String PROJECT_INFO_KEY_VERSION_V8 = "version";

    // 8ver 키들
    private static final String PROJECT_INFORMATION_V8 = "project.plist";
    /**
     * Same name and root as the v8 file, so the converted content overwrites the file that was
     * read.
     */
    private static final String PROJECT_INFORMATION_V9 = "project.plist";
    private static final String PROJECT_INFO_KEY_VERSION_V9 = "version";
    private static final String PROJECT_ROOT_DIR = "project";

    private static final String kPROJECT_VISUAL_CLIP_LIST_V8 = "visual_clip_data_list";
    private static final String kVISUAL_CLIP_TRANSITION_V8 = "transition";
    private static final String kVisualTransitionKey_Type_V8 = "Type";

    // 9ver
    private static final String kVisualTransitionKey_Type_V9 = "Type";

    /**
     * The v8 and v9 helper chains differ only in name; both end in projectRootPath and yield the
     * same path for a project.
     */
    private static String projectRootPathV8() {
        return projectRootPath();
    }
    private static String projectPathV8(String projectName) {
        return projectRootPathV8() + File.separator + projectName;
    }
    private static String projectFilePathV8(String projectName, String projectFileName) {
        return projectPathV8(projectName) + File.separator + projectFileName;
    }

    private static String projectRootPathV9() {
        return projectRootPath();
    }
    private static String projectPathV9(String projectName) {
        return projectRootPathV9() + File.separator + projectName;
    }
    private static String projectFilePathV9(String projectName, String projectFileName) {
        return projectPathV9(projectName) + File.separator + projectFileName;
    }

    /**
     * Uses the Android context's internal files directory plus the project folder; getAppContext
     * must return a context here, or the call throws.
     */
    private static String projectRootPath() {
        return String.format("%s%s%s", VimoModuleInfo.getAppContext().getFilesDir().getPath(), File.separator, PROJECT_ROOT_DIR);
    }

    /**
     * Returns false without writing when loading fails. Otherwise it converts the property before
     * the clips, writes the result and returns true once the write call returns.
     */
    public static boolean convert(String projID) {
        String projFilePath = projectFilePathV8(projID, PROJECT_INFORMATION_V8);
        NSDictionary _projectInfo = loadProjectFileV8(projFilePath);
        if (_projectInfo == null) {
            return false;
        }
        // version 업데이트
        _projectInfo.put(PROJECT_INFO_KEY_VERSION_V9, 9);

        //------------------------------------------------------
        // TransitionType정보가 변경됨.enum값들이 변경 (8.x버전과 9.x버전을 변환해주어야 한다.)
        convertProjectProperty(_projectInfo);
        //------------------------------------------------------
        // visual clip 변환 (section transition 정보가 변경) :: 8ver의 TransitionType이 9Ver에서 변경
        convertTransitionInfo(_projectInfo);
        //------------------------------------------------------

        String newProjFilePath = projectFilePathV9(projID, PROJECT_INFORMATION_V9);
        // newProjFilePath equals projFilePath, so this replaces the v8 file with the v9 content.
        CompatUtil.INSTANCE.writeNSObjectToFile(_projectInfo, newProjFilePath);
        return true;
    }

    /***********************************************************************************************
     ** convert ProjectInfo
     ***********************************************************************************************/

    private static final String kPROJECT_DEFAULT_PROPERTY_V9 	= "Property";
    /**
     * The key name is the same in both versions; only the vocabulary of the stored value changes.
     */
    public static final String kPROPERTY_TRANSITION_TYPE_V8	= "TransitionType";
    public static final String kPROPERTY_TRANSITION_TYPE_V9	= "TransitionType";

    /**
     * Maps each v8 transition name to its v9 name. Slides and wipes are renamed from the direction
     * they move toward to the side they enter from, so Transition_SlideToLeft becomes
     * transition_slide_from_right and Transition_WipeUp becomes transition_wipe_from_bottom.
     * Graphic transitions keep their number.
     */
    private static Map<String, String> gMapTransType8_9 = new HashMap<String, String>();
    static {
        gMapTransType8_9.put("Transition_None",        			"transition_none");
        gMapTransType8_9.put("Transition_Dissolve",    			"transition_dissolve");
        gMapTransType8_9.put("Transition_Fade",        			"transition_fade");
        gMapTransType8_9.put("Transition_SlideToLeft",			"transition_slide_from_right");
        gMapTransType8_9.put("Transition_SlideToRight",			"transition_slide_from_left");
        gMapTransType8_9.put("Transition_SlideUp",				"transition_slide_from_bottom");
        gMapTransType8_9.put("Transition_SlideDown",			"transition_slide_from_top");
        gMapTransType8_9.put("Transition_WipeToLeft",    		"transition_wipe_from_right");
        gMapTransType8_9.put("Transition_WipeToRight",			"transition_wipe_from_left");
        gMapTransType8_9.put("Transition_WipeUp",				"transition_wipe_from_bottom");
        gMapTransType8_9.put("Transition_WipeDown",				"transition_wipe_from_top");
        gMapTransType8_9.put("GraphicTransition_1",        	"transition_graphic_1");
        gMapTransType8_9.put("GraphicTransition_2",        	"transition_graphic_2");
        gMapTransType8_9.put("GraphicTransition_3",        	"transition_graphic_3");
        gMapTransType8_9.put("GraphicTransition_4",        	"transition_graphic_4");
        gMapTransType8_9.put("GraphicTransition_5",        	"transition_graphic_5");
        gMapTransType8_9.put("GraphicTransition_6",        	"transition_graphic_6");
        gMapTransType8_9.put("GraphicTransition_7",        	"transition_graphic_7");
        gMapTransType8_9.put("GraphicTransition_8",        	"transition_graphic_8");
        gMapTransType8_9.put("GraphicTransition_9",        	"transition_graphic_9");
        gMapTransType8_9.put("GraphicTransition_10",        	"transition_graphic_10");
        gMapTransType8_9.put("GraphicTransition_11",        	"transition_graphic_11");
        gMapTransType8_9.put("GraphicTransition_12",        	"transition_graphic_12");
        gMapTransType8_9.put("GraphicTransition_13",        	"transition_graphic_13");
        gMapTransType8_9.put("GraphicTransition_14",        	"transition_graphic_14");
    }

    /**
     * Expects the project to hold a Property dictionary with a TransitionType entry. The string is
     * looked up in the table and written back under the same key, e.g. Transition_Fade becomes
     * transition_fade.
     */
    private static void convertProjectProperty(NSDictionary _projectInfo) {
        NSDictionary defaultPropertyDic = (NSDictionary) _projectInfo.get(kPROJECT_DEFAULT_PROPERTY_V9);
        String typeOf8Ver = defaultPropertyDic.get(kPROPERTY_TRANSITION_TYPE_V8).toString();
        defaultPropertyDic.put(kPROPERTY_TRANSITION_TYPE_V9, gMapTransType8_9.get(typeOf8Ver)); // 9버전의 Transition 값으로
    }

    /***********************************************************************************************
     ** convert clip transition
     ***********************************************************************************************/
    private static void convertTransitionInfo(NSDictionary _projectInfo) {
        // Projects without visual_clip_data_list are left as they are; the list is cast to an
        // array when present.
        NSArray visualClipList = _projectInfo.containsKey(kPROJECT_VISUAL_CLIP_LIST_V8) ? (NSArray) _projectInfo.get(kPROJECT_VISUAL_CLIP_LIST_V8) : null;
        if (visualClipList == null) return;

        for (int i = 0; i < visualClipList.count(); i++) {
            NSDictionary visualClip = (NSDictionary) visualClipList.objectAtIndex(i);
            // Null entries are skipped, and clips without a transition dictionary fall through the
            // check below unchanged.
            if (visualClip == null) continue;

            NSDictionary transitionData = visualClip.containsKey(kVISUAL_CLIP_TRANSITION_V8) ? (NSDictionary) visualClip.get(kVISUAL_CLIP_TRANSITION_V8) : null;
            if (transitionData != null) {
                // A present transition dictionary must hold a Type. Its value is replaced in place
                // with the table entry, e.g. GraphicTransition_3 becomes transition_graphic_3.
                String typeOf8Ver = transitionData.get(kVisualTransitionKey_Type_V8).toString();
                transitionData.put(kVisualTransitionKey_Type_V9, gMapTransType8_9.get(typeOf8Ver)); // 9버전의 Transition 값으로
            }
        }
    }

    /***********************************************************************************************
     ** Load/Save ProjectInfo
     ***********************************************************************************************/
    private static NSDictionary loadProjectFileV8(String folderPath) {
        // Returns null for a missing file and for any parse failure.
        File f = new File(folderPath);
        if (!f.exists()) return null;

        try {
            // A root that is not a dictionary fails this cast inside the try, so it also ends in
            // null and makes convert return false.
            NSDictionary rootDic = (NSDictionary) PropertyListParser.parse(f);
            return rootDic;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
