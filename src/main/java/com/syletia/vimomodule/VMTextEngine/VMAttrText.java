/*
 * Holds a string with one style attribute per character plus a default style, keeps the two in
 * step through edits, and renders them into an Android bitmap. Edits such as insertTextAt,
 * removeTextAt, updateText and the per-index setters change mText and mAttributes together.
 * processText then splits the text at newlines into VMAttrTextLine objects that each view a slice
 * of mAttributes. measure sizes those lines at a font size and derives mBounds and mMargin, and
 * makeTextBitmap draws the lines using both. The public generate and measure methods make these
 * calls in that order, and measureFitLayout binary-searches the largest font size that fits a box.
 */
package com.syletia.vimomodule.VMTextEngine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.syletia.vimomodule.utils.ColorInfo;
import org.bitbucket.cowwoc.diffmatchpatch.DiffMatchPatch;
import com.syletia.vimoutil.util.CGSize;
import com.syletia.vimoutil.util.PlistUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Character i of mText is styled by element i of mAttributes; an element whose mIsActive is false
 * falls back to mDefaultAttribute where the code checks the flag.
 */
public class VMAttrText {
    /**
     * Upper bound of the font-size binary search in measureFitLayout; the lower bound is 1.
     */
    public static final int MAX_FONT_SIZE = 800;
    /**
     * Extra gap after a line as a fraction of that line's measured height, e.g. 0.2 on a 30-pixel
     * line adds 6 pixels.
     */
    public static final float DEFAULT_LEADING = 0.2f;
    /**
     * Height bound used by the width-only measureFitLayout, so in practice only the width limits
     * the search.
     */
    public static final float MAX_HEIGHT = 1000000.0f;
    public static final int VLLO_ALIGN_NORMAL = 0;
    public static final int VLLO_ALIGN_CENTER = 1;
    public static final int VLLO_ALIGN_OPPOSITE = 2;

    /**
     * Fraction of the measured content width (left, right) or height (top, bottom) added as a
     * margin on that side.
     */
    public static final float DEFAULT_MARGIN_RATIO = 0.1f;

    /**
     * Result of a measurement: the font size and scale used, and the resulting bounds with margins
     * included.
     */
    public static class MeasureMetrics {
        public int mFontSize;
        public float mScale;
        public int mWidth;
        public int mHeight;
    };

    private String mText;
    private float mLeading;
    private int mAlignment;
    private int mVerticalAlignment;
    private VMAttrTextOption mApplyOption;
    private VMTextAttribute mDefaultAttribute;
    /**
     * Per-side margin fractions; mMargin is recomputed from them on every measure.
     */
    private RectF mMarginRatio;

    /**
     * Pixel margins derived by measure from mMarginRatio and the content size; makeTextBitmap
     * offsets lines by them.
     */
    private Rect mMargin;
    /**
     * Parallel to mText, one entry per character, newline characters included.
     */
    private List<VMTextAttribute> mAttributes;
    /**
     * Built by processText with one entry per text line; stays null until processText first runs,
     * on copies too.
     */
    private List<VMAttrTextLine> mTextLines;

    // 내부 계산에 사용하는 값.
    private Rect mBounds;

    // 자신의 속성값에 대한 cache 여부.
    private boolean mRememberLastAttr;
    /**
     * Copy of the first character's style from the last removeTextAt, offered to the next
     * insertTextAt at mCachedPosition; null and -1 mean nothing is remembered.
     */
    private VMTextAttribute mCachedAttr;
    private int mCachedPosition;


