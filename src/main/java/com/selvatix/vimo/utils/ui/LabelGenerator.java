/*
 * Renders a string into an ARGB bitmap at the largest font size that fits a target box. Each
 * constructor does all the work. It binary-searches text sizes through mSizeTester, which lays the
 * text out with the shared mTextPaint and writes its bounds into mMeasuredArea, and binarySearch
 * copies each measurement into mSizeLog keyed by size. The bounds logged for the chosen size set
 * the vertical offset. One of the make*Bitmap methods then draws horizontally centred text, either
 * as coloured glyphs or as transparent lettering cut out of a solid block.
 */
package com.selvatix.vimo.utils.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;

import java.util.HashMap;

public class LabelGenerator {

    private static final String LOG_TAG = "LabelGenerator";

    /**
     * Values for mode. MODE_NORMAL draws coloured glyphs, and any other value, not only
     * MODE_SEE_THROUGH, takes the cut-out path.
     */
    public static final int MODE_NORMAL = 0;
    public static final int MODE_SEE_THROUGH = 1;

    /**
     * Bounds of the size search. binarySearch tests sizes from the start value up to one below the
     * end value, so a maxFontSize of 800 tries 1 to 799, with the first probe at 400.
     */
    public static final int MIN_TEXT_SIZE = 1;
    public static final int MAX_TEXT_SIZE = 800;

    /**
     * Pass as maxLines to skip the wrapped line-count check. A maxLines of 1 instead selects
     * single-line measurement.
     */
    public static final int NO_LINE_LIMIT = -1;

    /**
     * Clamps non-positive dimensions to 1 because Bitmap.createBitmap rejects zero or negative
     * sizes. It then builds a throwaway generator and returns only its bitmap, measured against
     * 95% of width and height.
     */
    public static Bitmap createLabelBitmap(String text, Typeface fontType, int maxLines,
                                           int fontColor, int width, int height, int mode, int maxFontSize) {
        if (width <= 0) {
            width = 1;
        }
        if (height <= 0) {
            height = 1;
        }

        LabelGenerator lg = new LabelGenerator(text, fontType, maxLines, fontColor, width, height, mode, maxFontSize);
        return lg.getBitmap();
    }

    /**
     * Measures against an explicit textAreaWidth × textAreaHeight box instead of 95% of the
     * bitmap. In normal mode it fills the background with bgColor, and it pins the text to the top
     * edge instead of centring it vertically.
     */
    public static Bitmap createLabelBitmap(String text, Typeface fontType, int maxLines,
                                           int fontColor,
                                           int width, int height, int mode, int maxFontSize,
                                           int bgColor, int textAreaWidth, int textAreaHeight) {
        if (width <= 0) {
            width = 1;
        }
        if (height <= 0) {
            height = 1;
        }

        LabelGenerator lg = new LabelGenerator(text, fontType, maxLines, fontColor,
                width, height, mode, maxFontSize, bgColor, textAreaWidth, textAreaHeight);
        return lg.getBitmap();
    }

    public Bitmap getBitmap() {
        return mLabelBmp;
    }

    // inner variables
    private String mText = null;
    private Typeface mTypeface = null;
    private int mMaxLines = 0;
    private int mColor = Color.BLACK;
    private int mWidth = 0;
    private int mHeight = 0;
    private int mMode = MODE_NORMAL;
    private int mMaxFontSize = MAX_TEXT_SIZE;

    /**
     * Output bitmap, created by whichever make*Bitmap method the mode selects. mTextSize holds the
     * size the search settled on, which is 0 when even size 1 does not fit.
     */
    private Bitmap mLabelBmp = null;
    private int mTextSize = 0;

    /**
     * The order matters: the paint needs its typeface before the search measures with it, the
     * search must run before mSizeLog holds the final bounds, and mAdjustY must be set before
     * drawing reads it.
     */
    public LabelGenerator(String text, Typeface fontType, int maxLines,
                                   int fontColor, int width, int height, int mode, int maxFontSize) {
        if (width <= 0) {
            width = 1;
        }
        if (height <= 0) {
            height = 1;
        }
        mText = text;
        mTypeface = fontType;
        mMaxLines = maxLines;
        mColor = fontColor;
        mWidth = width;
        mHeight = height;
        mMode = mode;
        mMaxFontSize = maxFontSize;

        mSizeLog = new HashMap<Integer, RectF>();
        mAvailableArea = new RectF();
        mMeasuredArea = new RectF();
        mFinalArea = new RectF();
        mTextPaint = new TextPaint();
        mTextPaint.setAntiAlias(true);
        if (mTypeface != null) {
            mTextPaint.setTypeface(mTypeface);
        }
        else {
            mTextPaint.setTypeface(Typeface.DEFAULT);
        }
        // Leaves a 5% margin, so a 200 × 100 bitmap is searched against a 190 × 95 box anchored at
        // the origin.
        mAvailableArea.right = mWidth * 0.95f;
        mAvailableArea.bottom = mHeight * 0.95f;
        mTextSize = binarySearch(MIN_TEXT_SIZE, mMaxFontSize, mSizeTester, mAvailableArea);
        // No entry exists when the result is 0 (nothing fit) or when maxFontSize is 1 or less and
        // the loop never ran. In those cases the empty rectangle below is used, which makes
        // mAdjustY half the bitmap height.
        mFinalArea = mSizeLog.get(mTextSize);
        if (mFinalArea == null) {
            Log.e(LOG_TAG, "Exception - cannot determine the text area.");
            mFinalArea = new RectF(0.0f, 0.0f, 0.0f, 0.0f);
        }
        // Sets the paint to the chosen size, since the search's last probe may have left it at
        // another size.
        mTextPaint.setTextSize(mTextSize);

        // Centres vertically: a 100-pixel bitmap holding 60 pixels of laid-out text gives (100 -
        // 60) / 2 = 20. Taller text clamps to 0 and starts at the top.
        mAdjustY = Math.max((0.0f), (mHeight - mFinalArea.height()) / 2.0f);

        if (mMode == MODE_NORMAL) {
            makeNormalBitmap();
        }
        else {
            makeSeeThroughBitmap();
        }
    }

