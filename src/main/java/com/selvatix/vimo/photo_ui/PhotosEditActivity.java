/*
 * An activity for framing each photo of the active project inside a square view, setting how long
 * each photo stays on screen, picking a background colour and previewing playback along a timeline
 * strip. It edits an asset manager built from the project's and caches each photo's pan and zoom
 * in tables keyed by photo index: display rect, scale and the view width at capture time. On
 * confirm, those rects are turned back into asset coordinates and written onto the assets. Setup
 * waits for the first global layout because the image views, grid and timeline need measured
 * sizes. Playback is a Handler tick that advances the Timeline, while a time-change observer keeps
 * the shown photo, the cross-fade views and the menus in step.
 */
package com.selvatix.vimo.photo_ui;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selvatix.swfinterface.SWFView;
import com.selvatix.vimo.Answers.AnswersHelper;
import com.selvatix.vimo.AppConfig;
import com.selvatix.vimo.R;
import com.selvatix.vimo.VimoBaseActivity;
import com.selvatix.vimo.actor.ActorData;
import com.selvatix.vimo.asset.VimoAssetManager;
import com.selvatix.vimo.asset.VimoPhotoAsset;
import com.selvatix.vimo.asset.VimoVisualAsset;
import com.selvatix.vimo.editor.ThumbnailContainer;
import com.selvatix.vimo.editor.VimoScrollViewListener;
import com.selvatix.vimo.observe.ObservingService;
import com.selvatix.vimo.project.ProjectManager;
import com.selvatix.vimo.srt.SrtLifeBar;
import com.selvatix.vimo.timeline.Timeline;
import com.selvatix.vimo.timeline.TimelineView;
import com.selvatix.vimo.utils.convert.RectConverter;
import com.selvatix.vimo.utils.convert.TimeConverter;
import com.selvatix.vimo.utils.data.DRSize;
import com.selvatix.vimo.utils.data.Size;
import com.selvatix.vimo.utils.data.TimeConvert;
import com.selvatix.vimo.utils.ui.DRTextView;
import com.selvatix.vimo.utils.ui.SquareLayout;
import com.selvatix.vimo.utils.ui.UIColorControlView;
import com.selvatix.vimo.vimo_clip.VimoAnimationClipView;
import com.selvatix.vimo.vimo_clip.VimoClip;
import com.selvatix.vimo.vimo_clip.VimoClipView;
import com.selvatix.vimo.vimo_clip.VimoClipViewManager;
import com.syletia.animation.AnimationManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Implements VimoScrollViewListener so the thumbnail strip's drag callbacks can stop playback and
 * move the timeline.
 */
public class PhotosEditActivity extends VimoBaseActivity implements VimoScrollViewListener {


    /**
     * Intent extra key used both ways: initData reads the start time from it, and
     * confirmButtonOnClick returns the final time under it.
     */
    public static String KEY_CURRENT_TIME = "currentTime";
    public String TAG = "PhotosEditActivity";

    /**
     * Lower bound in seek-bar units. One unit is 100 ms, so 15 means 1.5 s.
     */
    protected int MIN_PHOTO_TIME = 15;

    protected UIColorControlView mColorCtrView = null;
    protected VimoAssetManager mVimoAssetManager;
    protected VimoClipViewManager mVimoClipViewManager;
    protected VimoClipView mSelectClipView = null;
    /**
     * These three flags become true once the matching attacher has finished its first load; later
     * attachers then frame their image at once instead of waiting for a load callback.
     */
    private boolean mDidLoadPhotoView = false;
    private boolean mDidNextLoadPhotoView = false;
    private boolean mDidBeforeLoadPhotoView = false;
    /**
     * The three indexes point into PhotosManager's photoInfoList: the editable photo, and the
     * photos that fade out and fade in during a transition clip.
     */
    private int mCurIndex = 0;
    private int mBeforeIndex = 0;
    private int mNextIndex = 0;

    /**
     * Last display rect of the current photo's attacher, in view pixels at the width stored in
     * mViewSizeHashtable. Having a key here means the user's framing for that photo is already
     * captured.
     */
    private Hashtable<Integer, RectF> mMatrixHashtable;
    /**
     * Attacher scale saved for a photo. It is capped at 3 when restored.
     */
    private Hashtable<Integer, Float> mImageScaleHashtable;
    private Hashtable<Integer, Bitmap> mThumbnailHashtable;
    /**
     * Image view width at the time the rect was saved. It lets a rect be rescaled if the view
     * width later differs.
     */
    private Hashtable<Integer, Integer> mViewSizeHashtable;
    /**
     * True only between the will-scroll and did-scroll callbacks, so playback stops for user drags
     * but not for scrolls the code makes itself.
     */
    protected boolean mUserScrollOn = false;
    /**
     * Timeline position to open at. It defaults to 0 when the intent has no such extra.
     */
    protected long mLoadStartTime = 0 ;

    private Runnable mPlayRunnable = null;
    private final Handler mPlayTimeHandler = new Handler();
    /**
     * Static, so the playing flag is shared by every instance of this activity.
     */
    private static boolean mPlaying = false;
    /**
     * Asks the time observer to start playback once a rewind has reached time 0; see play().
     */
    private boolean mGoPlaying = false;

    @Override
    protected void initData() {
        if (AppConfig.VimoOption_UserActionTracking) {
            AnswersHelper.currentContentView(AnswersHelper.PHOTO_EDIT);
        }

        mMatrixHashtable = new Hashtable<>();
        mImageScaleHashtable = new Hashtable<>();
        mViewSizeHashtable = new Hashtable<>();

        // Work on a copy of the active project's asset manager
        mVimoAssetManager = new VimoAssetManager(
                ProjectManager.getInstance().getActiveProject().getvAssetManager().representation());

        // The clip view manager is attached to the edited asset manager before the thumbnail
        // container is given both in onCreate.
        mVimoClipViewManager = new VimoClipViewManager();
        mVimoAssetManager.setVimoClipManager(mVimoClipViewManager);
        mLoadStartTime = getIntent().getLongExtra(KEY_CURRENT_TIME, 0);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_photos_edit;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views have no size until the first layout pass. This listener removes itself on its
        // first call, so the setup below runs only once.
        mMainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                //이제 view들의 사이즈가 결정되었기 때문에 뷰들의 크기에 맞추어서 layout을 잡는다.

                ViewTreeObserver obs = mMainLayout.getViewTreeObserver();

                // The non-deprecated removeOnGlobalLayoutListener exists only from API 16; older
                // devices need the deprecated name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    obs.removeOnGlobalLayoutListener(this);
                } else {
                    obs.removeGlobalOnLayoutListener(this);
                }
                // layoutSubView must come first, because the grid and all later display-rect maths
                // use the measured square size.
                layoutSubView();
                mTimeLine = new Timeline();
                mTimeLine.duration = mVimoAssetManager.getDuration();
                mCurTimeTv.setText(TimeConvert.convertDuration(mTimeLine.getCurrentTime()));
                mDurationTv.setText(TimeConvert.convertDuration(mTimeLine.duration));


