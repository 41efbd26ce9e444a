/*
 * Draws a text caption overlay. It builds a VMAttrText from the caption data, measures the text at
 * a reference font size, and shows the result as a bitmap in an ImageView inside the deco view.
 * setDecoData must run before the text setters or invalidate, because it creates mAttrText and
 * mImageView. On first use, invalidate() sizes the font, then builds a TextLayout and writes the
 * normalized size back into the data and the first action frame. It then redraws the bitmap. Both
 * width and height are normalized by the parent view's width.
 */
package com.syletia.vimomodule.deco.Overlay.caption;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.Layout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.selvatix.vimo.manager.FontManager.FontManager;
import com.syletia.vimomodule.VMTextEngine.VMAttrText;
import com.syletia.vimomodule.VMTextEngine.VMTextAttribute;
import com.syletia.vimomodule.deco.Overlay.OverlayDeco;
import com.syletia.vimomodule.deco.Overlay.OverlayDecoData;
import com.syletia.vimomodule.frame.OverlayActionFrame;
import com.syletia.vimomodule.utils.ColorInfo;
import com.syletia.vimoutil.util.CGSize;

public class CaptionDeco extends OverlayDeco {
    public interface Listener
    {
        void CaptionDeco_didChange(CaptionDeco deco);
    }

    /**
     * Placements passed to setPosition: top, center and bottom, each centered horizontally.
     */
    public static final int POSITION_TC = 0;
    public static final int POSITION_CC = 1;
    public static final int POSITION_BC = 2;

    /**
     * Gap between a top or bottom caption and the display edge, in normalized units.
     */
    public static final float CAPTION_MARGIN = 0.05f;
    private static final int DEFAULT_FONT_SIZE = 50;

    /**
     * Stays false until setupFontSize finds a parent view; until then, every invalidate tries
     * again.
     */
    protected boolean mSizeSetup = false;
    /**
     * Reference font size handed to VMAttrText; determineTextLayout lowers it when the text would
     * not fit the display.
     */
    protected int mRefFontSize;
    protected VMAttrText mAttrText;
    protected ImageView mImageView;

    protected Listener mListener = null;