    /**
     * Starts empty and centred both ways; a given default attribute is kept as given, not
     * duplicated, and is marked active so it can act as the fallback style.
     */
    public VMAttrText(VMTextAttribute defAttr) {
        this.mText = "";
        this.mLeading = DEFAULT_LEADING;
        this.mAlignment = VLLO_ALIGN_CENTER;
        this.mVerticalAlignment = VLLO_ALIGN_CENTER;
        this.mApplyOption = new VMAttrTextOption();

        if (defAttr != null) {
            this.mDefaultAttribute = defAttr;
        } else {
            this.mDefaultAttribute = new VMTextAttribute();
        }
        this.mDefaultAttribute.mIsActive = true;
        this.mAttributes = new ArrayList<VMTextAttribute>();
        this.mMarginRatio = new RectF(DEFAULT_MARGIN_RATIO, DEFAULT_MARGIN_RATIO, DEFAULT_MARGIN_RATIO, DEFAULT_MARGIN_RATIO);
        this.mMargin = new Rect();
        this.mBounds = new Rect(0, 0, 0, 0);

        this.mRememberLastAttr = true;
        this.mCachedAttr = null;
        this.mCachedPosition = -1;
    }

    /**
     * Deep-copies text styles, options and margins; lines, bounds and the attribute cache are not
     * carried over, so the copy rebuilds lines before any measure.
     */
    public VMAttrText(VMAttrText copy) {
        this.mText = copy.mText;
        this.mLeading = copy.mLeading;
        this.mAlignment = copy.mAlignment;
        this.mVerticalAlignment = copy.mVerticalAlignment;
        this.mApplyOption= new VMAttrTextOption(copy.mApplyOption);

        if (copy.mDefaultAttribute != null) {
            this.mDefaultAttribute = copy.mDefaultAttribute.duplicate();
        } else {
            this.mDefaultAttribute = new VMTextAttribute();
        }
        this.mDefaultAttribute.mIsActive = true;
        this.mMarginRatio = new RectF(copy.mMarginRatio);
        this.mMargin = new Rect(copy.mMargin);
        this.mAttributes = new ArrayList<VMTextAttribute>(copy.mAttributes.size());
        for (VMTextAttribute attr : copy.mAttributes) {
            this.mAttributes.add(attr.duplicate());
        }
        this.mBounds = new Rect(0, 0, 0, 0);

        this.mRememberLastAttr = true;
        this.mCachedAttr = null;
        this.mCachedPosition = -1;
    }

    // Static methods

    public static Layout.Alignment attrAlignmentToLayoutAlignment(int attrAlign) {
        // Unknown values map to centre.
        switch (attrAlign) {
            case VLLO_ALIGN_NORMAL: return Layout.Alignment.ALIGN_NORMAL;
            case VLLO_ALIGN_CENTER: return Layout.Alignment.ALIGN_CENTER;
            case VLLO_ALIGN_OPPOSITE: return Layout.Alignment.ALIGN_OPPOSITE;
            default: return Layout.Alignment.ALIGN_CENTER;
        }
    }

    public static int layoutAlignmentToAttrAlignment(Layout.Alignment layoutAlign) {
        switch (layoutAlign) {
            case ALIGN_NORMAL: return VLLO_ALIGN_NORMAL;
            case ALIGN_CENTER: return VLLO_ALIGN_CENTER;
            case ALIGN_OPPOSITE: return VLLO_ALIGN_OPPOSITE;
            default: return VLLO_ALIGN_CENTER;
        }
    }

    // Public methods
    public NSArray archiveCharAttrs() {
        // Only active attributes are archived, each with its character index written into mIndex
        // first, e.g. text "ab" with only 'b' styled yields one dictionary carrying index 1.
        List<NSDictionary> attrDicts = new ArrayList<>(mText.length());
        VMTextAttribute attr;
        for (int index = 0; index < mText.length(); index++) {
            attr = mAttributes.get(index);
            if (attr.mIsActive) {
                attr.mIndex = index;
                attrDicts.add(attr.representation());
            }
        }

        return PlistUtil.listToNSArray(attrDicts);
    }

    public NSDictionary archiveDefaultAttr() {
        return mDefaultAttribute.representation();
    }

    public VMAttrText copy() {
        return new VMAttrText(this);
    }

