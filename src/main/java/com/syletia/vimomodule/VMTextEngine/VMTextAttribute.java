/*
 * Describes the style of text characters: font name and scale; fill, background, stroke and shadow
 * colors; stroke width; shadow offset and radius; and an index. It reads from and writes to a
 * property-list dictionary using the keys below. Two inactive attributes compare equal whatever
 * their values, which lets the line grouping merge unstyled characters into one run. The has*
 * predicates, based on transparency and stroke width, decide which passes a span paints.
 */
package com.syletia.vimomodule.VMTextEngine;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.syletia.vimomodule.utils.ColorInfo;
import com.syletia.vimoutil.util.CGUtil;

/*
 FontName    = NSString
 FontScale   = NSNumber
 TextColor   = NSDictionary
 BGColor     = NSDictionary
 StrokeWidth = NSNumber
 StrokeColor = NSDictionary
 ShadowColor = NSDictionary
 ShadowOffset = 2 float NSArray
 ShadowBlurRadius = NSNumber
 Index       = NSNumber
 */

public class VMTextAttribute {

    public static final String kTEXT_ATTR_FONT_NAME = "FontName";
    public static final String kTEXT_ATTR_FONT_SCALE = "FontScale";
    public static final String kTEXT_ATTR_TEXT_COLOR = "TextColor";
    public static final String kTEXT_ATTR_BG_COLOR = "BGColor";
    public static final String kTEXT_ATTR_STROKE_WIDTH = "StrokeWidth";
    public static final String kTEXT_ATTR_STROKE_COLOR = "StrokeColor";
    public static final String kTEXT_ATTR_SHADOW_COLOR = "ShadowColor";
    public static final String kTEXT_ATTR_SHADOW_OFFSET = "ShadowOffset";
    public static final String kTEXT_ATTR_SHADOW_RADIUS = "ShadowBlurRadius";
    public static final String kTEXT_ATTR_INDEX = "Index";

    /**
     * mIsActive is neither read from nor written to the dictionary. Attributes built from a
     * dictionary therefore stay inactive unless this field is set directly or copied in.
     */
    public boolean mIsActive;
    public String mFontName;
    public float mFontScale;
    public ColorInfo mTextColor;
    public ColorInfo mBGColor;
    public ColorInfo mStrokeColor;
    public float mStrokeWidth;
    public float mShadowOffsetX, mShadowOffsetY;
    public ColorInfo mShadowColor;
    public float mShadowRadius;

    /**
     * Defaults to -1. It is stored in the dictionary, but duplicate, setValuesFrom and isEqualTo
     * do not touch it.
     */
    public int mIndex;

    public VMTextAttribute(NSDictionary pData) {
        init();

        loadFromRepresentation(pData);
    }

    public VMTextAttribute() {
        init();
    }

    private void init() {
        mIsActive = false;

        mFontName = "";
        mFontScale = 1.0f;

        mTextColor = ColorInfo.BLACK();
        mBGColor = ColorInfo.TRANSPARENT();

        mStrokeWidth = 0.0f;
        mStrokeColor = ColorInfo.TRANSPARENT();

        mShadowOffsetX = 0.0f;
        mShadowOffsetY = 0.0f;
        mShadowColor = ColorInfo.TRANSPARENT();
        mShadowRadius = 0.0f;

        mIndex = -1;
    }

    /**
     * Colors are copied, so changing a duplicate's colors leaves this attribute unchanged. The
     * duplicate's mIndex stays at -1.
     */
    public VMTextAttribute duplicate() {
        VMTextAttribute attr = new VMTextAttribute();

        attr.mIsActive = mIsActive;
        attr.mFontName = mFontName;
        attr.mFontScale = mFontScale;

        attr.mTextColor = mTextColor.copy();
        attr.mBGColor = mBGColor.copy();

        attr.mStrokeWidth = mStrokeWidth;
        attr.mStrokeColor = mStrokeColor.copy();

        attr.mShadowOffsetX = mShadowOffsetX;
        attr.mShadowOffsetY = mShadowOffsetY;

        attr.mShadowRadius = mShadowRadius;
        attr.mShadowColor = mShadowColor.copy();

        return attr;
    }

    @Override
    public boolean equals(Object o) {
        // Non-attribute arguments, null included, fail the instanceof check and give false.
        if (o instanceof VMTextAttribute) {
            return isEqualTo((VMTextAttribute) o);
        } else {
            return false;
        }
    }

    public boolean hasBackground() {
        return !mBGColor.isTransparent();
    }

    public boolean hasFill() {
        return !mTextColor.isTransparent();
    }

    public boolean hasShadow() {
        return !mShadowColor.isTransparent();
    }

    public boolean hasStroke() {
        // A stroke needs both a non-transparent color and a positive width. Width 0 with a visible
        // color draws no outline.
        return !mStrokeColor.isTransparent() && mStrokeWidth > 0;
    }

