/*
 * Adds a keyframe-animated text label on top of SWF playback, with the label's settings read from
 * a plist dictionary. The constructor reads the label size, font, keyframes and mask flag through
 * the shared sticker manager. parseToFrame sets the label's alpha, position, rotation and scale by
 * interpolating between the keyframes around the current frame. _draw then paints the label as a
 * cached bitmap over the animation. Changing the text, font, flip or colour override drops that
 * bitmap through invalidateLabel, so the next draw builds a new one.
 */
package com.selvatix.vimo.swf_extended;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;

import com.selvatix.swfinterface.SWFController;
import com.selvatix.swfinterface.SWFControllerDelegate;
import com.selvatix.vimo.fontManager.FontManager;
import com.selvatix.vimo.store.StoreStickerManager;
import com.selvatix.vimo.utils.ui.LabelGenerator;
import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.flagstone.transform.datatype.Color;
import com.flagstone.transform.renderer.ColorOverride;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.DataFormatException;

public class ExtendedSWFController extends SWFController {

    private static final String LOG_TAG = "ExSWFController";

    private static final float LABEL_SCALE = 0.5f;

    /**
     * Fraction of size mismatch tolerated between the cached bitmap and the current on-screen
     * label size; for a label 200 px wide, bitmap widths from 160 to 240 are kept.
     */
    private static final float VALID_RANGE = 0.2f;

    private static StoreStickerManager	mStickerManager								= StoreStickerManager.sharedManager();
    protected String	mFontName = null;

    /**
     * Taken from the right and bottom of the rectangle from getLabelSize; both must be above zero
     * for the label to be drawn.
     */
    protected float		mLabelWidth = 0, mLabelHeight = 0;
    protected boolean	mLabelMasked;

    // KeyFrame array
    protected NSArray			mLabelKeyframes = null;

    // label display properties.
    protected String			mTextContent = "";

    /**
     * Animated state, recomputed by parseToFrame; initLabelStatus zeroes it, which leaves the
     * label fully transparent and at zero scale.
     */
    protected float				mLabelAlpha = 0;
    protected PointF			mLabelPosition = new PointF(0, 0);
    protected float				mLabelRotation = 0;
    protected float				mLabelScale = 0;

    /**
     * Null means the label bitmap must be regenerated on the next draw.
     */
    protected Bitmap			mLabelBitmap = null;
    /**
     * Colour the cached bitmap was rendered with; _draw compares it to the current colour to
     * decide whether to rebuild.
     */
    protected Color				mLabelColor = new Color(255, 255, 255, 255);

    protected boolean			mLabelFlipped = false;
    // Misc
    protected Paint mPaint = null;

    public ExtendedSWFController(InputStream inputStream, SWFControllerDelegate delegate, NSDictionary labelDict) throws DataFormatException, IOException {
        super(inputStream, delegate);

        // Without a dictionary the keyframes stay null, so isLabelEnabled returns false and no
        // label is ever drawn or animated.
        if( labelDict != null ) {
            RectF labelSize = mStickerManager.getLabelSize(labelDict);
            mFontName = mStickerManager.getLabelFontName(labelDict);
            mLabelWidth = labelSize.right;
            mLabelHeight = labelSize.bottom;
            mLabelKeyframes = mStickerManager.getLabelKeyFrameSet(labelDict);
            mLabelMasked = mStickerManager.getLabelMasked(labelDict);
        }
        initLabelStatus();
    }

    public boolean isLabelEnabled() {
        return mLabelKeyframes != null && mLabelWidth > 0 && mLabelHeight > 0;
    }

    public String getTextContent() {
        return mTextContent;
    }

    public void setTextContent(String mTextContent) {
        this.mTextContent = mTextContent;

        invalidateLabel();
    }

    public String getFontName() {
        return mFontName;
    }

    public void setFontName(String fontName) {
        this.mFontName = fontName;

        invalidateLabel();
    }

    public PointF getLabelSize() {
        return new PointF(mLabelWidth, mLabelHeight);
    }

    public boolean isMasked() {
        return mLabelMasked;
    }

    /**
     * Only an actual change triggers invalidation and a refresh.
     */
    public void setLabelFlip(boolean labelFlipped) {
        if( mLabelFlipped != labelFlipped ) {
            mLabelFlipped = labelFlipped;

            invalidateLabel();
        }
    }

    public boolean getLabelFlip() {
        return mLabelFlipped;
    }

    @Override
    public void setColorOverride(ColorOverride colorOverride) {
        // The colour override also recolours the label, so the cached bitmap is dropped and a
        // redraw requested.
        super.setColorOverride(colorOverride);

        invalidateLabel();
    }

    @Override
    public void destroy() {
        super.destroy();

        // Locked so the keyframes and bitmap are cleared as one step with respect to other code
        // synchronized on this controller.
        synchronized (this) {
            mLabelKeyframes = null;
            mLabelBitmap = null;
        }
    }

