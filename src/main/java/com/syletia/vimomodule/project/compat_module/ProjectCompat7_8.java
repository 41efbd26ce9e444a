/*
 * Upgrades a stored project plist from version 7 to version 8 in place. convert builds the path
 * app files dir/project/projID/project.plist and loads it through loadProjectFileV7. It then
 * stamps version 8 and rebuilds every text entry of the overlay decoration list into the v8
 * layout, using convertTextDeco with a fresh template from createDefaultTextAttributeV8, and
 * writes the dictionary back. The v7 and v8 path helpers produce the same string, so the upgraded
 * data goes to the file that was read. The class keeps no mutable state; every value lives in
 * locals of one convert call.
 */
package com.syletia.vimomodule.project.compat_module;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;
import com.syletia.vimomodule.VimoModuleInfo;
import com.syletia.vimomodule.compat.CompatUtil;
import com.syletia.vimomodule.utils.ColorInfo;

import java.io.File;

public class ProjectCompat7_8 {
    // 최신 버젼
    private static final String PROJECT_INFO_KEY_VERSION_V8 = "version";

    // 7ver 키들
    private static final String PROJECT_INFORMATION_V7 = "project.plist";
    /**
     * Same file name as the v7 one under the same root, so the write at the end of convert targets
     * the file it loaded.
     */
    private static final String PROJECT_INFORMATION_V8 = "project.plist";
    private static final String PROJECT_INFO_KEY_VERSION_V7 = "version";
    private static final String PROJECT_INFO_KEY_OVERLAY_DECO_LIST_V7 = "overlay_deco_data_list";
    private static final String PROJECT_ROOT_DIR = "project";

    // Text
    public static final String kTEXT_TEXT_V7 = "Text";
    public static final String kTEXT_FONT_NAME_V7 = "FontName";
    public static final String kTEXT_BG_COLOR_V7 = "BgColor";
    public static final String kOVERLAY_TINT_COLOR_V7 = "TintColor";
    public static final String kTEXT_SIZE_V7 = "Size";
    private static final String ASSET_COMMON_TYPE_V7 = "Type";
    private static final String	TEXT_DECO_TYPE_V7	   = "text";


    /**
     * Both the v7 and v8 roots delegate to projectRootPath, so for one project the two file paths
     * are identical strings.
     */
    private static String projectRootPathV7() {
        return projectRootPath();
    }
    private static String projectPathV7(String projectName) {
        return projectRootPathV7() + File.separator + projectName;
    }
    private static String projectFilePathV7(String projectName, String projectFileName) {
        return projectPathV7(projectName) + File.separator + projectFileName;
    }

    private static String projectRootPathV8() {
        return projectRootPath();
    }
    private static String projectPathV8(String projectName) {
        return projectRootPathV8() + File.separator + projectName;
    }
    private static String projectFilePathV8(String projectName, String projectFileName) {
        return projectPathV8(projectName) + File.separator + projectFileName;
    }

    /**
     * Joins the Android context's internal files directory with the project folder; getAppContext
     * must return a context here, or the call throws before any file is touched.
     */
    private static String projectRootPath() {
        return String.format("%s%s%s", VimoModuleInfo.getAppContext().getFilesDir().getPath(), File.separator, PROJECT_ROOT_DIR);
    }

    /**
     * Returns false without writing when the file is missing or cannot be read as a dictionary.
     * Otherwise it edits the loaded dictionary in memory and returns true once the write call
     * returns.
     */
    public static boolean convert(String projID) {
        String projFilePath = projectFilePathV7(projID, PROJECT_INFORMATION_V7);
        NSDictionary _projectInfo = loadProjectFileV7(projFilePath);
        if (_projectInfo == null) {
            return false;
        }
        // version 업데이트
        _projectInfo.put(PROJECT_INFO_KEY_VERSION_V8, 8);

        // A project without an overlay decoration list goes straight to the write and only gets
        // the version bump.
        NSArray decoList = _projectInfo.containsKey(PROJECT_INFO_KEY_OVERLAY_DECO_LIST_V7) ?
                (NSArray) _projectInfo.get(PROJECT_INFO_KEY_OVERLAY_DECO_LIST_V7) : null;

        if (decoList != null) {
            for (int i = 0; i < decoList.count(); i++) {
                NSDictionary decoData = (NSDictionary) decoList.objectAtIndex(i);
                // Every entry is cast to a dictionary and must hold a Type; only Type "text" is
                // rebuilt, and any other decoration type is written back untouched.
                String type = decoData.get(ASSET_COMMON_TYPE_V7).toString();
                if (type.equals(TEXT_DECO_TYPE_V7)) {
                    convertTextDeco(decoData);
                }
            }
        }


        // Resolves to the same path as projFilePath, so this replaces the v7 file with the v8
        // content.
        String newProjFilePath = projectFilePathV8(projID, PROJECT_INFORMATION_V8);
        CompatUtil.INSTANCE.writeNSObjectToFile(_projectInfo, newProjFilePath);
        return true;
    }


    /***********************************************************************************************
     ** convert text deco
     ***********************************************************************************************/
    public static final int TEXT_ALIGN_CENTER_V8				= 2;

    public static final String kText_Text_V8 						= "Text";
    public static final String kText_Alignment_V8 				= "Alignment";
    public static final String kText_VAlignment_V8 				= "VerticalAlignment";
    public static final String kText_BGColorEnabled_V8 			= "BGColorEnabled";
    public static final String kText_StrokeEnabled_V8 			= "StrokeEnabled";
    public static final String kText_ShadowEnabled_V8 			= "ShadowEnabled";
    public static final String kText_FontScaleEnabled_V8 		= "FontScaleEnabled";
    public static final String kText_CharacterAttributesList_V8 	= "CharacterAttributesList";
    public static final String kText_DefaultTextAttributes_V8 	= "DefaultTextAttribute";

