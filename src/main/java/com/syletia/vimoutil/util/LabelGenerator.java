/*
 * Renders a text string into a width-by-height ARGB bitmap at the largest font size that fits a
 * target area. Each constructor runs a binary search over font sizes. In that search the
 * mSizeTester callback lays the text out with StaticLayout and writes its size into the shared
 * mMeasuredArea, and binarySearch copies each measurement into mSizeLog, keyed by size. The logged
 * height for the chosen size gives the vertical offset that centres the text. The bitmap is then
 * drawn either as coloured text (MODE_NORMAL) or as a solid colour with the text cut out as
 * transparent holes (any other mode), and the static createLabelBitmap methods return just that
 * bitmap.
 */
package com.syletia.vimoutil.util;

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
import java.util.Map;

public class LabelGenerator {
    private String mText = null;
    private Typeface mTypeface = null;
    private int mMaxLines = 0;
    private int mColor = Color.BLACK;
    private int mWidth = 0;
    private int mHeight = 0;
    private int mMode = MODE_NORMAL;
    private int mMaxFontSize = MAX_TEXT_SIZE;
    private Bitmap mLabelBmp = null;

    /**
     * Holds the measured text area for each font size tried by the latest search; the constructor
     * reads the entry for the chosen size to centre the text vertically.
     */
    private Map<Integer, RectF> mSizeLog;
    private int mTextSize = 0;
    /**
     * Scratch rectangle overwritten by every onTestSize call; binarySearch copies it right after
     * each call because the next test reuses it.
     */
    private RectF mMeasuredArea = null;
    private TextPaint mTextPaint = null;
    /**
     * Vertical offset applied before drawing: half the unused height, never negative; for example,
     * height 100 and measured height 40 give 30.
     */
    private float mAdjustY = 0;
    private Layout.Alignment mAlignment = Layout.Alignment.ALIGN_CENTER;