    public boolean isEqualTo(VMTextAttribute rhs) {
        // Two inactive attributes are equal whatever their fields. If exactly one is inactive,
        // they are unequal.
        if (!this.mIsActive && !rhs.mIsActive) {
            return true;
        }

        if (!this.mIsActive || !rhs.mIsActive) {
            return false;
        }

        boolean isEqual;

        isEqual = mFontName.equals(rhs.mFontName);
        // Floats are compared exactly with ==, so 1.0f and 0.99999f count as different styles and
        // start separate runs.
        isEqual = isEqual && mFontScale == rhs.mFontScale;

        isEqual = isEqual && mTextColor.equals(rhs.mTextColor);
        isEqual = isEqual && mBGColor.equals(rhs.mBGColor);

        isEqual = isEqual && (mStrokeWidth == rhs.mStrokeWidth);
        isEqual = isEqual && mStrokeColor.equals(rhs.mStrokeColor);

        isEqual = isEqual && mShadowOffsetX == rhs.mShadowOffsetX;
        isEqual = isEqual && mShadowOffsetY == rhs.mShadowOffsetY;
        isEqual = isEqual && mShadowRadius == rhs.mShadowRadius;
        isEqual = isEqual && mShadowColor.equals(rhs.mShadowColor);

        return isEqual;
    }

    public void loadFromRepresentation(NSDictionary pData) {
        // With null, the defaults set by init stay in place.
        if (pData == null) return;

        NSDictionary colorDic;
        float[] offsetVals;

        colorDic = (NSDictionary) pData.get(kTEXT_ATTR_TEXT_COLOR);
        mTextColor = new ColorInfo(colorDic, ColorInfo.BLACK());

        colorDic = (NSDictionary) pData.get(kTEXT_ATTR_BG_COLOR);
        mBGColor = new ColorInfo(colorDic, ColorInfo.TRANSPARENT());

        colorDic = (NSDictionary) pData.get(kTEXT_ATTR_STROKE_COLOR);
        mStrokeColor = new ColorInfo(colorDic, ColorInfo.TRANSPARENT());
        // StrokeWidth, ShadowOffset, ShadowBlurRadius, FontName, FontScale and Index are read
        // without checks, so the dictionary needs each of them.
        mStrokeWidth = ((NSNumber) pData.get(kTEXT_ATTR_STROKE_WIDTH)).floatValue();

        colorDic = (NSDictionary) pData.get(kTEXT_ATTR_SHADOW_COLOR);
        mShadowColor = new ColorInfo(colorDic, ColorInfo.TRANSPARENT());
        offsetVals = CGUtil.floatsFromNSArray((NSArray) pData.get(kTEXT_ATTR_SHADOW_OFFSET));
        // Only the first two numbers of the offset array are used, as X then Y.
        mShadowOffsetX = offsetVals[0];
        mShadowOffsetY = offsetVals[1];
        mShadowRadius = ((NSNumber) pData.get(kTEXT_ATTR_SHADOW_RADIUS)).floatValue();

        mFontName = pData.get(kTEXT_ATTR_FONT_NAME).toString();
        mFontScale = ((NSNumber) pData.get(kTEXT_ATTR_FONT_SCALE)).floatValue();

        mIndex = ((NSNumber) pData.get(kTEXT_ATTR_INDEX)).intValue();
    }

    public boolean needDraw() {
        // needDraw is what lets a span skip drawing. A scale of 0 or below hides the text.
        return mFontScale > 0.0f;
    }

    /**
     * Writes every key that loadFromRepresentation reads, so a loaded dictionary can be written
     * back. mIsActive is not included.
     */
    public NSDictionary representation() {
        NSDictionary dic = new NSDictionary();

        dic.put(kTEXT_ATTR_TEXT_COLOR, mTextColor.archiveToNSDictionary());
        dic.put(kTEXT_ATTR_BG_COLOR, mBGColor.archiveToNSDictionary());
        dic.put(kTEXT_ATTR_STROKE_COLOR, mStrokeColor.archiveToNSDictionary());
        dic.put(kTEXT_ATTR_STROKE_WIDTH, mStrokeWidth);
        dic.put(kTEXT_ATTR_SHADOW_COLOR, mShadowColor.archiveToNSDictionary());

        float[] offsets = {mShadowOffsetX, mShadowOffsetY};

        dic.put(kTEXT_ATTR_SHADOW_OFFSET, CGUtil.floatsToNSArray(offsets));
        dic.put(kTEXT_ATTR_SHADOW_RADIUS, mShadowRadius);
        dic.put(kTEXT_ATTR_FONT_NAME, mFontName);
        dic.put(kTEXT_ATTR_FONT_SCALE, mFontScale);

        dic.put(kTEXT_ATTR_INDEX, mIndex);

        return dic;
    }

    /**
     * Copies like duplicate does, but into this existing object, and keeps this object's mIndex.
     */
    public void setValuesFrom(VMTextAttribute attrText) {
        mIsActive = attrText.mIsActive;
        mFontName = attrText.mFontName;
        mFontScale = attrText.mFontScale;

        mTextColor = attrText.mTextColor.copy();
        mBGColor = attrText.mBGColor.copy();

        mStrokeWidth = attrText.mStrokeWidth;
        mStrokeColor = attrText.mStrokeColor.copy();

        mShadowOffsetX = attrText.mShadowOffsetX;
        mShadowOffsetY = attrText.mShadowOffsetY;
        mShadowRadius = attrText.mShadowRadius;
        mShadowColor = attrText.mShadowColor.copy();
    }

}