    public LabelGenerator(String text, Typeface fontType, int maxLines,
                           int fontColor, int width, int height, int mode, int maxFontSize,
                           int bgColor, int textAreaWidth, int textAreaHeight) {
        if (width <= 0) {
            width = 1;
        }
        if (height <= 0) {
            height = 1;
        }
        mText = text;
        mTypeface = fontType;
        mMaxLines = maxLines;
        mColor = fontColor;
        mWidth = width;
        mHeight = height;
        mMode = mode;
        mMaxFontSize = maxFontSize;

        mSizeLog = new HashMap<Integer, RectF>();
        mAvailableArea = new RectF();
        mMeasuredArea = new RectF();
        mFinalArea = new RectF();
        mTextPaint = new TextPaint();
        mTextPaint.setAntiAlias(true);
        if (mTypeface != null) {
            mTextPaint.setTypeface(mTypeface);
        }
        else {
            mTextPaint.setTypeface(Typeface.DEFAULT);
        }
        // Uses the caller's box as given, with no margin and no clamping. If either side is zero
        // or negative, RectF.contains rejects every probe and the search ends at 0.
        mAvailableArea.right = textAreaWidth;
        mAvailableArea.bottom = textAreaHeight;
        mTextSize = binarySearch(MIN_TEXT_SIZE, mMaxFontSize, mSizeTester, mAvailableArea);
        mFinalArea = mSizeLog.get(mTextSize);
        if (mFinalArea == null) {
            Log.e(LOG_TAG, "Exception - cannot determine the text area.");
            mFinalArea = new RectF(0.0f, 0.0f, 0.0f, 0.0f);
        }
        mTextPaint.setTextSize(mTextSize);

        mAdjustY = 0.0f;

        if (mMode == MODE_NORMAL) {
            makeNormalBitmap(bgColor);
        }
        else {
            makeSeeThroughBitmap();
        }
    }

    /**
     * Same drawing as the no-argument version, except the canvas starts filled with bgColor
     * instead of cleared.
     */
    private void makeNormalBitmap(int bgColor) {
        mLabelBmp = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        Canvas labelCanvas = new Canvas(mLabelBmp);
        labelCanvas.drawColor(bgColor);

        mTextPaint.setColor(mColor);
        // SRC makes glyph pixels replace the background where they are drawn, instead of blending
        // over it.
        mTextPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        // Lays lines out across the full bitmap width and positions each one with mAlignment, not
        // within the searched box.
        StaticLayout staticLayout = new StaticLayout(mText, mTextPaint, mWidth, mAlignment, 1.0f, 0.0f, false);
        labelCanvas.save();
        labelCanvas.translate(0.0f, mAdjustY);
        staticLayout.draw(labelCanvas);
        labelCanvas.restore();
    }

    private void makeNormalBitmap() {
        mLabelBmp = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        Canvas labelCanvas = new Canvas(mLabelBmp);
        labelCanvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);

