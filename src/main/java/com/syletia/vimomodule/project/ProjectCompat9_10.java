/*
 * Upgrades a project plist from version 9 to 10 in place, chiefly by turning color values into
 * typed color-info dictionaries. convertProjectV9ToV10 loads the dictionary and stamps version 10
 * and an editCount of 2. It then converts the default Property background color, each visual
 * clip's bgcolor and transition, and each overlay decoration's colors and action frames, and
 * writes back to the same path. Every color passes through convertColorInfoField, which wraps a
 * bare number in a new dictionary or retypes an existing dictionary's numeric Type to a string.
 * All edits mutate the loaded dictionary.
 */
package com.syletia.vimomodule.project;

import android.content.Context;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;
import com.syletia.vimomodule.VimoModuleInfo;
import com.syletia.vimoutil.FileUtil;

import java.io.File;

public class ProjectCompat9_10 {
    private static final String PROJECT_ROOT_DIR = "project";
    private static final String PROJECT_INFORMATION_V9 = "project.plist";
    private static final String PROJECT_INFORMATION_V10 = "project.plist";

    private static final String PROJECT_INFO_KEY_VERSION_V10 = "version";

    private static final String kASSET_COMMON_TYPE_V9 = "Type";

    private static final String kPROJECT_DEFAULT_PROPERTY_V9 = "Property";
    private static final String kPROJECT_DEFAULT_PROPERTY_V10 = kPROJECT_DEFAULT_PROPERTY_V9;

    private static final String kPROJECT_EDIT_COUNT_V10 = "editCount";

    private static final String kPROPERTY_BG_COLOR_V9 = "BGColor";

    private static final String kPROJECT_INFO_KEY_OVERLAY_DECO_LIST_V9 = "overlay_deco_data_list";
    private static final String kPROJECT_VISUAL_CLIP_LIST_V9 = "visual_clip_data_list";

    private static final String kTEXT_ATTR_TEXT_COLOR_V9 = "TextColor";
    private static final String kTEXT_ATTR_BG_COLOR_V9 = "BGColor";
    private static final String kTEXT_ATTR_STROKE_COLOR_V9 = "StrokeColor";
    private static final String kTEXT_ATTR_SHADOW_COLOR_V9 = "ShadowColor";

    /**
     * The version 9 clip background key is kept and converted, and version 10 adds a bgInfo entry
     * beside it.
     */
    private static final String kVISUAL_CLIP_BG_COLOR_V9 = "bgcolor";
    private static final String kVISUAL_CLIP_BG_INFO_V10 = "bgInfo";

    private static final String kBGINFO_TYPE_V10 = "type";
    private static final String kBGINFO_FILL_V10 = "fillInfo";

    private static final String BGINFO_TYPE_FILL = "fill";

    /**
     * Color dictionaries use the same Type key in both versions, so conversion overwrites the
     * numeric code with its string name.
     */
    private static final String kCOLORINFO_TYPE_V9 = kASSET_COMMON_TYPE_V9;


    private static final String kCOLORINFO_ARGB_V10 = "ARGB";
    private static final String kCOLORINFO_TYPE_V10 = kASSET_COMMON_TYPE_V9;

    private static final String COLORINFO_TYPE_ARGB_V10 = "argb";
    private static final String COLORINFO_TYPE_GRADIENT_V10 = "gradient";
    private static final String COLORINFO_TYPE_PATTERN_V10 = "pattern";
    /**
     * Written for the none code and also for a missing or unrecognized version 9 code.
     */
    private static final String COLORINFO_TYPE_NONE_V10 = "null";

    /**
     * Numeric version 9 color types; convertColorInfo maps them one to one onto the strings above.
     */
    private static final int COLORINFO_TYPE_ARGB_V9 = 0;
    private static final int COLORINFO_TYPE_GRADIENT_V9 = 1;
    private static final int COLORINFO_TYPE_PATTERN_V9 = 2;
    private static final int COLORINFO_TYPE_NONE_V9 = 3;

    private static final String kVISUAL_CLIP_TRANSITION_V9 = "transition";
    private static final String kVisualTransitionKey_Type_V9 = "Type";

    /**
     * The only transition name this step renames; every other clip transition type passes through
     * unchanged.
     */
    public static final String kTRANSITION_TYPE_FADE_V9 = "transition_fade";
    public static final String kTRANSITION_TYPE_FADE_V10 = "transition_fade_black";

