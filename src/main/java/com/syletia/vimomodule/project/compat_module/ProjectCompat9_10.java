/*
 * Upgrades a project plist from version 9 to version 10 in place, mainly by moving color values
 * into a typed dictionary form. convert loads app files dir/project/projID/project.plist and sets
 * version 10 and editCount 2. It then runs three passes over the same dictionary: the Property
 * background color; each visual clip, whose background color gets wrapped in a new bgInfo entry
 * and whose fade transition is renamed; and each overlay decoration, covering tint, text and
 * caption colors, text attributes and action frames. Every color goes through
 * convertColorInfoField, which turns a bare number into a dictionary with Type "argb" and the
 * number under ARGB, and rewrites an integer Type in an existing color dictionary to its string
 * name. The result is written back to the path it was read from.
 */
package com.syletia.vimomodule.project.compat_module;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;
import com.syletia.vimomodule.VimoModuleInfo;
import com.syletia.vimomodule.compat.CompatUtil;

import java.io.File;

/**
 * Holds only constants; each conversion step receives the dictionary it edits as a parameter and
 * changes it in place.
 */
public class ProjectCompat9_10 {
    // 최신 버젼
    private static final String PROJECT_INFO_KEY_VERSION_V10 = "version";

    // 9ver 키들
    private static final String PROJECT_INFORMATION_V9 = "project.plist";
    /**
     * Same name and root as the v9 file, so the write in convert replaces the file that was read.
     */
    private static final String PROJECT_INFORMATION_V10 = "project.plist";
    private static final String PROJECT_ROOT_DIR = "project";

    private static final String kPROJECT_EDIT_COUNT_V10 = "editCount";

    // clip
    private static final String kPROJECT_VISUAL_CLIP_LIST_V9 = "visual_clip_data_list";
    private static final String kVISUAL_CLIP_TRANSITION_V9 = "transition";

    /**
     * The transition Type key is the same string in v9 and v10, so the fade rename overwrites the
     * value under the same key.
     */
    private static final String kVisualTransitionKey_Type_V9 = "Type";

    // 9ver 전용
    public static final String kTRANSITION_TYPE_FADE_V9 = "transition_fade";

    // 10ver 전용
    public static final String kTRANSITION_TYPE_FADE_V10 = "transition_fade_black";


    private static String projectRootPathV9() {
        return projectRootPath();
    }
    private static String projectPathV9(String projectName) {
        return projectRootPathV9() + File.separator + projectName;
    }
    private static String projectFilePathV9(String projectName, String projectFileName) {
        return projectPathV9(projectName) + File.separator + projectFileName;
    }

    private static String projectRootPathV10() {
        return projectRootPath();
    }
    private static String projectPathV10(String projectName) {
        return projectRootPathV10() + File.separator + projectName;
    }
    private static String projectFilePathV10(String projectName, String projectFileName) {
        return projectPathV10(projectName) + File.separator + projectFileName;
    }

    /**
     * Uses the Android context's internal files directory plus the project folder; getAppContext
     * must return a context here, or the call throws.
     */
    private static String projectRootPath() {
        return String.format("%s%s%s", VimoModuleInfo.getAppContext().getFilesDir().getPath(), File.separator, PROJECT_ROOT_DIR);
    }

    public static boolean convert(String projID) {
        String projFilePath = projectFilePathV9(projID, PROJECT_INFORMATION_V9);
        NSDictionary _projectInfo = loadProjectFileV9(projFilePath);
        // A missing or unreadable v9 file ends the upgrade with false, and nothing is written.
        if (_projectInfo == null) {
            return false;
        }

        // version 업데이트 ( 9ver -> 10ver)
        _projectInfo.put(PROJECT_INFO_KEY_VERSION_V10, 10);

        // editcount 추가
        _projectInfo.put(kPROJECT_EDIT_COUNT_V10, 2);


        //------------------------------------------------------
        // project property 내 bg color 변경
        convertProjectProperty(_projectInfo);

        // clip 내 bg color 변경 & fade transition 정보 변경
        convertVisualClipList(_projectInfo);

        // 각종 overlay deco list overlayDecoInfo 변환
        convertOverlayDecoList(_projectInfo);
        //------------------------------------------------------

        String newProjFilePath = projectFilePathV10(projID, PROJECT_INFORMATION_V10);
        // Writes to the same path as projFilePath; true is returned once this call returns.
        CompatUtil.INSTANCE.writeNSObjectToFile(_projectInfo, newProjFilePath);
        return true;
    }

    /***********************************************************************************************
     ** convert ColorInfo
     ***********************************************************************************************/

