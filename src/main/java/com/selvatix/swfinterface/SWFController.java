package com.selvatix.swfinterface;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.flagstone.transform.Movie;
import com.flagstone.transform.MovieHeader;
import com.flagstone.transform.MovieTag;
import com.flagstone.transform.ShowFrame;
import com.flagstone.transform.datatype.Bounds;
import com.flagstone.transform.datatype.Color;
import com.flagstone.transform.renderer.ColorOverride;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.DataFormatException;

/**
 * Plays an SWF movie's timeline: reads its frame size, frame count and frame rate, advances one
 * frame per 1 / frameRate seconds on the main thread, repeats (after repeatDelay ms) or stops at
 * the last frame, tells its delegate, and asks its target view to redraw. Frames are 1-based.
 * The movie's shapes are not rendered: draw paints a plain placeholder of the frame's size.
 */
public class SWFController {
    private static final String LOG_TAG = "SWFController";
    private static final float DEFAULT_FRAME_RATE = 12f;

    /** A name for debugging output. */
    public String testName;

    protected final Movie mMovie;
    protected SWFControllerDelegate mDelegate;
    protected SWFViewInterface mTargetView;
    protected ColorOverride mColorOverride;
    /** Milliseconds one frame is shown when set above 0 (a subclass's setInterval); else the movie's rate decides. */
    protected int interval;

    private final int mFrameCount;
    private final float mFrameRate;
    private final int mFrameWidth;
    private final int mFrameHeight;
    private final Bounds mFrameSize;

    private int mCurrentFrame = 1;
    private boolean mRepeat = false;
    private int mRepeatDelay = 0;
    private boolean mPlaying = false;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Runnable mTick = this::advance;

    public SWFController(InputStream inputStream, SWFControllerDelegate delegate) throws DataFormatException, IOException {
        this(decode(inputStream), delegate);
    }

    public SWFController(Movie movie, SWFControllerDelegate delegate) {
        mMovie = movie;
        mDelegate = delegate;

        MovieHeader header = null;
        int showFrames = 0;
        for (MovieTag tag : movie.getObjects()) {
            if (tag instanceof MovieHeader && header == null) {
                header = (MovieHeader) tag;
            } else if (tag instanceof ShowFrame) {
                showFrames++;
            }
        }
        Bounds bounds = header != null ? header.getFrameSize() : null;
        mFrameSize = bounds != null ? bounds : new Bounds(0, 0, 0, 0);
        // Bounds are in twips: 20 per pixel.
        mFrameWidth = bounds != null ? bounds.getWidth() / 20 : 0;
        mFrameHeight = bounds != null ? bounds.getHeight() / 20 : 0;
        float rate = header != null ? header.getFrameRate() : 0f;
        mFrameRate = rate > 0f ? rate : DEFAULT_FRAME_RATE;
        int count = header != null ? header.getFrameCount() : 0;
        mFrameCount = Math.max(1, count > 0 ? count : showFrames);
    }

    private static Movie decode(InputStream inputStream) throws DataFormatException, IOException {
        Movie movie = new Movie();
        movie.decodeFromStream(inputStream);
        return movie;
    }

    public static SWFController build(Movie movie, SWFControllerDelegate delegate) {
        return new SWFController(movie, delegate);
    }

    public SWFController withTargetView(SWFViewInterface view) {
        setTargetView(view);
        return this;
    }

    public SWFController withRepeat(boolean repeat) {
        setRepeat(repeat);
        return this;
    }

    public SWFController withRepeatDelay(int delayMillis) {
        setRepeatDelay(delayMillis);
        return this;
    }

    public Movie getMovie() {
        return mMovie;
    }

    public int getFrameCount() {
        return mFrameCount;
    }

    public float getFrameRate() {
        return mFrameRate;
    }

    public int getFrameWidth() {
        return mFrameWidth;
    }

    public int getFrameHeight() {
        return mFrameHeight;
    }

    public int getCurrentFrame() {
        return mCurrentFrame;
    }

    public int getCurrentFrameNo() {
        return mCurrentFrame;
    }

    /** The movie's frame bounds, in twips. */
    public Bounds getFrameSize() {
        return mFrameSize;
    }