    private static final String DECO_TYPE_TEXT_V9 = "text";
    private static final String DECO_TYPE_LABEL_V9 = "label";
    private static final String DECO_TYPE_CAPTION_V9 = "caption";

    private static final String kOVERLAY_DECO_TINT_COLOR_V9 = "TintColor";
    private static final String kOVERLAY_DECO_TINT_COLOR_V10 = kOVERLAY_DECO_TINT_COLOR_V9;

    private static final String kText_DefaultTextAttributeV9 = "DefaultTextAttribute";
    private static final String kText_CharacterAttributesListV9 = "CharacterAttributesList";

    private static final String kLABEL_TEXT_COLOR_V9 = "TextColor";
    private static final String kCAPTION_NAME_TEXT_COLOR_V9 = "NameTextColor";
    private static final String kCAPTION_CAPTION_V9 = "Caption";

    /**
     * Key of a decoration's array of action frame dictionaries, each of which gains width and
     * aspectRatio entries.
     */
    public static final String kDecoActionFrameContainer_V9 = "ActionFrameContainer";
    public static final String kOVERLAY_ACTION_FRAME_SCALE_V9 = "scale";


    public static final String kOVERLAY_ACTION_FRAME_ASPECT_RATIO_V10 = "aspectRatio";
    public static final String kOVERLAY_ACTION_FRAME_WIDTH_V10 = "width";

    /**
     * Retypes an existing color dictionary in place and returns that argument. A missing Type
     * counts as none. For example Type 0 becomes argb and Type 1 gradient, while Type 3 or an
     * unknown code such as 7 becomes the string null. Entries other than Type are not touched.
     */
    private static NSDictionary convertColorInfo(NSDictionary nsDictionary) {
        int srcType =  COLORINFO_TYPE_NONE_V9;
        if (nsDictionary.containsKey(kCOLORINFO_TYPE_V9)) {
            // A present Type must hold a number for this cast to succeed.
            srcType = ((NSNumber) nsDictionary.get(kCOLORINFO_TYPE_V9)).intValue();
        }

        String dstType = COLORINFO_TYPE_NONE_V10;
        switch (srcType) {
            case COLORINFO_TYPE_ARGB_V9:
                dstType = COLORINFO_TYPE_ARGB_V10;
                break;
            case COLORINFO_TYPE_GRADIENT_V9:
                dstType = COLORINFO_TYPE_GRADIENT_V10;
                break;
            case COLORINFO_TYPE_PATTERN_V9:
                dstType = COLORINFO_TYPE_PATTERN_V10;
                break;
            case COLORINFO_TYPE_NONE_V9:
            default:
                break;
        }

        nsDictionary.put(kCOLORINFO_TYPE_V10, dstType);
        // luminosity, alpha, component 는 일단 뺀다.
        return nsDictionary;
    }

    /**
     * Converts the color stored under key and returns its version 10 dictionary. It returns null
     * when the key is absent or holds neither a number nor a dictionary. A bare number n is
     * replaced in parent by {Type: argb, ARGB: n}, while a dictionary is retyped in place. Only
     * convertVisualClipList uses the return value, to build bgInfo.
     */
    private static NSDictionary convertColorInfoField(NSDictionary parent, String key) {
        if (!parent.containsKey(key)) return null;

        NSObject color = parent.get(key);
        if (color instanceof NSNumber) {
            NSDictionary colorInfo = new NSDictionary();
            colorInfo.put(kCOLORINFO_TYPE_V10, COLORINFO_TYPE_ARGB_V10);
            colorInfo.put(kCOLORINFO_ARGB_V10, ((NSNumber)color).intValue());

            // Putting the new dictionary back under the same key is what replaces the old number
            // in the parent.
            parent.put(key, colorInfo);
            return colorInfo;
        }
        else if (color instanceof NSDictionary) {
            return convertColorInfo((NSDictionary)color);
        }
        return null;
    }

    /**
     * Gives each action frame a width equal to its scale and a fixed aspectRatio of 1.0, keeping
     * scale itself. A frame with scale 0.5 ends with width 0.5 and aspectRatio 1.0. A decoration
     * without the container is left alone.
     */
    public static void convertOverlayActionFrames(NSDictionary nsDictionary) {
        NSArray actionFrames = (NSArray) nsDictionary.get(ProjectCompat9_10.kDecoActionFrameContainer_V9);
        if (actionFrames == null) return;

        for (int i = 0; i < actionFrames.count(); i++) {
            NSDictionary frame = (NSDictionary) actionFrames.objectAtIndex(i);
            frame.put(ProjectCompat9_10.kOVERLAY_ACTION_FRAME_WIDTH_V10, frame.get(ProjectCompat9_10.kOVERLAY_ACTION_FRAME_SCALE_V9));
            frame.put(ProjectCompat9_10.kOVERLAY_ACTION_FRAME_ASPECT_RATIO_V10, 1.0f);
        }
    }

