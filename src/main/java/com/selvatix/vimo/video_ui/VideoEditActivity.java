/*
 * An editing screen for the first video asset of the active project. The user trims it with the
 * thumbnail strip's arrows and picks one of two layouts. The original layout shows the video at
 * its fitted size. The square layout lets the video be panned and zoomed over a background colour.
 * onCreate waits for the first layout pass to measure the square, then builds a private copy of
 * the asset manager, the player and the grid, and restores the framing that was saved before.
 * Playback and seeking share mPlaying, mGomPlaying, mSeekFinish and mSeekTimeList, so that fast
 * seeks collapse to the newest target. On confirm, the on-screen geometry and the trim range are
 * written into the copy, and the copy is handed to PhotoEditInfoManager.
 */
package com.selvatix.vimo.video_ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvatix.drmedia.DRMediaTimeRange;
import com.selvatix.swfinterface.SWFView;
import com.selvatix.vimo.Answers.AnswersHelper;
import com.selvatix.vimo.AppConfig;
import com.selvatix.vimo.R;
import com.selvatix.vimo.VimoApplication;
import com.selvatix.vimo.VimoBaseActivity;
import com.selvatix.vimo.actor.Actor;
import com.selvatix.vimo.asset.VimoAssetManager;
import com.selvatix.vimo.asset.VimoVideoAsset;
import com.selvatix.vimo.color_manager.ColorManager;
import com.selvatix.vimo.manager.ColorHistoryManager;
import com.selvatix.vimo.observe.ObservingService;
import com.selvatix.vimo.photo_ui.PhotoEditGridView;
import com.selvatix.vimo.photo_ui.PhotoEditInfoManager;
import com.selvatix.vimo.popup_ui.VimoAlertMainActivity;
import com.selvatix.vimo.project.ProjectManager;
import com.selvatix.vimo.timeline.Timeline;
import com.selvatix.vimo.utils.animation.ResizeAnimation;
import com.selvatix.vimo.utils.convert.RectConverter;
import com.selvatix.vimo.utils.data.Size;
import com.selvatix.vimo.utils.data.TimeConvert;
import com.syletia.vimoutil.event.DRGestureRecognizer;
import com.selvatix.vimo.utils.ui.DRTextView;
import com.selvatix.vimo.utils.ui.SquareLayout;
import com.selvatix.vimo.utils.ui.UIColorControlView;
import com.selvatix.vimo.video.VimoVideoPlayer;
import com.selvatix.vimo.vimo_clip.VimoClip;
import com.syletia.animation.AnimationManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class VideoEditActivity extends VimoBaseActivity {
    public static final String InputKeyPATH = "InputKeyPATH";
    /**
     * Request code for the "unable to load" popup. onActivityResult closes the screen whenever a
     * result comes back with this code.
     */
    protected int ERROR_POPUP_CODE = 30201;

    /**
     * The two layout modes held in mEditMode; no other value is ever assigned. Square frames the
     * video inside the measured square with a background colour and grid; Original shrinks the
     * canvas to the fitted video rectangle.
     */
    protected int LayoutMode_Square     = 0;
    protected int LayoutMode_Original   = 1;

    /**
     * Grid overlay sized to the square. Its visibility is switched by mode changes, play/pause and
     * the end of zoom animations.
     */
    protected PhotoEditGridView mGridView = null;
    /**
     * Non-null only while the colour palette is open. onBackPressed and playUI check it to decide
     * between closing the palette and showing the top buttons.
     */
    protected UIColorControlView mColorCtrView = null;
    protected SquareLayout mSquareLayout;
    protected FrameLayout mBgView;
    protected FrameLayout mVideoContainer;
    protected FrameLayout mSubMenuContainer;
    protected VimoVideoPlayer mVimoPlayer;
    /**
     * Strip of thumbnails with draggable left/right arrows. Its start and end times are the trim
     * range that playback stops at and that confirm saves.
     */
    protected VideoEditListItemLayout mThumbnailContainer;
    protected VideoEditGestureView mGestureView;
    /**
     * The one clip the player is given for every time, built in createVideoAssetManager.
     */
    protected VimoClip mCurVimoClip = null;
    protected FrameLayout mMainLayout;
    protected FrameLayout mFlVideoWork;
    /**
     * Alias for this, used inside the anonymous callbacks below.
     */
    private VideoEditActivity me;

    protected int mEditMode = LayoutMode_Original;
    /**
     * Natural pixel size of the video asset, passed as ints to the thumbnail strip.
     */
    protected float mVideoWidth;
    protected float mVideoHeight;
    /**
     * Measured size of mSquareLayout, filled in on the first global layout. It stays 0x0 until
     * then, so the geometry methods depend on that pass having run.
     */
    public Size mSquareSize;
    /**
     * Pending seek targets. seekToTime and the seek-done callback keep it at no more than one
     * entry, the newest one. dataRelease sets it to null when the activity is destroyed.
     */
    public ArrayList<Long> mSeekTimeList;

    protected ImageView mPlayIv;
    protected FrameLayout mPlayDimView;
    protected SWFView mPlayTvSwfView;

    protected TextView mStartTimeTv;
    protected TextView mEndTimeTv;
    /**
     * The video rectangle fitted into the square. Its size is the player's layout size and the
     * canvas size in original mode, and its left/top offsets are used as margins when clamping
     * pans.
     */
    protected Rect mVideofitRect;
    /**
     * Working copy of the project's asset manager. The project only sees it when confirm hands it
     * to PhotoEditInfoManager.
     */
    protected VimoAssetManager mVimoAssetManager = null;

    protected ImageView mSquareIv;
    protected DRTextView mSquareTv;
    protected ImageView mOrgIv;
    protected DRTextView mOrgTv;
    protected ImageView mWideIv;
    protected DRTextView mWideTv;

    protected ImageButton mCancelBtn;
    protected ImageButton mDoneBtn;
    protected LinearLayout mBtmContainer;

    /**
     * Player time, scale and position saved in onPause, because the player is destroyed there and
     * rebuilt from these values in onResume.
     */
    protected long mOnResumePlayerTime = 0;
    protected float mOnResumePlayerScale = 1.0f;
    protected float mOnResumePlayerX = 0.0f;
    protected float mOnResumePlayerY = 0.0f;
    /**
     * Set when play was asked for while a seek was still running, or when play restarts from the
     * trim start. The seek-done callback starts playback once no seek is pending.
     */
    protected boolean mGomPlaying = false;
    protected boolean mPlaying = false;
    /**
     * True while no seek is in flight. seekToTime clears it, and the seek-done callback sets it
     * again only when no newer target is queued.
     */
    protected boolean mSeekFinish = true;
    /**
     * Set once the first layout pass has built the player. onResume only rebuilds the player after
     * this, because mVideofitRect and mVimoAssetManager do not exist before then.
     */
    protected boolean mDidLoad = false;
    /**
     * Trim range of the asset when the screen opened. It places the arrows and gives the first
     * frame shown.
     */
    protected DRMediaTimeRange mStartTimeRange;
    /**
     * Guards that keep a hide or show animation of the top buttons from restarting while it runs.
     * Starting either one clears the other flag, so an opposite request can still take over.
     */
    protected boolean mHideTopBtnAnimating = false;
    protected boolean mShowTopBtnAnimating = false;

    /**
     * Resets the mode and seek/play state, and copies the start and duration of the first project
     * asset's trim range into a range object owned by this activity.
     */
    @Override
    protected void initData() {
        me = this;
        mEditMode = LayoutMode_Original;

        mSeekTimeList = new ArrayList<>();
        mSeekTimeList.clear();
        mSeekFinish = true;
        mPlaying = false;

        mSquareSize = new Size(0,0);

        // The edited video is always entry 0 of the active project's asset list, and the cast
        // requires it to be a VimoVideoAsset.
        VimoVideoAsset videoAsset = (VimoVideoAsset) ProjectManager.getInstance().getActiveProject().getvAssetManager().vimoAssetList.get(0);

        this.mStartTimeRange = new DRMediaTimeRange();
        this.mStartTimeRange.start = videoAsset.timeRange.start;
        this.mStartTimeRange.duration = videoAsset.timeRange.duration;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_video_edit;
    }

    /**
     * Caches the views of activity_video_edit. Each cast requires the layout's view with that id
     * to be of the given class.
     */
    @Override
    protected void getUIReferences() {
        mPlayDimView = (FrameLayout)findViewById(R.id.play_dim_view);
        mPlayTvSwfView = (SWFView) findViewById(R.id.swf_play_tv);

        mMainLayout = (FrameLayout) findViewById(R.id.video_edit_main_layout);
        mThumbnailContainer = (VideoEditListItemLayout) findViewById(R.id.video_edit_timeline);
        mGestureView = (VideoEditGestureView) findViewById(R.id.video_edit_gestureview);
        mSquareLayout = (SquareLayout) findViewById(R.id.video_edit_square_layout);

        mVideoContainer = (FrameLayout) findViewById(R.id.video_edit_video_container);
        mFlVideoWork = (FrameLayout) findViewById(R.id.fl_video_work);
        mBgView = (FrameLayout) findViewById(R.id.fl_video_bg_color);

        mPlayIv = (ImageView) findViewById(R.id.ib_play);
        mStartTimeTv = (TextView) findViewById(R.id.startTime_tv);
        mEndTimeTv = (TextView) findViewById(R.id.endTime_tv);

        mSquareIv = (ImageView) findViewById(R.id.square_iv);
        mSquareTv = (DRTextView) findViewById(R.id.square_tv);

        mOrgIv = (ImageView) findViewById(R.id.org_iv);
        mOrgTv = (DRTextView) findViewById(R.id.org_tv);

        mWideIv = (ImageView) findViewById(R.id.wide_iv);
        mWideTv = (DRTextView) findViewById(R.id.wide_tv);

        mCancelBtn = (ImageButton) findViewById(R.id.cancel_btn);
        mDoneBtn = (ImageButton) findViewById(R.id.done_btn);

        mSubMenuContainer = (FrameLayout) findViewById(R.id.sub_menu_container);
        mBtmContainer  = (LinearLayout) findViewById(R.id.btm_container);
    }

    /**
     * Anything that needs view sizes is deferred to the first global layout, because the square
     * layout has no measured size during onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (AppConfig.VimoOption_UserActionTracking) {
            AnswersHelper.currentContentView(AnswersHelper.VIDEO_EDIT);
        }

        // The listener removes itself on its first call, so the setup below runs only once and
        // does not repeat on later relayouts.
        mMainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewTreeObserver obs = mMainLayout.getViewTreeObserver();
                // From API 16 the removal method is removeOnGlobalLayoutListener; earlier versions
                // only have the older name.
                if (Build.VERSION.SDK_INT >= 16) {
                    obs.removeOnGlobalLayoutListener(this);
                } else {
                    obs.removeGlobalOnLayoutListener(this);
                }

                // The square size has to be stored before createVideoAssetManager, which fits the
                // video into exactly these bounds.
                mSquareSize.width = mSquareLayout.getWidth();
                mSquareSize.height = mSquareLayout.getHeight();

                // If the video cannot be opened or sized, only the error popup is shown. The
                // player, the grid and mDidLoad are never set, and the popup's result closes the
                // screen.
                try {
                    me.createVideoAssetManager();
                } catch (Exception e) {
                    showUnableVideoPopup();
                    return;
                }

                // Order matters here. The player needs mVideofitRect and mVimoAssetManager from
                // the step above, and adjustmVimoPlayerRect needs both the player and the grid to
                // exist.
                me.initVimoPlayer();

                me.createGridView();

                mDidLoad = true;

                adjustmVimoPlayerRect();

                // Colour 0 is fully transparent, so in original mode nothing shows behind the
                // video.
                if (mEditMode == LayoutMode_Original) {
                    mBgView.setBackgroundColor(0);
                } else {
                    mBgView.setBackgroundColor(mVimoAssetManager.bgColor);
                }

                updateThumbnailUI();

                // Moves the timeline to the saved trim start and notifies the player, so the first
                // frame shown matches the left arrow.
                mVimoPlayer.getTimeline().setCurrentTime(mStartTimeRange.start);
                mVimoPlayer.timelineChanged(mVimoPlayer.getTimeline());

                updateUI();
            }
        });
    }

    /**
     * Wires the thumbnail arrows to pause and seek, and the gesture view to pan and zoom. Gestures
     * only change the framing in square mode.
     */
    @Override
    protected void addEvent() {
        mThumbnailContainer.setEventCallback(new VideoEditListItemLayout.EventCallback() {
            @Override
            public void onArrowDragStart(boolean bLeft) {
                // Grabbing an arrow stops playback, so the preview can follow the drag.
                if (!mFinish && me.mPlaying) {
                    playUI(false);
                }
            }

            @Override
            public void onArrowDragEnd(boolean bLeft, long time) {
                if (mFinish) {

                }
            }

            @Override
            public void onArrowDragMove(boolean bLeft,long time) {
                // Each arrow move seeks the preview to the arrow's time. seekToTime collapses a
                // burst of moves into the newest target, and the time labels follow the arrows.
                if (!mFinish) {
                    pauseVideo();
                    me.seekToTime(time);
                    me.updateTimeText();
                }
            }

            @Override
            public void didLoadBitmap(Bitmap bitmap, int index) {
            }
        });

        mGestureView.setCallback(new VideoEditGestureView.GestureEventCallback() {
            @Override
            public void onStart(DRGestureRecognizer recognizer, MotionEvent event) {

            }

            @Override
            public void onSingleTapConfirmed(DRGestureRecognizer recognizer, MotionEvent event) {
                // A tap only pauses; it never starts playback.
                if (mPlaying) {
                    me.playUI(false);
                }
            }

            @Override
            public void onDrag(DRGestureRecognizer recognizer, MotionEvent event, float moveX, float moveY) {
                // Pans are applied at once, without animation, and moveBy clamps them to the
                // square.
                if (mEditMode != LayoutMode_Original) {
                    me.moveBy(moveX, moveY, false);
                }
            }

            @Override
            public void onZoom(DRGestureRecognizer recognizer, MotionEvent event, float zoomChange) {
                if (mEditMode != LayoutMode_Original) {
                    // Pinch multiplies the current scale and clamps it to [0.3, 3.0]. For example,
                    // 2.5 × 1.4 = 3.5 becomes 3.0. moveBy(0, 0, true) then animates the position
                    // back inside the limits for the new scale.
                    float scale = mVimoPlayer.getScaleX() * zoomChange;
                    scale = Math.min(scale, 3.0f);

                    if (scale < 0.3f) {
                        scale = 0.3f;
                    }

                    mVimoPlayer.setScaleX(scale);
                    mVimoPlayer.setScaleY(scale);
                    mVimoPlayer.invalidate();

                    me.moveBy(0.0f, 0.0f, true);
                }
            }

            @Override
            public void onRotate(DRGestureRecognizer recognizer, MotionEvent event, float rotateChange) {

            }

            @Override
            public void onFinish(DRGestureRecognizer recognizer, MotionEvent event) {
                if (mEditMode != LayoutMode_Original) {
                    // If a gesture ends below the minimum scale, the player snaps back to 0.3 at
                    // the fitted rectangle's origin.
                    if (mVimoPlayer.getScaleX() < 0.3f || mVimoPlayer.getScaleY() < 0.3f) {
                        mVimoPlayer.setScaleX(0.3f);
                        mVimoPlayer.setScaleY(0.3f);

                        mVimoPlayer.setX(mVideofitRect.left);
                        mVimoPlayer.setY(mVideofitRect.top);
                    }
                }
            }

            @Override
            public void onCancel(DRGestureRecognizer recognizer, MotionEvent event) {
                // Same minimum-scale reset as onFinish. Otherwise the position is re-clamped with
                // animation, in case the gesture left it out of bounds.
                if (mEditMode != LayoutMode_Original) {
                    if (mVimoPlayer.getScaleX() < 0.3f || mVimoPlayer.getScaleY() < 0.3f) {
                        mVimoPlayer.setScaleX(0.3f);
                        mVimoPlayer.setScaleY(0.3f);

                        mVimoPlayer.setX(mVideofitRect.left);
                        mVimoPlayer.setY(mVideofitRect.top);
                    } else {
                        me.moveBy(0.0f, 0.0f, true);
                    }
                }
            }
        });
    }

    /**
     * The dim overlay shown during playback doubles as a pause button.
     */
    public void OnPlayDimButtonClick(View v) {
        if (mIsEnableTouch && !mFinish) {
            if (mVimoPlayer != null) {
                pauseVideo();
            }
        }
    }

    /**
     * Recentres the video at scale 1 in the square through setSquareZoom, without changing
     * mEditMode or updating the mode buttons.
     */
    public void OnZoomOrgClick(View v) {
        if (mIsEnableTouch && !mFinish) {
            setSquareZoom(true);
        }
    }
    /**
     * Steps the scale up by 0.1, capped at 3.0: 2.95 becomes 3.05, which is clamped to 3.0. The
     * change is animated over 200 ms; only the scale changes, the position stays where it is.
     */
    public void OnZoomPlusClick(View v) {
        if (mIsEnableTouch && !mFinish) {
            float scale = mVimoPlayer.getScaleX() + 0.1f;
            scale = Math.min(scale, 3.0f);

            if (scale < 0.3f) {
                scale = 0.3f;
            }

            setScaleAndAnimation(scale, 200);
        }
    }

    /**
     * Steps the scale down by 0.1, floored at 0.3: 0.35 becomes 0.25, which is raised to 0.3.
     */
    public void OnZoomMinusClick(View v) {
        if (mIsEnableTouch && !mFinish) {
            float scale = mVimoPlayer.getScaleX() - 0.1f;
            scale = Math.min(scale, 3.0f);

            if (scale < 0.3f) {
                scale = 0.3f;
            }

            setScaleAndAnimation(scale, 200);
        }
    }

    /**
     * Disables touch and opens the alert activity with a title and one OK button. The extras are
     * read by VimoAlertMainActivity under these string keys, and the result comes back under
     * ERROR_POPUP_CODE.
     */
    private void showUnableVideoPopup() {
        setTouchEnable(false);

        Intent popupIntent = new Intent(this, VimoAlertMainActivity.class);
        ArrayList<String> buttonList = new ArrayList<>();
        buttonList.add(me.getResources().getString(R.string.common_ok));

        popupIntent.putExtra("INPUT_KEY_TITLE", getResources().getString(R.string.video_unable_load));
        popupIntent.putStringArrayListExtra("INPUT_KEY_BUTTON_LIST", buttonList);
        startActivityForResult(popupIntent, ERROR_POPUP_CODE);
    }

    /**
     * Builds a fresh asset from the path of the project's first video, so that edits stay in this
     * copy until confirm. It throws when the asset cannot be initialised or has no size, and
     * onCreate turns that into the error popup.
     */
    protected void createVideoAssetManager() throws Exception {
        VimoAssetManager orgVimoAssetManager = ProjectManager.getInstance().getActiveProject().getvAssetManager();
        VimoVideoAsset orgVideoAsset = (VimoVideoAsset) orgVimoAssetManager.vimoAssetList.get(0);

        // Create mVimoAssetManager
        mVimoAssetManager = new VimoAssetManager();

        VimoVideoAsset vimoVideoAsset = new VimoVideoAsset();

        try {
            vimoVideoAsset.initString(orgVideoAsset.getPath());
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("vimoVideoAsset create fail");
        }

        Size assetSize = vimoVideoAsset.getSize();
        if (assetSize == null)
             throw new Exception("assetSize fail");

        // Create mCurVimoClip
        mCurVimoClip = new VimoClip(vimoVideoAsset);

        // The fitted rectangle comes from RectConverter.aspectFit of the measured square bounds
        // and the video's natural size. The natural size is also kept in mVideoWidth/mVideoHeight.
        mVideofitRect = RectConverter.aspectFit(new Rect(0, 0, mSquareSize.width, mSquareSize.height), new Size(vimoVideoAsset.getSize().width, vimoVideoAsset.getSize().height));
        mVideoWidth = vimoVideoAsset.getSize().width;
        mVideoHeight = vimoVideoAsset.getSize().height;

        // Background color is taken from the project's asset manager
        mVimoAssetManager.bgColor = orgVimoAssetManager.bgColor;
        mVimoAssetManager.setSize(new Size(mVideofitRect.width(), mVideofitRect.height()));
        mVimoAssetManager.original = true;

        mVimoAssetManager.addVisualAsset(vimoVideoAsset);

        vimoVideoAsset.setRect(new Rect(0, 0, mVideofitRect.width(), mVideofitRect.height()));
    }

    /**
     * Loads thumbnails across the whole timeline duration and places the arrows at the saved trim
     * start and end.
     */
    protected void updateThumbnailUI() {
        VimoVideoAsset vimoVideoAsset = (VimoVideoAsset) mVimoAssetManager.vimoAssetList.get(0);

        // thumbnail image list setting
        mThumbnailContainer.setItem(vimoVideoAsset.getPath(), mVimoPlayer.getTimeline().duration, (int)mVideoWidth, (int)mVideoHeight);
        mThumbnailContainer.setLeftRightTime(mStartTimeRange.start, mStartTimeRange.start + mStartTimeRange.duration);

        // The arrows are set again in a posted runnable, which runs after the current layout pass.
        // It is skipped if the activity is already finishing.
        mThumbnailContainer.post(new Runnable() {
            @Override
            public void run() {
                if (!mFinish) {
                    mThumbnailContainer.setLeftRightTime(me.mStartTimeRange.start, mStartTimeRange.start + mStartTimeRange.duration);
                }
            }
        });
    }

    /**
     * Stops the animation and loading, releases the player, and drops the seek list. Observers are
     * removed again in case onPause did not run.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        clean();
        dataRelease();

        ObservingService.removeObserversInContext(this);
    }

    /**
     * The player is torn down on pause, and its time, scale and position are saved for onResume. Observers are removed
     * here and re-added in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        ObservingService.removeObserversInContext(this);

        pauseVideo();

        // The time is saved only when a timeline exists; scale and position only when a player
        // exists. The player is released only after these values are read.
        if (mVimoPlayer != null && mVimoPlayer.getTimeline() != null) {
            mOnResumePlayerTime = mVimoPlayer.getTimeline().getCurrentTime();
        }
        if (mVimoPlayer != null) {
            mOnResumePlayerScale = mVimoPlayer.getScaleX();
            mOnResumePlayerX = mVimoPlayer.getX();
            mOnResumePlayerY = mVimoPlayer.getY();
        }
        releasemVimoPlayer();
    }

    /**
     * Observers are added again on every resume. After the first load, a new player gets the saved
     * scale and position. The strip cursor moves at once, and the player's time is set in a posted
     * runnable after the new view is attached.
     */
    @Override
    protected void onResume() {
        super.onResume();

        addObserver();
        if (mDidLoad) {
            initVimoPlayer();
            mVimoPlayer.setScaleX(mOnResumePlayerScale);
            mVimoPlayer.setScaleY(mOnResumePlayerScale);
            mVimoPlayer.setX(mOnResumePlayerX);
            mVimoPlayer.setY(mOnResumePlayerY);
            mThumbnailContainer.updateCurrentTime(mOnResumePlayerTime);

            mVimoPlayer.post(new Runnable() {
                @Override
                public void run() {
                    mVimoPlayer.getTimeline().setCurrentTime(mOnResumePlayerTime);
                }
            });
        }
    }

    /**
     * Releasing here as well is harmless after onPause, because releasemVimoPlayer does nothing
     * once the player is null.
     */
    @Override
    protected void onStop() {
        super.onStop();
        releasemVimoPlayer();
    }

    /**
     * Clears the callbacks of the player and of each actor view before closing it, so no callback
     * reaches this activity afterwards. Several methods rely on mVimoPlayer being null after this.
     */
    private void releasemVimoPlayer() {
        if (mVimoPlayer != null) {
            for (Actor actor : mVimoPlayer.actorList) {
                actor.actorView.callback = null;
            }
            mVimoPlayer.callback = null;
            mBgView.removeView(mVimoPlayer);
            mVimoPlayer.setRate(0.0f);
            mVimoPlayer.close();
            mVimoPlayer = null;
        }
    }

    /**
     * Creates the grid at the square's size inside the work frame. It starts visible only if the
     * screen is already in square mode.
     */
    protected void createGridView() {
        mGridView = new PhotoEditGridView(this);
        mGridView.setLayoutParams(new FrameLayout.LayoutParams(mSquareSize.width, mSquareSize.height));
        mGridView.setSize(mSquareSize);
        mFlVideoWork.addView(mGridView);

        if (mEditMode == LayoutMode_Square) {
            mGridView.setVisibility(View.VISIBLE);
        } else {
            mGridView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Creates the player at the fitted rectangle's size and inserts it at index 0 of the
     * background frame. It answers every time with mCurVimoClip and reports no next clip.
     */
    protected void initVimoPlayer() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mVideofitRect.width(), mVideofitRect.height());

        mVimoPlayer = new VimoVideoPlayer(this);
        mVimoPlayer.setvAssetManager(mVimoAssetManager);
        mVimoPlayer.setLayoutParams(params);
        mBgView.addView(mVimoPlayer, 0);

        mVimoPlayer.callback = new VimoVideoPlayer.Callback() {
            @Override
            public void videoPlayerPlayDone(VimoVideoPlayer vimoVideoPlayer) {
            }

            @Override
            public void videoPlayerSeekDone(VimoVideoPlayer vimoVideoPlayer) {
                // Seek completion may be reported on another thread, so the bookkeeping below is
                // moved to the UI thread.
                me.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!mFinish) {
                            // If a newer target was queued during the seek, it is started now and
                            // the state stays "seeking". For example, a drag queues 10, 11, 12
                            // while the seek to 10 runs; the list ends as [12], the seek to 10
                            // finishing starts 12, and the seek to 12 finishing finds the list
                            // empty and marks seeking done.
                            if (mSeekTimeList.size() > 0) {
                                long time = mSeekTimeList.get(mSeekTimeList.size() - 1);

                                mSeekTimeList.clear();
                                mVimoPlayer.getTimeline().setCurrentTime(time);

                                me.mSeekFinish = false;
                            } else {
                                me.mSeekFinish = true;
                            }

                            // A deferred play request starts only after every queued seek has
                            // finished.
                            if (me.mGomPlaying && me.mSeekFinish) {
                                me.mGomPlaying = false;

                                me.playUI(true);
                            }
                        }
                    }
                });
            }

            @Override
            public VimoClip getCurrentVimoClipAtTime(long currentTime) {
                return mCurVimoClip;
            }

            @Override
            public VimoClip getNextPlayCliViewFromClipView(VimoClip vimoClip) {
                return null;
            }
        };
    }

    /**
     * Empties and drops the seek queue. It runs only from onDestroy.
     */
    protected void dataRelease() {
        if (mSeekTimeList != null) {
            mSeekTimeList.clear();
            mSeekTimeList = null;
        }
    }

    /**
     * View X/Y give the unscaled layout position, and scaling happens around the view's centre, so
     * the scaled content's left edge is X − w(s−1)/2. When the scaled width exceeds the square, X
     * is clamped so the content covers the square. For example, with w = square = 1000, left
     * margin 0 and s = 1.5, X stays in [−250, 250].
     */
    protected void moveBy(float x, float y, boolean bAnimation) {
        if (!mFinish) {
            float scale = mVimoPlayer.getScaleX();
            float posX, posY;

            if (mVimoPlayer.getWidth() * scale > mSquareLayout.getWidth()) {
                float min = -(mVimoPlayer.getWidth() * scale - mSquareLayout.getWidth() - mVideofitRect.left * 2) / 2;
                float max = (mVimoPlayer.getWidth() * scale - mSquareLayout.getWidth()) / 2 + mVideofitRect.left;

                posX = Math.min(Math.max(min, mVimoPlayer.getX() + x), max);
                posX = (int) posX;
            } else {
                posX = mVimoPlayer.getX() + x;

                if (posX - (mVimoPlayer.getWidth() * scale - mVimoPlayer.getWidth()) / 2 < 0.0f) {
                    posX = (mVimoPlayer.getWidth() * scale - mVimoPlayer.getWidth()) / 2;
                }

                if (posX - mVimoPlayer.getWidth() * (scale - 1.0f) / 2 + mVimoPlayer.getWidth() * scale > mSquareLayout.getWidth()) {
                    posX = mSquareLayout.getWidth() + mVimoPlayer.getWidth() * (scale - 1.0f) / 2 - mVimoPlayer.getWidth() * scale;
                }
            }

            // The vertical clamp follows the same two cases, using heights and the fitted
            // rectangle's top margin. Unlike X, Y is not rounded to an int.
            if (mVimoPlayer.getHeight() * scale > mSquareLayout.getHeight()) {
                float min = -(mVimoPlayer.getHeight() * scale - mSquareLayout.getHeight() - mVideofitRect.top * 2) / 2;
                float max = (mVimoPlayer.getHeight() * scale - mSquareLayout.getHeight()) / 2 + mVideofitRect.top;

                posY = Math.min(Math.max(min, mVimoPlayer.getY() + y), max);
            } else {
                posY = mVimoPlayer.getY() + y;

                if (posY - (mVimoPlayer.getHeight() * scale - mVimoPlayer.getHeight()) / 2 < 0.0f) {
                    posY = (mVimoPlayer.getHeight() * scale - mVimoPlayer.getHeight()) / 2;
                }

                if (posY - mVimoPlayer.getHeight() * (scale - 1.0f) / 2 + mVimoPlayer.getHeight() * scale > mSquareLayout.getHeight()) {
                    posY = mSquareLayout.getHeight() + mVimoPlayer.getHeight() * (scale - 1.0f) / 2 - mVimoPlayer.getHeight() * scale;
                }
            }

            // Either animates to the clamped position over 200 ms, as after a zoom, or jumps there
            // directly, as while dragging.
            if (bAnimation) {
                ObjectAnimator tranX = ObjectAnimator.ofFloat(mVimoPlayer, View.X, posX);
                ObjectAnimator tranY = ObjectAnimator.ofFloat(mVimoPlayer, View.Y, posY);

                AnimatorSet animationSet = new AnimatorSet();
                animationSet.playTogether(tranX, tranY);
                animationSet.setDuration(200);
                animationSet.start();
            } else {
                mVimoPlayer.setX(posX);
                mVimoPlayer.setY(posY);
            }
        }
    }

    /**
     * Clamps the target to [0, duration]. If no seek is running, it seeks now. Otherwise it
     * replaces any queued target with this one, which the seek-done callback then picks up.
     */
    protected void seekToTime(long time) {
        long seekTime = Math.min(mVimoPlayer.getTimeline().duration, Math.max(time, 0L));
        synchronized (mSeekTimeList) {
            if (me.mSeekFinish) {
                mVimoPlayer.getTimeline().setCurrentTime(seekTime);

                me.mSeekFinish = false;
            } else {
                me.mSeekFinish = false;
                mSeekTimeList.clear();
                mSeekTimeList.add(seekTime);
            }
        }
    }

    /**
     * Pauses and opens the palette focused on the current background colour.
     */
    public void OnColorMenuClick(View v) {
        if (mIsEnableTouch && !mFinish) {
            setTouchEnable(false);
            pauseVideo();

            showColorPopupwithFocusColor(mVimoAssetManager.bgColor);
        }
    }

    /**
     * Switches to square mode, recentres the video at scale 1 with animation, and refreshes the
     * mode buttons.
     */
    public void OnSquareClick(View V) {
        if (mIsEnableTouch && !mFinish) {
            pauseVideo();

            mEditMode = LayoutMode_Square;
            setSquareZoom(true);
            updateUI();
        }
    }

    public void OnOriginalClick(View v) {
        if (mIsEnableTouch && !mFinish) {
            pauseVideo();

            mEditMode = LayoutMode_Original;
            setOriginalZoom(true);
            updateUI();
        }
    }

    public void OnWideClick(View v) {
        if (mIsEnableTouch && !mFinish) {
            pauseVideo();
        }
    }

    /**
     * Listens for time changes of this player's timeline only while playing or waiting to play,
     * and moves the strip cursor with them. On reaching the right arrow, playback stops and both
     * the time and the cursor are pinned to it. For example, with end 8000 and current 8033, both
     * become 8000.
     */
    protected void addObserver() {
        ObservingService.addObserver(this, "TimelineChangeCurrentTimeNotification",
                new Observer() {
                    @Override
                    public void update(Observable observable, Object data) {
                        Timeline curTimeline = (Timeline) data;

                        if (mVimoPlayer != null && mVimoPlayer.getTimeline().equals(curTimeline)
                                && (me.mPlaying || me.mGomPlaying)) {
                            mThumbnailContainer.updateCurrentTime(mVimoPlayer.getTimeline().getCurrentTime());

                            if (mVimoPlayer.getTimeline().getCurrentTime() >= mThumbnailContainer.getEndTime()) {
                                me.playUI(false);

                                mVimoPlayer.getTimeline().setCurrentTime(mThumbnailContainer.getEndTime());
                                mThumbnailContainer.updateCurrentTime(mThumbnailContainer.getEndTime());
                            }
                        }
                    }
                });
    }

    /**
     * The labels show the trim range from the arrows, not the playback position.
     */
    protected void updateTimeText() {
        mStartTimeTv.setText(TimeConvert.convertDuration(mThumbnailContainer.getStartTime()));
        mEndTimeTv.setText(TimeConvert.convertDuration(mThumbnailContainer.getEndTime()));
    }

    /**
     * The scale is the fitted width divided by the player's layout width. Because initVimoPlayer
     * lays the player out at the fitted size, the scale comes out as 1.0. The work and background
     * frames shrink to the fitted size, and the player returns unscaled to 0,0.
     */
    protected void setOriginalZoom(boolean animation) {
        mEditMode = LayoutMode_Original;

        mBgView.setBackgroundColor(0);
        if (mGridView != null) {
            mGridView.setVisibility(View.INVISIBLE);
        }

        Rect newRect = mVideofitRect;
        float scale = (float) newRect.width() / mVimoPlayer.getLayoutParams().width;

        if (animation) {
            int duration = 200;

            ResizeAnimation workAnimation = new ResizeAnimation(mFlVideoWork);
            workAnimation.setDuration(duration);
            // Each ResizeAnimation runs from the frame's current layout size to the target size
            // over the same 200 ms as the player animation.
            workAnimation.setParams(mFlVideoWork.getLayoutParams().width, (int) (mVimoPlayer.getLayoutParams().width * scale), mFlVideoWork.getLayoutParams().height, (int) (mVimoPlayer.getLayoutParams().height * scale));
            mFlVideoWork.startAnimation(workAnimation);

            ResizeAnimation resizeAnimation = new ResizeAnimation(mBgView);
            resizeAnimation.setDuration(duration);
            resizeAnimation.setParams(mBgView.getLayoutParams().width, (int) (mVimoPlayer.getLayoutParams().width * scale), mBgView.getLayoutParams().height, (int) (mVimoPlayer.getLayoutParams().height * scale));
            mBgView.startAnimation(resizeAnimation);

            ObjectAnimator tranX = ObjectAnimator.ofFloat(mVimoPlayer, View.X, (mVimoPlayer.getLayoutParams().width * scale - mVimoPlayer.getLayoutParams().width) / 2.0f);
            ObjectAnimator tranY = ObjectAnimator.ofFloat(mVimoPlayer, View.Y, (mVimoPlayer.getLayoutParams().height * scale - mVimoPlayer.getLayoutParams().height) / 2.0f);

            ObjectAnimator scaleX = ObjectAnimator.ofFloat(mVimoPlayer, View.SCALE_X, scale);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(mVimoPlayer, View.SCALE_Y, scale);

            AnimatorSet animationSet = new AnimatorSet();
            animationSet.playTogether(tranX, tranY, scaleX, scaleY);
            animationSet.setDuration(duration);
            animationSet.start();
        } else {
            mFlVideoWork.getLayoutParams().width = (int) (mVimoPlayer.getLayoutParams().width * scale);
            mFlVideoWork.getLayoutParams().height = (int) (mVimoPlayer.getLayoutParams().height * scale);
            mBgView.getLayoutParams().width = (int) (mVimoPlayer.getLayoutParams().width * scale);
            mBgView.getLayoutParams().height = (int) (mVimoPlayer.getLayoutParams().height * scale);

            mVimoPlayer.setScaleX(scale);
            mVimoPlayer.setScaleY(scale);
            mVimoPlayer.setX((mVimoPlayer.getLayoutParams().width * scale - mVimoPlayer.getLayoutParams().width) / 2.0f);
            mVimoPlayer.setY((mVimoPlayer.getLayoutParams().height * scale - mVimoPlayer.getLayoutParams().height) / 2.0f);
        }
    }

    /**
     * Highlights the button of the current mode with the focus colour. The wide button is always
     * white, because neither mode highlights it.
     */
    protected void updateUI() {
        updateTimeText();

        if (mEditMode == LayoutMode_Original) {
            mSquareIv.setColorFilter(Color.WHITE);
            mSquareTv.setTextColor(Color.WHITE);

            mOrgIv.setColorFilter(ColorManager.Focus_Color);
            mOrgTv.setTextColor(ColorManager.Focus_Color);

            mWideIv.setColorFilter(Color.WHITE);
            mWideTv.setTextColor(Color.WHITE);
        } else {
            mSquareIv.setColorFilter(ColorManager.Focus_Color);
            mSquareTv.setTextColor(ColorManager.Focus_Color);

            mOrgIv.setColorFilter(Color.WHITE);
            mOrgTv.setTextColor(Color.WHITE);

            mWideIv.setColorFilter(Color.WHITE);
            mWideTv.setTextColor(Color.WHITE);
        }
    }

    /**
     * Grows the frames to the square and animates the player back to scale 1, centred. For
     * example, a 1000x1000 square with a 1000x562 player puts Y at (1000 − 562) / 2 = 219. A
     * transparent background is changed to white so the square's backdrop is visible.
     */
    private void setSquareZoom(boolean animation) {
        int duration = 200;

        if (mVimoAssetManager.bgColor == 0) {
            mVimoAssetManager.bgColor = Color.WHITE;
        }

        mBgView.setBackgroundColor(mVimoAssetManager.bgColor);

        if (animation) {
            ResizeAnimation workAnimation = new ResizeAnimation(mFlVideoWork);
            workAnimation.setDuration(duration);
            workAnimation.setParams(mFlVideoWork.getLayoutParams().width, mSquareSize.width, mFlVideoWork.getLayoutParams().height, mSquareSize.height);
            mFlVideoWork.startAnimation(workAnimation);

            ResizeAnimation resizeAnimation = new ResizeAnimation(mBgView);
            resizeAnimation.setDuration(duration);
            resizeAnimation.setParams(mBgView.getLayoutParams().width, mSquareSize.width, mBgView.getLayoutParams().height, mSquareSize.height);
            mBgView.startAnimation(resizeAnimation);

            ObjectAnimator scaleX = ObjectAnimator.ofFloat(mVimoPlayer, View.SCALE_X, 1.0F);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(mVimoPlayer, View.SCALE_Y, 1.0F);

            ObjectAnimator tranX = ObjectAnimator.ofFloat(mVimoPlayer, "X", (mSquareSize.width - mVimoPlayer.getLayoutParams().width)/2.0f);
            ObjectAnimator tranY = ObjectAnimator.ofFloat(mVimoPlayer, "Y", (mSquareSize.height - mVimoPlayer.getLayoutParams().height)/2.0f);

            AnimatorSet animationSet = new AnimatorSet();
            animationSet.playTogether(tranX, tranY, scaleX, scaleY);
            animationSet.setDuration(duration);
            animationSet.start();

            // The grid appears only once the move has ended or been cancelled, so it does not show
            // over the frames while they are still resizing.
            animationSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (mGridView != null) {
                        mGridView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    if (mGridView != null) {
                        mGridView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        } else {
            // Without animation, the grid is shown at once and the player is centred. Its scale is
            // left unchanged.
            if (mGridView != null) {
                mGridView.setVisibility(View.VISIBLE);
            }

            mFlVideoWork.getLayoutParams().width = mSquareSize.width;
            mFlVideoWork.getLayoutParams().height = mSquareSize.height;
            mBgView.getLayoutParams().width = mSquareSize.width;
            mBgView.getLayoutParams().height = mSquareSize.height;
            mVimoPlayer.setX((mSquareSize.width - mVimoPlayer.getLayoutParams().width )/2.0f);
            mVimoPlayer.setY((mSquareSize.height - mVimoPlayer.getLayoutParams().height)/2.0f);
        }
    }

    /**
     * Returns the scaled content's bounds in square coordinates. With w = 1000, h = 562, s = 1.2,
     * X = 0 and Y = 219: left = −100, top = (int)162.8 = 162, right = 1200 − 100 = 1100, bottom =
     * 674 + 162 = 836.
     */
    protected Rect getCurrentViewRect() {
        float scale = mVimoPlayer.getScaleX();

        Rect retRect = new Rect();

        retRect.top = (int) (mVimoPlayer.getY() - ((float)(mVimoPlayer.getHeight() * (scale - 1)) / 2.0f));
        retRect.left = (int) (mVimoPlayer.getX() - ((float)(mVimoPlayer.getWidth() * (scale - 1)) / 2.0f));
        retRect.right = (int) (mVimoPlayer.getWidth() * scale) + retRect.left;
        retRect.bottom = (int) (mVimoPlayer.getHeight() * scale) + retRect.top;

        return retRect;
    }

    /**
     * Restores the project's saved framing. A project marked original gets the original layout;
     * otherwise the square layout is rebuilt from the saved asset rectangle.
     */
    protected void adjustmVimoPlayerRect() {
        VimoAssetManager orgVimoAssetManager = ProjectManager.getInstance().getActiveProject().getvAssetManager();
        if (orgVimoAssetManager.original) {
            setOriginalZoom(false);

            mEditMode = LayoutMode_Original;
        } else {
            mEditMode = LayoutMode_Square;

            VimoVideoAsset orgVideoAsset= (VimoVideoAsset) orgVimoAssetManager.vimoAssetList.get(0);
            VimoVideoAsset curVideoAsset = (VimoVideoAsset) mVimoAssetManager.vimoAssetList.get(0);

            mFlVideoWork.getLayoutParams().width = mSquareSize.width;
            mFlVideoWork.getLayoutParams().height = mSquareSize.height;
            mBgView.getLayoutParams().width = mSquareSize.width;
            mBgView.getLayoutParams().height = mSquareSize.height;

            // assetScale maps the saved canvas to the measured square, and totalScale makes the
            // player's rectangle match the saved one. For example, a saved canvas 1000 wide and a
            // 500 square give 0.5; a saved rectangle 1200 wide at left −100 becomes 600 wide at
            // −50; over a current width of 500, that is a scale of 1.2.
            float assetScale = (float) mSquareSize.width / orgVimoAssetManager.getSize().width;
            Rect orgRect = orgVideoAsset.getRect();
            float totalScale = (orgRect.width() * assetScale) / curVideoAsset.getRect().width();

            mVimoPlayer.setScaleX(totalScale);
            mVimoPlayer.setScaleY(totalScale);

            // Converts the saved scaled-content edge back to a view position, the reverse of
            // getCurrentViewRect. Continuing the example: −50 + 500 × 0.2 / 2 = 0.
            float offX = (orgRect.left * assetScale) + (mVimoPlayer.getLayoutParams().width * (totalScale - 1.0f) / 2.0f);
            float offY = (orgRect.top * assetScale) + (mVimoPlayer.getLayoutParams().height * (totalScale - 1.0f) / 2.0f);

            mVimoPlayer.setX(offX);
            mVimoPlayer.setY(offY);
        }
    }

    /**
     * Back first closes an open colour palette, whose animation turns touch on again; otherwise it
     * leaves without saving.
     */
    @Override
    public void onBackPressed() {
        if (mIsEnableTouch) {
            setTouchEnable(false);
            if (mColorCtrView != null) {
                hideColorPopup();
            } else {
                finishAndGoBack();
            }
        }
    }

    /**
     * Toggles playback. A start request may be deferred by playVideo until the seeks finish.
     */
    public void OnPlayClick(View v) {
        if (mIsEnableTouch && !mFinish) {
            if (mPlaying) {
                playUI(false);
            } else {
                playVideo();
            }
        }
    }

    /**
     * While a seek is in flight, this only marks the play request; the seek-done callback calls
     * playUI(true) later.
     */
    private void playVideo() {
        if (mSeekFinish == false) {
            mGomPlaying = true;
        } else {
            mGomPlaying = false;

            playUI(true);
        }
    }

    /**
     * Stopping pauses the player, restores the play icon, shows the grid in square mode and hides
     * the dim overlay and its animation. It shows the top buttons only while no palette is open.
     */
    private void playUI(boolean play) {
        if (play == false) {
            mPlaying = false;

            mPlayIv.setImageDrawable(getResources().getDrawable(R.drawable.srt_play));

            if (mVimoPlayer != null) {
                mVimoPlayer.pause();
            }

            if (mEditMode == LayoutMode_Square) {
                mGridView.setVisibility(View.VISIBLE);
            }

            if (mPlayDimView.getVisibility() == View.VISIBLE) {
                mPlayDimView.setVisibility(View.GONE);
                if (mPlayTvSwfView.getSwfController() != null) {
                    mPlayTvSwfView.getSwfController().pause();
                }
            }

            if (mColorCtrView == null) {
                showTopButtonwithAnimation();
            }
        } else {
            // Starting shows the dim overlay with a looping animation, loaded from the app's
            // assets on the first play. If the cursor is at or past the right arrow (for example,
            // end 8000 and current 8000), it seeks to the left arrow and lets the seek-done
            // callback start playback; otherwise it plays at once.
            mPlayDimView.setVisibility(View.VISIBLE);
            hideTopButtonWithAnimation();
            if (mPlayTvSwfView.getSwfController() == null) {
                try {
                    InputStream tvSwfFile = getAssets().open("tv_ani.swf");
                    mPlayTvSwfView.initWithInputStream(tvSwfFile, null);
                    tvSwfFile.close();
                    mPlayTvSwfView.getSwfController().setRepeat(true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            mPlayTvSwfView.getSwfController().start();
            mPlayIv.setImageDrawable(getResources().getDrawable(R.drawable.srt_play_pause));
            mVimoPlayer.replay = false;

            if (mThumbnailContainer.getEndTime() <= mVimoPlayer.getTimeline().getCurrentTime()) {
                mGomPlaying = true;

                mSeekTimeList.clear();
                mVimoPlayer.getTimeline().setCurrentTime(mThumbnailContainer.getStartTime());
            } else {
                mPlaying = true;
                mVimoPlayer.play();
            }
            mGridView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Leaves without handing over mVimoAssetManager, so the project is left unchanged. It removes
     * this activity from the application's activity stack and finishes with a slide-down
     * transition.
     */
    private void finishAndGoBack() {
        clean();

        VimoApplication.popActivity();

        finish();

        overridePendingTransition(R.anim.screen_stay_calm, R.anim.screen_disappear_slide_down);
    }

    /**
     * Stops the overlay animation, removes observers, stops thumbnail loading and releases the
     * player. It is called from each exit path and from onDestroy.
     */
    protected void clean() {
        if (mPlayTvSwfView.getSwfController() != null) {
            mPlayTvSwfView.getSwfController().pause();
            mPlayTvSwfView.destroy();
        }

        ObservingService.removeObserversInContext(this);

        mThumbnailContainer.stopLoadingImage();

        releasemVimoPlayer();
    }

    /**
     * Cancel only needs touch to be enabled, not the mFinish check that the other buttons use.
     */
    public void editCancelOnClick(View v) {
        if (mIsEnableTouch) {
            setTouchEnable(false);
            finishAndGoBack();
        }
    }

    /**
     * Square mode saves the measured square as the canvas and the on-screen rectangle of the
     * scaled video as the asset rectangle; adjustmVimoPlayerRect reads both back next time.
     * Original mode saves the natural video size with a transparent background.
     */
    public void confirmButtonOnClick(View v) {
        if (mIsEnableTouch && !mFinish) {
            setTouchEnable(false);

            VimoVideoAsset vimoVideoAsset = (VimoVideoAsset) mVimoAssetManager.vimoAssetList.get(0);

            if (mEditMode == LayoutMode_Square) {
                Rect ret = getCurrentViewRect();

                mVimoAssetManager.setSize(new Size(mSquareLayout.getWidth(), mSquareLayout.getHeight()));
                vimoVideoAsset.setRect(ret);
                mVimoAssetManager.original = false;
            } else {
                mVimoAssetManager.setSize(new Size(vimoVideoAsset.getSize().width, vimoVideoAsset.getSize().height));
                vimoVideoAsset.setRect(new Rect(0, 0, vimoVideoAsset.getSize().width, vimoVideoAsset.getSize().height));
                mVimoAssetManager.original = true;
                mVimoAssetManager.bgColor = 0;
            }

            // The trim range comes from the arrows: duration = end − start. The copy is then
            // handed over before the activity returns RESULT_PHOTO_EDIT_COMPLETE.
            vimoVideoAsset.timeRange.start = mThumbnailContainer.getStartTime();
            vimoVideoAsset.timeRange.duration = mThumbnailContainer.getEndTime() - mThumbnailContainer.getStartTime();
            PhotoEditInfoManager.sharedManager().setActiveAssetManaer(mVimoAssetManager);

            clean();

            setResult(RESULT_PHOTO_EDIT_COMPLETE);
            finish();

            overridePendingTransition(R.anim.screen_stay_calm, R.anim.screen_disappear_slide_down);
        }
    }

    /**
     * Any returning popup turns touch back on. The error popup's result closes the screen instead.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setTouchEnable(true);

        if (requestCode == ERROR_POPUP_CODE) {
            setTouchEnable(false);
            finishAndGoBack();
        }
    }

    /**
     * Animates only the scale, on both axes together, then shows the grid when the animation ends
     * or is cancelled.
     */
    protected void setScaleAndAnimation(float scale, int time) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(mVimoPlayer, "scaleX", scale);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(mVimoPlayer, "scaleY", scale);
        AnimatorSet animationSet = new AnimatorSet();
        animationSet.playTogether(scaleX, scaleY);
        animationSet.setDuration(time);
        animationSet.start();

        animationSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mGridView != null) {
                    mGridView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (mGridView != null) {
                    mGridView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Pausing is the same as playUI(false), so it also updates the icon, the overlay and the top
     * buttons.
     */
    protected void pauseVideo() {
        playUI(false);
    }

    /**
     * Adds the palette just below the bottom of the sub-menu container and slides it up to 0, with
     * touch disabled until the slide ends. A chosen colour is stored at once, but it only repaints
     * the background in square mode.
     */
    protected void showColorPopupwithFocusColor(int focusColor) {
        setTouchEnable(false);
        pauseVideo();
        mSubMenuContainer.setVisibility(View.VISIBLE);

        mColorCtrView = new UIColorControlView(this);
        mColorCtrView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mColorCtrView.setFocusColor(focusColor);

        mColorCtrView.setY(mSubMenuContainer.getHeight());
        mSubMenuContainer.addView(mColorCtrView);

        hideTopButtonWithAnimation();

        AnimationManager.animationYPos(mColorCtrView, 0, AnimationManager.ANI_TIME_SUB_MENU, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) { }

            @Override
            public void onAnimationEnd(Animator animation) {
                setTouchEnable(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                setTouchEnable(true);
            }

            @Override
            public void onAnimationRepeat(Animator animation) { }
        });

        mColorCtrView.setColorControlListener(new UIColorControlView.ColorControlListener() {
            @Override
            public void onBgClick() {
                // Tapping outside the palette records the current colour in the history manager
                // and closes the palette.
                if (mIsEnableTouch && !mFinish) {
                    setTouchEnable(false);
                    ColorHistoryManager.sharedManager().setColor(mVimoAssetManager.bgColor);
                    me.hideColorPopup();
                }
            }

            @Override
            public void onColorSelect(int color) {
                mVimoAssetManager.bgColor = color;
                if (mEditMode == LayoutMode_Original) {
                    mBgView.setBackgroundColor(0);
                } else {
                    mBgView.setBackgroundColor(mVimoAssetManager.bgColor);
                }
            }
        });
    }

    /**
     * The top buttons are shown explicitly here, because pauseVideo skips that while mColorCtrView
     * is still set. After the slide down, the palette is removed, set to null and its container
     * hidden.
     */
    protected void hideColorPopup() {
        setTouchEnable(false);

        showTopButtonwithAnimation();
        pauseVideo();

        AnimationManager.animationYPos(mColorCtrView, mSubMenuContainer.getHeight(), AnimationManager.ANI_TIME_SUB_MENU, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) { }

            @Override
            public void onAnimationEnd(Animator animation) {
                setTouchEnable(true);

                if (mColorCtrView != null) {
                    mColorCtrView.setVisibility(View.GONE);
                    mSubMenuContainer.removeView(mColorCtrView);
                    mColorCtrView = null;
                }

                mSubMenuContainer.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                setTouchEnable(true);

                if (mColorCtrView != null) {
                    mColorCtrView.setVisibility(View.GONE);
                    mSubMenuContainer.removeView(mColorCtrView);
                    mColorCtrView = null;
                }

                mSubMenuContainer.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) { }
        });
    }

    /**
     * Slides the cancel button off the left edge and the done button past the right edge. Only the
     * done button's animation clears the guard flag.
     */
    protected void hideTopButtonWithAnimation() {
        if (!mFinish && !mHideTopBtnAnimating) {
            mHideTopBtnAnimating = true;
            mShowTopBtnAnimating = false;
            AnimationManager.animationXPos(mCancelBtn, -mCancelBtn.getWidth(), AnimationManager.ANI_TIME_TOP_LEFT_BTN, null);
            AnimationManager.animationXPos(mDoneBtn, mMainLayout.getWidth() + mDoneBtn.getWidth(), AnimationManager.ANI_TIME_TOP_CENTER_BTN, new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) { }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mHideTopBtnAnimating = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    mHideTopBtnAnimating = false;
                }

                @Override
                public void onAnimationRepeat(Animator animation) { }
            });
        }
    }

    /**
     * Slides the cancel button back to x = 0 and the done button flush against the right edge of
     * the main layout.
     */
    protected void showTopButtonwithAnimation() {
        if (!mFinish && !mShowTopBtnAnimating) {
            mShowTopBtnAnimating = true;
            mHideTopBtnAnimating = false;

            AnimationManager.animationXPos(mCancelBtn, 0, AnimationManager.ANI_TIME_TOP_LEFT_BTN, null);
            AnimationManager.animationXPos(mDoneBtn, mMainLayout.getWidth() - mDoneBtn.getWidth(), AnimationManager.ANI_TIME_TOP_RIGHT_BTN, new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mShowTopBtnAnimating = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    mShowTopBtnAnimating = false;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }
}
