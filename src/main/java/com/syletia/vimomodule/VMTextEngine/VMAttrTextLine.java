/*
 * Holds one line of text with one attribute per character and turns it into spans, where each span
 * is a run of consecutive characters with equal attributes. It then measures those spans side by
 * side and paints their backgrounds and glyphs from left to right. processText must run before
 * measure, and measure must run before fillBg or drawText, because both painting passes advance x
 * by each span's measured width and use the line's bounds. Every span it creates shares the line's
 * option object.
 */
package com.syletia.vimomodule.VMTextEngine;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.syletia.vimomodule.utils.ColorInfo;

import java.util.LinkedList;
import java.util.List;

public class VMAttrTextLine {

    private VMAttrTextOption mApplyOption;

    public String mTextLine;

    public List<VMTextAttribute> mAttributes;
    public VMTextAttribute mDefaultAttribute;

    public List<VMAttrTextSpan> mTextSpans;
    public Rect mBounds;

    public VMAttrTextLine(String text, List<VMTextAttribute> attrList, VMTextAttribute defAttr, VMAttrTextOption option) {
        mTextLine = text;
        mAttributes = attrList;
        mDefaultAttribute = defAttr;
        mApplyOption = option;

        mTextSpans = new LinkedList<>();
        mBounds = new Rect(0, 0, 0, 0);
    }

    /**
     * Returns an active attribute unchanged. For an inactive one it returns a copy of the line
     * default with a transparent background, so unstyled runs draw in the default style without
     * any background fill.
     */
    private VMTextAttribute getSpanAttr(VMTextAttribute defaultAttr) {
        if (defaultAttr.mIsActive) {
            return defaultAttr;
        } else {
            VMTextAttribute attr = mDefaultAttribute.duplicate();
            attr.mBGColor = ColorInfo.TRANSPARENT();
            return attr;
        }
    }

    public String debugOut() {
        StringBuilder sb = new StringBuilder();

        int i;
        for (i = 0; i < mTextSpans.size(); i++) {
            VMAttrTextSpan span = mTextSpans.get(i);
            Rect spanBound = span.mBounds;

            sb.append("  +- ").append(span.mText).append(" - (").append(spanBound.left).append(", ").append(spanBound.top).append(", ").append(spanBound.right).append(", ").append(spanBound.bottom).append(")\n");
        }

        return sb.toString();
    }

    public void drawText(Canvas canvas, int left, int top, float pixel_ratio, float width) {

        int x = left;
        // After measure, mBounds.top is zero or negative, so its absolute value is the ascent and
        // y becomes the baseline. For example, top 100 with bounds.top -30 puts the baseline at
        // 130.
        int y = top + Math.abs(mBounds.top);

        int i;
        for (i = 0; i < mTextSpans.size(); i++) {
            VMAttrTextSpan span = mTextSpans.get(i);

            span.drawText(canvas, x, y, pixel_ratio, width);

            x += span.mBounds.width();
        }
    }

    public void fillBg(Canvas canvas, int left, int top) {
        int x = left;
        int y = top;

        int i;
        for (i = 0; i < mTextSpans.size(); i++) {
            VMAttrTextSpan span = mTextSpans.get(i);
            // Every span's background uses the full line height, so backgrounds of spans with
            // different font sizes line up at the same top and bottom.
            span.fillBg(canvas, x, y, mBounds.height());
            x += span.mBounds.width();
        }
    }

    public void measure(float pixel_ratio, float width) {
        // Starting from a zero rect keeps top at or above 0 and bottom at or below 0 before any
        // span is added. right ends up as the sum of the span widths.
        mBounds = new Rect(0, 0, 0, 0);
        for (int i = 0; i < mTextSpans.size(); i++) {
            VMAttrTextSpan span = mTextSpans.get(i);
            span.measure(pixel_ratio, width);

            mBounds.right += span.mBounds.width();
            mBounds.top = Math.min(span.mBounds.top, mBounds.top);
            mBounds.bottom = Math.max(span.mBounds.bottom, mBounds.bottom);
        }
    }

    public void processText() {
        mTextSpans = new LinkedList<>();

        StringBuilder stringSpan = new StringBuilder();
        // The seed starts as a new inactive attribute. Because any two inactive attributes compare
        // equal, leading inactive characters join the first run instead of splitting it. For
        // example, attributes inactive, inactive, A give a run "ab" and then a new run starting at
        // index 2.
        VMTextAttribute seed_attr = new VMTextAttribute();

        for (int i = 0; i < mTextLine.length(); i++) {
            // mAttributes needs at least one entry per character of mTextLine.
            VMTextAttribute attr = mAttributes.get(i);

            if (seed_attr.equals(attr)) {
                stringSpan.append(mTextLine.charAt(i));
            } else {
                // make current span
                if (stringSpan.length() > 0) {
                    mTextSpans.add(new VMAttrTextSpan(stringSpan.toString(), getSpanAttr(seed_attr), mApplyOption));
                }

                stringSpan = new StringBuilder();
                stringSpan.append(mTextLine.charAt(i));

                seed_attr = attr;
            }
        }

        if (stringSpan.length() > 0) {
            mTextSpans.add(new VMAttrTextSpan(stringSpan.toString(), getSpanAttr(seed_attr), mApplyOption));
        }

        // Empty text still produces a single space span in the default style, so the line keeps a
        // measurable height.
        if (mTextSpans.size() == 0) {
            mTextSpans.add(new VMAttrTextSpan(" ", mDefaultAttribute.duplicate(), mApplyOption));
        }
    }

    public void reset() {
        mTextLine = "";
        // This clears the same list object that was passed to the constructor.
        mAttributes.clear();

        for (VMAttrTextSpan span : mTextSpans) {
            span.reset();
        }
        mTextSpans.clear();
        mBounds = new Rect(0, 0, 0, 0);
    }

}
