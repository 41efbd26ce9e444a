/*
 * Holds eight float image adjustments and converts them to and from a property-list dictionary
 * keyed by the static string constants. Both constructors first apply the defaults from init().
 * The dictionary constructor then overwrites every adjustment from the dictionary.
 * representation() writes the same eight keys back, so a dictionary written by it loads into equal
 * values. The Max/Min fields are left at zero by both constructors.
 */
package com.syletia.filterframework;

import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;

public class FilterAdjustValue {
    /**
     * Dictionary keys shared by the dictionary constructor and representation(); changing one
     * changes the stored format on both sides.
     */
    public static String FilterAdjustValueKey_Brightness = "brightness";
    public static String FilterAdjustValueKey_Contrast = "contrast";
    public static String FilterAdjustValueKey_Saturation = "saturation";
    public static String FilterAdjustValueKey_Shadows = "shadows";
    public static String FilterAdjustValueKey_Highlights = "highlights";
    public static String FilterAdjustValueKey_Hue = "hue";
    public static String FilterAdjustValueKey_Sharpness = "sharpness";
    public static String FilterAdjustValueKey_Vibrance = "vibrance";

    public float brightness;
    public float contrast;
    public float saturation;
    public float shadows;
    public float highlights;
    public float hue;
    public float sharpness;
    public float vibrance;

    /**
     * Range bounds per adjustment; nothing in this class assigns them, so they stay 0.0f unless a
     * caller or subclass sets them.
     */
    public float brightnessMax;
    public float brightnessMin;
    public float contrastMax;
    public float contrastMin;
    public float saturationMax;
    public float saturationMin;
    public float shadowsMax;
    public float shadowsMin;
    public float highlightsMax;
    public float highlightsMin;
    public float hueMax;
    public float hueMin;
    public float sharpnessMax;
    public float sharpnessMin;
    public float vibranceMax;
    public float vibranceMin;

    public FilterAdjustValue() {
        this.init();
    }

    /**
     * Brightness, contrast, saturation, highlights and vibrance start at 1.0; shadows, hue and
     * sharpness start at 0.0. It is protected, so a subclass can change the defaults both
     * constructors apply.
     */
    protected void init() {
        this.brightness = 1.0f;
        this.contrast = 1.0f;
        this.saturation = 1.0f;
        this.shadows = 0.0f;
        this.highlights = 1.0f;
        this.hue = 0.0f;
        this.sharpness = 0.0f;
        this.vibrance = 1.0f;
    }

    /**
     * Static factory that only delegates to the dictionary constructor.
     */
    public static FilterAdjustValue initWithRepresentation(NSDictionary rep)
    {
        return new FilterAdjustValue(rep);
    }

    /**
     * Each of the eight keys is read without a check. A missing key makes get return null, and the
     * floatValue call then throws NullPointerException. A non-number value throws
     * ClassCastException. After a successful load, none of the init() defaults remain.
     */
    public FilterAdjustValue(NSDictionary rep) {
        this.init();

        this.brightness = ((NSNumber)rep.get(FilterAdjustValueKey_Brightness)).floatValue();
        this.contrast = ((NSNumber)rep.get(FilterAdjustValueKey_Contrast)).floatValue();
        this.saturation = ((NSNumber)rep.get(FilterAdjustValueKey_Saturation)).floatValue();
        this.shadows = ((NSNumber)rep.get(FilterAdjustValueKey_Shadows)).floatValue();
        this.highlights = ((NSNumber)rep.get(FilterAdjustValueKey_Highlights)).floatValue();
        this.hue = ((NSNumber)rep.get(FilterAdjustValueKey_Hue)).floatValue();
        this.sharpness = ((NSNumber)rep.get(FilterAdjustValueKey_Sharpness)).floatValue();
        this.vibrance = ((NSNumber)rep.get(FilterAdjustValueKey_Vibrance)).floatValue();
    }

    /**
     * Each float is stored as a plist number under the same key the dictionary constructor reads.
     */
    public NSDictionary representation() {
        NSDictionary rep = new NSDictionary();

        rep.put(FilterAdjustValueKey_Brightness, this.brightness);
        rep.put(FilterAdjustValueKey_Contrast, this.contrast);
        rep.put(FilterAdjustValueKey_Saturation, this.saturation);
        rep.put(FilterAdjustValueKey_Shadows, this.shadows);
        rep.put(FilterAdjustValueKey_Highlights, this.highlights);
        rep.put(FilterAdjustValueKey_Hue, this.hue);
        rep.put(FilterAdjustValueKey_Sharpness, this.sharpness);
        rep.put(FilterAdjustValueKey_Vibrance, this.vibrance);

        return rep;
    }

}
