/*
 * Holds a clip or deco background as a type plus fill and blur parts, and moves it to and from
 * JSON. Both public constructors and copy() build their parts with copy(), so a BGInfo does not
 * share fill or blur objects with the caller or with another BGInfo. isFill and isSelf test the
 * type string, and the image checks look inside the fill.
 */
package com.syletia.vimomodule.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The background behind a clip or deco: either a fill (fillInfo: colour, gradient, pattern or
 * image) or "self", the content itself blurred (blurInfo). An image fill is blurred by blurInfo too.
 */
public class BGInfo {
    /**
     * Stored type strings; a JSON type that matches neither makes both isFill and isSelf false.
     */
    public static final String TYPE_FILL = "fill";
    public static final String TYPE_SELF = "self";

    private static final String kTYPE = "type";
    private static final String kFILL_INFO = "fillInfo";
    private static final String kBLUR_INFO = "blurInfo";

    /**
     * Shared static instance; the JSON constructor takes a copy of it.
     */
    public static final ColorInfo DEFAULT_FILL_COLOR = ColorInfo.BLACK();
    // sigma 8 with the usual 3-sigma kernel radius
    public static final BlurInfo DEFAULT_SELF_BLUR = new BlurInfo(8.0, 24.0f);

    private String type;
    private ColorInfo fillInfo;
    private BlurInfo blurInfo;

    public static BGInfo withColorInfo(ColorInfo colorInfo) {
        return new BGInfo(colorInfo);
    }

    public BGInfo(ColorInfo fillInfo) {
        this.type = TYPE_FILL;
        // The fill BGInfo starts with a BlurInfo of sigma 0 and radius 0.
        this.fillInfo = fillInfo.copy();
        this.blurInfo = new BlurInfo();
    }

    public BGInfo(BlurInfo blurInfo) {
        this.type = TYPE_SELF;
        // A self background still holds a fill, ColorInfo.NONE(), so fillInfo is never null here.
        this.fillInfo = ColorInfo.NONE();
        this.blurInfo = blurInfo.copy();
    }

    /** Missing parts fall back to a fill of DEFAULT_FILL_COLOR without blur. */
    public BGInfo(JSONObject jsonObject) {
        // optString falls back to "fill" only when the key is absent or null; any other string is
        // kept as it is.
        this.type = jsonObject.optString(kTYPE, TYPE_FILL);
        JSONObject fillJson = jsonObject.optJSONObject(kFILL_INFO);
        // A missing or non-object fillInfo gives a copy of the black default.
        this.fillInfo = fillJson != null ? new ColorInfo(fillJson) : DEFAULT_FILL_COLOR.copy();
        JSONObject blurJson = jsonObject.optJSONObject(kBLUR_INFO);
        this.blurInfo = blurJson != null ? new BlurInfo(blurJson) : new BlurInfo();
    }

    /**
     * Takes the parts as given without copying; only copy() calls it, and copy() passes copies.
     */
    private BGInfo(String type, ColorInfo fillInfo, BlurInfo blurInfo) {
        this.type = type;
        this.fillInfo = fillInfo;
        this.blurInfo = blurInfo;
    }

    public BGInfo copy() {
        // type is a String, so it can be shared; the fill and blur get fresh copies.
        return new BGInfo(type, fillInfo.copy(), blurInfo.copy());
    }

    public JSONObject archiveToJsonObject() {
        JSONObject jsonObject = new JSONObject();
        // A put that fails is caught and printed, so the returned object can lack that key; the
        // JSON constructor then falls back to its defaults.
        try {
            jsonObject.put(kTYPE, type);
            jsonObject.put(kFILL_INFO, fillInfo.archiveToJsonObject());
            jsonObject.put(kBLUR_INFO, blurInfo.archiveToJsonObject());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public String getType() {
        return type;
    }

    public ColorInfo getFillInfo() {
        return fillInfo;
    }

    public BlurInfo getBlurInfo() {
        return blurInfo;
    }

    public boolean isFill() {
        return TYPE_FILL.equals(type);
    }

    public boolean isSelf() {
        return TYPE_SELF.equals(type);
    }

    /** The renderers' name for isSelf: the content blurred behind itself. */
    public boolean isBlur() {
        return isSelf();
    }

    public boolean isImageFromGallery() {
        // The null check on getImageInfo comes before isFromGallery, so an image fill with no
        // image info gives false instead of throwing.
        return isFill() && fillInfo.isImage() && fillInfo.getImageInfo() != null
                && fillInfo.getImageInfo().isFromGallery();
    }

    public boolean isImageFromAsset() {
        return isFill() && fillInfo.isImage() && fillInfo.getImageInfo() != null
                && fillInfo.getImageInfo().isFromAsset();
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof BGInfo)) return false;
        BGInfo o = (BGInfo) other;
        // Compares all three parts; type is never null from the public constructors unless the
        // JSON held an explicit string for it.
        return type.equals(o.type) && fillInfo.equals(o.fillInfo) && blurInfo.equals(o.blurInfo);
    }

    @Override
    public int hashCode() {
        // Uses only type and fill; equal BGInfos have equal type and fill, so equal objects still
        // hash alike.
        return type.hashCode() * 31 + fillInfo.hashCode();
    }
}