    public static final String kTEXT_ATTR_TEXT_COLOR_V8			= "TextColor";
    public static final String kTEXT_ATTR_BG_COLOR_V8			= "BGColor";
    public static final String kTEXT_ATTR_STROKE_COLOR_V8		= "StrokeColor";
    public static final String kTEXT_ATTR_STROKE_WIDTH_V8		= "StrokeWidth";
    public static final String kTEXT_ATTR_SHADOW_COLOR_V8		= "ShadowColor";
    public static final String kTEXT_ATTR_SHADOW_OFFSET_V8		= "ShadowOffset";
    public static final String kTEXT_ATTR_SHADOW_RADIUS_V8		= "ShadowBlurRadius";
    public static final String kTEXT_ATTR_FONT_NAME_V8			= "FontName";
    public static final String kTEXT_ATTR_FONT_SCALE_V8			= "FontScale";
    public static final String kTEXT_ATTR_INDEX_V8				= "Index";


    /**
     * Works directly on the given decoration dictionary. It reads text and font name with
     * empty-string fallbacks and captures both colors before their keys are removed, then adds the
     * v8 keys and a per-deco default text attribute.
     */
    private static void convertTextDeco(NSDictionary decoData) {

        // 기존 정보 가져오기
        String text = decoData.containsKey(kTEXT_TEXT_V7) ? decoData.get(kTEXT_TEXT_V7).toString() : "";
        String fontName = decoData.containsKey(kTEXT_FONT_NAME_V7) ? decoData.get(kTEXT_FONT_NAME_V7).toString() : "";
        NSObject bgColor = decoData.get(kTEXT_BG_COLOR_V7);
        // TintColor is read as the text color but its key is not removed, so the value stays on
        // the deco and is also referenced from the default text attribute.
        NSObject textColor = decoData.get(kOVERLAY_TINT_COLOR_V7);

        // 기존정보 지우기
        decoData.remove(kTEXT_TEXT_V7);
        decoData.remove(kTEXT_FONT_NAME_V7);
        decoData.remove(kTEXT_BG_COLOR_V7);
        // Size has no v8 counterpart and is dropped; the template's FontScale of 1.0 takes its
        // place.
        decoData.remove(kTEXT_SIZE_V7);

        NSDictionary defaultTextAttr = createDefaultTextAttributeV8();
        // Overrides the template's empty font name; a v7 deco without FontName keeps it empty.
        defaultTextAttr.put("FontName", fontName);
        // The null checks keep the template's black text and transparent background when the v7
        // deco had no such color.
        if (textColor != null) defaultTextAttr.put(kTEXT_ATTR_TEXT_COLOR_V8, textColor);
        if (bgColor != null) defaultTextAttr.put(kTEXT_ATTR_BG_COLOR_V8, bgColor);

        // 새로운 정보 추가
        decoData.put(kText_Text_V8, text);
        // Horizontal and vertical alignment both get the same center value, 2.
        decoData.put(kText_Alignment_V8, TEXT_ALIGN_CENTER_V8);
        decoData.put(kText_VAlignment_V8, TEXT_ALIGN_CENTER_V8);
        // Background, stroke and shadow are all enabled. Stroke and shadow start with transparent
        // colors and zero width, offset and radius from the template, while the background uses
        // the v7 color when one existed.
        decoData.put(kText_BGColorEnabled_V8, true);
        decoData.put(kText_StrokeEnabled_V8, true);
        decoData.put(kText_ShadowEnabled_V8, true);
        decoData.put(kText_FontScaleEnabled_V8, true);
        decoData.put(kText_DefaultTextAttributes_V8, defaultTextAttr);
    }

    /**
     * Builds a new dictionary on every call, so each text deco owns its attribute set and
     * convertTextDeco can overwrite entries without touching other decos.
     */
    private static NSDictionary createDefaultTextAttributeV8() {
        NSDictionary attr = new NSDictionary();
        attr.put(kTEXT_ATTR_TEXT_COLOR_V8, ColorInfo.BLACK().archiveToNSDictionary());
        attr.put(kTEXT_ATTR_BG_COLOR_V8, ColorInfo.TRANSPARENT().archiveToNSDictionary());
        attr.put(kTEXT_ATTR_STROKE_COLOR_V8, ColorInfo.TRANSPARENT().archiveToNSDictionary());
        attr.put(kTEXT_ATTR_STROKE_WIDTH_V8, 0.0f);
        attr.put(kTEXT_ATTR_SHADOW_COLOR_V8, ColorInfo.TRANSPARENT().archiveToNSDictionary());
        // Shadow offset is stored as a two-element float array of zeros, built by CompatUtil.
        attr.put(kTEXT_ATTR_SHADOW_OFFSET_V8, CompatUtil.INSTANCE.floatsToNSArray(new float[]{0.0f, 0.0f}));
        attr.put(kTEXT_ATTR_SHADOW_RADIUS_V8, 0.0f);
        attr.put(kTEXT_ATTR_FONT_NAME_V8, "");
        attr.put(kTEXT_ATTR_FONT_SCALE_V8, 1.0f);
        attr.put(kTEXT_ATTR_INDEX_V8, -1);
        return attr;
    }

    /***********************************************************************************************
     ** Load/Save ProjectInfo
     ***********************************************************************************************/
    private static NSDictionary loadProjectFileV7(String folderPath) {
        // Returns null for a missing file and for any failure while parsing. A root that is not a
        // dictionary fails the cast inside the try and is reported the same way, which makes
        // convert return false.
        File f = new File(folderPath);
        if (!f.exists()) return null;

        try {
            NSDictionary rootDic = (NSDictionary) PropertyListParser.parse(f);
            return rootDic;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