    /**
     * Tint color is converted on every decoration, TextColor only on label and caption kinds, and
     * NameTextColor inside a caption's nested Caption dictionary. Text attribute colors are
     * converted only on text kinds, while action frames are converted on all kinds.
     */
    private static void convertOverlayDecoList(NSDictionary nsDictionary) {
        NSArray decoArray = null;
        if (nsDictionary.containsKey(ProjectCompat9_10.kPROJECT_INFO_KEY_OVERLAY_DECO_LIST_V9)) {
            decoArray = (NSArray) (nsDictionary.get(ProjectCompat9_10.kPROJECT_INFO_KEY_OVERLAY_DECO_LIST_V9));
        }

        if (decoArray == null) return;

        for (int i = 0; i < decoArray.count(); i++) {
            NSDictionary decoData = (NSDictionary) decoArray.objectAtIndex(i);
            if (decoData == null) continue;

            // Each decoration must carry a Type, since its string selects which color fields are
            // converted.
            String decoType = decoData.get(ProjectCompat9_10.kASSET_COMMON_TYPE_V9).toString();

            convertColorInfoField(decoData, ProjectCompat9_10.kOVERLAY_DECO_TINT_COLOR_V9);
            // Captions use the same TextColor key as labels, in addition to their nested caption
            // color.
            if (decoType.equals(ProjectCompat9_10.DECO_TYPE_LABEL_V9) || decoType.equals(ProjectCompat9_10.DECO_TYPE_CAPTION_V9)) {
                convertColorInfoField(decoData, kLABEL_TEXT_COLOR_V9);
            }
            if (decoType.equals(ProjectCompat9_10.DECO_TYPE_CAPTION_V9)) {
                NSDictionary caption = (NSDictionary) decoData.get(ProjectCompat9_10.kCAPTION_CAPTION_V9);
                if (caption != null) {
                    convertColorInfoField(caption, ProjectCompat9_10.kCAPTION_NAME_TEXT_COLOR_V9);
                }
            }

            if (decoType.equals(ProjectCompat9_10.DECO_TYPE_TEXT_V9)) {
                convertTextDecoColorInfo(decoData);
            }

            convertOverlayActionFrames(decoData);
        }
    }

    /**
     * Only BGColor of the project default Property is converted; a project without Property is
     * skipped.
     */
    private static void convertProjectProperty(NSDictionary nsDictionary) {
        NSDictionary property = (NSDictionary)nsDictionary.get(ProjectCompat9_10.kPROJECT_DEFAULT_PROPERTY_V9);
        if (property == null) return;

        convertColorInfoField(property, ProjectCompat9_10.kPROPERTY_BG_COLOR_V9);
    }


    /**
     * Returns false and writes nothing when the plist is missing or fails to parse as a
     * dictionary.
     */
    public static boolean convertProjectV9ToV10(String projectName) {
        String path = projectFilePathV9(projectName, PROJECT_INFORMATION_V9);
        NSDictionary nsDictionary = loadProjectFileV9(path);
        if (nsDictionary == null) {
            return false;
        }
        nsDictionary.put(PROJECT_INFO_KEY_VERSION_V10, 10);
        nsDictionary.put(kPROJECT_EDIT_COUNT_V10, 2);

        convertProjectProperty(nsDictionary);
        convertVisualClipList(nsDictionary);
        convertOverlayDecoList(nsDictionary);

        String resultPath = projectFilePathV10(projectName, ProjectCompat9_10.PROJECT_INFORMATION_V10);
        FileUtil.writeNSObjectToFile(nsDictionary, resultPath);
        return true;
    }



    /**
     * Converts the four color fields a text attribute may hold. Each absent field makes
     * convertColorInfoField return early, so partial attributes are fine.
     */
    private static void convertTextAttrColorInfo(NSDictionary textAttr) {
        if (textAttr == null) return;
        convertColorInfoField(textAttr, ProjectCompat9_10.kTEXT_ATTR_TEXT_COLOR_V9);
        convertColorInfoField(textAttr, ProjectCompat9_10.kTEXT_ATTR_BG_COLOR_V9);
        convertColorInfoField(textAttr, ProjectCompat9_10.kTEXT_ATTR_STROKE_COLOR_V9);
        convertColorInfoField(textAttr, ProjectCompat9_10.kTEXT_ATTR_SHADOW_COLOR_V9);
    }