    /** The frame size fitted inside area, keeping its aspect (as draw scales it), as Rect(0, 0, w, h). */
    public Rect getSizeForScaleMode(Rect area, int mode) {
        if (mFrameWidth <= 0 || mFrameHeight <= 0) {
            return new Rect(0, 0, 0, 0);
        }
        float scale = Math.min(area.width() / (float) mFrameWidth, area.height() / (float) mFrameHeight);
        return new Rect(0, 0, Math.round(mFrameWidth * scale), Math.round(mFrameHeight * scale));
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public void setRepeat(boolean repeat) {
        mRepeat = repeat;
    }

    public boolean isRepeat() {
        return mRepeat;
    }

    public int getRepeatDelay() {
        return mRepeatDelay;
    }

    /** Pause in milliseconds between the last frame and the first when repeating. */
    public void setRepeatDelay(int delayMillis) {
        mRepeatDelay = Math.max(0, delayMillis);
    }

    public void setColorOverride(ColorOverride colorOverride) {
        mColorOverride = colorOverride;
        refresh();
    }

    /** The target view draws the controller it holds, so it is given this one. */
    public void setTargetView(SWFViewInterface view) {
        mTargetView = view;
        if (view != null && view.getSwfController() != this) {
            view.setSwfController(this);
        }
    }

    public void setDelegate(SWFControllerDelegate delegate) {
        mDelegate = delegate;
    }

    /** Milliseconds one frame is shown. */
    public long frameIntervalMillis() {
        if (interval > 0) return interval;
        return Math.max(1L, Math.round(1000.0 / mFrameRate));
    }

    /** Plays from the current frame; nothing happens while already playing. */
    public void start() {
        if (mPlaying) {
            return;
        }
        mPlaying = true;
        mHandler.postDelayed(mTick, frameIntervalMillis());
    }

    /** Plays on from the frame where it was paused. */
    public void resume() {
        start();
    }

    /** Stops at the current frame. */
    public void pause() {
        mPlaying = false;
        mHandler.removeCallbacks(mTick);
    }

    /** Stops and returns to the first frame. */
    public void stop() {
        pause();
        parseToFrame(1);
    }

    public void destroy() {
        pause();
        mTargetView = null;
        mDelegate = null;
    }

    /** Shows frame (clamped to 1..frameCount). */
    public void gotoFrame(int frame) {
        if (parseToFrame(Math.max(1, Math.min(frame, mFrameCount)))) {
            refresh();
        }
    }

    /** Moves to location; false when it already is the current frame. */
    protected boolean parseToFrame(int location) {
        if (location == mCurrentFrame) {
            return false;
        }
        mCurrentFrame = location;
        return true;
    }

    private void advance() {
        if (!mPlaying) {
            return;
        }
        long delay = frameIntervalMillis();
        if (mCurrentFrame < mFrameCount) {
            parseToFrame(mCurrentFrame + 1);
        } else if (mRepeat) {
            if (mDelegate != null) {
                mDelegate.SWFControllerWillRepeat(this);
            }
            parseToFrame(1);
        } else {
            mPlaying = false;
            if (mDelegate != null) {
                mDelegate.SWFControllerDidFinishPlayback(this);
            }
            return;
        }
        if (mRepeat && mCurrentFrame == mFrameCount) {
            delay += mRepeatDelay;
        }
        if (mDelegate != null) {
            mDelegate.SWFControllerWillDrawFrame(this, mCurrentFrame);
        }
        refresh();
        mHandler.postDelayed(mTick, delay);
    }

    private void refresh() {
        if (mTargetView != null) {
            mTargetView.postRefresh();
        }
    }

    /** Draws the current frame scaled to fit the canvas (option is kept for the callers). */
    public void draw(Canvas canvas, int option) {
        draw(canvas, canvas.getWidth(), canvas.getHeight());
    }

    /** Draws the current frame scaled to fit width x height at the canvas's origin (a view's own area). */
    public void draw(Canvas canvas, int width, int height) {
        Matrix matrix = new Matrix();
        if (mFrameWidth > 0 && mFrameHeight > 0) {
            float scale = Math.min(width / (float) mFrameWidth, height / (float) mFrameHeight);
            matrix.postScale(scale, scale);
            matrix.postTranslate((width - mFrameWidth * scale) / 2f, (height - mFrameHeight * scale) / 2f);
        }
        _draw(canvas, matrix);
    }

    /** The placeholder: a rounded rectangle of the frame's size in the (overridden) placeholder color. */
    protected void _draw(Canvas canvas, final Matrix matrix) {
        Color color = new Color(160, 160, 160, 255);
        if (mColorOverride != null) {
            color = mColorOverride.replacedColor(color);
        }
        mPaint.setColor(android.graphics.Color.argb(color.getAlpha(), color.getRed(), color.getGreen(), color.getBlue()));
        mPaint.setStyle(Paint.Style.FILL);
        RectF rect = new RectF(0, 0, mFrameWidth, mFrameHeight);
        matrix.mapRect(rect);
        float radius = Math.min(rect.width(), rect.height()) / 8f;
        canvas.drawRoundRect(rect, radius, radius, mPaint);
    }

    public void printAll() {
        Log.d(LOG_TAG, (testName != null ? testName : "") + " size " + mFrameWidth + "x" + mFrameHeight
                + ", " + mFrameCount + " frames at " + mFrameRate + " fps, frame " + mCurrentFrame);
    }
}
