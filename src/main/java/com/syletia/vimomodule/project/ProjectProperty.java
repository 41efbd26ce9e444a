/*
 * Holds a project's display settings: an aspect ratio type, a content mode type and a background
 * color. Static lookups map the type codes to labels and ratio values, and enum views cover the
 * same codes. Instances come only from createFrom, createDefaultFromJsonFile or copy; the first
 * two start from the constructor defaults and take whatever the JSON supplies. The same JSON form
 * serves project data and a user default file in the app's files directory, which
 * makeToDefaultFromJson writes, createDefaultFromJsonFile reads and resetToDefault deletes.
 */
package com.syletia.vimomodule.project;

import android.graphics.Color;

import com.selvatix.vimo.R;
import com.syletia.vimomodule.VimoModuleInfo;
import com.syletia.vimomodule.utils.ColorInfo;
import com.syletia.vimoutil.FileUtil;
import com.syletia.vimoutil.util.JsonUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class ProjectProperty
{
    /**
     * Type codes are kept in mAspectRatioType and written to JSON as plain ints, so saved data is
     * read back through these numbers; renumbering one would change what stored data means.
     */
    public static final int ASPECT_RATIO_NONE = -1;
    public static final int ASPECT_RATIO_SQUARE = 0;
    public static final int ASPECT_RATIO_WIDE = 1;
    public static final int ASPECT_RATIO_PORTRAIT = 2;
    public static final int ASPECT_RATIO_ORIGINAL = 3;
    public static final int ASPECT_RATIO_INSTA45 = 4;
    public static final int ASPECT_RATIO_CINEMA185 = 5;
    public static final int ASPECT_RATIO_CINEMA2 = 6;
    public static final int ASPECT_RATIO_CINEMA235 = 7;
    public static final int ASPECT_RATIO_INSTA43 = 8;

    /**
     * Labels for each ratio. ORIGINAL has no label constant and no map entry, so
     * aspectRatioStringForType treats it like an unknown type.
     */
    public static final String ASPECT_RATIO_NONE_STRING = "";
    public static final String ASPECT_RATIO_SQUARE_STRING = "1 : 1";
    public static final String ASPECT_RATIO_WIDE_STRING = "16 : 9";
    public static final String ASPECT_RATIO_PORTRAIT_STRING = "9 : 16";
    public static final String ASPECT_RATIO_INSTA45_STRING = "4 : 5";
    public static final String ASPECT_RATIO_CINEMA185_STRING = "1.85 : 1";
    public static final String ASPECT_RATIO_CINEMA2_STRING = "2 : 1";
    public static final String ASPECT_RATIO_CINEMA235_STRING = "2.35 : 1";
    public static final String ASPECT_RATIO_INSTA43_STRING = "4 : 3";

    /**
     * Width over height: WIDE is 16/9 ≈ 1.78 and PORTRAIT is 0.5625, while NONE uses -1.
     */
    public static final float ASPECT_RATIO_NONE_VALUE = -1.0f;
    public static final float ASPECT_RATIO_SQUARE_VALUE = 1.0f;
    public static final float ASPECT_RATIO_WIDE_VALUE = 16.0f / 9.0f;
    public static final float ASPECT_RATIO_PORTRAIT_VALUE = 9.0f / 16.0f;
    public static final float ASPECT_RATIO_INSTA45_VALUE = 4.0f / 5.0f;
    public static final float ASPECT_RATIO_CINEMA185_VALUE = 1.85f;
    public static final float ASPECT_RATIO_CINEMA2_VALUE = 2.0f;
    public static final float ASPECT_RATIO_CINEMA235_VALUE = 2.35f;
    public static final float ASPECT_RATIO_INSTA43_VALUE = 4.0f / 3.0f;

    /**
     * Content mode codes, stored in mContentModeType and in JSON the same way as the ratio codes.
     */
    public static final int CONTENT_MODE_FIT = 100;
    public static final int CONTENT_MODE_FILL = 101;
    public static final int CONTENT_MODE_CENTER = 102;

    public static final String CONTENT_MODE_FIT_STRING = "fit";
    public static final String CONTENT_MODE_FILL_STRING = "fill";
    public static final String CONTENT_MODE_CENTER_STRING = "center";


    /**
     * Filled by the static block below, which must stay after these declarations: static
     * initializers run in source order, and the maps are null until these run.
     */
    static private Map<Integer, String> gMapAspectRatioString = new HashMap<>();
    static private Map<Integer, Float> gMapAspectRatioValue = new HashMap<>();

    /**
     * Never returns null: unmapped types, ORIGINAL included, get "".
     */
    static public String aspectRatioStringForType(int viewAspectRatioType)
    {
        String aspectString = gMapAspectRatioString.get(viewAspectRatioType);
        if (aspectString == null) return "";

        return aspectString;
    }

    /**
     * Unmapped types, ORIGINAL among them, give 1.0; NONE is mapped and gives -1.
     */
    static public float aspectRatioValueForType(int viewAspectRatioType)
    {
        Float aspectValue = gMapAspectRatioValue.get(viewAspectRatioType);
        if (aspectValue == null) return 1.0f;

        return aspectValue;
    }

    /**
     * The aspect ratio types above as one value each: type, label, ratio (width over height) and
     * the settings icon. mAspectRatio reads and writes mAspectRatioType through it.
     */
    public enum AspectRatio {
        /**
         * NONE carries -1 as its icon id, and ORIGINAL has no label and a 1.0 ratio here.
         */
        NONE(ASPECT_RATIO_NONE, ASPECT_RATIO_NONE_STRING, ASPECT_RATIO_NONE_VALUE, -1),
        SQUARE(ASPECT_RATIO_SQUARE, ASPECT_RATIO_SQUARE_STRING, ASPECT_RATIO_SQUARE_VALUE, R.drawable.create_setting_icon_instagram),
        WIDE(ASPECT_RATIO_WIDE, ASPECT_RATIO_WIDE_STRING, ASPECT_RATIO_WIDE_VALUE, R.drawable.create_setting_icon_youtube),
        PORTRAIT(ASPECT_RATIO_PORTRAIT, ASPECT_RATIO_PORTRAIT_STRING, ASPECT_RATIO_PORTRAIT_VALUE, R.drawable.create_setting_icon_rectangular),
        ORIGINAL(ASPECT_RATIO_ORIGINAL, "", 1.0f, R.drawable.create_setting_icon_first),
        INSTA45(ASPECT_RATIO_INSTA45, ASPECT_RATIO_INSTA45_STRING, ASPECT_RATIO_INSTA45_VALUE, R.drawable.create_setting_icon_instagram),
        CINEMA185(ASPECT_RATIO_CINEMA185, ASPECT_RATIO_CINEMA185_STRING, ASPECT_RATIO_CINEMA185_VALUE, R.drawable.create_setting_icon_movie_1),
        CINEMA2(ASPECT_RATIO_CINEMA2, ASPECT_RATIO_CINEMA2_STRING, ASPECT_RATIO_CINEMA2_VALUE, R.drawable.create_setting_icon_movie_2),
        CINEMA235(ASPECT_RATIO_CINEMA235, ASPECT_RATIO_CINEMA235_STRING, ASPECT_RATIO_CINEMA235_VALUE, R.drawable.create_setting_icon_movie_3),
        INSTA43(ASPECT_RATIO_INSTA43, ASPECT_RATIO_INSTA43_STRING, ASPECT_RATIO_INSTA43_VALUE, R.drawable.create_setting_icon_instagram);

        public final int type;
        public final String text;
        public final float value;
        public final int iconResId;

        AspectRatio(int type, String text, float value, int iconResId) {
            this.type = type;
            this.text = text;
            this.value = value;
            this.iconResId = iconResId;
        }

        /** Unknown types give NONE. */
        public static AspectRatio fromType(int type) {
            // A linear scan over the ten constants; their codes are distinct, so the first match
            // is the only one.
            for (AspectRatio r : values()) if (r.type == type) return r;
            return NONE;
        }
    }

    /**
     * The content mode types above as one value each. mContentMode reads and writes
     * mContentModeType through it.
     */
    public enum ContentMode {
        FIT(CONTENT_MODE_FIT, R.string.project_setting_content_mode_fit, R.drawable.create_setting_icon_fit),
        FILL(CONTENT_MODE_FILL, R.string.project_setting_content_mode_fill, R.drawable.create_setting_icon_fill),
        CENTER(CONTENT_MODE_CENTER, R.string.project_setting_content_mode_center, R.drawable.create_setting_icon_center);

        public final int type;
        public final int stringResId;
        public final int iconResId;

        ContentMode(int type, int stringResId, int iconResId) {
            this.type = type;
            this.stringResId = stringResId;
            this.iconResId = iconResId;
        }

        /** Unknown types give FIT, the default. */
        public static ContentMode fromType(int type) {
            for (ContentMode m : values()) if (m.type == type) return m;
            return FIT;
        }
    }

    /**
     * Raw public codes that take any int; getMAspectRatio reads an unknown one as NONE, while
     * aspectRatioValueForType gives it 1.0.
     */
    public int mAspectRatioType;
    public int mContentModeType;
    /**
     * Replaced as a whole by unarchiveFromJsonObject and copied by copy(); equals dereferences it.
     */
    public ColorInfo mBgColor;

    /**
     * The enum is derived from the int on each call and not stored, so the int field stays the
     * single source.
     */
    public AspectRatio getMAspectRatio() { return AspectRatio.fromType(mAspectRatioType); }
    public void setMAspectRatio(AspectRatio aspectRatio) { mAspectRatioType = aspectRatio.type; }

    public ContentMode getMContentMode() { return ContentMode.fromType(mContentModeType); }
    public void setMContentMode(ContentMode contentMode) { mContentModeType = contentMode.type; }

    /**
     * Created inside the static block, unlike the two aspect maps.
     */
    static private Map<Integer, String> mapContentModeString;
    static public String contentModeStringForType(int contentModeType)
    {
        String contentModeString = mapContentModeString.get(contentModeType);
        if (contentModeString == null) return "";

        return contentModeString;
    }

    /**
     * Fills the lookups once at class load; ORIGINAL is absent from both aspect maps.
     */
    static
    {
        gMapAspectRatioString.put(ASPECT_RATIO_NONE, ASPECT_RATIO_NONE_STRING);
        gMapAspectRatioString.put(ASPECT_RATIO_SQUARE, ASPECT_RATIO_SQUARE_STRING);
        gMapAspectRatioString.put(ASPECT_RATIO_WIDE, ASPECT_RATIO_WIDE_STRING);
        gMapAspectRatioString.put(ASPECT_RATIO_PORTRAIT, ASPECT_RATIO_PORTRAIT_STRING);
        gMapAspectRatioString.put(ASPECT_RATIO_INSTA45, ASPECT_RATIO_INSTA45_STRING);

        gMapAspectRatioString.put(ASPECT_RATIO_CINEMA185, ASPECT_RATIO_CINEMA185_STRING);
        gMapAspectRatioString.put(ASPECT_RATIO_CINEMA2, ASPECT_RATIO_CINEMA2_STRING);
        gMapAspectRatioString.put(ASPECT_RATIO_CINEMA235, ASPECT_RATIO_CINEMA235_STRING);
        gMapAspectRatioString.put(ASPECT_RATIO_INSTA43, ASPECT_RATIO_INSTA43_STRING);

        gMapAspectRatioValue.put(ASPECT_RATIO_NONE, ASPECT_RATIO_NONE_VALUE);
        gMapAspectRatioValue.put(ASPECT_RATIO_SQUARE, ASPECT_RATIO_SQUARE_VALUE);
        gMapAspectRatioValue.put(ASPECT_RATIO_WIDE, ASPECT_RATIO_WIDE_VALUE);
        gMapAspectRatioValue.put(ASPECT_RATIO_PORTRAIT, ASPECT_RATIO_PORTRAIT_VALUE);
        gMapAspectRatioValue.put(ASPECT_RATIO_INSTA45, ASPECT_RATIO_INSTA45_VALUE);

        gMapAspectRatioValue.put(ASPECT_RATIO_CINEMA185, ASPECT_RATIO_CINEMA185_VALUE);
        gMapAspectRatioValue.put(ASPECT_RATIO_CINEMA2, ASPECT_RATIO_CINEMA2_VALUE);
        gMapAspectRatioValue.put(ASPECT_RATIO_CINEMA235, ASPECT_RATIO_CINEMA235_VALUE);
        gMapAspectRatioValue.put(ASPECT_RATIO_INSTA43, ASPECT_RATIO_INSTA43_VALUE);

        mapContentModeString = new HashMap<>();
        mapContentModeString.put(CONTENT_MODE_FIT, CONTENT_MODE_FIT_STRING);
        mapContentModeString.put(CONTENT_MODE_FILL, CONTENT_MODE_FILL_STRING);
        mapContentModeString.put(CONTENT_MODE_CENTER, CONTENT_MODE_CENTER_STRING);

    };

    /**
     * File name of the user default, placed under the app's internal files directory.
     */
    private static final String USER_DEFAULT_JSON = "UserDefaultProperty.json";

    /**
     * JSON keys shared by archiveToJsonObject and unarchiveFromJsonObject; renaming one stops
     * older data from loading that field.
     */
    public static final String kPROPERTY_ASPECT_RATIO = "AspectRatio";
    public static final String kPROPERTY_CONTENT_MODE = "ContentMode";
    public static final String kPROPERTY_BG_COLOR = "BGColor";

    // ================================================================= //
    //	req. default value
    // ================================================================= //

    private ProjectProperty()
    {
        // Defaults used when nothing is loaded: 16:9, fit, white.
        mAspectRatioType = ASPECT_RATIO_WIDE;
        mContentModeType = CONTENT_MODE_FIT;
        mBgColor = new ColorInfo(Color.WHITE);
    }

    static public ProjectProperty createFrom(JSONObject jsonObject)
    {
        ProjectProperty property = new ProjectProperty();
        // A null object leaves the defaults, since unarchiveFromJsonObject returns early on null.
        property.unarchiveFromJsonObject(jsonObject);

        return property;
    }

    static public ProjectProperty createDefaultFromJsonFile()
    {
        ProjectProperty property = new ProjectProperty();
        // If loading yields null, the constructor defaults stay.
        property.unarchiveFromJsonObject(JsonUtil.INSTANCE.loadJson(userDefaultPropertyJsonPath()));

        return property;
    }

    static private String userDefaultPropertyJsonPath() {
        // Needs the module's app context to be set before the first call.
        String filesDirPath = VimoModuleInfo.getAppContext().getFilesDir().getPath();
        return filesDirPath + File.separator + USER_DEFAULT_JSON;
    }

    // ================================================================= //
    //	create, add default
    // ================================================================= //

    private ProjectProperty copy(ProjectProperty ds)
    {
        ProjectProperty property = new ProjectProperty();
        property.mAspectRatioType = ds.mAspectRatioType;
        property.mContentModeType = ds.mContentModeType;
        // The color goes through ColorInfo.copy() instead of sharing the reference, and the two
        // ints are copied by value.
        property.mBgColor = ds.mBgColor.copy();

        return property;
    }

    public JSONObject archiveToJsonObject()
    {
        JSONObject rtn = new JSONObject();
        // JSONObject.put can throw JSONException; on failure the partly filled object is still
        // returned.
        try {
            rtn.put(kPROPERTY_ASPECT_RATIO, this.mAspectRatioType);
            rtn.put(kPROPERTY_CONTENT_MODE, this.mContentModeType);
            rtn.put(kPROPERTY_BG_COLOR, this.mBgColor.archiveToJsonObject());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return rtn;
    }

    public void unarchiveFromJsonObject(JSONObject jsonObject)
    {
        if (jsonObject == null) return;

        // Missing keys fall back to WIDE and FIT, the same as the constructor, which lets
        // resetToDefault pass an empty object to restore them.
        mAspectRatioType = JsonUtil.INSTANCE.getInt(jsonObject, kPROPERTY_ASPECT_RATIO, ASPECT_RATIO_WIDE);
        mContentModeType = JsonUtil.INSTANCE.getInt(jsonObject, kPROPERTY_CONTENT_MODE, CONTENT_MODE_FIT);
        // optJSONObject gives null when the key is absent or not an object, and the white
        // ColorInfo is passed as the fallback.
        mBgColor = new ColorInfo(jsonObject.optJSONObject(kPROPERTY_BG_COLOR), new ColorInfo(Color.WHITE));
    }

    //===============================//

    public ProjectProperty copy() { return copy(this); }

    public void makeToDefaultFromJson()
    {
        // Saves the current values as the user default that later createDefaultFromJsonFile calls
        // read.
        JSONObject saveObject = this.archiveToJsonObject();
        FileUtil.writeJsonObjectToFile(saveObject, userDefaultPropertyJsonPath());
    }

    public void resetToDefault()
    {
        FileUtil.removeFilePath(userDefaultPropertyJsonPath());
        // An empty object rather than null, so every field takes its fallback; null would return
        // early and keep the current values.
        unarchiveFromJsonObject(new JSONObject());
    }

    // ================================================================= //
    //	Comparison
    // ================================================================= //

    @Override
    public boolean equals(Object obj)
    {
        // Compares the two codes and, through ColorInfo.equals, the background color.
        if (this == obj) return true;
        if (!(obj instanceof ProjectProperty)) return false;

        ProjectProperty ds = (ProjectProperty) obj;
        return (this.mAspectRatioType == ds.mAspectRatioType
                && this.mContentModeType == ds.mContentModeType
                && this.mBgColor.equals(ds.mBgColor)
         );
    }

}