    @Override
    protected boolean parseToFrame(int location) {

        boolean isRealChange = super.parseToFrame(location);

        // When the superclass reports no frame change, the label is reset to hidden and false
        // returned.
        if( !isRealChange ) {
            initLabelStatus();
            return false;
        }

        if( isLabelEnabled() ) {
            // Frame 0 always resets the label to its hidden initial state.
            if( location == 0 ) {
                initLabelStatus();

            } else {
                // find index
                int endIndex = -1;

                // Stored keyframe numbers are zero-based and become one-based by adding 1; the
                // search finds the first keyframe later than location. Stored 0, 10, 20 become 1,
                // 11, 21, so location 5 gives endIndex 1.
                for (int i = 0; i < mLabelKeyframes.count(); i++) {
                    NSDictionary keyframeItem = (NSDictionary) mLabelKeyframes.objectAtIndex(i);

                    int keyFrameNo = mStickerManager.getLabelKeyFrameNo(keyframeItem) + 1;
                    if (keyFrameNo > location) {
                        endIndex = i;
                        break;
                    }
                }

                // Past the last keyframe, the label holds the last keyframe's values.
                if (endIndex < 0) {
                    NSDictionary keyframeItem = (NSDictionary) mLabelKeyframes.lastObject();
                    mLabelAlpha = mStickerManager.getLabelKeyFrameAlpha(keyframeItem);
                    mLabelPosition = mStickerManager.getLabelKeyFramePoint(keyframeItem);
                    mLabelRotation = mStickerManager.getLabelKeyFrameRotate(keyframeItem);
                    mLabelScale = mStickerManager.getLabelKeyFrameScale(keyframeItem);
                } else {
                    int startIndex = endIndex - 1;
                    // Happens when the first keyframe already lies after location; the label state
                    // is left unchanged and false returned.
                    if (startIndex < 0) {
                        Log.d(LOG_TAG, "illegal index start: " + startIndex + ", end: " + endIndex);
                        return false;
                    }

                    NSDictionary keyframeItem1 = (NSDictionary) mLabelKeyframes.objectAtIndex(startIndex);
                    NSDictionary keyframeItem2 = (NSDictionary) mLabelKeyframes.objectAtIndex(endIndex);

                    int startKeyFrameNo = mStickerManager.getLabelKeyFrameNo(keyframeItem1) + 1;
                    int endKeyFrameNo =   mStickerManager.getLabelKeyFrameNo(keyframeItem2) + 1;
                    // Fraction of the way between the two keyframes; start 1, end 11, location 6
                    // gives 0.5.
                    float interpol = (float) (location - startKeyFrameNo) / (float) (endKeyFrameNo - startKeyFrameNo);

                    float start_alpha =         mStickerManager.getLabelKeyFrameAlpha(keyframeItem1);
                    float end_alpha =           mStickerManager.getLabelKeyFrameAlpha(keyframeItem2);
                    float start_rotate =        mStickerManager.getLabelKeyFrameRotate(keyframeItem1);
                    float end_rotate =          mStickerManager.getLabelKeyFrameRotate(keyframeItem2);
                    PointF start_point =        mStickerManager.getLabelKeyFramePoint(keyframeItem1);
                    PointF end_point =          mStickerManager.getLabelKeyFramePoint(keyframeItem2);
                    float start_scale =         mStickerManager.getLabelKeyFrameScale(keyframeItem1);
                    float end_scale =           mStickerManager.getLabelKeyFrameScale(keyframeItem2);

                    mLabelAlpha = start_alpha + (end_alpha - start_alpha) * interpol;

                    // Converts the interpolated angle from radians to degrees for Canvas.rotate;
                    // π/2 becomes 90.
                    mLabelRotation = (start_rotate+ (end_rotate - start_rotate) * interpol) * 360.0f / (2 * (float) Math.PI);

                    mLabelPosition = new PointF(start_point.x + (end_point.x - start_point.x) * interpol,
                            start_point.y + (end_point.y - start_point.y) * interpol);
                    mLabelScale = start_scale + (end_scale - start_scale) * interpol;
                }
            }
        }

        return isRealChange;
    }