    /**
     * Returns -1 when the text at suggestedSize fits availableSpace and 1 when it does not. It
     * never returns 0, so binarySearch always runs until its range is empty. It also leaves the
     * paint set to the tested size.
     */
    private final SizeTester mSizeTester = new SizeTester() {
        @Override
        public int onTestSize(int suggestedSize,RectF availableSpace) {
            mTextPaint.setTextSize(suggestedSize);
            String text = mText;
            boolean single = (mMaxLines == 1)? true: false;
            StaticLayout measureStatic;

            // Single-line measuring takes the width of the whole unwrapped string, so a long
            // string at a large size fails on width; the height still comes from a layout wrapped
            // at mWidth.
            if(single) {
                mMeasuredArea.bottom = mTextPaint.getFontSpacing();
                mMeasuredArea.right = mTextPaint.measureText(text);
                measureStatic = new StaticLayout(text, mTextPaint, mWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
                mMeasuredArea.bottom = measureStatic.getHeight();
            } else {
                measureStatic = new StaticLayout(text, mTextPaint, mWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);

                // More wrapped lines than allowed counts as too large, and this early return
                // leaves mMeasuredArea holding the previous test's values, which binarySearch then
                // logs for this size.
                if( (mMaxLines != NO_LINE_LIMIT) && (measureStatic.getLineCount() > mMaxLines) ){
                    return 1;
                }

                mMeasuredArea.bottom = measureStatic.getHeight();

                // Width is the widest wrapped line truncated to whole pixels, not the wrap width
                // mWidth.
                int maxWidth = -1;
                for(int i=0; i<measureStatic.getLineCount(); i++) {
                    if(maxWidth < measureStatic.getLineWidth(i)) {
                        maxWidth = (int) measureStatic.getLineWidth(i);
                    }
                }

                mMeasuredArea.right = maxWidth;
            }

            // Anchors the rectangle at the origin so that contains() compares only width and
            // height against availableSpace, which also starts at 0,0.
            mMeasuredArea.offsetTo(0.0f, 0.0f);

            if(availableSpace.contains(mMeasuredArea) == true) {
                return -1;
            } else {
                return 1;
            }
        }
    };

    public static final int MODE_NORMAL = 0;
    public static final int MODE_SEE_THROUGH = 1;

    public static final int MIN_TEXT_SIZE = 1;
    public static final int MAX_TEXT_SIZE = 800;
    /**
     * Passed as maxLines to mean no limit on lines.
     */
    public static final int NO_LINE_LIMIT = -1;

    /**
     * maxLines is the maximum number of lines, and 1 selects single-line measuring.
     * Sizes below 1 are raised to 1 before they reach createBitmap.
     */
    public LabelGenerator(String text, Typeface typeface,
                            int maxLines, int color,
                            int width, int height, int mode,
                            int maxFontSize) {
        width = Math.max(width, 1);
        height = Math.max(height, 1);

        mText = text;
        mTypeface = typeface;
        mMaxLines = maxLines;
        mColor = color;
        mWidth = width;
        mHeight = height;
        mMode = mode;
        mMaxFontSize = maxFontSize;

        mSizeLog = new HashMap<>();
        mMeasuredArea = new RectF();

        mTextPaint = new TextPaint();
        mTextPaint.setAntiAlias(true);

        if(typeface != null) {
            mTextPaint.setTypeface(typeface);
        } else{
            mTextPaint.setTypeface(Typeface.DEFAULT);
        }

        RectF availableSpace = new RectF();

        // The text may use only 95% of the bitmap in each direction; for 200 by 100 that is 190 by
        // 95. Multi-line layouts still wrap at the full width, so a wrapped line wider than 190
        // fails the test.
        availableSpace.right = width * 0.95f;
        availableSpace.bottom = height * 0.95f;

        // The sizes tried run from MIN_TEXT_SIZE to mMaxFontSize - 1, because binarySearch stops
        // one below its end argument.
        mTextSize = binarySearch(MIN_TEXT_SIZE, mMaxFontSize, mSizeTester, availableSpace);

        // The lookup misses when the returned size was never measured, for example 0 when even
        // size 1 does not fit; the zero-height fallback then makes mAdjustY half the bitmap
        // height.
        RectF actualArea = mSizeLog.get(mTextSize);
        if(actualArea == null) {
            Log.d("jdoe", "Exception - cannot determine the text area.");
            actualArea = new RectF(0f, 0f, 0f, 0f);
        }

        // Sets the chosen size again, since the last onTestSize call left the paint at whatever
        // size it tested last.
        mTextPaint.setTextSize(mTextSize);
        mAdjustY = Math.max(0, (height - actualArea.height()) / 2.0f);

        // Any mode value other than MODE_NORMAL selects the see-through rendering.
        if(mMode == MODE_NORMAL) {
            makeNormalBitmap();
        } else {
            makeSeeThroughBitmap();
        }
    }

    public LabelGenerator(String text, Typeface typeface,
                            int maxLines, int color,
                            int width, int height, int mode,
                            int maxFontSize, int backgroundColor,
                            int availableWidth, int availableHeight){
        width = Math.max(width, 1);
        height = Math.max(height, 1);

        mText = text;
        mTypeface = typeface;
        mMaxLines = maxLines;
        mColor = color;
        mWidth = width;
        mHeight = height;
        mMode = mode;
        mMaxFontSize = maxFontSize;

        mSizeLog = new HashMap<>();
        mMeasuredArea = new RectF();

        mTextPaint = new TextPaint();
        mTextPaint.setAntiAlias(true);

        if(typeface != null) {
            mTextPaint.setTypeface(typeface);
        } else{
            mTextPaint.setTypeface(Typeface.DEFAULT);
        }

        RectF availableSpace = new RectF();
        // The fit area comes from the caller unchanged: there is no 95% margin and no clamping to
        // at least 1.
        availableSpace.right = availableWidth;
        availableSpace.bottom = availableHeight;
        mTextSize = binarySearch(MIN_TEXT_SIZE, mMaxFontSize, mSizeTester, availableSpace);

        // Check for actual area from measurement log.
        RectF actualArea = mSizeLog.get(mTextSize);
        if(actualArea == null){
            Log.d("jdoe", "Exception - cannot determine the text area.");
            actualArea = new RectF(0f, 0f, 0f, 0f);
        }

        mTextPaint.setTextSize(mTextSize);
        mAdjustY = Math.max(0, (height - actualArea.height()) / 2.0f);

        if(mMode == MODE_NORMAL) {
            // backgroundColor is used only in MODE_NORMAL; the see-through path ignores it.
            makeNormalBitmap(backgroundColor);
        } else {
            makeSeeThroughBitmap();
        }
    }

    /**
     * Contract used by binarySearch: negative means the size fits and larger sizes may be tried,
     * positive means too large, and zero ends the search at that size.
     */
    private interface SizeTester {

        public int onTestSize(int suggestedSize, RectF availableSpace);
    }

    /**
     * Builds a generator and keeps only its bitmap.
     */
    public static Bitmap createLabelBitmap(String text, Typeface typeface,
                                            int maxLines, int color,
                                            int width, int height, int mode,
                                            int maxFontSize) {
        width = Math.max(width, 1);
        height = Math.max(height, 1);

        LabelGenerator labelGenerator = new LabelGenerator(text, typeface, maxLines, color,
                                                            width, height, mode,
                                                            maxFontSize);

        return labelGenerator.getBitmap();
    }

    public static Bitmap createLabelBitmap(String text, Typeface typeface,
                                            int maxLines, int color,
                                            int width, int height, int mode,
                                            int maxFontSize, int backgroundColor,
                                            int availableWidth, int availableHeight) {
        width = Math.max(width, 1);
        height = Math.max(height, 1);

        LabelGenerator labelGenerator = new LabelGenerator(text, typeface, maxLines, color,
                                                            width, height, mode,
                                                            maxFontSize, backgroundColor,
                                                            availableWidth, availableHeight);

        return labelGenerator.getBitmap();
    }

    /**
     * Returns a size in the range start - 1 to end - 1. Example with start 1, end 800 and text
     * that fits up to size 50: tests of 400, 200 and 100 fail and 50 fits, so lo becomes 51. Then
     * 75, 62, 56, 53 and 51 fail, hi ends at 50, and lastBest is 50.
     */
    private int binarySearch(int start, int end, SizeTester sizeTester, RectF availableSpace) {
        int lastBest = start;
        int lo = start;
        int hi = end - 1;
        int mid = 0;

        // Clearing keeps entries from any earlier search out of the constructor's lookup.
        mSizeLog.clear();

        while( lo <= hi ) {
            // The unsigned shift halves the sum correctly even if lo + hi exceeds
            // Integer.MAX_VALUE.
            mid = (lo + hi) >>> 1;
            int midValCmp = sizeTester.onTestSize(mid, availableSpace);
            // A copy is stored because mMeasuredArea is overwritten by the next test.
            mSizeLog.put(mid, new RectF(mMeasuredArea));


            if (midValCmp < 0) {
                // If the loop ends right after a fit, lo equals hi equals mid at that point, so
                // lastBest is the size just confirmed.
                lastBest = lo;
                lo = mid + 1;
            } else if (midValCmp > 0) {
                // After a failure the best candidate becomes the size just below the one tested,
                // which may not have been measured yet.
                hi = mid - 1;
                lastBest = hi;
            } else {
                return mid;
            }
        }

        return lastBest;
    }

    private void makeNormalBitmap() {
        mLabelBmp = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);

        Canvas labelCanvas = new Canvas(mLabelBmp);
        // CLEAR wipes every pixel to transparent, so only the text shows.
        labelCanvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);

