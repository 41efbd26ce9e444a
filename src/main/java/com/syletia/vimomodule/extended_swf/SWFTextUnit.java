package com.syletia.vimomodule.extended_swf;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.syletia.vimomodule.key_frame.KeyFrame;
import com.syletia.vimomodule.key_frame.KeyFrameDefs;
import com.syletia.vimomodule.key_frame.KeyFrameSequenceSet;
import com.syletia.vimomodule.key_frame.KeyFrameWrapperTransform;
import com.syletia.vimomodule.resource_database.font.VLAssetFontManager;
import com.syletia.vimomodule.utils.ColorInfo;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.util.CGSize;

import java.util.Collections;

/**
 * One text slot of a movie: the text, its font, colour and scale, shown in a region of
 * regionSize (movie pixels) that the "transform" key frames of keyFrameContainer move, scale and
 * rotate over the movie's totalFrame frames. The text is fitted into the region less its margins
 * (marginRatioH of the width on each side, marginRatioV of the height), then scaled by fontScale.
 * A masked unit is clipped to the movie's frame.
 */
public class SWFTextUnit {
    private final KeyFrameSequenceSet mKeyFrameContainer;
    private final int mTotalFrame;
    private final CGSize mRegionSize;
    private final boolean mMasked;

    private String mFontName;
    private String mText;
    private ColorInfo mTextColor = ColorInfo.WHITE();
    private float mFontScale = 1f;
    private float mMarginRatioH = 0f;
    private float mMarginRatioV = 0f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SWFTextUnit(KeyFrameSequenceSet keyFrameContainer, int totalFrame, String fontName, CGSize regionSize, boolean masked) {
        mKeyFrameContainer = keyFrameContainer;
        mTotalFrame = totalFrame;
        mFontName = fontName;
        mRegionSize = regionSize;
        mMasked = masked;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }

    public ColorInfo getTextColor() {
        return mTextColor;
    }

    public void setTextColor(ColorInfo textColor) {
        mTextColor = textColor;
    }

    public String getFontName() {
        return mFontName;
    }

    public void setFontName(String fontName) {
        mFontName = fontName;
    }

    public float getFontScale() {
        return mFontScale;
    }

    public void setFontScale(float fontScale) {
        mFontScale = fontScale;
    }

    public void setMarginRatio(float marginRatioH, float marginRatioV) {
        mMarginRatioH = marginRatioH;
        mMarginRatioV = marginRatioV;
    }

    /**
     * Draws the text at frame (1-based; frames past totalFrame wrap) of a movie of frameWidth x
     * frameHeight played at frameRate. The canvas is already in movie coordinates.
     */
    void draw(Canvas canvas, int frame, float frameRate, float frameWidth, float frameHeight) {
        if (mText == null || mText.isEmpty() || mRegionSize == null || mRegionSize.width <= 0f || mRegionSize.height <= 0f) {
            return;
        }
        int index = mTotalFrame > 0 ? (frame - 1) % mTotalFrame : frame - 1;
        CMTime time = CMTime.newWithSeconds(index / (double) frameRate);

        // Without a transform key frame the region stands unscaled in the middle of the frame.
        float centerX = frameWidth / 2f;
        float centerY = frameHeight / 2f;
        float scale = 1f;
        float rotateDegree = 0f;
        if (mKeyFrameContainer != null) {
            KeyFrame keyFrame = mKeyFrameContainer
                    .genFramesAtTime(time, Collections.singleton(KeyFrameDefs.KEY_FRAME_LAYER_TRANSFORM))
                    .getFrameByLayer(KeyFrameDefs.KEY_FRAME_LAYER_TRANSFORM);
            if (keyFrame != null) {
                KeyFrameWrapperTransform transform = new KeyFrameWrapperTransform(keyFrame);
                centerX = transform.getX() * frameWidth;
                centerY = transform.getY() * frameHeight;
                if (transform.getWidth() > 0f) {
                    scale = transform.getWidth() * frameWidth / mRegionSize.width;
                }
                rotateDegree = transform.getRotateDegree();
            }
        }

        mPaint.setTypeface(VLAssetFontManager.INSTANCE.getTypeface(mFontName));
        mPaint.setColor(mTextColor != null && mTextColor.isARGB() ? mTextColor.getArgb() : android.graphics.Color.WHITE);
        mPaint.setTextAlign(Paint.Align.CENTER);

        // Fit: measure at size 100, then size so that the widest line and all lines fit the box.
        String[] lines = mText.split("\n", -1);
        float boxWidth = mRegionSize.width * (1f - 2f * mMarginRatioH);
        float boxHeight = mRegionSize.height * (1f - 2f * mMarginRatioV);
        mPaint.setTextSize(100f);
        float widest = 0f;
        for (String line : lines) {
            widest = Math.max(widest, mPaint.measureText(line));
        }
        Paint.FontMetrics metrics = mPaint.getFontMetrics();
        float lineHeight = metrics.descent - metrics.ascent;
        float fit = Math.min(widest > 0f ? boxWidth / widest : Float.MAX_VALUE, boxHeight / (lineHeight * lines.length));
        float textSize = 100f * fit * mFontScale;
        if (textSize <= 0f) {
            return;
        }
        mPaint.setTextSize(textSize);
        metrics = mPaint.getFontMetrics();
        lineHeight = metrics.descent - metrics.ascent;

        canvas.save();
        if (mMasked) {
            canvas.clipRect(new RectF(0f, 0f, frameWidth, frameHeight));
        }
        canvas.translate(centerX, centerY);
        canvas.rotate(rotateDegree);
        canvas.scale(scale, scale);
        float baseline = -lineHeight * lines.length / 2f - metrics.ascent;
        for (String line : lines) {
            canvas.drawText(line, 0f, baseline, mPaint);
            baseline += lineHeight;
        }
        canvas.restore();
    }
}
