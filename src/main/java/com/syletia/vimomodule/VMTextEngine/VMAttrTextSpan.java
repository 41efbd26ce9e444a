/*
 * Renders a run of text that has a single attribute onto a Canvas. measure configures a Paint from
 * the attribute and the option flags, then stores bounds whose width the line uses to place the
 * next span. drawText draws, in order, a shadow pass, a stroke pass and a fill pass at the given
 * baseline. fillBg paints the background rectangle. Text size is pixel_ratio * width, multiplied
 * by the font scale when the option allows it.
 */
package com.syletia.vimomodule.VMTextEngine;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.selvatix.vimo.manager.FontManager.FontManager;

public class VMAttrTextSpan {

    private VMAttrTextOption mApplyOption;

    public String mText;
    public VMTextAttribute mAttribute;

    public Rect mBounds;
    public Paint.FontMetrics mFontMetrics;
    public Paint mPaint;

    public VMAttrTextSpan(String text, VMTextAttribute attr, VMAttrTextOption option) {
        mText = text;
        mAttribute = attr;
        mApplyOption = option;

        mBounds = new Rect(0, 0, 0, 0);
        mFontMetrics = null;

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    public void drawText(Canvas canvas, int px, int py, float pixel_ratio, float width) {
        // A font scale of zero or less skips drawing, but measure still gives the span a width.
        if (!mAttribute.needDraw()) {
            return;
        }

        float fBaseSize = pixel_ratio * width;

        // After measure, mBounds.left is -1, so the text starts one pixel right of px.
        int x = px - mBounds.left;
        int y = py;

        mPaint.reset();
        mPaint.setTypeface(FontManager.shared().getTypeface(mAttribute.mFontName));
        mPaint.setAntiAlias(true);

        if (mApplyOption.mApplyFontRatio) {
            mPaint.setTextSize(mAttribute.mFontScale * fBaseSize);
        } else {
            mPaint.setTextSize(fBaseSize);
        }

        // The shadow pass draws the glyphs in text color with a shadow layer. The offsets are
        // fractions of the base size, and the radius is at least 1. Later passes draw over these
        // glyphs without a shadow.
        if (mApplyOption.mApplyShadow && mAttribute.hasShadow()) {
            mPaint.setShadowLayer(Math.max(mAttribute.mShadowRadius, 1.0f), mAttribute.mShadowOffsetX * fBaseSize, mAttribute.mShadowOffsetY * fBaseSize, mAttribute.mShadowColor.getArgb());

            mPaint.setColor(mAttribute.mTextColor.getArgb());
            canvas.drawText(mText, x, y, mPaint);
        }

        // The shadow is cleared here so the stroke and fill passes do not repeat it.
        mPaint.setShadowLayer(0, 0, 0, 0);
        if (mApplyOption.mApplyOutline && mAttribute.hasStroke()) {
            mPaint.setColor(mAttribute.mStrokeColor.getArgb());
            mPaint.setStrokeWidth(fBaseSize * mAttribute.mStrokeWidth);
            mPaint.setStrokeJoin(Paint.Join.ROUND);
            mPaint.setStyle(Paint.Style.STROKE);
            canvas.drawText(mText, x, y, mPaint);

            mPaint.setShadowLayer(0, 0, 0, 0);
        }

        if (mAttribute.hasFill()) {
            mPaint.setColor(mAttribute.mTextColor.getArgb());
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawText(mText, x, y, mPaint);
        }
    }

    public void fillBg(Canvas canvas, int px, int py, int h) {
        int x = px;
        int y = py;

        // The width comes from measure, and the height is supplied by the line.
        Rect rectBg = new Rect(x, y, x + mBounds.width(), y + h);

        mPaint.reset();

        if (mApplyOption.mApplyBGColor && mAttribute.hasBackground()) {
            mPaint.setColor(mAttribute.mBGColor.getArgb());
            mPaint.setStyle(Paint.Style.FILL);

            canvas.drawRect(rectBg, mPaint);
        }
    }

    public void measure(float pixel_ratio, float width) {
        // Empty text leaves the bounds and font metrics as they were.
        if (mText.length() == 0) {
            return;
        }

        float fBaseSize = pixel_ratio * width;

        mPaint.reset();
        mPaint.setTypeface(FontManager.shared().getTypeface(mAttribute.mFontName));

        if (mApplyOption.mApplyFontRatio) {
            mPaint.setTextSize(mAttribute.mFontScale * fBaseSize);
        } else {
            mPaint.setTextSize(fBaseSize);
        }

        if (mApplyOption.mApplyShadow) {
            mPaint.setShadowLayer(Math.max(mAttribute.mShadowRadius, 1.0f), mAttribute.mShadowOffsetX * fBaseSize, mAttribute.mShadowOffsetY * fBaseSize, mAttribute.mShadowColor.getArgb());
        }

        // The measuring paint mirrors the outline settings, so stroke width and join are in effect
        // when the bounds are taken.
        if (mApplyOption.mApplyOutline) {
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mPaint.setStrokeJoin(Paint.Join.ROUND);
            mPaint.setStrokeWidth(fBaseSize * mAttribute.mStrokeWidth);
        } else {
            mPaint.setStyle(Paint.Style.FILL);
        }

        mBounds = new Rect();
        mPaint.getTextBounds(mText, 0, mText.length(), mBounds);

        mBounds.left = 0;
        // The width comes from the rounded advance rather than the ink bounds. For example, an
        // advance of 41.6 gives right 42.
        mBounds.right = mBounds.left + Math.round(mPaint.measureText(mText));

        mFontMetrics = mPaint.getFontMetrics();

        // This widens the rect by one pixel on each side, so right 42 becomes 43 and the width
        // becomes 44.
        mBounds.left = -1;
        mBounds.right++;
        // The top is raised by the descent, and the bottom is at least the descent. For example,
        // top -30, bottom 2 and descent 8 give top -38 and bottom 8.
        mBounds.top -= (int) mFontMetrics.descent;
        mBounds.bottom = Math.max((int) mFontMetrics.descent, mBounds.bottom);
    }

    public void reset() {
        mText = "";
        mBounds = new Rect(0, 0, 0, 0);
        mFontMetrics = null;
    }
}