        mTextPaint.setColor(mColor);
        // SRC writes the text colour as is, alpha included, instead of blending it over what lies
        // beneath.
        mTextPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

        // Lays the text out at the full bitmap width and centres it horizontally through
        // mAlignment, while measuring used ALIGN_NORMAL at the same width.
        StaticLayout textLayout = new StaticLayout(mText, mTextPaint, mWidth, mAlignment, 1.0f, 0.0f, true);

        labelCanvas.save();
        labelCanvas.translate(0.0f, mAdjustY);
        textLayout.draw(labelCanvas);
        labelCanvas.restore();
    }

    private void makeNormalBitmap(int backgroundColor) {
        mLabelBmp = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);

        Canvas labelCanvas = new Canvas(mLabelBmp);
        // Unlike the other overload, the bitmap starts filled with backgroundColor rather than
        // transparent.
        labelCanvas.drawColor(backgroundColor);

        mTextPaint.setColor(mColor);
        mTextPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

        StaticLayout textLayout = new StaticLayout(mText, mTextPaint, mWidth, mAlignment, 1.0f, 0.0f, true);

        labelCanvas.save();
        labelCanvas.translate(0.0f, mAdjustY);
        textLayout.draw(labelCanvas);
        labelCanvas.restore();
    }

    private void makeSeeThroughBitmap() {
        mLabelBmp = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);

        Canvas labelCanvas = new Canvas(mLabelBmp);
        // The whole label starts as solid mColor, and the text is then removed from it.
        labelCanvas.drawColor(mColor);

        // mask
        Bitmap textBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        Canvas textCanvas = new Canvas(textBitmap);
        textCanvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);

        // Only the mask's alpha matters to DST_OUT below, so the colour set here has no effect on
        // the result.
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

        StaticLayout textLayout = new StaticLayout(mText, mTextPaint, mWidth, mAlignment, 1.0f, 0.0f, true);

        textCanvas.save();
        textCanvas.translate(0.0f, mAdjustY);
        textLayout.draw(textCanvas);
        textCanvas.restore();

        // see through
        mTextPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        // DST_OUT keeps the destination only where the mask is transparent, so each glyph pixel
        // cuts a hole of matching opacity into the solid colour.
        labelCanvas.drawBitmap(textBitmap, 0, 0, mTextPaint);
    }

    /**
     * Returns the single bitmap built by the constructor; every call hands out the same instance.
     */
    public Bitmap getBitmap() {
        return mLabelBmp;
    }
}