    /**
     * Reads mTextLines, so processText must have run first; bounds and line rects reflect the last
     * measure.
     */
    public String debugOut() {
        StringBuilder builder = new StringBuilder();
        builder.append(mText + "\n");
        builder.append(" bounds = (");
        builder.append(mBounds.width());
        builder.append(", ");
        builder.append(mBounds.height());
        builder.append(")\n\n");
        for (int i = 0; i < mTextLines.size(); i++) {
            VMAttrTextLine line = mTextLines.get(i);
            builder.append(line.mTextLine);
            builder.append(" - (");
            builder.append(line.mBounds.left);
            builder.append(", ");
            builder.append(line.mBounds.top);
            builder.append(", ");
            builder.append(line.mBounds.right);
            builder.append(", ");
            builder.append(line.mBounds.bottom);
            builder.append(")\n");
            builder.append(line.debugOut());
        }
        return builder.toString();
    }

    public void enableBGColor(boolean enable) {
        this.mApplyOption.mApplyBGColor = enable;
    }

    public void enableFontRatio(boolean enable) {
        this.mApplyOption.mApplyFontRatio = enable;
    }

    /**
     * Turning the cache off also drops any style already remembered.
     */
    public void enableLastAttrCache(boolean enable) {
        this.mRememberLastAttr = enable;
        if (!this.mRememberLastAttr) {
            discardAttrCache();
        }
    }

    public void enableOutline(boolean enable) {
        this.mApplyOption.mApplyOutline = enable;
    }

    public void enableShadow(boolean enable) {
        this.mApplyOption.mApplyShadow = enable;
    }

    /**
     * The fit search leaves mBounds at the chosen size; lines are rebuilt and measured again at
     * that size so mMargin and mBounds match before drawing into a bitmap of exactly the requested
     * size.
     */
    public Bitmap generateFitBitmap(CGSize size, ColorInfo transColor) {
        MeasureMetrics metrics = measureFitLayout(size);
        processText();
        measure(metrics.mFontSize, 1.0f);

        return makeTextBitmap((int) size.width, (int) size.height, metrics.mFontSize, transColor, 1.0f);
    }

    /**
     * The bitmap takes exactly the measured bounds, margins included, at the given size and ratio.
     */
    public Bitmap generateRawBitmap(int fontSize, ColorInfo transColor, float fontRatio) {
        processText();
        measure(fontSize, fontRatio);
        return makeTextBitmap(mBounds.width(), this.mBounds.height(), fontSize, transColor, fontRatio);
    }

    public VMAttrTextOption getApplyOption() {
        return this.mApplyOption;
    }

    /**
     * Out-of-range indices yield null.
     */
    public VMTextAttribute getAttributeAt(int index) {
        if (index < 0 || index >= mText.length())
            return null;

        return this.mAttributes.get(index);
    }

    public VMTextAttribute getDefaultAttribute() {
        return this.mDefaultAttribute;
    }

    /**
     * Only the first index is consulted; an out-of-range or inactive entry yields the default font
     * name.
     */
    public String getFontNameAt(List<Integer> indices) {
        if (indices == null || indices.size() == 0) {
            return mDefaultAttribute.mFontName;
        } else {
            VMTextAttribute attr = getAttributeAt(indices.get(0));
            if (attr == null || !attr.mIsActive) {
                attr = mDefaultAttribute;
            }
            return attr.mFontName;
        }
    }

    public int getHorizontalAlignment () {
        return this.mAlignment;
    }

    public float getLeading() {
        return this.mLeading;
    }

    public RectF getMarginRatio() {
        return mMarginRatio;
    }

    public String getText() {
        return this.mText;
    }

    public int getVerticalAlignment () {
        return this.mVerticalAlignment;
    }

