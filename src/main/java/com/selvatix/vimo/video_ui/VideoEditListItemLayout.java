/*
 * Builds a trim strip for one video: a row of thumbnails, left and right bars bounding a selected
 * range, dim panels outside that range, and a focus bar for the current position. Construction
 * inflates the layout, looks up its parts and attaches gesture recognizers to the strip and to
 * both bars. Their drags move views in pixels and report times through EventCallback. setItem must
 * run once the strip has been laid out, because the strip's width and the duration fix the
 * pixel-to-time mapping. It starts a chain of background tasks that each decode one thumbnail and
 * then start the next; stopLoadingImage and resumeLoadimage pause and restart that chain.
 */
package com.selvatix.vimo.video_ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvatix.ffmpeg.FFThumbnailGenerator;
import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.convert.DpConverter;
import com.syletia.vimoutil.event.DRGestureRecognizer;

public class VideoEditListItemLayout extends FrameLayout {

    /**
     * Same as this; lets the anonymous gesture handlers and the inner task class reach this
     * layout's members.
     */
    protected VideoEditListItemLayout me;

    protected String TAG = "VideoEditListItemLayout";

    // Views
    protected FrameLayout ctrLayout;    // entire sub-layout's parent

    protected LinearLayout thumbnailLayout; // entire thumbnail container & click event handler

    // layouts
    protected FrameLayout flDimLeft;    // begin dim layout, left yellow
    protected FrameLayout flDimRight;   // end dim layout, right yellow

    protected FrameLayout mLeftTimeBar; // begin time bar
    protected FrameLayout mRightTimeBar;    // end time bar
    protected FrameLayout mFocusTimeBar;    // current focus time bar
    protected FrameLayout mBodyContainer;   // layout for fitting the focus bar's drag range

    // End of Views

    // Layout member constants
    protected String TAG_THUMBNAIL = "TAG_THUMBNAIL";

    /**
     * Number of thumbnail slots, set by setItem; loadThumbnail ends the chain once the index
     * reaches it. Stays 0 until setItem runs.
     */
    protected int thumbnailCount = 0;

    /**
     * Strip width in pixels, captured in setItem. Together with mDuration it defines the linear
     * mapping between bar positions and times, so both conversions depend on setItem having run.
     */
    protected int mThumbContainerWidth;
    protected long mDuration;

    /**
     * Set by stopLoadingImage and cleared by resumeLoadimage. loadThumbnail checks it before
     * starting each task, so a task that is already running still finishes and delivers its
     * result.
     */
    protected boolean stopTask = false;
    /**
     * The slot index and width of the task started most recently, kept so resumeLoadimage can
     * restart from that slot.
     */
    protected int loadIndex;
    protected int loadImageWidth;

    ///////////////////////////////////////////////////////////////////////////
    //  Init
    ///////////////////////////////////////////////////////////////////////////

    private Context context;

    public VideoEditListItemLayout(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public VideoEditListItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public VideoEditListItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VideoEditListItemLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        init();
    }

    /**
     * Inflation and lookups must happen before registerCallback, which attaches listeners to the
     * views found there.
     */
    private void init() {
        me = this;
        getUIReferences();
        registerCallback();
    }

    protected void getUIReferences() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates with this view as the parent, so the layout's views become children of this
        // FrameLayout.
        inflater.inflate(R.layout.video_edit_list_view_layout, this);

