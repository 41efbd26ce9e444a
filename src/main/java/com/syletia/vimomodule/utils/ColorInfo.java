/*
 * Holds one fill for drawing, chosen by a type string among none, plain colour, gradient, named
 * pattern and image, and moves it to and from JSON and a property-list dictionary. Constructors
 * and the static factories set the kind; setFrom backs the copying constructors and copy(),
 * calling copy() on nested gradient and image data rather than sharing those references. Opacity
 * goes through the alpha byte of argb for a plain colour and through the separate opacity field
 * for every other kind. A gradient fill also yields rotated variants, its sub contents, and a
 * shader; a pattern fill yields its scaled picture.
 */
package com.syletia.vimomodule.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Shader;

import com.dd.plist.NSDictionary;
import com.syletia.vimomodule.VimoModuleInfo;
import com.syletia.vimomodule.resource_manager.ColorManager2;
import com.syletia.vimomodule.resource_manager.PatternItem;
import com.syletia.vimoutil.util.BitmapUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Objects;

/**
 * A fill: a plain ARGB colour, a gradient, a pattern (by name) or an image, or none. For an ARGB
 * colour the opacity is the alpha byte of the colour; the other kinds keep their own opacity
 * (0..255).
 */
public class ColorInfo {
    /**
     * The string "null" marks no fill, unlike a Java null; it is the starting type and the
     * fallback when JSON has no Type key.
     */
    public static final String TYPE_NONE = "null";
    public static final String TYPE_ARGB = "argb";
    public static final String TYPE_GRADIENT = "gradient";
    public static final String TYPE_PATTERN = "pattern";
    public static final String TYPE_IMAGE = "image";

    private static final String kTYPE = "Type";
    private static final String kARGB = "ARGB";
    private static final String kOPACITY = "Opacity";
    private static final String kPATTERN_NAME = "PatternName";
    private static final String kGRADIENT_INFO = "GradientInfo";
    private static final String kIMAGE_INFO = "ImageInfo";

    // A gradient family turns in GRADIENT_ROTATION_ANGLE steps, one sub content per step.
    private static final int GRADIENT_SUB_CONTENT_COUNT = (int) (360.0f / GradientInfo.GRADIENT_ROTATION_ANGLE);
    /**
     * Starting opacity of a new fill and the fallback when JSON has no Opacity key.
     */
    private static final int MAX_OPACITY = 255;

    private String type = TYPE_NONE;
    private int argb = 0;
    /**
     * Only read for non-colour kinds; getOpacity and setOpacity use the alpha byte of argb for a
     * plain colour, so this field is ignored there.
     */
    private int opacity = MAX_OPACITY;
    private String patternName = "";
    private GradientInfo gradientInfo = null;
    private ImageInfo imageInfo = null;

    /**
     * Each factory returns a new instance, so a caller may change the result without affecting any
     * other fill.
     */
    public static ColorInfo NONE() {
        return new ColorInfo();
    }

    public static ColorInfo TRANSPARENT() {
        // A plain colour with alpha 0: isTransparent is true through its opacity, but isNone is
        // false and it archives as type "argb".
        return new ColorInfo(0x00000000);
    }

    public static ColorInfo BLACK() {
        return new ColorInfo(0xFF000000);
    }

    public static ColorInfo WHITE() {
        return new ColorInfo(0xFFFFFFFF);
    }

    public static ColorInfo RED() {
        return new ColorInfo(0xFFFF0000);
    }

    public static ColorInfo fromImageInfo(ImageInfo imageInfo) {
        return new ColorInfo(imageInfo);
    }

    public ColorInfo() {
    }

    public ColorInfo(int argb) {
        this.type = TYPE_ARGB;
        this.argb = argb;
    }

    public ColorInfo(GradientInfo gradientInfo) {
        this.type = TYPE_GRADIENT;
        // Stores a copy of the argument, so later changes to the caller's GradientInfo do not
        // reach this fill; a null argument throws NullPointerException.
        this.gradientInfo = gradientInfo.copy();
    }

