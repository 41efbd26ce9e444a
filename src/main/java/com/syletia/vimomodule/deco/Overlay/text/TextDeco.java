/*
 * Draws a text overlay by rendering its styled text to a bitmap and showing it in an ImageView.
 * invalidate picks one of two modes. Scale mode fits the text width to the superview width times
 * the data's max scale and recomputes the scale factor. Extend mode keeps the current scale
 * factor, shrinks it if the layout grows past 6144 px on either side, and rescales the action
 * frame widths. Both modes write the measured size back into the data and render at 70% of the
 * layout scale. setDecoData and a gesture that ends with a focus pop both return the deco to scale
 * mode.
 */
package com.syletia.vimomodule.deco.Overlay.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.syletia.vimomodule.VMTextEngine.VMAttrText;
import com.syletia.vimomodule.deco.Overlay.OverlayDeco;
import com.syletia.vimomodule.deco.Overlay.OverlayDecoData;
import com.syletia.vimomodule.utils.ColorInfo;
import com.syletia.vimoutil.util.CGSize;

public class TextDeco extends OverlayDeco {
    public static final float MIN_STROKE_WIDTH = 0.0f;
    public static final float MAX_STROKE_WIDTH = 15.0f;
    public static final float MIN_SHADOW_OFFSET = 0.0f;
    public static final float MAX_SHADOW_OFFSET = 10.0f;
    public static final float STROKE_WIDTH_SCALE = 0.5f;
    public static final float SHADOW_OFFSET_SCALE = 0.33333334f;

    public static final float UNIT_STROKE_WIDTH = 0.5f;

    public static final int MODE_SCALE = 0;
    public static final int MODE_EXTEND = 1;

    public static final int REF_FONT_SIZE = 30;

    /**
     * Largest width or height, in layout units, that extend mode allows before it shrinks the
     * scale factor.
     */
    private static final float MAX_TEXT_DECO_SIZE = 6144.0f;

    private static final float OPT_SCALE_FACTOR = 0.7f; // render scale for the text bitmap
    protected ImageView mImageView;

    /**
     * Stays in effect across invalidate calls until setDrawMode, setDecoData or a focus-pop
     * gesture changes it.
     */
    protected int mDrawMode = MODE_SCALE;
    /**
     * Kept between draws; extend mode starts from the value the last draw left here.
     */
    protected float mScaleFactor = 1.0f;

    public TextDeco(Context context) {
        super(context);
    }

    @Override
    public float getDecoScale() {
        return 1.0f;
    }

    public TextDecoData getTextData() {
        return (TextDecoData) getDecoData();
    }

    @Override
    public void invalidate() {
        final TextDecoData textData = getTextData();
        if (textData == null) {
            return;
        }
        final VMAttrText attrText = textData.mAttrText;

        // Empty text is replaced with a single space so the layout has a glyph to measure, and the
        // empty string is put back after drawing so the data keeps its text.
        boolean emptyText = (attrText.getText().length() == 0);
        if (emptyText) {
            // make fake text
            attrText.setText(" ");
        }

        if (mDrawMode == MODE_SCALE) {
            drawFit();
        } else if (mDrawMode == MODE_EXTEND) {
            drawExtend();
        }

        if (emptyText) {
            attrText.setText("");
        }
    }

    @Override
    public void onFinishGesture(boolean shouldFocusPop, boolean newScreenState) {
        super.onFinishGesture(shouldFocusPop, newScreenState);

        // A focus pop sends the deco back to fit-to-width drawing and redraws right away.
        if (shouldFocusPop) {
            mDrawMode = MODE_SCALE;
            invalidate();
        }
    }

    @Override
    public void setDecoData(OverlayDecoData decoData) {
        super.setDecoData(decoData);

        if (mImageView != null) {
            mDecoView.removeView(mImageView);
            mImageView = null;
        }

        // Unlike the picture-in-picture decos, the view is created even for null data; invalidate
        // then returns early.
        mImageView = new ImageView(mContext);
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mImageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mDecoView.addView(mImageView);

        // New data always starts in scale mode, so it is fitted to the superview before update
        // runs.
        mDrawMode = MODE_SCALE;
        invalidate();

        update();
    }

    public void setDrawMode(int mode) {
        mDrawMode = mode;
    }

    private void drawFit() {
        final CGSize realActualSize = getSuperViewSize();
        if (realActualSize == null) {
            return;
        }

        final TextDecoData textData = getTextData();

        VMAttrText.MeasureMetrics metrics = textData.mAttrText.measureLayout(REF_FONT_SIZE, 1.0f);
        // Scale example: superview width 1080, max scale 0.8 and a 360-wide layout at factor 1
        // give 1080*0.8/360 = 2.4; the second measurement at 2.4 gives the size stored in the
        // data.
        mScaleFactor = (realActualSize.width * textData.getMaxScaleValue()) / metrics.mWidth;

        metrics = textData.mAttrText.measureLayout(REF_FONT_SIZE, mScaleFactor);

        textData.setSize(CGSize.CGSizeMake(metrics.mWidth, metrics.mHeight));

        final Bitmap rawBitmap = textData.mAttrText.generateRawBitmap(
                REF_FONT_SIZE,
                ColorInfo.Companion.TRANSPARENT(),
                OPT_SCALE_FACTOR * mScaleFactor);

        mImageView.setImageBitmap(rawBitmap);
    }

    private void drawExtend() {
        final CGSize actualSize = getSuperViewSize();
        if (actualSize == null)
            return;

        final TextDecoData textData = getTextData();

        VMAttrText.MeasureMetrics metrics = textData.mAttrText.measureLayout(REF_FONT_SIZE, mScaleFactor);

        // Example: an 8000x2000 layout gives ratio 8000/6144 ≈ 1.302, and dividing the scale by
        // that brings the width back to about 6144.
        final float ratio = Math.max(metrics.mWidth / MAX_TEXT_DECO_SIZE, metrics.mHeight / MAX_TEXT_DECO_SIZE);
        if (ratio > 1) {
            mScaleFactor /= ratio;
            metrics = textData.mAttrText.measureLayout(REF_FONT_SIZE, mScaleFactor);
        }

        // Must run before setSize, because actualSize() still returns the old size here; that
        // ratio grows or shrinks each action frame's width along with the text.
        textData.adjustActionFrameWidths(metrics.mWidth / textData.actualSize().width);
        textData.setSize(CGSize.CGSizeMake(metrics.mWidth, metrics.mHeight));

        // The bitmap is rendered at 70% of the layout scale, and FIT_CENTER then stretches it to
        // fill the view.
        final Bitmap rawBitmap = textData.mAttrText.generateRawBitmap(
                REF_FONT_SIZE,
                ColorInfo.Companion.TRANSPARENT(),
                OPT_SCALE_FACTOR * mScaleFactor);

        mImageView.setImageBitmap(rawBitmap);
    }


    @Override
    public void update() {
        super.update();
    }
}