    public void insertTextAt(int index, String newText, VMTextAttribute newAttr) {
        if (newText == null || newText.length() == 0)
            return;

        // The index is clamped, so -5 inserts at the front and any index past the end appends.
        int startIdx = Math.min(Math.max(index, 0), mText.length());
        mText = mText.substring(0, startIdx) + newText + mText.substring(startIdx, mText.length());
        VMTextAttribute applyAttr;
        // Style for the new characters, in order of preference: the caller's, the one cached by a
        // removal at this exact position, a fresh attribute at the front, otherwise the style of
        // the preceding character.
        if (newAttr != null) {
            applyAttr = newAttr;
        } else if (mRememberLastAttr && startIdx == mCachedPosition && mCachedAttr != null) {
            applyAttr = mCachedAttr;
        } else if (startIdx <= 0) {
            applyAttr = new VMTextAttribute();
        } else {
            applyAttr = mAttributes.get(startIdx - 1);
        }

        // Each inserted character gets its own duplicate, so a later per-index setter changes one
        // character only.
        List<VMTextAttribute> insertedAttrs = new ArrayList<VMTextAttribute>(newText.length());
        for (int i = 0 ; i < newText.length(); i++) {
            insertedAttrs.add(applyAttr.duplicate());
        }
        mAttributes.addAll(startIdx, insertedAttrs);
        // The cache serves one insertion at most; any insertion clears it.
        discardAttrCache();
    }

    public boolean isBGColorEnabled() {
        return this.mApplyOption.mApplyBGColor;
    }

    public boolean isFontRatioEnabled() {
        return this.mApplyOption.mApplyFontRatio;
    }

    public boolean isLastAttrCacheEnabled() {
        return this.mRememberLastAttr;
    }

    public boolean isOutlineEnabled() {
        return this.mApplyOption.mApplyOutline;
    }

    public boolean isShadowEnabled() {
        return this.mApplyOption.mApplyShadow;
    }

    /**
     * True when no character has its own active style, which includes empty text.
     */
    public boolean isUsingDefaultAttrOnly() {
        for (VMTextAttribute attr : mAttributes) {
            if (attr.mIsActive)
                return false;
        }
        return true;
    }

    public MeasureMetrics measureFitLayout(int width) {
        return measureFitLayout(CGSize.CGSizeMake(width, MAX_HEIGHT));
    }

    public MeasureMetrics measureFitLayout(CGSize maxBounds) {
        processText();

        int width = 0, height = 0;
        int resultSize = 0;
        int left = 1, right = MAX_FONT_SIZE;
        // Stays 1 when even size 1 overflows, so the returned size is never below 1.
        int fitSize = 1;
        // binary search over the font size against maxBounds; the largest fitting size is returned
        while (left <= right) {
            // Unsigned shift halves the sum; the first probe is 400, then 200 or 600 depending on
            // whether 400 fit.
            resultSize = (left + right) >>> 1;
            measure(resultSize, 1.0f);
            width = this.mBounds.width();
            height = this.mBounds.height();
            if (width > maxBounds.width || height > maxBounds.height) {
                // Drops below 1 only to end the search, so probes stay in 1..MAX_FONT_SIZE.
                right = resultSize - 1;
            } else {
                fitSize = resultSize;
                left = resultSize + 1;
            }
        }
        // The last probe may have overflowed and left mBounds measured at a too-large size, so the
        // chosen size is measured again.
        if (resultSize != fitSize) {
            measure(fitSize, 1.0f);
        }

        MeasureMetrics metrics = new MeasureMetrics();
        // mWidth and mHeight below come from the chosen size, because mBounds holds its
        // measurement.
        metrics.mFontSize = fitSize;
        metrics.mScale = 1.0f;
        metrics.mWidth = this.mBounds.width();
        metrics.mHeight = this.mBounds.height();

        return metrics;
    }

    /**
     * Measures at a caller-chosen size and scale without searching; lines are rebuilt first.
     */
    public MeasureMetrics measureLayout(int size, float scale) {
        processText();

        measure(size, scale);

        MeasureMetrics metrics = new MeasureMetrics();
        metrics.mFontSize = size;
        metrics.mScale = scale;
        metrics.mWidth = this.mBounds.width();
        metrics.mHeight = this.mBounds.height();

        return metrics;
    }