    private static final String kCOLORINFO_TYPE_V10	                    = "Type";
    /**
     * Key that holds the packed color integer when a bare v9 number is wrapped into a v10 color
     * dictionary.
     */
    private static final String kCOLORINFO_ARGB_V10					    = "ARGB";
    private static final String kCOLORINFO_TYPE_ARGB_V10				    = "argb";
    private static final String kCOLORINFO_TYPE_GRADIENT_V10			= "gradient";
    private static final String kCOLORINFO_TYPE_PATTERN_V10			    = "pattern";
    private static final String kCOLORINFO_TYPE_NONE_V10				= "null";

    private static final String kCOLORINFO_TYPE_V9 		    = "Type";
    /**
     * Integer codes found under Type in v9 color dictionaries; convertColorInfo maps each to the
     * v10 string with the matching suffix.
     */
    private static final int COLORINFO_TYPE_ARGB_V9          = 0;
    private static final int COLORINFO_TYPE_GRADIENT_V9      = 1;
    private static final int COLORINFO_TYPE_PATTERN_V9       = 2;
    private static final int COLORINFO_TYPE_NONE_V9          = 3;


    /**
     * Mutates and returns the dictionary it is given, with no copy made. The integer code becomes
     * the v10 name: 0 gives argb, 1 gives gradient, 2 gives pattern. Code 3, any other number or a
     * missing Type all give the string "null". Keys other than Type stay as they were.
     */
    private static NSDictionary convertColorInfo(NSDictionary colorInfoV9) {
        // When present, Type must be an NSNumber, since it is cast before intValue is read.
        int colorType = colorInfoV9.containsKey(kCOLORINFO_TYPE_V9) ? ((NSNumber) colorInfoV9.get(kCOLORINFO_TYPE_V9)).intValue() : COLORINFO_TYPE_NONE_V9;
        String newType;
        switch (colorType) {
            case COLORINFO_TYPE_ARGB_V9:
                newType = kCOLORINFO_TYPE_ARGB_V10;
                break;
            case COLORINFO_TYPE_GRADIENT_V9:
                newType = kCOLORINFO_TYPE_GRADIENT_V10;
                break;
            case COLORINFO_TYPE_PATTERN_V9:
                newType = kCOLORINFO_TYPE_PATTERN_V10;
                break;
            default:
                newType = kCOLORINFO_TYPE_NONE_V10;
                break;
        }
        // v9 and v10 use the same Type key, so the integer code is overwritten by the string
        // rather than kept beside it.
        colorInfoV9.put(kCOLORINFO_TYPE_V10, newType);
        return colorInfoV9;
    }

    /**
     * Converts the color stored under key inside dic and returns the resulting v10 dictionary. It
     * returns null when the key is absent or holds neither a number nor a dictionary, and such
     * values are left untouched.
     */
    private static NSDictionary convertColorInfoField(NSDictionary dic, String key) {
        if (!dic.containsKey(key)) return null;

        NSObject oColorInfo = dic.get(key);
        if (oColorInfo instanceof NSNumber) {
            NSDictionary colorInfoV10 = new NSDictionary();
            colorInfoV10.put(kCOLORINFO_TYPE_V10, kCOLORINFO_TYPE_ARGB_V10);
            // A bare number is treated as an ARGB color. An NSNumber of n becomes a new dictionary
            // with Type argb and ARGB n, which then replaces the number under the same key.
            colorInfoV10.put(kCOLORINFO_ARGB_V10, ((NSNumber) oColorInfo).intValue());
            dic.put(key, colorInfoV10);
            return colorInfoV10;
        } else if (oColorInfo instanceof NSDictionary) {
            // An existing color dictionary is upgraded in place, so dic already refers to the
            // converted object and no put is needed.
            NSDictionary _oColorInfo = convertColorInfo((NSDictionary) oColorInfo);
            return _oColorInfo;
        }

        return null;
    }

    /***********************************************************************************************
     ** convert Project Property
     ***********************************************************************************************/
    private static final String kPROJECT_DEFAULT_PROPERTY_V9 				= "Property";

    private static void convertProjectProperty(NSDictionary _projectInfo) {
        NSDictionary defaultPropertyDic = (NSDictionary) _projectInfo.get(kPROJECT_DEFAULT_PROPERTY_V9);
        // A project without a Property dictionary is skipped; otherwise only its BGColor entry is
        // converted.
        if (defaultPropertyDic == null) return;
        convertColorInfoField(defaultPropertyDic, kPROPERTY_BG_COLOR_V9);
    }

    /***********************************************************************************************
     ** convert ActionFrame
     ***********************************************************************************************/
    public static final String kDecoActionFrameContainer_V9  = "ActionFrameContainer";
    public static final String kOVERLAY_ACTION_FRAME_SCALE_V9 = "scale";

    public static final String kOVERLAY_ACTION_FRAME_WIDTH_V10 = "width";
    /**
     * The v10 keys are added next to the old scale key, which is left in each frame.
     */
    public static final String kOVERLAY_ACTION_FRAME_ASPECT_RATIO_V10 = "aspectRatio";

