/*
 * Upgrades a saved project's property-list file from format version 7 to 8 in place.
 * convertProjectV7ToV8 builds the path from the app's files directory, parses the plist into a
 * dictionary, stamps version 8 and reshapes each text-type overlay decoration through
 * convertTextDeco. It then writes the same dictionary back. The V7 and V8 path helpers resolve to
 * one location, so the upgraded plist replaces the old one. Path building reads
 * VimoModuleInfo.context, which must be non-null before any call.
 */
package com.syletia.vimomodule.project;

import android.content.Context;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;
import com.syletia.vimomodule.VMTextEngine.VMTextAttribute;
import com.syletia.vimomodule.VimoModuleInfo;
import com.syletia.vimoutil.FileUtil;

import java.io.File;

public class ProjectCompat7_8 {
    // property keys
    private static final String ASSET_COMMON_TYPE_V7 = "Type";

    /**
     * Source and result names are the same string and both roots come from projectRootPath, so for
     * a project named demo both resolve to <filesDir>/project/demo/project.plist and the
     * conversion overwrites its input.
     */
    private static final String PROJECT_INFORMATION_V7 = "project.plist";
    private static final String PROJECT_ROOT_DIR = "project";
    private static final String PROJECT_INFORMATION_V8 = "project.plist";
    private static final String PROJECT_INFO_KEY_VERSION_V7 = "version";
    private static final String PROJECT_INFO_KEY_VERSION_V8 = "version";

    /**
     * Array of overlay decoration dictionaries; each element's Type entry decides whether
     * convertTextDeco runs on it.
     */
    private static final String PROJECT_INFO_KEY_OVERLAY_DECO_LIST_V7 = "overlay_deco_data_list";
    /**
     * Text shares its spelling with the version 8 key kText_Text_V8, so convertTextDeco must read
     * the value before removing it and putting it back.
     */
    public static final String kTEXT_TEXT_V7 = "Text";
    public static final String kTEXT_FONT_NAME_V7 = "FontName";
    public static final String kTEXT_SIZE_V7 = "Size";
    public static final String kOVERLAY_TINT_COLOR_V7 = "TintColor";
    public static final String kTEXT_BG_COLOR_V7 = "BgColor";

    private static final String TEXT_DECO_TYPE_V7 = "text";

    /**
     * Written to both the horizontal and the vertical alignment entries of every converted text
     * decoration.
     */
    public static final int TEXT_ALIGN_CENTER_V8 = 2;
    public static final String kTEXT_ATTR_FONT_NAME_V8 = "FontName";
    public static final String kTEXT_ATTR_TEXT_COLOR_V8 = "TextColor";
    public static final String kTEXT_ATTR_BG_COLOR_V8 = "BGColor";
    public static final String kText_Text_V8 = "Text";
    public static final String kText_Alignment_V8 = "Alignment";
    public static final String kText_VAlignment_V8 = "VerticalAlignment";
    public static final String kText_BGColorEnabled_V8 = "BGColorEnabled";
    public static final String kText_StrokeEnabled_V8 = "StrokeEnabled";
    public static final String kText_ShadowEnabled_V8 = "ShadowEnabled";
    public static final String kText_FontScaleEnabled_V8 = "FontScaleEnabled";
    public static final String kText_DefaultTextAttributes_V8 = "DefaultTextAttribute";
    public static final String kText_CharacterAttributesList_V8 = "CharacterAttributesList";



    /**
     * Returns false when the plist is missing or does not parse as a dictionary, and nothing is
     * written. Otherwise it returns true after passing the dictionary to
     * FileUtil.writeNSObjectToFile.
     */
    public static boolean convertProjectV7ToV8(String projectName) {
        String path = projectFilePathV7(projectName, PROJECT_INFORMATION_V7);
        NSDictionary nsDictionary = loadProjectFileV7(path);
        if (nsDictionary == null) {
            return false;
        }
        nsDictionary.put(PROJECT_INFO_KEY_VERSION_V8, 8);

        // overlay deco
        NSArray overlayArray = null;
        if (nsDictionary.containsKey(ProjectCompat7_8.PROJECT_INFO_KEY_OVERLAY_DECO_LIST_V7)) {
            overlayArray = (NSArray) (nsDictionary.get(ProjectCompat7_8.PROJECT_INFO_KEY_OVERLAY_DECO_LIST_V7));
        }
        if (overlayArray != null) {
            // Only decorations whose Type is the string text are rewritten; every other kind is
            // left as it is.
            for (int idx = 0; idx < overlayArray.count(); idx++) {
                NSDictionary asset = (NSDictionary) overlayArray.objectAtIndex(idx);
                String decoType = asset.get(ProjectCompat7_8.ASSET_COMMON_TYPE_V7).toString();
                if (decoType.equals(ProjectCompat7_8.TEXT_DECO_TYPE_V7)) {
                    convertTextDeco(asset);
                }
            }
        }
        String resultPath = projectFilePathV8(projectName, ProjectCompat7_8.PROJECT_INFORMATION_V8);
        FileUtil.writeNSObjectToFile(nsDictionary, resultPath);
        return true;
    }