    public void removeTextAt(int index, int count) {
        // A non-positive count or a start at or past the end removes nothing.
        if (count <= 0 || index >= mText.length())
            return;

        // Remembers the first removed character's style so text typed in its place through
        // insertTextAt keeps that style.
        if (mRememberLastAttr) {
            VMTextAttribute attr = mAttributes.get(index);
            cacheAttr(index, attr);
        }

        mText = mText.substring(0, index) + mText.substring(index + count, mText.length());
        // Removing at the same index repeatedly lets the following attributes shift down, keeping
        // the list aligned with the shortened text.
        for (int i = 0; i < count; i++) {
            mAttributes.remove(index);
        }
    }

    /**
     * Clears text, styles, leading, margins and lines; horizontal alignment becomes NORMAL, while
     * vertical alignment, the default attribute, the apply options and the attribute cache stay as
     * they were.
     */
    public void reset() {
        this.mText = "";
        this.mLeading = DEFAULT_LEADING;
        this.mAlignment = VLLO_ALIGN_NORMAL;
        this.mAttributes.clear();
        this.mMarginRatio = new RectF(DEFAULT_MARGIN_RATIO, DEFAULT_MARGIN_RATIO, DEFAULT_MARGIN_RATIO, DEFAULT_MARGIN_RATIO);
        this.mMargin = new Rect();
        this.mBounds = new Rect(0, 0, 0, 0);

        if (mTextLines != null) {
            for (VMAttrTextLine line : mTextLines) {
                line.reset();
            }
            mTextLines.clear();
        }
    }

    public void setApplyOption(VMAttrTextOption option) {
        // A null option installs a fresh option object.
        this.mApplyOption = option != null ? option : new VMAttrTextOption();
    }

    public void setBGColor(List<Integer> indices, ColorInfo color) {
        // One copy of the color is shared by every attribute this call touches.
        ColorInfo useColor = color.copy();
        // Listed characters are first activated from the default if needed; with null indices the
        // color goes to the default only and every per-character background becomes transparent,
        // leaving the whole-canvas fill in makeTextBitmap.
        if (indices != null) {
            VMTextAttribute attr;
            for (Integer index : indices) {
                attr = getAttributeAt(index);
                if (!attr.mIsActive)
                    copyDefAttrTo(attr);
                attr.mBGColor = useColor;
            }
        } else {
            mDefaultAttribute.mBGColor = useColor;
            for (VMTextAttribute attr : mAttributes) {
                attr.mBGColor = ColorInfo.TRANSPARENT();
            }
        }
    }

    public void setDefaultAttribute(VMTextAttribute defAttr) {
        // Stores a duplicate, so later changes to defAttr do not reach this text.
        this.mDefaultAttribute = defAttr.duplicate();
        this.mDefaultAttribute.mIsActive = true;
    }

    public void setFontNameAt(List<Integer> indices, String fontName) {
        // Same pattern in each setter below: listed indices are activated from the default before
        // the one field changes; null indices set the default and that field on every character,
        // active or not.
        if (indices != null) {
            VMTextAttribute attr;
            for (Integer index : indices) {
                attr = getAttributeAt(index);
                if (!attr.mIsActive)
                    copyDefAttrTo(attr);
                attr.mFontName = fontName;
            }
        } else {
            mDefaultAttribute.mFontName = fontName;
            for (VMTextAttribute attr : mAttributes) {
                attr.mFontName = fontName;
            }
        }
    }

    public void setFontScaleAt(List<Integer> indices, float fontScale) {
        if (indices != null) {
            VMTextAttribute attr;
            for (Integer index : indices) {
                attr = getAttributeAt(index);
                if (!attr.mIsActive)
                    copyDefAttrTo(attr);
                attr.mFontScale = fontScale;
            }
        } else {
            mDefaultAttribute.mFontScale = fontScale;
            for (VMTextAttribute attr : mAttributes) {
                attr.mFontScale = fontScale;
            }
        }
    }