    /**
     * Expects each entry of ActionFrameContainer to be a dictionary. It copies scale across as
     * width, e.g. a scale of 0.5 gives a width of 0.5, and sets aspectRatio to 1.0 for every
     * frame.
     */
    public static void convertOverlayActionFrames(NSDictionary overlayDecoInfo) {
        NSArray actionFrames = (NSArray) overlayDecoInfo.get(kDecoActionFrameContainer_V9);
        // Decorations without an action frame container are left unchanged.
        if (actionFrames == null) return;
        for (int i = 0; i < actionFrames.count(); i++) {
            NSDictionary actionFrame = (NSDictionary) actionFrames.objectAtIndex(i);
            actionFrame.put(kOVERLAY_ACTION_FRAME_WIDTH_V10, actionFrame.get(kOVERLAY_ACTION_FRAME_SCALE_V9));
            actionFrame.put(kOVERLAY_ACTION_FRAME_ASPECT_RATIO_V10, 1.0f);
        }
    }

    /***********************************************************************************************
     ** convert OverlayDecoInfo - (9ver)
     ***********************************************************************************************/
    private static final String kPROJECT_INFO_KEY_OVERLAY_DECO_LIST_V9		= "overlay_deco_data_list";
    private static final String	DECO_TYPE_LABEL_V9	= "label";
    private static final String	DECO_TYPE_CAPTION_V9	= "caption";
    private static final String	DECO_TYPE_TEXT_V9	= "text";
    // 오버레이 공통 키들
    private static final String kASSET_COMMON_TYPE_V9 						= "Type";
    private static final String kOVERLAY_DECO_TINT_COLOR_V9 				= "TintColor";

    /**
     * Needs a Type on every non-null entry. The tint color is converted for every decoration and
     * the action frames are converted for every decoration. Label and caption also get TextColor,
     * caption additionally gets NameTextColor inside its Caption dictionary, and text gets all of
     * its attribute colors.
     */
    private static void convertOverlayDecoList(NSDictionary _projectInfo) {
        NSArray decoList = _projectInfo.containsKey(kPROJECT_INFO_KEY_OVERLAY_DECO_LIST_V9) ?
                (NSArray) _projectInfo.get(kPROJECT_INFO_KEY_OVERLAY_DECO_LIST_V9) : null;
        if (decoList == null) return;

        for (int i = 0; i < decoList.count(); i++) {
            NSDictionary decoInfo = (NSDictionary) decoList.objectAtIndex(i);
            if (decoInfo == null) continue;
            // Type is read as a string and compared against the label, caption and text names
            // below.
            String type = decoInfo.get(kASSET_COMMON_TYPE_V9).toString();

            // ColorInfo (TintColor)
            convertColorInfoField(decoInfo, kOVERLAY_DECO_TINT_COLOR_V9);

            // ColorInfo (textColor)
            if (type.equals(DECO_TYPE_LABEL_V9) || type.equals(DECO_TYPE_CAPTION_V9))
                convertColorInfoField(decoInfo, kLABEL_TEXT_COLOR_V9);

            // ColorInfo (caption's nametextcolor)
            if (type.equals(DECO_TYPE_CAPTION_V9)) {
                // A caption without a Caption dictionary skips only the name color step.
                NSDictionary captionInfo = (NSDictionary) decoInfo.get(kCAPTION_CAPTION_V9);
                if (captionInfo != null) {
                    convertColorInfoField(captionInfo, kCAPTION_NAME_TEXT_COLOR_V9);
                }
            }

            // ColorInfo(Text Attribute Color)
            if (type.equals(DECO_TYPE_TEXT_V9)) {
                // Only text decorations carry the default and per-character attribute dictionaries
                // that this step walks.
                convertTextDecoColorInfo(decoInfo);
            }

            // ActionFrame
            convertOverlayActionFrames(decoInfo);
        }
    }

    /***********************************************************************************************
     ** convert Text Decoration Info  (Text Attribute partial data 변경)
     ***********************************************************************************************/
    private static final String kPROPERTY_BG_COLOR_V9 						= "BGColor";
    /**
     * Keys of the per-deco attribute dictionaries whose colors are upgraded.
     */
    private static final String kText_DefaultTextAttributeV9				= "DefaultTextAttribute";
    private static final String	kText_CharacterAttributesListV9				= "CharacterAttributesList";
    private static final String kTEXT_ATTR_TEXT_COLOR_V9					= "TextColor";
    private static final String kTEXT_ATTR_BG_COLOR_V9						= "BGColor";
    private static final String kTEXT_ATTR_STROKE_COLOR_V9					= "StrokeColor";
    private static final String kTEXT_ATTR_SHADOW_COLOR_V9					= "ShadowColor";