    public ColorInfo(ImageInfo imageInfo) {
        this.type = TYPE_IMAGE;
        this.imageInfo = imageInfo.copy();
    }

    public ColorInfo(String type, String patternName) {
        // The type is stored unchecked: ("pattern", name) makes a pattern fill at opacity 255, and
        // an unknown type makes a fill for which every isX check is false.
        this.type = type;
        this.patternName = patternName;
    }

    public ColorInfo(JSONObject jsonObject) {
        // Each field missing from the JSON takes its default: type none, argb 0, opacity 255.
        unarchiveFromJsonObject(jsonObject);
    }

    /**
     * A null object (or one without a type) gives a copy of defaultColor.
     */
    public ColorInfo(JSONObject jsonObject, ColorInfo defaultColor) {
        if (jsonObject == null || !jsonObject.has(kTYPE)) {
            // defaultColor must not be null here, since setFrom reads its fields directly.
            setFrom(defaultColor);
        } else {
            unarchiveFromJsonObject(jsonObject);
        }
    }

    /**
     * Reads the property-list form written by archiveToNSDictionary (older project files). A null
     * dictionary (or one without a type) gives a copy of defaultColor. A gradient is not read from
     * this form.
     */
    public ColorInfo(NSDictionary dictionary, ColorInfo defaultColor) {
        if (dictionary == null || !dictionary.containsKey(kTYPE)) {
            setFrom(defaultColor);
            return;
        }
        this.type = dictionary.get(kTYPE).toJavaObject().toString();
        // Each numeric entry is cast to Number, so one whose Java object is not a Number throws
        // ClassCastException; absent keys keep the field defaults.
        if (dictionary.containsKey(kARGB)) this.argb = ((Number) dictionary.get(kARGB).toJavaObject()).intValue();
        if (dictionary.containsKey(kOPACITY)) this.opacity = ((Number) dictionary.get(kOPACITY).toJavaObject()).intValue();
        if (dictionary.containsKey(kPATTERN_NAME)) this.patternName = dictionary.get(kPATTERN_NAME).toJavaObject().toString();
    }

    private void setFrom(ColorInfo other) {
        this.type = other.type;
        this.argb = other.argb;
        this.opacity = other.opacity;
        this.patternName = other.patternName;
        // The nested objects are copied, so this fill never holds the same GradientInfo or
        // ImageInfo reference as other.
        this.gradientInfo = other.gradientInfo != null ? other.gradientInfo.copy() : null;
        this.imageInfo = other.imageInfo != null ? other.imageInfo.copy() : null;
    }

    private void unarchiveFromJsonObject(JSONObject jsonObject) {
        // Every field is overwritten, including gradientInfo and imageInfo, which become null when
        // their key is absent, so nothing survives from an earlier state.
        this.type = jsonObject.optString(kTYPE, TYPE_NONE);
        this.argb = jsonObject.optInt(kARGB, 0);
        this.opacity = jsonObject.optInt(kOPACITY, MAX_OPACITY);
        this.patternName = jsonObject.optString(kPATTERN_NAME, "");
        JSONObject gradientJson = jsonObject.optJSONObject(kGRADIENT_INFO);
        this.gradientInfo = gradientJson != null ? new GradientInfo(gradientJson) : null;
        JSONObject imageJson = jsonObject.optJSONObject(kIMAGE_INFO);
        this.imageInfo = imageJson != null ? new ImageInfo(imageJson) : null;
    }