    /**
     * Rewrites one version 7 text decoration in place. Text and font name fall back to empty
     * strings, while absent colors stay null and are not copied. For example {Type: text, Text:
     * Hi, FontName: F, Size: 20, TintColor: c} becomes {Type: text, TintColor: c, Text: Hi,
     * Alignment: 2, VerticalAlignment: 2, four Enabled flags true, DefaultTextAttribute: {...,
     * FontName: F, TextColor: c}}, and Size is dropped.
     */
    private static void convertTextDeco(NSDictionary overlayDeco) {
        String value_text = overlayDeco.containsKey(ProjectCompat7_8.kTEXT_TEXT_V7) ? overlayDeco.get(ProjectCompat7_8.kTEXT_TEXT_V7).toString() : "";
        String value_fontName = overlayDeco.containsKey(ProjectCompat7_8.kTEXT_FONT_NAME_V7) ? overlayDeco.get(ProjectCompat7_8.kTEXT_FONT_NAME_V7).toString() : "";
        NSObject value_BgColor = overlayDeco.get(ProjectCompat7_8.kTEXT_BG_COLOR_V7);
        NSObject value_tintColor = overlayDeco.get(ProjectCompat7_8.kOVERLAY_TINT_COLOR_V7);
        // TintColor is not removed, so the decoration keeps it beside the copy placed in the
        // default text attribute.
        overlayDeco.remove(ProjectCompat7_8.kTEXT_TEXT_V7);
        overlayDeco.remove(ProjectCompat7_8.kTEXT_FONT_NAME_V7);
        overlayDeco.remove(ProjectCompat7_8.kTEXT_BG_COLOR_V7);
        overlayDeco.remove(ProjectCompat7_8.kTEXT_SIZE_V7);

        // Starts from the dictionary form of a freshly built VMTextAttribute, then overrides its
        // font name and any colors found.
        NSDictionary defTextAttr = new VMTextAttribute().representation();
        defTextAttr.put(ProjectCompat7_8.kTEXT_ATTR_FONT_NAME_V8, value_fontName);
        if (value_tintColor != null) {
            defTextAttr.put(ProjectCompat7_8.kTEXT_ATTR_TEXT_COLOR_V8, value_tintColor);
        }
        if (value_BgColor != null) {
            defTextAttr.put(ProjectCompat7_8.kTEXT_ATTR_BG_COLOR_V8, value_BgColor);
        }

        overlayDeco.put(ProjectCompat7_8.kText_Text_V8, value_text);

        overlayDeco.put(ProjectCompat7_8.kText_Alignment_V8, ProjectCompat7_8.TEXT_ALIGN_CENTER_V8);
        overlayDeco.put(ProjectCompat7_8.kText_VAlignment_V8, ProjectCompat7_8.TEXT_ALIGN_CENTER_V8);
        overlayDeco.put(ProjectCompat7_8.kText_BGColorEnabled_V8, true);
        overlayDeco.put(ProjectCompat7_8.kText_StrokeEnabled_V8, true);
        overlayDeco.put(ProjectCompat7_8.kText_ShadowEnabled_V8, true);
        overlayDeco.put(ProjectCompat7_8.kText_FontScaleEnabled_V8, true);

        overlayDeco.put(ProjectCompat7_8.kText_DefaultTextAttributes_V8, defTextAttr);
    }


    /**
     * Returns null both when the file is absent and when parsing throws. That includes a root that
     * is not a dictionary, because the cast runs inside the try.
     */
    private static NSDictionary loadProjectFileV7(String path) {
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


    private static String projectRootPathV7() {
        return projectRootPath();
    }

    /**
     * Yields <filesDir>/project from the module-wide context; the V7 and V8 root helpers both
     * return this value.
     */
    private static String projectRootPath() {
        Context context = VimoModuleInfo.context;
        File filesDir = context.getFilesDir();
        return filesDir.getPath() + File.separator + ProjectCompat7_8.PROJECT_ROOT_DIR;
    }


    private static String projectFilePathV7(String projectName, String fileName) {
        return projectPathV7(projectName) + File.separator + fileName;
    }

    private static String projectPathV7(String projectName) {
        return projectRootPathV7() + File.separator + projectName;
    }

    private static String projectFilePathV8(String projectName, String fileName) {
        return projectPathV8(projectName) + File.separator + fileName;
    }

    private static String projectPathV8(String projectName) {
        return projectRootPathV8() + File.separator + projectName;
    }

    private static String projectRootPathV8() {
        return projectRootPath();
    }
}