    public void setHorizontalAlignment(int align) {
        this.mAlignment = align;
    }

    public void setLeading(float leading) {
        this.mLeading = leading;
    }

    public void setMarginRatio(RectF ratio) {
        this.mMarginRatio = ratio;
    }

    public void setShadowColor(List<Integer> indices, ColorInfo shadowColor) {
        // One copy of the color is shared by every attribute this call touches.
        ColorInfo useColor = shadowColor.copy();
        if (indices != null) {
            VMTextAttribute attr;
            for (Integer index : indices) {
                attr = getAttributeAt(index);
                if (!attr.mIsActive)
                    copyDefAttrTo(attr);
                attr.mShadowColor = useColor;
            }
        } else {
            mDefaultAttribute.mShadowColor = useColor;
            for (VMTextAttribute attr : mAttributes) {
                attr.mShadowColor = useColor;
            }
        }
    }

    public void setShadowOffset(List<Integer> indices, float dx, float dy) {
        if (indices != null) {
            VMTextAttribute attr;
            for (Integer index : indices) {
                attr = getAttributeAt(index);
                if (!attr.mIsActive)
                    copyDefAttrTo(attr);
                attr.mShadowOffsetX = dx;
                attr.mShadowOffsetY = dy;
            }
        } else {
            mDefaultAttribute.mShadowOffsetX = dx;
            mDefaultAttribute.mShadowOffsetY = dy;
            for (VMTextAttribute attr : mAttributes) {
                attr.mShadowOffsetX = dx;
                attr.mShadowOffsetY = dy;
            }
        }
    }

    public void setShadowRadius(List<Integer> indices, float shadowRadius) {
        if (indices != null) {
            VMTextAttribute attr;
            for (Integer index : indices) {
                attr = getAttributeAt(index);
                if (!attr.mIsActive)
                    copyDefAttrTo(attr);
                attr.mShadowRadius = shadowRadius;
            }
        } else {
            mDefaultAttribute.mShadowRadius = shadowRadius;
            for (VMTextAttribute attr : mAttributes) {
                attr.mShadowRadius = shadowRadius;
            }
        }
    }

    public void setStrokeColor(List<Integer> indices, ColorInfo strokeColor) {
        ColorInfo useColor = strokeColor.copy();
        if (indices != null) {
            VMTextAttribute attr;
            for (Integer index : indices) {
                attr = getAttributeAt(index);
                if (!attr.mIsActive)
                    copyDefAttrTo(attr);
                attr.mStrokeColor = useColor;
            }
        } else {
            mDefaultAttribute.mStrokeColor = useColor;
            for (VMTextAttribute attr : mAttributes) {
                attr.mStrokeColor = useColor;
            }
        }
    }

    public void setStrokeWidth(List<Integer> indices, float strokeWidth) {
        if (indices != null) {
            VMTextAttribute attr;
            for (Integer index : indices) {
                attr = getAttributeAt(index);
                if (!attr.mIsActive)
                    copyDefAttrTo(attr);
                attr.mStrokeWidth = strokeWidth;
            }
        } else {
            mDefaultAttribute.mStrokeWidth = strokeWidth;
            for (VMTextAttribute attr : mAttributes) {
                attr.mStrokeWidth = strokeWidth;
            }
        }
    }

    public void setText(String text) {
        this.mText = text;

        // Replaces every style with a fresh attribute, one per character.
        this.mAttributes = new ArrayList<VMTextAttribute>(text.length());
        for (int i = 0; i < text.length(); i++) {
            this.mAttributes.add(new VMTextAttribute());
        }
    }

    public void setTextAttributeAt(int index, VMTextAttribute attr) {
        // Stores a duplicate; out-of-range indices are ignored.
        if (index >= 0 && index < mText.length()) {
            this.mAttributes.remove(index);
            mAttributes.add(index, attr.duplicate());
        }
    }