    @Override
    protected void _draw(Canvas canvas, final Matrix matrix) {
        super._draw(canvas, matrix);

        if( isLabelEnabled() ) {
            // Identity defaults, though getValues overwrites all nine entries; only the scale and
            // translation entries are used below.
            float mat_values[] = new float[9];

            mat_values[Matrix.MSCALE_X] = 1;
            mat_values[Matrix.MSKEW_X]	= 0;
            mat_values[Matrix.MTRANS_X]	= 0;

            mat_values[Matrix.MSKEW_Y]  = 0;
            mat_values[Matrix.MSCALE_Y]	= 1;
            mat_values[Matrix.MTRANS_Y] = 0;

            mat_values[Matrix.MPERSP_0] = 0;
            mat_values[Matrix.MPERSP_1] = 0;
            mat_values[Matrix.MPERSP_2]	= 1;

            matrix.getValues(mat_values);

            float xmatrix = mat_values[Matrix.MSCALE_X];
            float ymatrix = mat_values[Matrix.MSCALE_Y];

            // Converts label size and position into screen pixels using the matrix scale.
            final float labelWidth = mLabelWidth * xmatrix;
            final float labelHeight = mLabelHeight * ymatrix;
            final float labelPosX = mLabelPosition.x * xmatrix;
            final float labelPosY = mLabelPosition.y * ymatrix;

            if ( mLabelBitmap != null ) {
                float w_diff = Math.abs(mLabelBitmap.getWidth() - labelWidth);
                float h_diff = Math.abs(mLabelBitmap.getHeight() - labelHeight);

                float w_max = labelWidth * VALID_RANGE;
                float h_max = labelHeight * VALID_RANGE;

                // The bitmap is rebuilt when either side differs from the needed size by more than
                // VALID_RANGE.
                if ( w_diff > w_max || h_diff > h_max ) {
                    mLabelBitmap = null;
                }
            }

            // The label's base colour is opaque white, passed through the colour override when one
            // is set.
            Color labelColor = new Color(255, 255, 255, 255);

            if( mColorOverride != null ) {
                labelColor = mColorOverride.replacedColor(labelColor);
            }

            if( mLabelBitmap != null && (labelColor.equals(mLabelColor)) == false ) {
                mLabelBitmap = null;
            }

            mLabelColor = labelColor; // Update

            if ( mLabelBitmap == null ) {
                // The bitmap is requested 5% larger than the on-screen label size.
                mLabelBitmap = LabelGenerator.createLabelBitmap(
					        		mTextContent,
						        	FontManager.sharedManager().getTypeface(mFontName),
                                    1,
						        	android.graphics.Color.argb(mLabelColor.getAlpha(), mLabelColor.getRed(), mLabelColor.getGreen(), mLabelColor.getBlue()),
						        	(int) (labelWidth * 1.05f), (int) (labelHeight * 1.05f),
						        	isMasked() ? 1 : 0,
						        	800);
            }

            if( mPaint == null ) {
                mPaint = new Paint();
                mPaint.setFilterBitmap(true);
                mPaint.setAntiAlias(true);
                mPaint.setDither(true);
            }

            // Maps alpha 0..1 to 0..255; 0.5 gives 127.
            mPaint.setAlpha((int) (mLabelAlpha * 255f));

            canvas.save();
            // Resets to the identity matrix so the label is placed in screen pixels; the SWF
            // matrix's translation is applied by hand just below.
            canvas.setMatrix(null);

            final float lbScaledWidth = mLabelScale * labelWidth;

            final float lbScaledHeight = mLabelScale * labelHeight;

            // Keyframe scale enlarged by 2%.
            final float totalScale = mLabelScale * 1.02f;

            final float adjustedWidth = labelWidth;
            final float adjustedHeight = labelHeight;

            // Shrinks bitmap pixels back to the label size; since the bitmap is about 1.05 times
            // larger, this is roughly 0.95.
            final float scaleX = adjustedWidth / mLabelBitmap.getWidth();
            final float scaleY = adjustedHeight / mLabelBitmap.getHeight();

            canvas.translate(mat_values[Matrix.MTRANS_X], mat_values[Matrix.MTRANS_Y]);

            // Centres the scaled label box on the label position; rotation and flip then pivot
            // around the centre of that box.
            canvas.translate(labelPosX - (totalScale * adjustedWidth)/2, labelPosY - (totalScale * adjustedHeight)/2);
            canvas.rotate(mLabelRotation, (totalScale * adjustedWidth)/2, (totalScale * adjustedHeight)/2);

            if( mLabelFlipped ) {
                canvas.scale(-1, 1, (totalScale * adjustedWidth)/2, (totalScale * adjustedHeight)/2);
            }

            // Together with scaleX and scaleY, the bitmap ends up drawn at totalScale times the
            // on-screen label size.
            canvas.scale(totalScale*scaleX, totalScale * scaleY);

            canvas.drawBitmap(mLabelBitmap, 0, 0, mPaint);

            canvas.restore();
        }
    }

    public void setInterval(int value) {
        this.interval = value;
    }

    protected void initLabelStatus() {
        mLabelAlpha = 0;
        mLabelPosition = new PointF(0, 0);
        mLabelRotation = 0;
        mLabelScale = 0;
    }

    protected void invalidateLabel() {
        // Dropping the bitmap forces _draw to regenerate it; the target view is asked to refresh
        // only when one is attached.
        mLabelBitmap = null;

        if( mTargetView != null ) {
            mTargetView.postRefresh();
        }
    }
}