        ctrLayout           = findViewById(R.id.ctr_layout);
        thumbnailLayout     = findViewById(R.id.thumbnail_layout);
        flDimLeft           = findViewById(R.id.fl_dim_left);
        flDimRight          = findViewById(R.id.fl_dim_right);
        mLeftTimeBar        = findViewById(R.id.left_time_bar);
        mRightTimeBar       = findViewById(R.id.right_time_bar);
        mFocusTimeBar       = findViewById(R.id.focus_time_bar);
        mBodyContainer      = findViewById(R.id.body_container);
    }

    /**
     * Attaches three gesture recognizers. The thumbnail strip moves the focus bar. The left and
     * right bars each move themselves and the focus bar, redraw the dim panels, and report the
     * start, move and end of the drag.
     */
    protected void registerCallback() {

        // tapping event callback!!
        thumbnailLayout.setOnTouchListener(new DRGestureRecognizer(context, new DRGestureRecognizer.DRGestureHandler() {
            @Override
            public boolean onStart(DRGestureRecognizer recognizer, MotionEvent event) {
                // A touch on the strip jumps the focus bar to the touch x, clamped between 0 and
                // the body container's width less 20 dp. With a 500 px body and 20 dp at 60 px, a
                // touch at 480 puts the bar at 440. This start does not notify the callback.
                float curPos = event.getX();
                if (curPos < 0)
                    mFocusTimeBar.setX(0f);
                else if (curPos > mBodyContainer.getWidth() - DpConverter.dpToPx(20))
                    mFocusTimeBar.setX(mBodyContainer.getWidth() - DpConverter.dpToPx(20));
                else
                    mFocusTimeBar.setX(curPos);

                return false;
            }

            @Override
            public boolean onSingleTapConfirmed(DRGestureRecognizer recognizer, MotionEvent event) {
                return false;
            }

            @Override
            public boolean onDoubleTap(DRGestureRecognizer recognizer, MotionEvent event) {
                return false;
            }

            @Override
            public boolean onLongPress(DRGestureRecognizer recognizer, MotionEvent event) {
                return false;
            }

            @Override
            public boolean onFling(DRGestureRecognizer recognizer, MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
                return false;
            }

            @Override
            public boolean onDrag(DRGestureRecognizer recognizer, MotionEvent event, float distanceX, float distanceY) {
                // Moves the focus bar by the drag distance with the same clamp as onStart, then
                // reports the new position as a time through onArrowDragMove.
                float curPos = mFocusTimeBar.getX();
                if (curPos + distanceX < 0)
                    mFocusTimeBar.setX(0f);
                else if (curPos + distanceX > mBodyContainer.getWidth() - DpConverter.dpToPx(20))
                    mFocusTimeBar.setX(mBodyContainer.getWidth() - DpConverter.dpToPx(20));
                else
                    mFocusTimeBar.setX(curPos + distanceX);

                if (me.eventCallback != null) {
                    me.eventCallback.onArrowDragMove(true, convertPixelToTime((int) mFocusTimeBar.getX()));
                }

                return false;
            }

            @Override
            public boolean onZoom(DRGestureRecognizer recognizer, MotionEvent event, float scaleFactor) {
                return false;
            }

            @Override
            public boolean onRotate(DRGestureRecognizer recognizer, MotionEvent event, float rotationChange) {
                return false;
            }

            @Override
            public boolean onFinish(DRGestureRecognizer recognizer, MotionEvent event) {
                return false;
            }

            @Override
            public boolean onCancel(DRGestureRecognizer recognizer, MotionEvent event) {
                return false;
            }
        }));

        // left arrow drag event callback
        mLeftTimeBar.setOnTouchListener(new DRGestureRecognizer(context, new DRGestureRecognizer.DRGestureHandler() {

            @Override
            public boolean onSingleTapConfirmed(DRGestureRecognizer recognizer, MotionEvent event) {
                return false;
            }

            @Override
            public boolean onDoubleTap(DRGestureRecognizer recognizer, MotionEvent event) {
                return false;
            }

            @Override
            public boolean onLongPress(DRGestureRecognizer recognizer, MotionEvent event) {
                return false;
            }

            @Override
            public boolean onFling(DRGestureRecognizer recognizer, MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
                return false;
            }

            @Override
            public boolean onStart(DRGestureRecognizer recognizer, MotionEvent event) {
                if (me.eventCallback != null) {
                    me.eventCallback.onArrowDragStart(true);
                }
                return false;
            }

            @Override
            public boolean onDrag(DRGestureRecognizer recognizer, MotionEvent event, float distanceX, float distanceY) {
                float posX;
                // Clamps the left bar between 0 and the right bar's x. With the left bar at 100
                // and the right bar at 350, a drag of +300 stops at 350 and a drag of -150 stops
                // at 0. The focus bar jumps to the same place.
                posX = Math.min(Math.max(0, mLeftTimeBar.getX() + distanceX), mRightTimeBar.getX());
                mLeftTimeBar.setX(posX);
                mFocusTimeBar.setX(posX);

                // The dim panels are sized from the bars' current x, so they must be redrawn after
                // every bar move.
                updateYellowDimLayout();

                if (me.eventCallback != null) {
                    me.eventCallback.onArrowDragMove(true, convertPixelToTime((int) posX));
                }

                return true;
            }

            @Override
            public boolean onZoom(DRGestureRecognizer recognizer, MotionEvent event, float scaleFactor) {
                return true;
            }

            @Override
            public boolean onRotate(DRGestureRecognizer recognizer, MotionEvent event, float rotationChange) {
                return true;
            }

            // Cancel reports the end of the drag the same way finish does, so the owner sees an
            // end for a cancelled drag as well as for a finished one.
            @Override
            public boolean onCancel(DRGestureRecognizer recognizer, MotionEvent event) {
                if (me.eventCallback != null) {
                    me.eventCallback.onArrowDragEnd(true, convertPixelToTime((int) mLeftTimeBar.getX()));
                }
                return false;
            }

            @Override
            public boolean onFinish(DRGestureRecognizer recognizer, MotionEvent event) {
                if (me.eventCallback != null) {
                    me.eventCallback.onArrowDragEnd(true, convertPixelToTime((int) mLeftTimeBar.getX()));
                }
                return false;
            }
        }));

        // right arrow drag event callback
        mRightTimeBar.setOnTouchListener(new DRGestureRecognizer(context, new DRGestureRecognizer.DRGestureHandler() {

            @Override
            public boolean onSingleTapConfirmed(DRGestureRecognizer recognizer, MotionEvent event) {
                return false;
            }

            @Override
            public boolean onDoubleTap(DRGestureRecognizer recognizer, MotionEvent event) {
                return false;
            }

            @Override
            public boolean onLongPress(DRGestureRecognizer recognizer, MotionEvent event) {
                return false;
            }

            @Override
            public boolean onFling(DRGestureRecognizer recognizer, MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
                return false;
            }

            @Override
            public boolean onStart(DRGestureRecognizer recognizer, MotionEvent event) {
                if (me.eventCallback != null) {
                    me.eventCallback.onArrowDragStart(false);
                }

                return false;
            }

            @Override
            public boolean onDrag(DRGestureRecognizer recognizer, MotionEvent event, float distanceX, float distanceY) {
                float posX;

                // Keeps the right bar no further left than the left bar and no further right than
                // ctrLayout's width less the bar's own width. With ctrLayout 1000 px wide and a 20
                // px bar, the highest x is 980.
                posX = Math.max(mLeftTimeBar.getX(), mRightTimeBar.getX() + distanceX);
                posX = Math.min(posX, ctrLayout.getWidth() - mRightTimeBar.getWidth());
                mRightTimeBar.setX(posX);
                mFocusTimeBar.setX(posX);

                updateYellowDimLayout();

                if (me.eventCallback != null) {
                    me.eventCallback.onArrowDragMove(false, convertPixelToTime((int) posX));
                }

                return true;
            }

            @Override
            public boolean onZoom(DRGestureRecognizer recognizer, MotionEvent event, float scaleFactor) {
                return true;
            }

            @Override
            public boolean onRotate(DRGestureRecognizer recognizer, MotionEvent event, float rotationChange) {
                return true;
            }

            @Override
            public boolean onCancel(DRGestureRecognizer recognizer, MotionEvent event) {
                if (me.eventCallback != null) {
                    me.eventCallback.onArrowDragEnd(false, convertPixelToTime((int) mRightTimeBar.getX()));
                }

                return false;
            }

            @Override
            public boolean onFinish(DRGestureRecognizer recognizer, MotionEvent event) {
                if (me.eventCallback != null) {
                    me.eventCallback.onArrowDragEnd(false, convertPixelToTime((int) mRightTimeBar.getX()));
                }

                return false;
            }

        }));
    }

    /**
     * Sizes the left panel to span from 0 to the left bar, and the right panel from the right
     * bar's far edge to the end of ctrLayout. With ctrLayout at 1000, a right bar at 700 and 20 px
     * wide, the right panel is 280 px.
     */
    protected void updateYellowDimLayout() {
        flDimLeft.getLayoutParams().width = (int) mLeftTimeBar.getX();
        flDimLeft.requestLayout();

        ViewGroup.LayoutParams rightParam = flDimRight.getLayoutParams();
        rightParam.width = (int) (ctrLayout.getWidth() - mRightTimeBar.getX() - mRightTimeBar.getWidth());
        flDimRight.setLayoutParams(rightParam);
    }

    ///////////////////////////////////////////////////////////////////////////
    //  Thumbnail Generator part
    ///////////////////////////////////////////////////////////////////////////
    protected FFThumbnailGenerator thumbnailGenerator;
    private final Object generatorLock = new Object();
    private String mPath;

    public EventCallback eventCallback = null;

    public interface EventCallback {
        void onArrowDragStart(boolean isLeftBar);
        void onArrowDragMove(boolean isLeftBar, long newTime);
        void onArrowDragEnd(boolean isLeftBar, long newTime);
        void didLoadBitmap(Bitmap bitmap, int index);
    }

    public void setEventCallback(EventCallback eventCallback) {
        this.eventCallback = eventCallback;
    }

    /**
     * Sets the flag first so the chain stops at its next step. It then closes the generator under
     * generatorLock, so the close cannot happen while a background task is inside
     * getThumbnailAtTime. A task that takes the lock afterwards finds null and returns no bitmap.
     */
    public void stopLoadingImage() {
        stopTask = true;
        synchronized (generatorLock) {
            if (thumbnailGenerator != null) {
                thumbnailGenerator.close();
                thumbnailGenerator = null;
            }
        }
    }

    /**
     * Scales the video width to the strip height, keeping the aspect ratio. A 1920x1080 video in a
     * 90 px strip gives 1920 * 90 / 1080 = 160 px per thumbnail.
     */
    protected int getFitSize(int videoWidth, int videoHeight) {
        int width = (int) (videoWidth * (float) thumbnailLayout.getHeight() / videoHeight);
        return width;
    }

    /**
     * Needs the strip to be laid out, since it reads the strip's width and height, and both are 0
     * before layout. Fills every slot with the frame at time 0 as a placeholder, then starts the
     * background chain at slot 0 to replace the slots in order.
     */
    public void setItem(String path, long duration, int videoWidth, int videoHeight) {
        this.mThumbContainerWidth = thumbnailLayout.getWidth();
        this.mDuration = duration;
        this.mPath = path;

        int imgWidth = getFitSize(videoWidth, videoHeight);

        thumbnailGenerator = new FFThumbnailGenerator(path, imgWidth, thumbnailLayout.getHeight());
        Bitmap firstBitmap = thumbnailGenerator.getThumbnailAtTime(0);

        // Rounds up so the last, partly visible slot is filled: a 1000 px strip with 160 px
        // thumbnails gives ceil(6.25) = 7 slots.
        thumbnailCount = (int) Math.ceil((float) mThumbContainerWidth / imgWidth);

        ctrLayout.getLayoutParams().width += mThumbContainerWidth;
        // Places the right bar at the strip's right edge, so the initial range covers the whole
        // strip.
        mRightTimeBar.setX(mThumbContainerWidth);

        for (int i = 0; i < thumbnailCount; i++) {
            addBitmap(firstBitmap, imgWidth, i);
        }

        loadThumbnail(0, imgWidth);
    }

    /**
     * One step of the chain: it starts a task for this slot, and that task's onPostExecute calls
     * back here with the next index. The generator is closed when the flag is set or when the
     * index passes the last slot.
     */
    protected void loadThumbnail(int loadIndex, int imageWidth) {
        if (stopTask) {
            if (thumbnailGenerator != null) {
                thumbnailGenerator.close();
                thumbnailGenerator = null;
            }
            return;
        }
        if (thumbnailCount > loadIndex) {
            BitmapCreateTask loadTask = new BitmapCreateTask(loadIndex, imageWidth);
            // A slot's time is the time at its left edge. With 160 px slots, a 1000 px strip and a
            // duration of 10000, slot 3 sits at 480 px and gets 4800. The time travels to the task
            // as a string and is parsed back in doInBackground.
            loadTask.execute(String.valueOf(convertPixelToTime(imageWidth * loadIndex)));
            // Remembers the slot just started so resumeLoadimage can continue from it.
            this.loadIndex = loadIndex;
            this.loadImageWidth = imageWidth;
        } else {
            if (thumbnailGenerator != null) {
                thumbnailGenerator.close();
                thumbnailGenerator = null;
            }
        }
    }

    /**
     * Decodes one thumbnail off the main thread, then, back on the main thread, puts it into its
     * slot and continues the chain. index and width say which slot to fill and what width to use.
     */
    public class BitmapCreateTask extends AsyncTask<String, Bitmap, Bitmap> {
        protected int index;
        protected int width;

        public BitmapCreateTask(int index, int width) {
            this.index = index;
            this.width = width;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(String... args) {
            long time = Long.parseLong(args[0]);
            Bitmap currentBitmap;
            // Reads the generator under the same lock that stopLoadingImage closes it with; if the
            // generator is already gone, the task returns null.
            synchronized (generatorLock) {
                if (thumbnailGenerator == null) {
                    return null;
                }
                currentBitmap = thumbnailGenerator.getThumbnailAtTime(time);
            }

            // Only frames whose longer side exceeds width are rescaled. A landscape frame gets its
            // height set to width; any other frame gets its width set to width. Each keeps its
            // aspect ratio, so a 320x180 frame with width 160 becomes 284x160.
            if (currentBitmap.getWidth() > currentBitmap.getHeight()) {
                if (currentBitmap.getWidth() > width) {
                    float ratio = (float) width / currentBitmap.getHeight();
                    currentBitmap = Bitmap.createScaledBitmap(currentBitmap, (int) (currentBitmap.getWidth() * ratio), width, true);
                }
            } else {
                if (currentBitmap.getHeight() > width) {
                    float ratio = (float) width / currentBitmap.getWidth();
                    currentBitmap = Bitmap.createScaledBitmap(currentBitmap, width, (int) (currentBitmap.getHeight() * ratio), true);
                }
            }
            return currentBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A null result from a closed generator leaves the placeholder in place, but it is
            // still passed to didLoadBitmap and still advances the chain; loadThumbnail then ends
            // the chain if the flag is set.
            if (bitmap != null) {
                me.changeBitmap(bitmap, index);
            }

            if (eventCallback != null) {
                eventCallback.didLoadBitmap(bitmap, index);
            }

            loadThumbnail(index + 1, width);
            super.onPostExecute(bitmap);
        }
    }

    /**
     * Linear mapping from x in the strip to time. With a 1000 px strip and a duration of 10000,
     * pixel 250 gives 2500. convertTimeToPixel is the inverse and truncates to whole pixels.
     */
    protected long convertPixelToTime(int pixel) {
        return (long) (pixel / (float) mThumbContainerWidth * mDuration);
    }

    protected int convertTimeToPixel(long time) {
        return (int) (time / (float) mDuration * mThumbContainerWidth);
    }

    /**
     * Takes times rather than pixels. It puts the focus bar on the left bar and redraws the dim
     * panels, and applies no clamping.
     */
    public void setLeftRightTime(long leftTime, long rightTime) {
        mLeftTimeBar.setX(convertTimeToPixel(leftTime));
        mRightTimeBar.setX(convertTimeToPixel(rightTime));

        mFocusTimeBar.setX(mLeftTimeBar.getX());
        updateYellowDimLayout();
    }

    /**
     * Only acts after stopLoadingImage. It reopens the generator and restarts at the last slot
     * started, because that slot's task may have been cut short.
     */
    public void resumeLoadimage() {
        if (stopTask) {
            stopTask = false;
            // Recreates the generator only if it was closed. A null mPath means setItem never ran;
            // thumbnailCount is then 0, and loadThumbnail simply ends.
            if (thumbnailGenerator == null && mPath != null) {
                thumbnailGenerator = new FFThumbnailGenerator(mPath, loadImageWidth, thumbnailLayout.getHeight());
            }
            loadThumbnail(loadIndex, loadImageWidth);
        }
    }

    public float getLeftX() {
        return mLeftTimeBar.getX();
    }

    public float getFocusX() {
        return mFocusTimeBar.getX();
    }

    /**
     * Times for the three bars, each derived from the bar's current x through convertPixelToTime,
     * so they follow the mapping set in setItem.
     */
    public long getStartTime() { return convertPixelToTime((int) mLeftTimeBar.getX()); }
    public long getEndTime()   { return convertPixelToTime((int) mRightTimeBar.getX()); }
    public long getFocusTime() { return convertPixelToTime((int) mFocusTimeBar.getX()); }

    public float getRightX() {
        return mRightTimeBar.getX();
    }

    public float getLeftArrowWidth() {
        return mLeftTimeBar.getWidth();
    }

    public float getRightArrowWidth() {
        return mRightTimeBar.getWidth();
    }

    /**
     * Sets the bars by pixel with no clamping and leaves the focus bar where it is.
     */
    public void changeArrowPosition(float leftX, float rightX) {
        mLeftTimeBar.setX(leftX);
        mRightTimeBar.setX(rightX);

        updateYellowDimLayout();
    }

    /**
     * Moves only the focus bar, converting the time to an x in the strip; the callback is not
     * notified.
     */
    public void updateCurrentTime(long currentTime) {
        int currentPosition = convertTimeToPixel(currentTime);

        mFocusTimeBar.setX(currentPosition);
    }

    /**
     * Adds a fixed-width, full-height slot to the strip, tagged with its index so changeBitmap can
     * find it later. FIT_XY stretches the image to fill the slot.
     */
    private void addBitmap(Bitmap bitmap, int imageWidth, int i) {
        ImageView imageView = new ImageView(context);
        imageView.setImageBitmap(bitmap);
        imageView.setTag(TAG_THUMBNAIL + i);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.width = imageWidth;

        lp.gravity = Gravity.CENTER_VERTICAL;
        thumbnailLayout.addView(imageView, lp);
    }

    private void changeBitmap(Bitmap bitmap, int i) {
        // Finds the slot by its tag string. View.findViewWithTag compares tags with equals, so the
        // newly built string matches the tag set in addBitmap.
        ImageView imageView = (ImageView) thumbnailLayout.findViewWithTag(TAG_THUMBNAIL + i);
        imageView.setImageBitmap(bitmap);
    }

}