    /**
     * Converts the four color fields of one attribute dictionary. Fields that are absent are
     * skipped by convertColorInfoField, and a null dictionary does nothing.
     */
    private static void convertTextAttrColorInfo(NSDictionary textAttributeDic) {
        if (textAttributeDic == null) return;
        convertColorInfoField(textAttributeDic, kTEXT_ATTR_TEXT_COLOR_V9);
        convertColorInfoField(textAttributeDic, kTEXT_ATTR_BG_COLOR_V9);
        convertColorInfoField(textAttributeDic, kTEXT_ATTR_STROKE_COLOR_V9);
        convertColorInfoField(textAttributeDic, kTEXT_ATTR_SHADOW_COLOR_V9);
    }

    /**
     * Applies the same color upgrade to DefaultTextAttribute and to every entry of
     * CharacterAttributesList, so per-character overrides use the same color format as the
     * default.
     */
    public static void convertTextDecoColorInfo(NSDictionary textDecoInfo) {
        NSDictionary defaultTextAttr = (NSDictionary) textDecoInfo.get(kText_DefaultTextAttributeV9);
        NSArray characterAttrList = (NSArray) textDecoInfo.get(kText_CharacterAttributesListV9);

        // Safe when the deco has no default attribute, since convertTextAttrColorInfo returns
        // early on null.
        convertTextAttrColorInfo(defaultTextAttr);
        if (characterAttrList != null) {
            for (int i = 0; i < characterAttrList.count(); i++) {
                NSDictionary characterAttr = (NSDictionary) characterAttrList.objectAtIndex(i);
                convertTextAttrColorInfo(characterAttr);
            }
        }
    }

    /***********************************************************************************************
     ** convert Expansion text info
     ***********************************************************************************************/
    private static final String	kCAPTION_CAPTION_V9					= "Caption";
    private static final String kCAPTION_NAME_TEXT_COLOR_V9			= "NameTextColor";
    private static final String	kLABEL_TEXT_COLOR_V9					= "TextColor";


    /***********************************************************************************************
     ** convert VisualClipInfo (9ver)
     ***********************************************************************************************/
    private static final String kVISUAL_CLIP_BG_COLOR_V9				= "bgcolor";
    /**
     * New per-clip background entry, a dictionary with type fill and the color under fillInfo.
     */
    private static final String kVISUAL_CLIP_BG_INFO_V10				= "bgInfo";

    private static final String kBGINFO_TYPE_V10			= "type";
    private static final String BGINFO_TYPE_FILL			= "fill";
    private static final String kBGINFO_FILL_V10			= "fillInfo";

    /**
     * Projects without visual_clip_data_list are left unchanged, and null clips are skipped. Each
     * remaining clip gets its background color wrapped and its fade transition renamed.
     */
    private static void convertVisualClipList(NSDictionary projectInfo) {
        NSArray visualClipList = projectInfo.containsKey(kPROJECT_VISUAL_CLIP_LIST_V9) ? (NSArray) projectInfo.get(kPROJECT_VISUAL_CLIP_LIST_V9) : null;
        if (visualClipList == null) return;

        for (int i = 0; i < visualClipList.count(); i++) {
            NSDictionary visualClip = (NSDictionary) visualClipList.objectAtIndex(i);
            if (visualClip == null) continue;

            // Background Color 변경
            NSDictionary colorInfoV10 = convertColorInfoField(visualClip, kVISUAL_CLIP_BG_COLOR_V9);
            // A null result means bgcolor was absent or of some other kind, so no bgInfo entry is
            // added.
            if (colorInfoV10 != null) {
                NSDictionary backgroundInfo = new NSDictionary();
                backgroundInfo.put(kBGINFO_TYPE_V10, BGINFO_TYPE_FILL);
                backgroundInfo.put(kBGINFO_FILL_V10, colorInfoV10);
                visualClip.put(kVISUAL_CLIP_BG_INFO_V10, backgroundInfo);
            }

            // Clip transition 의 fade type 변경
            NSDictionary transitionData = visualClip.containsKey(kVISUAL_CLIP_TRANSITION_V9) ? (NSDictionary) visualClip.get(kVISUAL_CLIP_TRANSITION_V9) : null;
            if (transitionData != null) {
                // A present transition dictionary must hold a Type. Only transition_fade is
                // renamed, to transition_fade_black, and all other types pass through as they are.
                String type = transitionData.get(kVisualTransitionKey_Type_V9).toString();

                // type=fade 만 변경
                if (type.equals(kTRANSITION_TYPE_FADE_V9)) {
                    transitionData.put(kVisualTransitionKey_Type_V9, kTRANSITION_TYPE_FADE_V10); // 변경된 type으로
                }
            }
        }
    }


    /***********************************************************************************************
     ** Load/Save ProjectInfo
     ***********************************************************************************************/
    private static NSDictionary loadProjectFileV9(String folderPath) {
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