    public CaptionDeco(Context context) {
        super(context);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public CaptionDecoData getCaptionData() {
        return (CaptionDecoData) getDecoData();
    }

    public String getFontName() {
        return getCaptionData().getFontName();
    }
    public void setFontName(String fontName) {
        getCaptionData().setFontName(fontName);
        // Updates both the stored data and the live attribute, so the redraw uses the new typeface
        // without building a new VMAttrText.
        mAttrText.getDefaultAttribute().mFontName = fontName;
        mAttrText.getDefaultAttribute().mTypeface = FontManager.sharedManager().getTypeface(fontName);
        invalidate();

        if (mListener != null) {
            mListener.CaptionDeco_didChange(this);
        }
    }


    public String getText() {
        return getCaptionData().getText();
    }
    public void setText(String text) {
        getCaptionData().setText(text);
        mAttrText.setText(text);
        invalidate();

        if (mListener != null) {
            mListener.CaptionDeco_didChange(this);
        }
    }

    public float getFontSize() {
        return mRefFontSize;
    }
    /**
     * Truncates to int and redraws, but unlike the font and text setters it does not notify the
     * listener.
     */
    public void setFontSize(float fontSize) {
        mRefFontSize = (int) fontSize;
        invalidate();
    }
    public int getMaxFontSize() {

        // Margins are cleared first so the fit is computed for bare text against the display size
        // with the margin share removed.
        mAttrText.setMargin(new Rect());
        int refFontSize = mAttrText.computeFitRefFontSize(getEffectiveDisplaySize());

        return refFontSize;
    }

    /**
     * Moves only the first action frame's center point; other frames and the stored size are left
     * as they are, and unknown values do nothing.
     */
    public void setPosition(int position) {

        CaptionDecoData captionData = (CaptionDecoData)getDecoData();
        OverlayActionFrame actionFrame = (OverlayActionFrame) getCaptionData().firstActionFrame();
        switch (position) {

            case POSITION_TC:
                actionFrame.point.x = 0.5f;
                // The center sits half a caption height plus the margin below the top: height 0.2
                // gives y = 0.1 + 0.05 = 0.15.
                actionFrame.point.y = 0.5f * captionData.getSize().height + CAPTION_MARGIN;
                break;

            case POSITION_CC:
                actionFrame.point.x = 0.5f;
                actionFrame.point.y = 0.5f;
                break;

            case POSITION_BC:
                actionFrame.point.x = 0.5f;
                // Mirror of the top case: height 0.2 gives y = 1 − 0.05 − 0.1 = 0.85.
                actionFrame.point.y = 1.0f - CAPTION_MARGIN - 0.5f * captionData.getSize().height;
                break;
        }
    }

    @Override
    public void setDecoData(OverlayDecoData decoData) {
        // The previous image view is removed first, so switching data does not leave two bitmaps
        // in the deco view.
        super.setDecoData(decoData);

        if (mImageView != null) {
            mDecoView.removeView(mImageView);
            mImageView = null;
        }

        // With null data the old image view is gone and no new one is created.
        if (decoData == null) {
            return;
        }

        CaptionDecoData captionData = getCaptionData();
        String fontName = captionData.getFontName();
        ColorInfo textColor = captionData.getTintColor2();
        ColorInfo backgroundColor = captionData.getBgColor2();

        VMTextAttribute textAttribute = new VMTextAttribute();

        textAttribute.mTypeface = FontManager.sharedManager().getTypeface(fontName);
        // Text falls back to opaque white and the background to 0, fully transparent, when a color
        // is absent or not ARGB.
        textAttribute.mTextColor = (textColor != null && textColor.isARGB()) ? textColor.getARGBColor() : 0xFFFFFFFF;
        textAttribute.mBGColor = (backgroundColor != null && backgroundColor.isARGB()) ? backgroundColor.getARGBColor() : 0;

        VMAttrText attrText = new VMAttrText(textAttribute);

        attrText.setText(captionData.getText());
        attrText.setHorizontalAlignment(Layout.Alignment.ALIGN_CENTER);
        attrText.setVerticalAlignment(Layout.Alignment.ALIGN_CENTER);
        // Margins start empty; determineTextLayout replaces them with the computed margin rect.
        attrText.setMargin(new Rect());

        mAttrText = attrText;

        mImageView = new ImageView(mContext);
        mImageView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mDecoView.addView(mImageView);
    }



    /**
     * The deco's view must be attached. Without a parent it returns early and leaves mSizeSetup
     * false, so the next invalidate tries again.
     */
    public void setupFontSize() {

        View displayView = (View) mView.getParent();

        if (displayView == null) {
            return;
        }

        mSizeSetup = true;

        CaptionDecoData captionData = (CaptionDecoData)this.getDecoData();
        // (0, 1) is the size CaptionDecoData's no-arg constructor sets, so a fresh caption gets
        // font size 50.
        if ((captionData.getSize().width == 0) && (captionData.getSize().height == 1)) {
            mRefFontSize = CaptionDeco.DEFAULT_FONT_SIZE;
        } else {
            CGSize displaySize = getDisplaySize();
            CGSize captionSize = captionData.getSize();
            // Height is scaled by the display width too, because caption sizes are normalized to
            // the display width. For example, size (0.5, 0.1) on a 1000×600 display gives 500×100
            // pixels.
            CGSize absSize = CGSize.CGSizeMake(captionSize.width * displaySize.width, captionSize.height * displaySize.width);

            // Margins are removed before fitting the font, so 500×100 becomes about 476×91.
            CGSize textRegionSize = CaptionDecoData.computeTextRegionSize(absSize.width, absSize.height);

            mAttrText.setMargin(new Rect());
            mRefFontSize = mAttrText.computeFitRefFontSize(textRegionSize);
        }
    }

    @Override
    public void update() {

        super.update();
    }

    @Override
    public void invalidate() {

        if (mSizeSetup == false) {
            setupFontSize();
        }

        // The layout comes first because it may lower mRefFontSize, and it supplies the margins
        // and normalized size used below.
        TextLayout textLayout = determineTextLayout();
        OverlayActionFrame frame = (OverlayActionFrame) getCaptionData().firstActionFrame();
        // The frame's scale follows the caption's normalized width.
        frame.scale = textLayout.normWidth;
        getCaptionData().setSize(CGSize.CGSizeMake(textLayout.normWidth, textLayout.normHeight));

        ColorInfo textColor = getCaptionData().getTintColor2();
        ColorInfo backgroundColor = getCaptionData().getBgColor2();

        int tintColor = (textColor != null && textColor.isARGB()) ? textColor.getARGBColor() : 0xFFFFFFFF;
        int bgColor = (backgroundColor != null && backgroundColor.isARGB()) ? backgroundColor.getARGBColor() : 0;

        mAttrText.getDefaultAttribute().mTextColor = tintColor;
        mAttrText.getDefaultAttribute().mBGColor = bgColor;

        // Reads the text from the data again, so the bitmap matches what is stored.
        mAttrText.setText(getCaptionData().getText());
        mAttrText.setMargin(textLayout.marginRect);

        Bitmap bitmap = null;
        // Renders at the capped font size with the computed margins into a new bitmap, which
        // replaces the previous image.
        bitmap = mAttrText.generateRawBitmap(textLayout.refFontSize, bgColor);
        mImageView.setImageBitmap(bitmap);
    }

    /**
     * Returns zero when detached. Otherwise it prefers the parent's layout params over its
     * measured size, and those params may hold MATCH_PARENT or WRAP_CONTENT rather than pixels.
     */
    protected CGSize getDisplaySize() {
        View displayView = (View) mView.getParent();

        if (displayView == null) {
            return CGSize.kZero();
        }

        if (displayView.getLayoutParams() != null)
        {
            return CGSize.CGSizeMake(displayView.getLayoutParams().width, displayView.getLayoutParams().height);
        }
        else
        {
            return CGSize.CGSizeMake(displayView.getWidth(), displayView.getHeight());
        }
    }

    /**
     * Display size with the margin share removed: the largest region the bare text may fill.
     */
    protected CGSize getEffectiveDisplaySize() {

        CGSize displaySize = getDisplaySize();
        return CaptionDecoData.computeTextRegionSize(displaySize.width, displaySize.height);
    }

    protected TextLayout determineTextLayout() {

        CaptionDecoData captionData = getCaptionData();

        // Null or empty text yields an all-zero layout, so invalidate sets the frame scale and the
        // stored size to 0.
        if ((captionData.getText() == null) || (captionData.getText().length() == 0)) {
            return new TextLayout();
        }

        CGSize displaySize = getDisplaySize();

        TextLayout ret = new TextLayout();

        mAttrText.setMargin(new Rect());
        // Cap the font size so the text fits into the display.
        mRefFontSize = Math.min(mAttrText.computeFitRefFontSize(getEffectiveDisplaySize()), mRefFontSize);

        // Measuring first without margins gives the bare text size that the margins are derived
        // from.
        Rect textRect = mAttrText.measure(mRefFontSize);

        ret.refFontSize = mRefFontSize;
        ret.textWidth = textRect.width();
        ret.textHeight = textRect.height();

        // Margins are 2.5% of the text width on each side and 5% of the text height above and
        // below, so 400×80 text gets Rect(10, 4, 10, 4).
        Rect marginRect = CaptionDecoData.makeMarginRect(textRect.width(), textRect.height());

        mAttrText.setMargin(marginRect);
        // Measuring again with margins gives the full bitmap size, clamped below to 1 pixel.
        textRect = mAttrText.measure(mRefFontSize);

        ret.marginRect = marginRect;
        ret.rawWidth = Math.max(textRect.width(), 1);
        ret.rawHeight = Math.max(textRect.height(), 1);
        // Both sides are divided by the display width: 420×88 on a 1000-wide display gives
        // 0.42×0.088.
        ret.normWidth = ((float)ret.rawWidth / displaySize.width);
        ret.normHeight = ((float)ret.rawHeight / displaySize.width);

        return ret;
    }

    @Override
    public float getDecoScale() {
        return 1.0f;
    }

    /**
     * Result of determineTextLayout: pixel sizes before and after margins, the normalized size,
     * the margin rect and the font size used.
     */
    private static class TextLayout
    {
        public float normWidth = 0;
        public float normHeight = 0;
        public float rawWidth = 0;
        public float rawHeight = 0;
        public float textWidth = 0;
        public float textHeight = 0;
        public Rect marginRect = new Rect();
        public int refFontSize = 0;
    }
}