    public void setTextColor(List<Integer> indices, ColorInfo textColor) {
        ColorInfo useColor = textColor.copy();
        if (indices != null) {
            VMTextAttribute attr;
            for (Integer index : indices) {
                attr = getAttributeAt(index);
                if (!attr.mIsActive)
                    copyDefAttrTo(attr);
                attr.mTextColor = useColor;
            }
        } else {
            mDefaultAttribute.mTextColor = useColor;
            for (VMTextAttribute attr : mAttributes) {
                attr.mTextColor = useColor;
            }
        }
    }

    public void setTextWithAttrs(String text, List<VMTextAttribute> attrs) {
        this.mText = text;
        // The list is kept as given, not copied; other methods index it by character position, so
        // it needs one entry per character of text.
        this.mAttributes = attrs;
    }

    public void setVerticalAlignment(int align) {
        mVerticalAlignment = align;
    }

    public void updateText(String anotherText) {
        DiffMatchPatch diff = new DiffMatchPatch();
        // Offset tracks the position in the text being edited: EQUAL and INSERT advance it, DELETE
        // does not because the removed characters are gone.
        List<DiffMatchPatch.Diff> diffs = diff.diffMain(mText, anotherText);
        int len, offset = 0;
        for (DiffMatchPatch.Diff patch : diffs) {
            len = patch.text.length();
            switch (patch.operation) {
                case INSERT:
                    // With the cache on, a DELETE then INSERT at one offset carries the style
                    // over, e.g. "abc" to "axc" as EQUAL a, DELETE b, INSERT x, EQUAL c: removing
                    // at 1 caches b's style and x gets it.
                    insertTextAt(offset, patch.text, null);
                    offset += len;
                    break;
                case DELETE:
                    removeTextAt(offset, len);
                    break;
                case EQUAL:
                    offset += len;
                    break;
            }
        }
    }

    // Private methods - internal functionalities
    private void cacheAttr(int position, VMTextAttribute attr) {
        mCachedPosition = position;
        mCachedAttr = attr.duplicate();
    }

    private void copyDefAttrTo(VMTextAttribute attr) {
        // An activated character starts from the default's values but with a transparent
        // background; the default background appears only as the canvas fill in makeTextBitmap.
        attr.setValuesFrom(mDefaultAttribute);
        attr.mIsActive = true;
        attr.mBGColor = ColorInfo.TRANSPARENT();
    }

    private void discardAttrCache() {
        mCachedPosition = -1;
        mCachedAttr = null;
    }