    public JSONObject archiveToJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Writes every scalar field whatever the kind; nested gradient and image objects only
            // when present.
            jsonObject.put(kTYPE, type);
            jsonObject.put(kARGB, argb);
            jsonObject.put(kOPACITY, opacity);
            jsonObject.put(kPATTERN_NAME, patternName);
            if (gradientInfo != null) jsonObject.put(kGRADIENT_INFO, gradientInfo.archiveToJsonObject());
            if (imageInfo != null) jsonObject.put(kIMAGE_INFO, imageInfo.archiveToJsonObject());
        } catch (JSONException e) {
            // A failed put is only printed; the object built up to that point is still returned.
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * The property-list form of the older project files (keys "Type" and "ARGB").
     */
    public NSDictionary archiveToNSDictionary() {
        NSDictionary dictionary = new NSDictionary();
        dictionary.put(kTYPE, type);
        dictionary.put(kARGB, argb);
        dictionary.put(kOPACITY, opacity);
        dictionary.put(kPATTERN_NAME, patternName);
        // Image data is never written here, and the gradient goes in through archive(), which the
        // dictionary constructor does not read back.
        if (gradientInfo != null) dictionary.put(kGRADIENT_INFO, gradientInfo.archive());
        return dictionary;
    }

    public ColorInfo copy() {
        ColorInfo colorInfo = new ColorInfo();
        colorInfo.setFrom(this);
        return colorInfo;
    }

    public String getType() {
        return type;
    }

    public boolean isNone() {
        return TYPE_NONE.equals(type);
    }

    public boolean isARGB() {
        return TYPE_ARGB.equals(type);
    }

    public boolean isGradient() {
        return TYPE_GRADIENT.equals(type);
    }

    public boolean isPattern() {
        return TYPE_PATTERN.equals(type);
    }

    public boolean isImage() {
        return TYPE_IMAGE.equals(type);
    }

    /** Nothing is drawn: no fill, or a fill with opacity 0. */
    public boolean isTransparent() {
        // For a plain colour this tests the alpha byte, so 0x00FF0000 is transparent; for a
        // pattern it tests the opacity field.
        return isNone() || getOpacity() == 0;
    }

    public int getArgb() {
        return argb;
    }

    public void setArgb(int argb) {
        this.argb = argb;
    }

    /** The ARGB value of a plain colour; 0 (transparent) for the other kinds. */
    public int getARGBColor() {
        // Unlike getArgb, which returns the stored field even for a gradient or pattern.
        return isARGB() ? argb : 0;
    }

    public int getAlpha() {
        // Reads argb for every kind; for a non-colour fill this is the stored argb value, not its
        // opacity.
        return Color.alpha(argb);
    }

    public int getRed() {
        return Color.red(argb);
    }

    public int getGreen() {
        return Color.green(argb);
    }

    public int getBlue() {
        return Color.blue(argb);
    }

    public void setRed(int red) {
        // Each channel setter rebuilds argb from its current alpha and the other two channels,
        // changing only the one given.
        argb = Color.argb(Color.alpha(argb), red, Color.green(argb), Color.blue(argb));
    }

    public void setGreen(int green) {
        argb = Color.argb(Color.alpha(argb), Color.red(argb), green, Color.blue(argb));
    }

    public void setBlue(int blue) {
        argb = Color.argb(Color.alpha(argb), Color.red(argb), Color.green(argb), blue);
    }

    public int getOpacity() {
        // E.g. a plain colour 0x80FF0000 reports 128 while its opacity field stays at 255.
        return isARGB() ? Color.alpha(argb) : opacity;
    }

    public void setOpacity(int opacity) {
        if (isARGB()) {
            // Only the low 8 bits become alpha: 128 on 0xFFFF0000 gives 0x80FF0000, and 256 gives
            // alpha 0. Other kinds store the value unmasked.
            argb = (argb & 0x00FFFFFF) | ((opacity & 0xFF) << 24);
        } else {
            this.opacity = opacity;
        }
    }

    public String getPatternName() {
        return patternName;
    }

    public GradientInfo getGradientInfo() {
        return gradientInfo;
    }

    public ImageInfo getImageInfo() {
        return imageInfo;
    }

    public int getSubContentIndex() {
        // 0 without gradient data; a non-gradient fill read from JSON can still carry gradient
        // data and report its index.
        return gradientInfo != null ? gradientInfo.getSubContentIndex() : 0;
    }

    public int getSubContentCount() {
        // Every non-gradient fill has exactly one sub content.
        return isGradient() ? GRADIENT_SUB_CONTENT_COUNT : 1;
    }

    /**
     * A gradient's sub contents are its turns by GRADIENT_ROTATION_ANGLE; the copy is turned from
     * this one's sub content to subContentIndex. The other kinds have one sub content, a copy.
     */
    public ColorInfo generateSubContent(int subContentIndex) {
        ColorInfo subContent = copy();
        // A gradient read from the property-list form has no gradient data, so it yields a plain
        // copy here.
        if (isGradient() && gradientInfo != null) {
            // Turns by the difference from the current index: from 2 to 5 it passes 3 ×
            // GRADIENT_ROTATION_ANGLE to rotateCCW, from 5 to 2 it passes −3 times that angle.
            int steps = subContentIndex - gradientInfo.getSubContentIndex();
            subContent.gradientInfo.rotateCCW(steps * GradientInfo.GRADIENT_ROTATION_ANGLE);
            // Recording the new index lets a later generateSubContent on this copy count its steps
            // from here.
            subContent.gradientInfo.setSubContentIndex(subContentIndex);
        }
        return subContent;
    }

    /**
     * The picture of a pattern fill, scaled so that its longer side is maxSideLen (one tile); null
     * for the other kinds, an unknown pattern or a picture that does not load.
     */
    public Bitmap patternBitmap(int maxSideLen) {
        if (!isPattern()) return null;
        PatternItem item = ColorManager2.INSTANCE.getPatternItemWithName(patternName);
        if (item == null) return null;
        Bitmap bitmap = BitmapUtil.loadBitmapFromAsset(VimoModuleInfo.context, item.getPatternPath());
        // With no positive maxSideLen the picture is returned at its own size.
        if (bitmap == null || maxSideLen <= 0) return bitmap;
        // Scales the longer side to maxSideLen, up or down: a 400×200 picture at 100 gives scale
        // 0.25 and a 100×50 tile.
        float scale = maxSideLen / (float) Math.max(bitmap.getWidth(), bitmap.getHeight());
        // Math.max keeps each side at least 1 pixel: 1000×2 at 100 would otherwise round the
        // height 0.2 to 0.
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public Shader gradientFillShader(Rect bounds) {
        // Passes the opacity field, and returns null without gradient data even when the type is
        // gradient.
        return gradientInfo != null ? gradientInfo.fillShader(bounds, opacity) : null;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ColorInfo)) return false;
        ColorInfo o = (ColorInfo) other;
        if (!type.equals(o.type)) return false;
        switch (type) {
            case TYPE_ARGB:
                // A plain colour compares only argb, ignoring opacity, pattern name and nested
                // data.
                return argb == o.argb;
            case TYPE_GRADIENT:
                return opacity == o.opacity && Objects.equals(gradientInfo, o.gradientInfo);
            case TYPE_PATTERN:
                return opacity == o.opacity && patternName.equals(o.patternName);
            case TYPE_IMAGE:
                return opacity == o.opacity && Objects.equals(imageInfo, o.imageInfo);
            default:
                // None and any unrecognised type are equal whenever their type strings match.
                return true;
        }
    }

    @Override
    public int hashCode() {
        // Hashes only fields that equals compares for the same kind; gradient and image fills
        // leave nested data out, so equal fills share a hash.
        if (isARGB()) return Objects.hash(type, argb);
        if (isPattern()) return Objects.hash(type, opacity, patternName);
        if (isGradient() || isImage()) return Objects.hash(type, opacity);
        return Objects.hash(type);
    }
}