    /**
     * Text colors sit both in the default attribute and in each per-character attribute, so both
     * are converted. Either may be missing.
     */
    public static void convertTextDecoColorInfo(NSDictionary textDeco) {
        NSDictionary defaultTextAttr = (NSDictionary) textDeco.get(ProjectCompat9_10.kText_DefaultTextAttributeV9);
        NSArray attrList = (NSArray)textDeco.get(ProjectCompat9_10.kText_CharacterAttributesListV9);

        convertTextAttrColorInfo(defaultTextAttr);

        if (attrList == null) return;
        for (int i = 0; i < attrList.count(); i++) {
            NSDictionary attr = (NSDictionary) attrList.objectAtIndex(i);
            convertTextAttrColorInfo(attr);
        }
    }


    private static void convertVisualClipList(NSDictionary nsDictionary) {
        NSArray clipArray = null;
        if (nsDictionary.containsKey(ProjectCompat9_10.kPROJECT_VISUAL_CLIP_LIST_V9)) {
            clipArray = (NSArray) (nsDictionary.get(ProjectCompat9_10.kPROJECT_VISUAL_CLIP_LIST_V9));
        }

        if (clipArray == null) return;

        for (int i = 0; i < clipArray.count(); i++) {
            NSDictionary clipData = (NSDictionary) clipArray.objectAtIndex(i);
            if (clipData == null) continue;

            // Wraps the converted color as a fill. A clip whose bgcolor was 5 ends with bgcolor
            // {Type: argb, ARGB: 5} and bgInfo {type: fill, fillInfo: the converted color}. A clip
            // with no convertible color gets no bgInfo.
            NSDictionary bgColor = convertColorInfoField(clipData, ProjectCompat9_10.kVISUAL_CLIP_BG_COLOR_V9);
            if (bgColor != null) {
                NSDictionary bgInfo = new NSDictionary();
                bgInfo.put(ProjectCompat9_10.kBGINFO_TYPE_V10, ProjectCompat9_10.BGINFO_TYPE_FILL);
                bgInfo.put(ProjectCompat9_10.kBGINFO_FILL_V10, bgColor);
                clipData.put(ProjectCompat9_10.kVISUAL_CLIP_BG_INFO_V10, bgInfo);
            }

            NSDictionary transData = null;
            if (clipData.containsKey(ProjectCompat9_10.kVISUAL_CLIP_TRANSITION_V9)) {
                transData = (NSDictionary) clipData.get(ProjectCompat9_10.kVISUAL_CLIP_TRANSITION_V9);
            }
            // Version 8 to 9 renaming produced transition_fade, which this step changes again;
            // every other type is left as is.
            if (transData != null) {
                String type = transData.get(kVisualTransitionKey_Type_V9).toString();
                if (type.equals(ProjectCompat9_10.kTRANSITION_TYPE_FADE_V9)) {
                    transData.put(kVisualTransitionKey_Type_V9, ProjectCompat9_10.kTRANSITION_TYPE_FADE_V10);
                }
            }
        }
    }

    /**
     * Returns null when the file is absent or parsing throws, including a non-dictionary root,
     * since the cast runs inside the try.
     */
    private static NSDictionary loadProjectFileV9(String path) {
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

    private static String projectRootPathV9() {
        return projectRootPath();
    }

    private static String projectRootPathV10() {
        return projectRootPath();
    }

    /**
     * Yields <filesDir>/project from the module-wide context. The V9 and V10 root helpers both
     * return it, so the output overwrites the input.
     */
    private static String projectRootPath() {
        Context context = VimoModuleInfo.context;
        File filesDir = context.getFilesDir();
        return filesDir.getPath() + File.separator + ProjectCompat9_10.PROJECT_ROOT_DIR;
    }


    private static String projectFilePathV9(String projectName, String fileName) {
        return projectPathV9(projectName) + File.separator + fileName;
    }

    private static String projectPathV9(String projectName) {
        return projectRootPathV9() + File.separator + projectName;
    }

    private static String projectFilePathV10(String projectName, String fileName) {
        return projectPathV10(projectName) + File.separator + fileName;
    }

    private static String projectPathV10(String projectName) {
        return projectRootPathV10() + File.separator + projectName;
    }


}