                mThumbnailContainer.setup();
                mThumbnailContainer.setAssetManager(mVimoAssetManager, mVimoClipViewManager);
                mThumbnailContainer.setTimeline(mTimeLine);
                mThumbnailContainer.hideLifeBarContainer();
                // Clip links and timeline start times are refreshed before setCurImage, which
                // looks up photo clip views, and before the seek to the start time.
                mVimoClipViewManager.updateLink();
                mVimoClipViewManager.updateTimelineStartTime();
                setCurImage(mCurIndex);
                // Preloads the fade views with photos 0 and 1. setNextImage hides the next view if
                // the project has only one photo.
                setBeforeImage(0);
                setNextImage(1);
                mNextIv.setBackgroundColor(mVimoAssetManager.bgColor);
                mBeforeIv.setBackgroundColor(mVimoAssetManager.bgColor);
                mCurPhotoIv.setBackgroundColor(mVimoAssetManager.bgColor);
                mTimeLine.setCurrentTime(mLoadStartTime);
                // Moves the strip and the timeline to the start time, then shows whichever photo
                // or transition sits at that time.
                mThumbnailContainer.gotoTimewithChangeTimeline(mLoadStartTime, true);
                updateCurrentPhtoView();

            }
        });
    }

    /**
     * Binds view fields from activity_photos_edit. Every other method here uses these fields, so
     * they must be bound before layout or events run.
     */
    protected void getUIReferences() {
        mMainLayout = (FrameLayout) findViewById(R.id.photo_edit_main);
        mPhotoContainer = (FrameLayout) findViewById(R.id.ff_photo_container);
        mCurPhotoIv = (ImageView) findViewById(R.id.photo_edit_cur_image);
        mPhotoSquareLayout = (SquareLayout) findViewById(R.id.photo_edit_cur_imagg_layout);
        mThumbnailContainer = (ThumbnailContainer) findViewById(R.id.thumbnail_container);
        mFadeIvContainer = (FrameLayout) findViewById(R.id.fade_iv_container);
        mBeforeIv = (ImageView) findViewById(R.id.before_iv);
        mNextIv = (ImageView) findViewById(R.id.next_iv);
        mPhototimeSeekBar = (SeekBar) findViewById(R.id.photo_time_seekBar);
        mMenuContainer = (FrameLayout) findViewById(R.id.menu_container);
        mPhotoSeekTimeTv = (DRTextView) findViewById(R.id.photo_time_tv);
        mSubMenuContainer = (FrameLayout) findViewById(R.id.sub_menu_container);
        mCancelBtn = (ImageButton) findViewById(R.id.cancel_btn);
        mConfirmBtn = (ImageButton) findViewById(R.id.confirm_btn);
        mPlayIv = (ImageView) findViewById(R.id.ib_play);
        mCurTimeTv = (TextView) findViewById(R.id.cur_time_tv);
        mDurationTv = (TextView) findViewById(R.id.duration_tv);
        mPlayDimView = (FrameLayout) findViewById(R.id.play_dim_view);
        mPlayTvSwfView = (SWFView) findViewById(R.id.swf_play_tv);
    }

    /**
     * Leaving the screen stops playback and cancels any pending auto-start, so playback does not
     * go on in the background.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (mPlaying) {
            stopVideo();
        }

        mGoPlaying = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clean();

        // clean() has usually nulled the attacher already, so this check normally skips. It also
        // cancels a pending play tick and drops the shown bitmap.
        if (mPhotoViewAttacher != null) {
            mPhotoViewAttacher.cleanup();
            mPhotoViewAttacher = null;
        }

        mPlayTimeHandler.removeCallbacks(mPlayRunnable);
        mPlayRunnable = null;
        mCurPhotoIv.setImageBitmap(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Touch is re-enabled after any returned screen. An error popup result disables it again
        // and leaves without a result.
        setTouchEnable(true);

        if (requestCode == REQUEST_CODE_ERROR_POPUP) {
            setTouchEnable(false);
            finishAndGoBack();
        }
    }

    protected void updateUI() {

    }

    /**
     * Removes the observers registered under this context, tears down the SWF view if it was
     * loaded, and empties and nulls the framing tables. Confirm and back both call this, and
     * onDestroy calls it again; the table and attacher steps are null-guarded, so they skip on the
     * repeat.
     */
    private void clean() {
        ObservingService.removeObserversInContext(this);
        if (mPlayTvSwfView.getSwfController() != null) {
            mPlayTvSwfView.getSwfController().pause();
            mPlayTvSwfView.destroy();
        }
        if (mMatrixHashtable != null) {
            mMatrixHashtable.clear();
            mMatrixHashtable = null;
        }
        if (mImageScaleHashtable != null) {
            mImageScaleHashtable.clear();
            mImageScaleHashtable = null;
        }
        if (mViewSizeHashtable != null) {
            mViewSizeHashtable.clear();
            mViewSizeHashtable = null;
        }
        if (mPhotoViewAttacher != null) {
            mPhotoViewAttacher.cleanup();
            mPhotoViewAttacher = null;
        }

    }

    /**
     * Grid overlay over the square photo area. It is hidden during playback and shown when paused.
     */
    private PhotoEditGridView gridView;

    /**
     * Built with the square layout's measured width and height, so it only has a real size when
     * called after layout.
     */
    protected void createGridView() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                mPhotoSquareLayout.getWidth(), mPhotoSquareLayout.getHeight());
        params.gravity = Gravity.CENTER;

        gridView = new PhotoEditGridView(this);
        gridView.setLayoutParams(params);
        gridView.setSize(new Size(mPhotoSquareLayout.getWidth(), mPhotoSquareLayout.getHeight()));

        mPhotoContainer.addView(gridView);
    }

    /**
     * Forces all three image views to the square layout's size, so display rects from the current,
     * before and next attachers share one coordinate space, which the cached rects rely on.
     */
    private void layoutSubView() {
        mCurPhotoIv.getLayoutParams().width = mPhotoSquareLayout.getWidth();
        mCurPhotoIv.getLayoutParams().height = mPhotoSquareLayout.getHeight();
        mBeforeIv.getLayoutParams().width = mPhotoSquareLayout.getWidth();
        mBeforeIv.getLayoutParams().height = mPhotoSquareLayout.getHeight();
        mNextIv.getLayoutParams().width = mPhotoSquareLayout.getWidth();
        mNextIv.getLayoutParams().height = mPhotoSquareLayout.getHeight();
        createGridView();
    }

    private FrameLayout mMainLayout;
    private FrameLayout mPhotoContainer;
    protected ImageView mCurPhotoIv;
    protected ImageView mBeforeIv;
    protected ImageView mNextIv;
    protected SeekBar mPhototimeSeekBar;
    protected FrameLayout mMenuContainer;
    protected DRTextView mPhotoSeekTimeTv;
    protected Timeline mTimeLine;
    protected FrameLayout mSubMenuContainer;
    protected FrameLayout mPlayDimView;
    protected ImageButton mCancelBtn, mConfirmBtn;
    protected TextView mCurTimeTv, mDurationTv;
    protected SWFView mPlayTvSwfView;
    private SquareLayout mPhotoSquareLayout;
    protected FrameLayout mFadeIvContainer;
    protected ThumbnailContainer mThumbnailContainer;
    private ImageView mPlayIv;
    /**
     * Attacher on the editable view. The before and next attachers drive the cross-fade views and
     * have touchLock set.
     */
    private PhotoViewAttacher mPhotoViewAttacher;
    private PhotoViewAttacher mBeforeAttacher;
    private PhotoViewAttacher mNextAttacher;
    /**
     * Set true when a cached framing exists for the current photo. While true, the matrix-change
     * listener does not record changes; loadPhotoViewFromIndex clears it.
     */
    private boolean mOnLoad;
    private boolean mOnBeforeLoad;
    private boolean mOnNextLoad;

    /**
     * Restores a cached framing on the current photo and needs the index in all three tables.
     * Example: cached left -40 at width 500 with the view now 1000 gives viewScale 2 and a target
     * left of -80; if the display left after setScale is -100, the drag is +20. The resulting rect
     * and width are then saved again under mCurIndex.
     */
    protected void loadPhotoViewFromIndex(int index) {
        mOnLoad = false;
        RectF rect = mMatrixHashtable.get(index);
        int oldViewSize = mViewSizeHashtable.get(index);
        float scale = Math.min(mImageScaleHashtable.get(index), 3.f);
        float viewScale = (float) mCurPhotoIv.getWidth() / (float) oldViewSize;
        mPhotoViewAttacher.setScale(scale);
        RectF scaleRect = mPhotoViewAttacher.getDisplayRect();
        mPhotoViewAttacher.onDrag((rect.left * viewScale) - scaleRect.left, (rect.top * viewScale) - scaleRect.top);
        mMatrixHashtable.put(mCurIndex, mPhotoViewAttacher.getDisplayRect());
        mViewSizeHashtable.put(mCurIndex, mCurPhotoIv.getWidth());
    }

    /**
     * Same restoration for a fade view, but nothing is written back, so the preview attachers
     * never change the stored framing.
     */
    protected void loadPhotoViewFromIndex(int index, PhotoViewAttacher attacher, ImageView imageView) {
        mOnLoad = false;
        RectF rect = mMatrixHashtable.get(index);
        int oldViewSize = mViewSizeHashtable.get(index);
        float scale = Math.min(mImageScaleHashtable.get(index), 3.f);
        float viewScale = (float) imageView.getWidth() / (float) oldViewSize;
        attacher.setScale(scale);
        RectF scaleRect = attacher.getDisplayRect();
        attacher.onDrag((rect.left * viewScale) - scaleRect.left, (rect.top * viewScale) - scaleRect.top);
    }

    /**
     * Replaces the attacher on mBeforeIv, limited to 0.3–3x. It frames the image from the cached
     * rect when one exists, and otherwise from the asset's stored rect. Until a before-attacher
     * has finished its first load, the framing runs in the load callback, since the display rect
     * is not usable earlier; afterwards it runs at once after updateUI.
     */
    protected void createBeforePageViewWithBtimap(Bitmap bitmap) {
        if (mBeforeAttacher != null) {
            mBeforeAttacher.cleanup();
            mBeforeAttacher = null;
        }

        mBeforeAttacher = new PhotoViewAttacher(mBeforeIv);
        mBeforeAttacher.setMaximumScale(3.f);
        mBeforeAttacher.setMinimumScale(0.3f);
        mBeforeAttacher.touchLock = true;

        // mOnBeforeLoad tells the deferred callback which framing source to use, because the
        // callback may run after this method has returned.
        if (mMatrixHashtable.containsKey(mBeforeIndex)) {
            mOnBeforeLoad = true;
            if (mDidBeforeLoadPhotoView == false) {
                mBeforeAttacher.setOnDidLoadListener(new PhotoViewAttacher.OnDidLoadListener() {
                    @Override
                    public void onDidLoad() {
                        if (mFinish == false) {
                            if (mOnBeforeLoad) {
                                loadPhotoViewFromIndex(mBeforeIndex, mBeforeAttacher, mBeforeIv);
                            }
                            mDidBeforeLoadPhotoView = true;
                        }
                    }
                });
            } else {
                mBeforeAttacher.updateUI();
                loadPhotoViewFromIndex(mBeforeIndex, mBeforeAttacher, mBeforeIv);
            }
        } else {
            mOnBeforeLoad = false;
            if (mDidBeforeLoadPhotoView == false) {
                mBeforeAttacher.setOnDidLoadListener(new PhotoViewAttacher.OnDidLoadListener() {
                    @Override
                    public void onDidLoad() {
                        if (mFinish == false) {
                            loadAssetRect(mBeforeIndex, mBeforeAttacher);
                            mDidBeforeLoadPhotoView = true;
                        }
                    }
                });
            } else {
                mBeforeAttacher.updateUI();
                loadAssetRect(mBeforeIndex, mBeforeAttacher);
            }
        }
    }

    /**
     * Mirrors createBeforePageViewWithBtimap for mNextIv and mNextIndex, with its own flags.
     */
    protected void createNextPageViewWithBtimap(Bitmap bitmap) {
        if (mNextAttacher != null) {
            mNextAttacher.cleanup();
            mNextAttacher = null;
        }

        mNextAttacher = new PhotoViewAttacher(mNextIv);
        mNextAttacher.setMaximumScale(3.f);
        mNextAttacher.setMinimumScale(0.3f);
        mNextAttacher.touchLock = true;

        if (mMatrixHashtable.containsKey(mNextIndex)) {
            mOnNextLoad = true;
            if (mDidNextLoadPhotoView == false) {
                mNextAttacher.setOnDidLoadListener(new PhotoViewAttacher.OnDidLoadListener() {
                    @Override
                    public void onDidLoad() {
                        if (mFinish == false) {
                            if (mOnNextLoad) {
                                loadPhotoViewFromIndex(mNextIndex, mNextAttacher, mNextIv);
                            }
                            mDidNextLoadPhotoView = true;
                        }
                    }
                });
            } else {
                mNextAttacher.updateUI();
                loadPhotoViewFromIndex(mNextIndex, mNextAttacher, mNextIv);
            }
        } else {
            mOnNextLoad = false;
            if (mDidNextLoadPhotoView == false) {
                mNextAttacher.setOnDidLoadListener(new PhotoViewAttacher.OnDidLoadListener() {
                    @Override
                    public void onDidLoad() {
                        if (mFinish == false) {
                            loadAssetRect(mNextIndex, mNextAttacher);
                            mDidNextLoadPhotoView = true;
                        }
                    }
                });
            } else {
                mNextAttacher.updateUI();
                loadAssetRect(mNextIndex, mNextAttacher);
            }
        }
    }


    /**
     * Rebuilds the editable attacher. Unlike the fade attachers, its load callbacks unregister
     * themselves after running. When no cache exists, the asset rect is applied and then saved
     * into all three tables, so later visits to this photo restore it from the cache.
     */
    protected void createPageViewWithBtimap(Bitmap bitmap) {
        if (mPhotoViewAttacher != null) {
            mPhotoViewAttacher.cleanup();
            mPhotoViewAttacher = null;
        }

        mPhotoViewAttacher = new PhotoViewAttacher(mCurPhotoIv);
        mPhotoViewAttacher.setMaximumScale(3.f);
        mPhotoViewAttacher.setMinimumScale(0.3f);

        if (mMatrixHashtable.containsKey(mCurIndex)) {
            mOnLoad = true;
            if (mDidLoadPhotoView == false) {
                mPhotoViewAttacher.setOnDidLoadListener(new PhotoViewAttacher.OnDidLoadListener() {
                    @Override
                    public void onDidLoad() {
                        if (mFinish == false) {
                            if (mOnLoad) {
                                loadPhotoViewFromIndex(mCurIndex);
                            }
                            mDidLoadPhotoView = true;
                            mPhotoViewAttacher.setOnDidLoadListener(null);
                        }
                    }
                });
            } else {
                mPhotoViewAttacher.updateUI();
                loadPhotoViewFromIndex(mCurIndex);
            }
        } else {
            mOnLoad = false;
            if (mDidLoadPhotoView == false) {
                mPhotoViewAttacher.setOnDidLoadListener(new PhotoViewAttacher.OnDidLoadListener() {
                    @Override
                    public void onDidLoad() {
                        if (mFinish == false) {
                            loadAssetRect(mCurIndex, mPhotoViewAttacher);
                            // Seeds the caches right after the asset rect is applied, so confirm
                            // and later visits have a rect, scale and width for this photo even if
                            // the user never touches it.
                            mImageScaleHashtable.put(mCurIndex, mPhotoViewAttacher.getScale());
                            mMatrixHashtable.put(mCurIndex, mPhotoViewAttacher.getDisplayRect());
                            mViewSizeHashtable.put(mCurIndex, mCurPhotoIv.getWidth());
                            mDidLoadPhotoView = true;
                            mPhotoViewAttacher.setOnDidLoadListener(null);
                        }

                    }
                });
            } else {
                mPhotoViewAttacher.updateUI();
                loadAssetRect(mCurIndex, mPhotoViewAttacher);
                mImageScaleHashtable.put(mCurIndex, mPhotoViewAttacher.getScale());
                mMatrixHashtable.put(mCurIndex, mPhotoViewAttacher.getDisplayRect());
                mViewSizeHashtable.put(mCurIndex, mCurPhotoIv.getWidth());
            }
        }


        // Records every pan or zoom into the tables under mCurIndex, except while a cached framing
        // is pending restoration.
        mPhotoViewAttacher.setOnMatrixChangeListener(new PhotoViewAttacher.OnMatrixChangedListener() {
            @Override
            public void onMatrixChanged(RectF rect) {
                if (mOnLoad == false) {
                    mMatrixHashtable.put(mCurIndex, rect);
                    mImageScaleHashtable.put(mCurIndex, mPhotoViewAttacher.getScale());
                    mViewSizeHashtable.put(mCurIndex, mCurPhotoIv.getWidth());
                }
            }
        });
        // A touch on the photo stops playback and cancels a pending auto-start, so the user edits
        // a still frame.
        mPhotoViewAttacher.setOnTouchBegin(new PhotoViewAttacher.OnTouchBegin() {
            @Override
            public void onTouchBegin() {
                if (mPlaying) {
                    stopVideo();
                }
                mGoPlaying = false;

            }
        });

    }

    /**
     * Shows photo index as the editable photo, then finds its clip view by counting only
     * TYPE_PHOTO clips. For clips [photo, anim, photo, anim, photo], index 2 is the fifth clip. If
     * nothing matches, mSelectClipView keeps its previous value.
     */
    private void setCurImage(int index) {
        PhotoInfo photoInfo = PhotosManager.sharedManager().photoInfoList.get(index);
        mCurIndex = index;
        mCurPhotoIv.setImageBitmap(photoInfo.bitmap);
        createPageViewWithBtimap(photoInfo.bitmap);

        int viewIndex = 0;
        for (int i = 0; i < mVimoClipViewManager.totalCount(); i++) {
            VimoClipView clipView = mVimoClipViewManager.getVimoClipViewAtIndex(i);
            if (clipView.getVimoClip().type == VimoClip.TYPE_PHOTO) {
                if (index == viewIndex) {
                    mSelectClipView = clipView;
                    break;
                }
                viewIndex++;
            }
        }

        // Durations appear to be milliseconds shown in 100 ms steps: a 3000 ms clip sets progress
        // 30, shown as 3.0.
        mPhototimeSeekBar.setProgress((int) (mSelectClipView.getVimoClip().mediaTimeRange.duration / 100L));
        updateSeekBatText();
    }


    protected void updateSeekBatText() {
        // Progress over 10 with one decimal plus the localized seconds suffix; progress 15 gives
        // "1.5".
        String timeStr = String.format("%.1f", mPhototimeSeekBar.getProgress() / 10.f) + getResources().getString(R.string.export_time_second);
        mPhotoSeekTimeTv.setText(timeStr);
    }


    /**
     * Frames an attacher from the asset's stored rect; the same index addresses photoInfoList and
     * vimoAssetList. The rect is scaled into view pixels, the bitmap is aspect-fitted into the
     * square, and the scale is the asset rect's size on the fitted image's short side. Example:
     * view 1000 and a 2000x1000 bitmap fit as 1000x500; an asset rect 1000 tall gives 2.0, plus
     * 0.005, so 2.005. Finally it drags the image so the display rect's top-left meets the asset
     * rect.
     */
    protected void loadAssetRect(int index, PhotoViewAttacher photoViewAttacher) {

        PhotoInfo photoInfo = PhotosManager.sharedManager().photoInfoList.get(index);
        Bitmap bitmap = photoInfo.bitmap;

        // After clean() has nulled the tables, this whole step is skipped.
        if (mMatrixHashtable != null) {
            // Uses the width the framing was saved at when one exists, otherwise the laid-out
            // width, so the rect is scaled against the same size it was measured in.
            int viewSize;
            if (mMatrixHashtable.containsKey(index)) {
                viewSize = mViewSizeHashtable.get(index);
            } else {
                viewSize = mCurPhotoIv.getLayoutParams().width;
            }

            VimoPhotoAsset photoAsset = (VimoPhotoAsset) mVimoAssetManager.vimoAssetList.get(index);

            Rect assetViewRect = convertAssetRectToViewRect(photoAsset.getRect(), viewSize);
            Rect fitRect = RectConverter.aspectFit(new Rect(0, 0, viewSize, viewSize), new Size(bitmap.getWidth(), bitmap.getHeight()));

            // Scale rect
            float scale;
            if (bitmap.getWidth() > bitmap.getHeight()) {
                scale = (float) assetViewRect.height() / (float) fitRect.height();
            } else {
                scale = (float) assetViewRect.width() / (float) fitRect.width();
            }
            scale = Math.min(scale + 0.005f, 3.f);

            photoViewAttacher.setScale(scale);
            RectF scaleRect = photoViewAttacher.getDisplayRect();
            photoViewAttacher.onDrag(assetViewRect.left - scaleRect.left, assetViewRect.top - scaleRect.top);


        }
    }

    /**
     * Scales every edge by view size over the output width, so the output is treated as square.
     * Example: output 1080 and view 540 give 0.5, and (108,0,972,1080) becomes (54,0,486,540). The
     * casts truncate toward zero.
     */
    protected Rect convertAssetRectToViewRect(Rect assetRect, int viewSize) {

        float assetScale = (float) viewSize / (float) mVimoAssetManager.getSize().width;
        Rect viewRect = new Rect();
        viewRect.left = (int) ((float) assetRect.left * assetScale);
        viewRect.top = (int) ((float) assetRect.top * assetScale);
        viewRect.right = (int) ((float) assetRect.right * assetScale);
        viewRect.bottom = (int) ((float) assetRect.bottom * assetScale);
        return viewRect;
    }


    /**
     * A negative index hides the view and leaves mBeforeIndex unchanged; there is no upper-bound
     * check.
     */
    protected void setBeforeImage(int index) {
        if (index < 0) {
            mBeforeIv.setVisibility(View.INVISIBLE);
        } else {
            mBeforeIv.setVisibility(View.VISIBLE);
            mBeforeIndex = index;
            PhotoInfo photoInfo = PhotosManager.sharedManager().photoInfoList.get(mBeforeIndex);
            mBeforeIv.setImageBitmap(photoInfo.bitmap);
            createBeforePageViewWithBtimap(photoInfo.bitmap);
        }
    }

    protected void setNextImage(int index) {
        // An index at or past the list size hides the view and leaves mNextIndex unchanged; there
        // is no lower-bound check.
        if (PhotosManager.sharedManager().photoInfoList.size() <= index) {
            mNextIv.setVisibility(View.INVISIBLE);
        } else {
            mNextIv.setVisibility(View.VISIBLE);
            mNextIndex = index;
            PhotoInfo photoInfo = PhotosManager.sharedManager().photoInfoList.get(mNextIndex);
            mNextIv.setImageBitmap(photoInfo.bitmap);
            createNextPageViewWithBtimap(photoInfo.bitmap);
        }
    }

    /**
     * Reverses loadAssetRect for confirm. A cached rect is rescaled to the current view width if
     * that changed, then scaled by output width over view width, and its right and bottom grow by
     * 2. Example: view 540, output 1080 and rect (-20,0,560,540) become (-40,0,1120,1082). Without
     * a cache, the asset's stored rect is returned.
     */
    private Rect getImageSelectRectAtIndex(int index) {
        Rect rect;
        VimoPhotoAsset photoAsset = (VimoPhotoAsset) PhotosManager.sharedManager().getPhotoAssetList().get(index);
        DRSize size = new DRSize(photoAsset.getSize().width, photoAsset.getSize().height);
        if (mMatrixHashtable.containsKey(index)) {
            RectF rectF;
            int oldViewSize = mViewSizeHashtable.get(index);
            if (mCurPhotoIv.getWidth() != oldViewSize) {
                float viewScale = (float) mCurPhotoIv.getWidth() / (float) oldViewSize;
                rectF = mMatrixHashtable.get(index);
                rect = new Rect();
                rect.left = (int) ((float) rectF.left * viewScale);
                rect.top = (int) ((float) rectF.top * viewScale);
                rect.right = (int) ((float) rectF.right * viewScale);
                rect.bottom = (int) ((float) rectF.bottom * viewScale);
            } else {
                rectF = mMatrixHashtable.get(index);
                rect = new Rect();
                rect.left = (int) rectF.left;
                rect.top = (int) rectF.top;
                rect.right = (int) rectF.right;
                rect.bottom = (int) rectF.bottom;
            }

            float assetScale = (float) mVimoAssetManager.getSize().width / (float) mCurPhotoIv.getWidth();
            rect.left = (int) ((float) rect.left * assetScale);
            rect.top = (int) ((float) rect.top * assetScale);
            rect.right = (int) ((float) rect.right * assetScale);
            rect.bottom = (int) ((float) rect.bottom * assetScale);
            rect.right += 2;
            rect.bottom += 2;

        } else {
            rect = photoAsset.getRect();
        }
        return rect;
    }

    /**
     * Leaves with no result set, so the caller gets Activity's default RESULT_CANCELED, and the
     * edited asset manager is never handed to PhotoEditInfoManager.
     */
    private void finishAndGoBack() {

        if (mPlaying) {
            stopVideo();
        }
        mGoPlaying = false;

        clean();
        finish();
        overridePendingTransition(R.anim.screen_stay_calm, R.anim.screen_disappear_slide_down);
    }

    /**
     * At or past the end, it rewinds through the thumbnail container and sets mGoPlaying; the time
     * observer then calls play() again once it sees time 0. Otherwise it schedules the first tick
     * one frame's time ahead, swaps the icon, hides the grid and shows the dim overlay. It loads
     * tv_ani.swf into the SWF view once, when no controller exists yet, and then starts it.
     */
    private void play() {
        if (mTimeLine.getCurrentTime() >= mVimoAssetManager.getDuration()) {
            mThumbnailContainer.gotoTimewithChangeTimeline(0L, true);
            mGoPlaying = true;
        } else {
            mPlaying = true;
            mPlayRunnable = new Runnable() {
                @Override
                public void run() {
                    playUpdate();
                }
            };
            mPlayTimeHandler.postDelayed(mPlayRunnable, TimeConverter.FrameToTime(1L));
            mPlayIv.setImageDrawable(getResources().getDrawable(R.drawable.srt_play_pause));
            gridView.setVisibility(View.INVISIBLE);

            mPlayDimView.setVisibility(View.VISIBLE);

            if (mPlayTvSwfView.getSwfController() == null) {
                try {
                    InputStream swfFile = getAssets().open("tv_ani.swf");
                    mPlayTvSwfView.initWithInputStream(swfFile, null);
                    swfFile.close();
                    mPlayTvSwfView.getSwfController().setRepeat(true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            mPlayTvSwfView.getSwfController().start();
        }
    }

    /**
     * Each tick shows the photo for the current time, then either stops at the end or moves the
     * timeline by 1000 / 24 = 41 ms (integer division) and posts itself again. The mPlaying check
     * ends the loop after stopVideo.
     */
    private void playUpdate() {
        if (mPlaying) {
            updateCurrentPhtoView();
            if (mTimeLine.getCurrentTime() >= mVimoAssetManager.getDuration()) {
                stopVideo();
            } else {
                mTimeLine.setCurrentTime(mTimeLine.getCurrentTime() + 1000 / 24);
                mPlayTimeHandler.postDelayed(mPlayRunnable, 1000 / 24);
            }
        }
    }

    /**
     * Fine to call when not playing: it removes any pending tick, restores the play icon and grid,
     * and pauses the SWF only if the dim overlay was showing.
     */
    private void stopVideo() {
        if (mPlayTimeHandler != null) {
            mPlayTimeHandler.removeCallbacks(mPlayRunnable);
            mPlayRunnable = null;
        }
        mPlayIv.setImageDrawable(getResources().getDrawable(R.drawable.srt_play));
        gridView.setVisibility(View.VISIBLE);

        mPlaying = false;
        if (mPlayDimView.getVisibility() == View.VISIBLE) {
            mPlayDimView.setVisibility(View.GONE);
            if (mPlayTvSwfView.getSwfController() != null) {
                mPlayTvSwfView.getSwfController().pause();
            }
        }
    }

    @Override
    public void onBackPressed() {

        // Touch is disabled before leaving, so a second press cannot start another finish.
        if (mIsEnableTouch) {
            setTouchEnable(false);
            finishAndGoBack();
        }
    }

    /**
     * Toggles playback. A pending auto-start is cleared before play() so it can be re-armed only
     * by a new rewind.
     */
    public void OnPlayClick(View v) {
        if (mPlaying) {
            stopVideo();
        } else {
            mGoPlaying = false;
            play();
        }
        updateMainUI();
    }

    public void editCancelOnClick(View v) {
        if (mIsEnableTouch) {
            setTouchEnable(false);
            finishAndGoBack();
        }
    }


    public void OnColorMenuClick(View view) {

        if (mIsEnableTouch && (mFinish == false)) {
            setTouchEnable(false);
            showColorPopupwithFocusColor(mVimoAssetManager.bgColor);
        }
    }

    /**
     * Writes each asset's rect from the framing caches, using index i for the asset list, the
     * photo asset list and the tables. It then hands the edited manager to PhotoEditInfoManager
     * and returns the current time. This must run before clean(), which nulls the tables that
     * getImageSelectRectAtIndex reads.
     */
    public void confirmButtonOnClick(View v) {

        if (mIsEnableTouch) {
            setTouchEnable(false);

            if (mPlaying) {
                stopVideo();
            }
            for (int i = 0; i < mVimoAssetManager.vimoAssetList.size(); i++) {
                VimoPhotoAsset vimoPhotoAsset = (VimoPhotoAsset) mVimoAssetManager.vimoAssetList.get(i);
                vimoPhotoAsset.setRect(getImageSelectRectAtIndex(i));

            }
            PhotoEditInfoManager.sharedManager().setActiveAssetManaer(mVimoAssetManager);

            Intent intent = new Intent();
            intent.putExtra(KEY_CURRENT_TIME, mTimeLine.getCurrentTime());
            setResult(RESULT_PHOTO_EDIT_COMPLETE, intent);

            clean();
            finish();
            overridePendingTransition(R.anim.screen_stay_calm, R.anim.screen_disappear_slide_down);
        }
    }


    protected void addObserver() {
        // On each time change while the screen is usable: during playback, only changes from the
        // strip's own timeline scroll the strip to match, keeping it under the playhead; when
        // paused, the shown photo follows the time. Menus and labels update either way, and a
        // rewind requested by play() starts playback on reaching 0.
        ObservingService.addObserver(this, "TimelineChangeCurrentTimeNotification", new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                if (mIsEnableTouch && (mFinish == false)) {
                    if (mPlaying) {
                        Timeline timeline = (Timeline) data;
                        if (timeline != mThumbnailContainer.timelineView.timeline) {
                            return;
                        }
                        int scrollX = mThumbnailContainer.timelineView.convertTimeToPosition(timeline.getCurrentTime());
                        mThumbnailContainer.mainScrollView.setScrollX(scrollX);
                    } else {
                        updateCurrentPhtoView();
                    }
                    updateMainUI();
                    if (mPlaying == false && mTimeLine.getCurrentTime() == 0 && mGoPlaying) {
                        play();
                        mGoPlaying = false;
                    }
                }
            }
        });
    }

    /**
     * Chooses what the square shows from the clip at the current time. A transition clip with an
     * effect cross-fades the photos before and after it, hides the editable view and locks its
     * touch. A transition without an effect shows the following photo. A photo clip shows its own
     * photo. setCurImage runs only when the index changes, so the editable attacher is not rebuilt
     * on every tick.
     */
    protected void updateCurrentPhtoView() {

        VimoClipView curClipView = mVimoClipViewManager.getVimoClipViewAtTime(mTimeLine.getCurrentTime());


        if (curClipView.getVimoClip().type == VimoClip.TYPE_ANIMATION) {
            if (curClipView.getVimoClip().effect == true) {
                long currentTime = mTimeLine.getCurrentTime();
                VimoClip animationClip = curClipView.getVimoClip();
                int beforeIndex = getPhotoIndexFromAsset(animationClip.beforeClip.asset);
                int nextIndex = getPhotoIndexFromAsset(animationClip.nextClip.asset);
                PhotoInfo beforPhotoInfo = PhotosManager.sharedManager().photoInfoList.get(beforeIndex);
                PhotoInfo nextPhotoInfo = PhotosManager.sharedManager().photoInfoList.get(nextIndex);
                mBeforeIv.setImageBitmap(beforPhotoInfo.bitmap);
                mNextIv.setImageBitmap(nextPhotoInfo.bitmap);
                // Time into the transition clip. At 1200 with a clip start of 1000, the fades are
                // computed for 200 ms into the clip's duration.
                long clipTime = currentTime - animationClip.timelineStartTime;
                float fadeInAlpha = TimeConvert.fadeInAlphaFromTime(clipTime, animationClip.mediaTimeRange.duration);
                float fadeOutAlpha = TimeConvert.fadeOutAlphaFromTime(clipTime, animationClip.mediaTimeRange.duration);
                mBeforeIv.setAlpha(fadeOutAlpha);
                mNextIv.setAlpha(fadeInAlpha);
                // These calls rebuild the before and next attachers each time this branch runs,
                // including on every playback tick inside a transition.
                setBeforeImage(beforeIndex);
                setNextImage(nextIndex);
                mFadeIvContainer.setVisibility(View.VISIBLE);
                mCurPhotoIv.setVisibility(View.INVISIBLE);
                mPhotoViewAttacher.touchLock = true;
            } else {
                int index = getPhotoIndexFromAsset(curClipView.getVimoClip().nextClip.asset);
                if (index != mCurIndex) {
                    setCurImage(index);
                }
                mFadeIvContainer.setVisibility(View.INVISIBLE);
                mCurPhotoIv.setVisibility(View.VISIBLE);
                mPhotoViewAttacher.touchLock = false;
            }
        } else {
            int index = getPhotoIndexFromAsset(curClipView.getVimoClip().asset);
            if (index != mCurIndex) {
                setCurImage(index);
            }
            mFadeIvContainer.setVisibility(View.INVISIBLE);
            mCurPhotoIv.setVisibility(View.VISIBLE);
            mPhotoViewAttacher.touchLock = false;
        }
    }

    /**
     * Menus and grid are hidden while playing. When paused, the menu is hidden only over
     * transition clips, since duration and framing tools apply to photos. The clip under the
     * playhead gets focus.
     */
    protected void updateMainUI() {

        VimoClipView curClipView = mVimoClipViewManager.getVimoClipViewAtTime(mTimeLine.getCurrentTime());
        if (mPlaying) {
            mMenuContainer.setVisibility(View.INVISIBLE);
            gridView.setVisibility(View.INVISIBLE);
        } else {
            if (curClipView.getVimoClip().type == VimoClip.TYPE_ANIMATION) {
                mMenuContainer.setVisibility(View.INVISIBLE);
            } else {
                mMenuContainer.setVisibility(View.VISIBLE);
            }

            gridView.setVisibility(View.VISIBLE);
        }
        mCurTimeTv.setText(TimeConvert.convertDuration(mTimeLine.getCurrentTime()));
        mDurationTv.setText(TimeConvert.convertDuration(mVimoAssetManager.getDuration()));
        mVimoClipViewManager.setFocusView(curClipView);

    }

    /**
     * Matches by path string and returns the first hit, so duplicate paths map to the earlier
     * index. If nothing matches it returns 0, which shows the first photo.
     */
    protected int getPhotoIndexFromAsset(VimoVisualAsset asset) {
        for (int i = 0; i < mVimoAssetManager.vimoAssetList.size(); i++) {
            VimoVisualAsset itemAsset = (VimoVisualAsset) mVimoAssetManager.vimoAssetList.get(i);
            if (itemAsset.getPath().compareTo(asset.getPath()) == 0) {
                return i;
            }
        }
        return 0;
    }

    @Override
    protected void addEvent() {
        addObserver();
        // Writes the seek value as the selected photo clip's duration and reflows the timeline.
        // Example: progress 27 gives 2700 ms, shown as 2.7.
        mPhototimeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mIsEnableTouch && mFinish == false && mSelectClipView != null) {
                    int time = progress;
                    // Values under 15 are pushed back to 15. That setProgress call re-enters this
                    // listener with 15, and both passes write the same 1500 ms.
                    if (progress < MIN_PHOTO_TIME) {
                        seekBar.setProgress(MIN_PHOTO_TIME);
                        time = MIN_PHOTO_TIME;
                    }

                    mSelectClipView.getVimoClip().mediaTimeRange.duration =
                            time * 100;
                    mSelectClipView.getVimoClip().asset.timeRange.duration = mSelectClipView.getVimoClip().mediaTimeRange.duration;
                    // If the clip view's size changed and its right edge is now at or left of the
                    // scroll position, the strip scrolls to 1 px inside that edge so the playhead
                    // stays on the edited clip.
                    if (mSelectClipView.updateUI()) {
                        mThumbnailContainer.timelineView.updateViewOffset();
                        if (mSelectClipView.getX() + mSelectClipView.getViewWidth() <=
                                mThumbnailContainer.getTimelineScrollX()) {
                            mThumbnailContainer.mainScrollView.setScrollX((int) (mSelectClipView.getX() + mSelectClipView.getViewWidth() - 1));
                        }
                    }

                    // Total duration and every start time must be recomputed after a duration
                    // change, because later clips shift along the timeline.
                    mTimeLine.duration = mVimoAssetManager.getDuration();
                    mVimoAssetManager.updatePhotoAssetStartTime();
                    mVimoClipViewManager.updateTimelineStartTime();
                    updateSeekBatText();

                    mCurTimeTv.setText(TimeConvert.convertDuration(mTimeLine.getCurrentTime()));
                    mDurationTv.setText(TimeConvert.convertDuration(mTimeLine.duration));

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {


            }
        });

        // Strip scroll callbacks go to the vimoScrollView methods below.
        mThumbnailContainer.setScrollViewListener(this);

        mThumbnailContainer.setOnCallback(new ThumbnailContainer.OnCallback() {
            @Override
            public void didLeftBarMoveEnd() {

            }

            @Override
            public void didRightBarMoveEnd() {

            }

            @Override
            public void OnDeleteKeyFrame(long deleteKeyFrame) {

            }

            @Override
            public void OnShowKeyFrameDeleteUI() {

            }

            @Override
            public void OnChangedLifeBarSize(SrtLifeBar lifeBar) {
                if (mFinish == false) {
                    stopVideo();
                    mGoPlaying = false;
                }
            }

            // Jumps the strip to the clip's left edge over 500 ms and moves the timeline with it.
            @Override
            public void OnSceneIconClick(VimoClip vimoClip) {

                if (mIsEnableTouch && mFinish == false) {
                    VimoClipView vimoClipView = mVimoClipViewManager.getVimoClipViewAtVimoClip(vimoClip);
                    if (vimoClipView != null) {
                        mThumbnailContainer.gotoPositionWithChnageTimeline((int) vimoClipView.getX(), true, 500L);
                    }
                }
            }

            @Override
            public void OnLifeIconClick(ActorData actorData) {

            }
        });

        mThumbnailContainer.timelineView.setOnCallback(new TimelineView.Callback() {
            @Override
            public void OnAddScroll(int addScroll) {
                mThumbnailContainer.gotoPositionWithChnageTimeline(mThumbnailContainer.getTimelineScrollX() + addScroll, true, 1000L);
            }

            @Override
            public void OnMoveScroll(int moveScroll) {

            }


            @Override
            public void OnOneTapVimoClipView(VimoClipView vimoClipView) {
                if (mIsEnableTouch && mFinish == false) {
                    // A tapped transition clip is centred under the playhead so the cross-fade
                    // shows; a photo clip is aligned to its left edge.
                    if (vimoClipView instanceof VimoAnimationClipView) {
                        mThumbnailContainer.gotoPositionWithChnageTimeline((int) vimoClipView.getX() + (vimoClipView.getViewWidth() / 2), true, AnimationManager.ANI_TIME_CLIPVIEW_MOVE);
                    } else {
                        mThumbnailContainer.gotoPositionWithChnageTimeline((int) vimoClipView.getX(), true, AnimationManager.ANI_TIME_CLIPVIEW_MOVE);
                    }
                }
            }

            @Override
            public void OnCompleteDeleteSceneClipView(VimoClipView deleteClipView) {

            }

            @Override
            public void OnDidCreatedSceneClipView() {

            }
        });

    }

    /**
     * Tapping the dim overlay stops playback and brings back the menu and grid.
     */
    public void OnPlayDimButtonClick(View view) {
        if (mIsEnableTouch && (mFinish == false)) {
            stopVideo();
            updateMainUI();
        }
    }

    /**
     * Resets zoom to 1x and stores the resulting rect and width. mImageScaleHashtable is not
     * written here.
     */
    public void OnOriginalClick(View view) {
        if (mIsEnableTouch && (mFinish == false)) {
            mPhotoViewAttacher.setScale(1.f);
            mMatrixHashtable.put(mCurIndex, mPhotoViewAttacher.getDisplayRect());
            mViewSizeHashtable.put(mCurIndex, mCurPhotoIv.getWidth());
        }
    }

    /**
     * Zooms so the photo fills the square: the scale is the view size over the fitted image's
     * short side, and the image is then dragged to the aspect-fill rect's origin. Example: view
     * 1000 and a 2000x1000 bitmap fit as 1000x500, so the scale is 2. A square bitmap keeps scale
     * 1.
     */
    public void OnSquareClick(View view) {
        if (mIsEnableTouch && (mFinish == false)) {
            PhotoInfo beforPhotoInfo = PhotosManager.sharedManager().photoInfoList.get(mCurIndex);
            Bitmap bitmap = beforPhotoInfo.bitmap;

            int viewSize;
            if (mMatrixHashtable.containsKey(mCurIndex)) {
                viewSize = mViewSizeHashtable.get(mCurIndex);
            } else {
                viewSize = mCurPhotoIv.getLayoutParams().width;
            }

            Rect fitRect = RectConverter.aspectFit(new Rect(0, 0, viewSize, viewSize), new Size(bitmap.getWidth(), bitmap.getHeight()));
            Rect fillect = RectConverter.aspectFill(new Rect(0, 0, viewSize, viewSize), new Size(bitmap.getWidth(), bitmap.getHeight()));
            float scale = 1.f;
            if (bitmap.getWidth() > bitmap.getHeight()) {
                scale = (float) viewSize / (float) fitRect.height();
            } else if (bitmap.getWidth() < bitmap.getHeight()) {
                scale = (float) viewSize / (float) fitRect.width();
            }
            mPhotoViewAttacher.setScale(scale);
            RectF scaleRect = mPhotoViewAttacher.getDisplayRect();
            mPhotoViewAttacher.onDrag(fillect.left - scaleRect.left, fillect.top - scaleRect.top);
            mMatrixHashtable.put(mCurIndex, mPhotoViewAttacher.getDisplayRect());
            mViewSizeHashtable.put(mCurIndex, mCurPhotoIv.getWidth());
        }
    }

    @Override
    public void vimoScrollViewWillScroll(View scrollView) {
        // A user drag stops playback, lets the scroll move the timeline and cancels a pending
        // auto-start.
        stopVideo();
        mThumbnailContainer.setChangeTimeline(true);
        mUserScrollOn = true;
        mGoPlaying = false;
    }

    /**
     * When paused, and while the container allows timeline changes, the scroll position becomes
     * the strip timeline's current time. During playback, only a user-started scroll stops it;
     * scrolls made by the time observer pass through.
     */
    @Override
    public void vimoScrollViewScrolling(View scrollView, int x, int y, int old_x, int old_y) {
        if (mFinish == false) {
            if (mPlaying == false) {
                if (mThumbnailContainer.isChangeTimeline() == true) {

                    long curTime = mThumbnailContainer.timelineView.convertPositionToTime(x);
                    mThumbnailContainer.timelineView.timeline.setCurrentTime(curTime);
                }
            } else if (mUserScrollOn) {
                stopVideo();
                mGoPlaying = false;
            }
        }
    }

    @Override
    public void vimoScrollViewDidScroll(View scrollView) {
        mUserScrollOn = false;
    }

    /**
     * Slides the colour picker up from the sub-menu's bottom edge. Its height is the sub-menu
     * height minus the thumbnail container's height, so it ends just above the strip. Touch stays
     * disabled until the slide ends or is cancelled.
     */
    protected void showColorPopupwithFocusColor(int focusColor) {
        hideTopButtonWithAnimation();
        setTouchEnable(false);
        stopVideo();
        if (mSubMenuContainer.getVisibility() != View.VISIBLE) {
            mSubMenuContainer.setVisibility(View.VISIBLE);
        }
        int height = mSubMenuContainer.getHeight();
        mColorCtrView = new UIColorControlView(this);
        mColorCtrView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                height - mThumbnailContainer.getHeight()));
        mColorCtrView.setFocusColor(focusColor);
        mColorCtrView.setY(mSubMenuContainer.getHeight());
        mSubMenuContainer.addView(mColorCtrView);
        AnimationManager.animationYPos(mColorCtrView,
                mSubMenuContainer.getHeight() - mColorCtrView.getLayoutParams().height,
                AnimationManager.ANI_TIME_SUB_MENU,
                new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setTouchEnable(true);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        setTouchEnable(true);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

        mColorCtrView.setColorControlListener(new UIColorControlView.ColorControlListener() {
            @Override
            public void onBgClick() {

                if (mIsEnableTouch && (mFinish == false)) {
                    setTouchEnable(false);
                    hideColorPopup();
                }
            }

            // The colour applies at once to the edited manager and all three image views; it
            // reaches the project only through confirm.
            @Override
            public void onColorSelect(int color) {
                mVimoAssetManager.bgColor = color;
                mNextIv.setBackgroundColor(mVimoAssetManager.bgColor);
                mBeforeIv.setBackgroundColor(mVimoAssetManager.bgColor);
                mCurPhotoIv.setBackgroundColor(mVimoAssetManager.bgColor);
            }

        });
    }

    /**
     * Slides the picker back below the sub-menu, then removes and drops it on end or cancel, so
     * the next open builds a new one.
     */
    protected void hideColorPopup() {
        showTopButtonwithAnimation();
        AnimationManager.animationYPos(mColorCtrView,
                mSubMenuContainer.getHeight(),
                AnimationManager.ANI_TIME_SUB_MENU,
                new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setTouchEnable(true);
                        mColorCtrView.setVisibility(View.GONE);
                        mSubMenuContainer.removeView(mColorCtrView);
                        mColorCtrView = null;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        setTouchEnable(true);
                        mColorCtrView.setVisibility(View.GONE);
                        mSubMenuContainer.removeView(mColorCtrView);
                        mColorCtrView = null;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

    }

    /**
     * Moves cancel off the left edge and confirm past the right edge of the main layout.
     */
    protected void hideTopButtonWithAnimation() {
        AnimationManager.animationXPos(mCancelBtn,
                -mCancelBtn.getWidth(),
                AnimationManager.ANI_TIME_TOP_LEFT_BTN,
                null);
        AnimationManager.animationXPos(mConfirmBtn,
                mMainLayout.getWidth() + mConfirmBtn.getWidth(),
                AnimationManager.ANI_TIME_TOP_CENTER_BTN,
                null);
    }

    /**
     * Moves cancel back to x 0 and right-aligns confirm within the main layout.
     */
    protected void showTopButtonwithAnimation() {
        AnimationManager.animationXPos(mCancelBtn,
                0,
                AnimationManager.ANI_TIME_TOP_LEFT_BTN,
                null);
        AnimationManager.animationXPos(mConfirmBtn,
                mMainLayout.getWidth() - mConfirmBtn.getWidth(),
                AnimationManager.ANI_TIME_TOP_RIGHT_BTN,
                null);
    }
}