    private Bitmap makeTextBitmap(int width, int height, int fontSize, ColorInfo transColor, float fontRatio) {
        // A zero or negative size yields a 1x1 transparent bitmap, so callers always receive a
        // bitmap.
        if (width <= 0 || height <= 0) {
            Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            new Canvas(bitmap).drawColor(0);
            return bitmap;
        } else {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);

            // 텍스트 vertical alignment 처리
            int posY;
            // mBounds already includes margins, e.g. height 200, bounds height 64 and top margin 5
            // give a centred start of 5 + 68 = 73.
            switch (mVerticalAlignment) {
                // Unknown values behave as NORMAL.
                default:
                case VLLO_ALIGN_NORMAL:
                    posY = mMargin.top;
                    break;
                case VLLO_ALIGN_CENTER:
                    posY = mMargin.top + (int)((height - mBounds.height()) * 0.5f);
                    break;
                case VLLO_ALIGN_OPPOSITE:
                    posY = mMargin.top + (height - mBounds.height());
                    break;
            }
            int textTop = posY;

            // 배경색 처리
            if (mApplyOption.mApplyBGColor && mDefaultAttribute.hasBackground() && mDefaultAttribute.mBGColor.isARGB()) {
                canvas.drawColor(mDefaultAttribute.mBGColor.getArgb());
            }

            int posX;
            VMAttrTextLine line;
            Rect rect;
            // The first pass paints every line's background and the second draws the text, so no
            // line's background covers a neighbouring line's text.
            for (int i = 0; i < mTextLines.size(); i++) {
                line = mTextLines.get(i);
                rect = line.mBounds;

                // 텍스트 horizontal alignment 처리
                switch (mAlignment) {
                    // NORMAL indents by the left margin, OPPOSITE keeps the right margin clear,
                    // CENTER centres the line in the full width without using margins.
                    default:
                    case VLLO_ALIGN_NORMAL:
                        posX = mMargin.left;
                        break;
                    case VLLO_ALIGN_CENTER:
                        posX = (int)((width - rect.width()) * 0.5f);
                        break;
                    case VLLO_ALIGN_OPPOSITE:
                        posX = (width - rect.width()) - mMargin.right;
                        break;
                }

                line.fillBg(canvas, posX, posY);
                posY += rect.height();
                // Leading follows every line but the last, as in measure, so positions add up to
                // the measured height.
                if ((i + 1) < mTextLines.size()) {
                    posY += (int)(mLeading * rect.height());
                }
            }

            // Restarts at the same top so the text lands on the backgrounds just painted.
            posY = textTop;
            for (int i = 0; i < mTextLines.size(); i++) {
                line = mTextLines.get(i);
                rect = line.mBounds;

                // 텍스트 horizontal alignment 처리
                switch (mAlignment) {
                    default:
                    case VLLO_ALIGN_NORMAL:
                        posX = mMargin.left;
                        break;
                    case VLLO_ALIGN_CENTER:
                        posX = (int)((width - rect.width()) * 0.5f);
                        break;
                    case VLLO_ALIGN_OPPOSITE:
                        posX = (width - rect.width()) - mMargin.right;
                        break;
                }

                line.drawText(canvas, posX, posY, fontSize, fontRatio);
                posY += rect.height();
                if ((i + 1) < mTextLines.size()) {
                    posY += (int)(mLeading * rect.height());
                }
            }

            return bitmap;
        }
    }

    private Rect measure(float fontSize, float fontRatio) {
        mBounds = new Rect(0, 0, 0, 0);
        int i, size = mTextLines.size();
        VMAttrTextLine line;
        for (i = 0; i < size; i++) {
            line = mTextLines.get(i);
            line.measure(fontSize, fontRatio);
            mBounds.right = Math.max(mBounds.right, line.mBounds.width());
            mBounds.bottom += line.mBounds.height();

            if ((i + 1) < size) {
                mBounds.bottom += (int) (mLeading * line.mBounds.height());
            }
        }

        // Margins scale with the content size, not the font size, and are rounded to whole pixels.
        mMargin.left = Math.round(mBounds.right * mMarginRatio.left);
        mMargin.right = Math.round(mBounds.right * mMarginRatio.right);
        mMargin.top = Math.round(mBounds.bottom * mMarginRatio.top);
        mMargin.bottom = Math.round(mBounds.bottom * mMarginRatio.bottom);

        mBounds.right += (mMargin.left + mMargin.right);
        mBounds.bottom += (mMargin.top + mMargin.bottom);

        return mBounds;
    }

    private void processText() {
        // String.split drops trailing empty strings, so trailing newlines add no lines, while
        // empty text still yields one empty line.
        String[] lines = mText.split("\n");
        // Rebuilt on each call, so lines reflect the current text and styles.
        this.mTextLines = new ArrayList<VMAttrTextLine>(lines.length);
        int startIndex = 0;
        VMAttrTextLine line;
        for (int i = 0; i < lines.length; i++) {
            // Each line views its slice of mAttributes rather than a copy, e.g. "ab\ncd" gives
            // slices 0..2 and 3..5.
            line = new VMAttrTextLine(lines[i], mAttributes.subList(startIndex, startIndex + lines[i].length()), mDefaultAttribute, mApplyOption);
            mTextLines.add(line);
            // Adding 1 skips the newline character's own attribute slot.
            startIndex = startIndex + lines[i].length() + 1;

            line.processText();
        }
    }
}