        mTextPaint.setColor(mColor);
        mTextPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        StaticLayout staticLayout = new StaticLayout(mText, mTextPaint, mWidth, mAlignment, 1.0f, 0.0f, false);
        labelCanvas.save();
        labelCanvas.translate(0.0f, mAdjustY);
        staticLayout.draw(labelCanvas);
        labelCanvas.restore();
    }

    /**
     * Fills the bitmap with the font colour and draws the text into a separate mask. It then
     * erases the mask's glyph pixels from the fill, leaving transparent lettering in a solid
     * block.
     */
    private void makeSeeThroughBitmap() {
        mLabelBmp = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        Canvas labelCanvas = new Canvas(mLabelBmp);
        labelCanvas.drawColor(mColor);

        Bitmap maskBmp = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        Canvas maskCanvas = new Canvas(maskBmp);
        maskCanvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
        // DST_OUT reads only the mask's alpha, so the glyph colour does not matter; opaque black
        // gives full coverage.
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        StaticLayout staticLayout = new StaticLayout(mText, mTextPaint, mWidth, mAlignment, 1.0f, 0.0f, false);
        maskCanvas.save();
        maskCanvas.translate(0.0f, mAdjustY);
        staticLayout.draw(maskCanvas);
        maskCanvas.restore();

        // DST_OUT scales the destination by (1 - source alpha). Opaque glyph pixels become
        // transparent, antialiased edges become partly transparent, and the fill elsewhere is
        // untouched.
        mTextPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        labelCanvas.drawBitmap(maskBmp, 0, 0, mTextPaint);
    }

    // set Layout.Alignment to ALIGN_CENTER, ALIGN_NORMAL, ALIGN_OPPOSITE
    private float mAdjustY = 0.0f;
    /**
     * Used only by the drawing layouts; the measuring layouts use ALIGN_NORMAL.
     */
    private Layout.Alignment mAlignment = Layout.Alignment.ALIGN_CENTER;
    /**
     * Box the text must fit. Only right and bottom are set, so left and top stay 0.
     */
    private RectF mAvailableArea = null;
    /**
     * Scratch bounds written by mSizeTester on each probe and copied into mSizeLog right after.
     */
    private RectF mMeasuredArea = null;
    private RectF mFinalArea = null;
    private TextPaint mTextPaint = null;
    private HashMap<Integer,RectF> mSizeLog = null;

    /**
     * Finds the largest size in [start, end - 1] that the tester accepts, assuming a size never
     * fits when a smaller one did not. The returned value always equals the final hi: a fit on the
     * last probe means lo equalled hi, and a miss sets hi directly. If even start fails, the
     * result is start - 1, which is 0 here.
     */
    private int binarySearch(int start, int end, SizeTester sizeTester, RectF availableSpace) {
        int lastBest = start;
        int lo = start;
        int hi = end - 1;
        int mid;

        mSizeLog.clear();
        while (lo <= hi) {
            // The unsigned shift halves the sum correctly even if lo + hi overflows int.
            mid = (lo + hi) >>> 1;
            int midValCmp = sizeTester.onTestSize(mid, availableSpace);
            // Copies the rectangle because the next probe overwrites mMeasuredArea. Rejected sizes
            // are never the result, so only entries for fitting sizes are ever read back.
            mSizeLog.put(mid, new RectF(mMeasuredArea));
            if (midValCmp < 0) {
                // lastBest is provisional here; the loop always ends with it set to hi.
                lastBest = lo;
                lo = mid + 1;
            } else if (midValCmp > 0) {
                lastBest = hi = mid - 1;
            } else {
                lastBest = mid;
                break;
            }
        }

        return lastBest;
    }

    /**
     * Sets the shared mTextPaint to suggestedSize and writes the text's width and height into
     * mMeasuredArea. It returns -1 if those bounds fit inside availableSpace and 1 otherwise.
     */
    private final SizeTester mSizeTester = new SizeTester() {
        @Override
        public int onTestSize(int suggestedSize, RectF availableSpace) {
            mTextPaint.setTextSize(suggestedSize);

            String text = mText;
            boolean singleline = mMaxLines == 1;
            // Width is the unwrapped advance of the whole string. Height comes from a layout
            // wrapped at mWidth, so it grows if the text wraps there, but the line count is not
            // checked.
            if (singleline) {
                mMeasuredArea.bottom = mTextPaint.getFontSpacing();
                mMeasuredArea.right  = mTextPaint.measureText(text);

                StaticLayout staticLayout = new StaticLayout(text, mTextPaint, mWidth,
                        Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
                mMeasuredArea.bottom = staticLayout.getHeight();
            } else {
                StaticLayout staticLayout = new StaticLayout(text, mTextPaint, mWidth,
                        Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);

                // Too many wrapped lines counts as not fitting, whatever the area.
                if ((mMaxLines != NO_LINE_LIMIT) && (staticLayout.getLineCount() > mMaxLines)) {
                    return 1;
                }
                mMeasuredArea.bottom = staticLayout.getHeight();
                int maxWidth = -1;
                // Width is the widest wrapped line, truncated to int.
                for (int i = 0; i < staticLayout.getLineCount(); i++) {
                    if (maxWidth < staticLayout.getLineWidth(i)) {
                        maxWidth = (int)staticLayout.getLineWidth(i);
                    }
                }
                mMeasuredArea.right = maxWidth;
            }

            // Anchors the bounds at the origin so contains compares sizes against the box, which
            // also starts at 0,0.
            mMeasuredArea.offsetTo(0, 0);
            if (availableSpace.contains(mMeasuredArea)) {
                return -1;
            }
            return 1;
        }
    };

    /**
     * mSizeTester never returns 0, so binarySearch never breaks early.
     */
    private interface SizeTester {
        /**
         *
         * @param suggestedSize  Size of text to be tested
         * @param availableSpace available space in which text must fit
         * @return an integer < 0 if text fits in specified space, 0 if it fits
         *         just right, and > 0 if it does not fit
         */
        public int onTestSize(int suggestedSize, RectF availableSpace);
    }
}
