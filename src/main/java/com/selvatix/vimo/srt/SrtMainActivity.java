/*
 * Runs the subtitle-and-sticker editing screen. It loads the active project's asset manager,
 * builds a VimoVideoPlayer over it, and keeps the player, the scrolling thumbnail timeline and a
 * set of slide-up menus in step. The strip's scroll X is the playhead: a user scroll sets the
 * player time, playback scrolls the strip, and a TimelineChangeCurrentTimeNotification observer
 * refreshes the time label and the bottom menus. Each scene edit (insert, delete, length change,
 * fade toggle) and each video re-trim shifts or cuts every actor's time range so subtitles and
 * stickers stay on the same footage. The integer mScreenState records which menu is open and
 * decides what shared controls such as the color picker and double tap act on, while touch is
 * locked before each menu animation and released when it ends. The player is destroyed on every
 * pause and rebuilt on every resume, with the playhead carried across in mOnResumePlayerTime.
 */
package com.selvatix.vimo.srt;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import androidx.core.content.res.ResourcesCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.dd.plist.NSDictionary;
import com.selvatix.drmedia.DRMediaTimeRange;
import com.selvatix.swfinterface.SWFView;
import com.selvatix.vimo.Answers.AnswersHelper;
import com.selvatix.vimo.AppConfig;
import com.selvatix.vimo.R;
import com.selvatix.vimo.VimoApplication;
import com.selvatix.vimo.VimoBaseActivity;
import com.selvatix.vimo.VimoInfoManager;
import com.selvatix.vimo.actor.Actor;
import com.selvatix.vimo.actor.ActorData;
import com.selvatix.vimo.actor.ActorView;
import com.selvatix.vimo.actor.LabelActor;
import com.selvatix.vimo.actor.LabelActorData;
import com.selvatix.vimo.actor.SrtActor;
import com.selvatix.vimo.actor.SrtActorData;
import com.selvatix.vimo.actor.SrtActorView;
import com.selvatix.vimo.actor.StickerActorData;
import com.selvatix.vimo.asset.VimoAsset;
import com.selvatix.vimo.asset.VimoAssetManager;
import com.selvatix.vimo.asset.VimoSceneAsset;
import com.selvatix.vimo.asset.VimoVideoAsset;
import com.selvatix.vimo.asset.VimoVisualAsset;
import com.selvatix.vimo.color_manager.ColorManager;
import com.selvatix.vimo.editor.PhotoTimeCtrView;
import com.selvatix.vimo.editor.StickerEditMiniView;
import com.selvatix.vimo.editor.ThumbnailContainer;
import com.selvatix.vimo.editor.VimoScrollViewListener;
import com.selvatix.vimo.export_ui.ExportActivity;
import com.selvatix.vimo.fontManager.FontManager;
import com.selvatix.vimo.fontManager.FontRecentManager;
import com.selvatix.vimo.frame.KeyFrame;
import com.selvatix.vimo.inapp.IAPProduct;
import com.selvatix.vimo.manager.ColorHistoryManager;
import com.selvatix.vimo.manager.KeyFrameGuideManager;
import com.selvatix.vimo.manager.SrtStickrHistoryManager;
import com.selvatix.vimo.observe.ObservingService;
import com.selvatix.vimo.photo_ui.PhotoEditInfoManager;
import com.selvatix.vimo.popup_ui.RequestPopupActivity;
import com.selvatix.vimo.project.Project;
import com.selvatix.vimo.project.ProjectManager;
import com.selvatix.vimo.store.StoreMainActivity;
import com.selvatix.vimo.store.StoreStickerManager;
import com.selvatix.vimo.timeline.Timeline;
import com.selvatix.vimo.timeline.TimelineView;
import com.selvatix.vimo.utils.convert.ColorConverter;
import com.selvatix.vimo.utils.convert.DpConverter;
import com.selvatix.vimo.utils.convert.RectConverter;
import com.selvatix.vimo.utils.convert.TimeConverter;
import com.selvatix.vimo.utils.data.Size;
import com.selvatix.vimo.utils.data.TimeConvert;
import com.selvatix.vimo.utils.ui.DRTextView;
import com.selvatix.vimo.utils.ui.UIColorControlView;
import com.selvatix.vimo.video.VimoVideoPlayer;
import com.selvatix.vimo.video_ui.VideoEditActivity;
import com.selvatix.vimo.vimo_clip.VimoAnimationClipView;
import com.selvatix.vimo.vimo_clip.VimoClip;
import com.selvatix.vimo.vimo_clip.VimoClipView;
import com.selvatix.vimo.vimo_clip.VimoClipViewManager;
import com.selvatix.vimo.vimo_clip.VimoSceneClipView;
import com.siebeprojects.samples.keyboardheight.KeyboardHeightObserver;
import com.siebeprojects.samples.keyboardheight.KeyboardHeightProvider;
import com.syletia.animation.AnimationManager;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * Implements ActorView.Callback to react to drags, taps, rotations and flips on subtitle and
 * sticker views, VimoScrollViewListener to tie strip scrolling to the player time, and
 * KeyboardHeightObserver to place the text input above the soft keyboard.
 */
public class SrtMainActivity extends VimoBaseActivity implements ActorView.Callback, VimoScrollViewListener, KeyboardHeightObserver {

    private static final float STICKER_DEFAULT_SCALE = 0.8F;
    protected String TAG = "SrtMainActivity";

    protected FrameLayout mPlayDimView;
    protected SWFView mPlayTvSwfView;
    protected ImageButton mBackBtn;
    protected ImageButton mExportBtn;
    protected ImageButton mAdjustBtn;
    protected LinearLayout mMainContainer;
    protected FrameLayout mRootContainer;
    protected LinearLayout mBtmContainer;
    protected FrameLayout mVideoContainer;
    protected FrameLayout mSubMenuContainer;
    protected LinearLayout mAniMenuView;
    protected LinearLayout mSceneMenuView;
    protected ImageButton mPlayBtn;
    protected FrameLayout mMenuContainer;
    protected SrtMainMenuView mMainMenuView;
    protected ThumbnailContainer mThumbnailContainer;
    protected FrameLayout mAddSceneBtnView;
    protected DRTextView mCurTimeTv;
    protected DRTextView mDurationTv;
    protected LinearLayout mSceneBtnContainer;
    protected ImageView mFadeNoneIv;
    protected DRTextView mFadeNoneTv;
    protected ImageView mFadeOnIv;
    protected DRTextView mFadeOnTv;
    protected StickerEditMiniView mStickerEditView = null;

    /**
     * Values for mScreenState: 0 means no submenu is open, 10 the subtitle menu, 11 and 12 the
     * subtitle text and background color pickers, 20 the scene length slider, 30 the sticker
     * picker and 31 the sticker edit menu. Much of the code compares mScreenState with these bare
     * numbers rather than the names, so the names and the literals must stay in step.
     */
    protected final int STATE_NONE = 0;
    protected final int STATE_SRT = 10;
    protected final int STATE_SRT_TEXT_COLOR = 11;
    protected final int STATE_SRT_BG_COLOR = 12;
    protected final int STATE_SCENE_TIME = 20;
    protected final int STATE_STICKER = 30;
    protected final int STATE_STICKER_EDIT = 31;
    /**
     * Read by the color picker, the align popup, double tap, pauseVideo and the scene button logic
     * to decide what a shared control acts on; each show and hide menu method sets it on entry.
     */
    protected int mScreenState = STATE_NONE;
    /**
     * Set only after setup succeeds in the first global layout pass; until then onResume skips
     * player creation because the container sizes needed for the video rect are not measured yet.
     */
    protected boolean mDidLoad = false;
    /**
     * Playhead time saved in onPause and applied again after onResume rebuilds the player and
     * after the first layout; adjustVideoEditInfo resets it to 0 because the old time no longer
     * matches a re-trimmed video.
     */
    protected long mOnResumePlayerTime = 0;
    /**
     * Time the strip jumps to once the timeline has finished deleting a scene view;
     * OnSceneDeleteClick chooses it before the clip is removed.
     */
    protected long mDeleteMoveTime = 0;

    protected SrtInputView mSrtInputView = null;//text input view
    protected PhotoTimeCtrView mSceneTimeCtrMenu;

    protected KeyFrameGuideView mKeyFrameGuideView = null;
    protected KeyFrameClearPopup mKeyFrameClearPopup = null;
    /**
     * Aspect-fit rect of the player inside the video container at scale 1, computed at each player
     * creation. Keyboard resizing scales relative to it, and passing it back to
     * videoPlayerAspectFitRect restores scale 1.
     */
    protected Rect videoPlayerOrgRect = null;

    protected UIColorControlView mColorCtrView; //color control view for text background color, text color

    /**
     * Actor view that menus and gesture callbacks act on. Most menu callbacks dereference it
     * without a check, so it is set before a subtitle or sticker menu opens and is cleared when
     * those menus close.
     */
    protected ActorView mSelectActorView;
    protected Project project = null;
    protected VimoAssetManager vimoAssetManager = null;
    protected VimoClipViewManager mVimoClipViewManager;
    protected VimoVideoPlayer mVimoPlayer;
    /**
     * Clip that the scene color picker and scene length slider edit; set from the clip under the
     * playhead when those open, and by the add-scene button to the new scene view.
     */
    protected VimoClipView mSelectVimoClipView = null;
    /**
     * True from the start of a user scroll until it ends, so only user scrolls hide the delete
     * view and pause playback, not the scroll the time observer drives during playback.
     */
    protected boolean mUserScrollOn = false;

    private KeyboardHeightProvider mKeyboardHeightProvider;
    protected TextAlignPopup mTextAlignPopup;

    /**
     * Set by adjustVideoEditInfo so the next onResume rebuilds thumbnails, clip links and start
     * times for the re-trimmed video rather than only requesting thumbnails again.
     */
    protected boolean mReloadThumbnail = false;
    /**
     * Guards for the top button animations: each start clears the other direction's flag so a show
     * can interrupt a hide and the reverse, while a repeat call in the same direction is ignored
     * until its animation ends or is cancelled.
     */
    protected boolean mHideTopBtnAnimating = false;
    protected boolean mShowTopBtnAnimating = false;

    protected SrtInsertSrtMenuView mAddSrtMenuView;
    protected SrtInsertStickerMenuView mAddStickerMenuView;
    /**
     * Actor and keyframe captured by referenceToleranceActor right after a rotation or flip; this
     * class writes them and does not read them.
     */
    protected Actor toleranceActor;
    protected KeyFrame toleranceKeyFrame;

    /**
     * The view fields are used right after super.onCreate, so the base class has filled them by
     * then. The real setup waits for the first global layout, because createVimoPlayer sizes the
     * player from the video container's measured width and height, which are still zero before
     * layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mCurTimeTv.setText(TimeConvert.convertDuration(0));
        mDurationTv.setVisibility(View.INVISIBLE);

        mKeyboardHeightProvider = new KeyboardHeightProvider(this);
        mMainContainer.getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout() {
                    ViewTreeObserver obs = mMainContainer.getViewTreeObserver();

                    // Removing the listener on its first call makes the setup run once, although
                    // global layout fires again after every later layout change.
                    obs.removeOnGlobalLayoutListener(this);
                    // With no active project setup returns false and the screen leaves for the
                    // main menu without building anything.
                    if (!setup()) {
                        gotoMainMenuActivity();
                    } else {
                        mDidLoad = true;
                        if (mKeyboardHeightProvider != null) {
                            // Keyboard height tracking starts only after the window is laid out;
                            // onResume and onPause attach and detach this activity as its
                            // observer.
                            mKeyboardHeightProvider.start();
                        }
                        // Clip links are rebuilt before start times are recomputed, and both
                        // before the playhead is restored, so the restored time maps to the right
                        // clip.
                        mVimoClipViewManager.updateLink();
                        mVimoClipViewManager.updateTimelineStartTime();
                        // On a first launch mOnResumePlayerTime is 0, so the player and the strip
                        // open at the start of the timeline.
                        mVimoPlayer.getTimeline().setCurrentTime(mOnResumePlayerTime);
                        mThumbnailContainer.gotoTimewithChangeTimeline(mOnResumePlayerTime, true);

                        mDurationTv.setVisibility(View.VISIBLE);
                        mDurationTv.setText(TimeConvert.convertDuration(vimoAssetManager.getDuration()));
                        mThumbnailContainer.showLifeIcons();
                    }
                }
            });
    }

    /**
     * Runs during base-class creation: marks the make mode as subtitle editing, closes every other
     * tracked activity before registering this one, and creates the clip view manager that setup
     * later hands to the asset manager.
     */
    @Override
    protected void initData() {
        me = this;
        VimoInfoManager.sharedManager().makeMode = VimoInfoManager.VimoMakeMode_MakeVimoBySrt;
        if (AppConfig.VimoOption_UserActionTracking) {
            AnswersHelper.currentContentView(AnswersHelper.SRT_EDIT);
        }
        // Finishing every tracked activity before pushing this one leaves this screen as the only
        // tracked activity.
        VimoApplication.finishAllActivities();

        VimoApplication.pushActivity(this, "SrtMainActivity");

        mVimoClipViewManager = new VimoClipViewManager();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_srt_main;
    }

    /**
     * Looks up every view field from activity_srt_main; each cast assumes the layout's view type,
     * and a mismatch throws ClassCastException when the screen opens.
     */
    @Override
    protected void getUIReferences() {
        mPlayDimView = (FrameLayout) findViewById(R.id.play_dim_view);
        mPlayTvSwfView = (SWFView) findViewById(R.id.swf_play_tv);
        mBackBtn = (ImageButton) findViewById(R.id.back_btn);
        mExportBtn = (ImageButton) findViewById(R.id.export_btn);
        mAdjustBtn = (ImageButton) findViewById(R.id.adjust_btn);

        mMainContainer = (LinearLayout) findViewById(R.id.main_container);
        mRootContainer = (FrameLayout) findViewById(R.id.root_container);
        mBtmContainer = (LinearLayout) findViewById(R.id.btm_container);
        mVideoContainer = (FrameLayout) findViewById(R.id.video_container);
        mSubMenuContainer = (FrameLayout) findViewById(R.id.sub_menu_container);
        mAniMenuView = (LinearLayout) findViewById(R.id.ani_menu_view);
        mSceneMenuView = (LinearLayout) findViewById(R.id.scene_menu_container);
        mPlayBtn = (ImageButton) findViewById(R.id.play_btn);

        mMenuContainer = (FrameLayout) findViewById(R.id.menu_container);
        mMainMenuView = (SrtMainMenuView) findViewById(R.id.main_menu_view);
        mThumbnailContainer = (ThumbnailContainer) findViewById(R.id.thumbnail_container);
        mAddSceneBtnView = (FrameLayout) findViewById(R.id.add_scene_view);
        mCurTimeTv = (DRTextView) findViewById(R.id.cur_time_tv);
        mDurationTv = (DRTextView) findViewById(R.id.duration_tv);
        mSceneBtnContainer = (LinearLayout) findViewById(R.id.scene_btn_container);
        mFadeNoneIv = (ImageView) findViewById(R.id.fade_none_iv);
        mFadeNoneTv = (DRTextView) findViewById(R.id.fade_none_tv);
        mFadeOnIv = (ImageView) findViewById(R.id.fade_on_iv);
        mFadeOnTv = (DRTextView) findViewById(R.id.fade_on_tv);
    }

    /**
     * Receives results from the video editor, the store, the external pages and the request popup.
     * Touch is re-enabled first because each launcher in this class locked it before starting the
     * other activity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        setTouchEnable(true);

        if (requestCode == REQUEST_CODE_VIDEO_EDIT) {
            if (resultCode == RESULT_PHOTO_EDIT_COMPLETE) {
                // Only a completed edit is applied; any other result keeps the current trim and
                // actor times.
                adjustVideoEditInfo();
            }
        } else if (requestCode == REQUEST_CODE_IN_APP) {
            // Coming back from the store or an external page refreshes an open sticker picker.
            if (mAddStickerMenuView != null)
                mAddStickerMenuView.updateUI();
        } else if (requestCode == REQUEST_REQUEST_POPUP) {
            // Both popup outcomes open an outside page with REQUEST_CODE_IN_APP, so the return
            // lands in the branch above and refreshes the sticker picker, and then mark the listed
            // product IDs as purchased through IAPProduct.
            if (resultCode == RequestPopupActivity.RESULT_GO_REVIEW) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("market://details?id=" + VimoApplication.getAppContext().getPackageName()));
                startActivityForResult(intent, REQUEST_CODE_IN_APP);

                ArrayList<String> productID = new ArrayList<>();
                productID.add("com.selvatix.vimo.sticker.festival");
                productID.add("com.selvatix.vimo.sticker.adorable");
                IAPProduct.sharedManager().iapPurchsed(productID);
                productID.clear();
            } else if (resultCode == RequestPopupActivity.RESULT_GO_INSTAGRAM) {
                Uri uri = Uri.parse("http://instagram.com/example_app");
                Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);
                startActivityForResult(likeIng, REQUEST_CODE_IN_APP);

                ArrayList<String> productID = new ArrayList<>();
                productID.add("com.selvatix.vimo.sticker.food");
                IAPProduct.sharedManager().iapPurchsed(productID);
                productID.clear();
            }
        }

    }

    /**
     * Reattaches the keyboard observer and the time observer that onPause detached, then, once the
     * first layout has finished, rebuilds the player that onPause destroyed.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (mKeyboardHeightProvider != null) {
            mKeyboardHeightProvider.setKeyboardHeightObserver(this);
        }

        addObserver();
        // Before the first layout there is no measured container to size the player from, so only
        // the observers are reattached.
        if (mDidLoad) {
            createVimoPlayer();
            // After a video re-trim the strip is rebuilt in this order: setup, asset binding,
            // duration, view offsets, photo start times, clip links, timeline start times and clip
            // UI; the flag is then cleared so later resumes take the cheaper path below.
            if (mReloadThumbnail) {
                mThumbnailContainer.setup();
                mThumbnailContainer.setAssetManager(vimoAssetManager, mVimoClipViewManager);
                mThumbnailContainer.updateDuration(vimoAssetManager.getDuration());
                mThumbnailContainer.timelineView.updateViewOffset();
                vimoAssetManager.updatePhotoAssetStartTime();
                mVimoClipViewManager.updateLink();
                mVimoClipViewManager.updateTimelineStartTime();
                mVimoClipViewManager.updateUI();
                mReloadThumbnail = false;
            } else {
                // Without a re-trim only the thumbnail requests that onPause stopped are issued
                // again.
                mThumbnailContainer.timelineView.cmdNeedRequestThumbnail();
            }

            // The playhead is restored in a posted runnable so it runs after the new player view
            // is attached; the mFinish and null checks cover the screen finishing or pausing
            // before the runnable runs.
            mVimoPlayer.post(new Runnable() {
                @Override
                public void run() {
                    if (!mFinish) {
                        if (mVimoPlayer != null) {
                            if (mVimoPlayer.getTimeline() != null) {
                                mVimoPlayer.getTimeline().setCurrentTime(mOnResumePlayerTime);
                            }
                        }
                    }
                }
            });

            mThumbnailContainer.gotoTimewithChangeTimeline(mOnResumePlayerTime, true);
            mDurationTv.setText(TimeConvert.convertDuration(vimoAssetManager.getDuration()));
            // Life icons come back only with no submenu open, since the subtitle and sticker menus
            // show a life bar instead.
            if (mScreenState == STATE_NONE)
                mThumbnailContainer.showLifeIcons();
        }
    }

    /**
     * Saves the playhead, destroys the player and stops thumbnail loading so nothing plays or
     * decodes while the screen is hidden; onResume undoes each step.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (mKeyboardHeightProvider != null) {
            mKeyboardHeightProvider.setKeyboardHeightObserver(null);
        }

        if (mVimoPlayer != null) {
            if (mVimoPlayer.getTimeline() != null) {
                // The time is read before destroyVimoPlayer nulls the player; without a player or
                // timeline the previous saved time is kept.
                mOnResumePlayerTime = mVimoPlayer.getTimeline().getCurrentTime();
            }
        }
        // destroyVimoPlayer leaves mVimoPlayer null, so handlers that run while paused see no
        // player and skip their player work.
        destroyVimoPlayer();
        if (mThumbnailContainer != null && mThumbnailContainer.timelineView != null) {
            mThumbnailContainer.timelineView.stopRequestThumbnail();
        }
        // Removes every observer registered with this activity as context, including the time
        // observer added in onResume.
        removeObserver();
    }

    /**
     * clean also runs from finishAndBack, so it can run twice for one activity; destroyVimoPlayer
     * does nothing on the second call.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        clean();
    }

    /**
     * Applies a finished video edit from PhotoEditInfoManager to this project: copies background
     * color, original flag and size, realigns or drops scenes against the new trim range, shifts
     * and clips actor times, drops actors left with no time, and adopts the new crop rect and trim
     * range. Both asset managers are read as holding the video at index 0 of vimoAssetList.
     */
    protected void adjustVideoEditInfo() {
        VimoAssetManager editInfo = PhotoEditInfoManager.sharedManager().getActiveAssetManager();
        if (editInfo != null && !mFinish) {
            vimoAssetManager.bgColor = editInfo.bgColor;
            if (mVimoPlayer != null) {
                // The live player takes the new background color at once; without a player it is
                // picked up when onResume builds one from the asset manager.
                mVimoPlayer.setBackgroundColor(vimoAssetManager.bgColor);
            }
            vimoAssetManager.original = editInfo.original;
            vimoAssetManager.setSize(new Size(editInfo.getSize().width, editInfo.getSize().height));

            VimoVideoAsset localVideoAsset = (VimoVideoAsset) vimoAssetManager.vimoAssetList.get(0);
            VimoVideoAsset editVideoAsset = (VimoVideoAsset) editInfo.vimoAssetList.get(0);

            int i;
            // Walks scenes from last to first because scenes are removed from mSceneAssetList
            // inside the loop.
            for (i = vimoAssetManager.mSceneAssetList.size() - 1; i >= 0; i--) {
                VimoVisualAsset sceneAsset = vimoAssetManager.mSceneAssetList.get(i);
                // A scene pinned to the old trim start moves to the new trim start, and one pinned
                // to the old trim end moves to the new end. Example: old range 2000 plus 6000, new
                // range 3000 plus 4000: a scene at 2000 becomes 3000 and one at 8000 becomes 7000.
                if (sceneAsset.timeRange.start == localVideoAsset.timeRange.start) {
                    sceneAsset.timeRange.start = editVideoAsset.timeRange.start;
                } else if (sceneAsset.timeRange.start == (localVideoAsset.timeRange.start + localVideoAsset.timeRange.duration)) {
                    sceneAsset.timeRange.start = editVideoAsset.timeRange.start + editVideoAsset.timeRange.duration;
                } else if (sceneAsset.timeRange.start < editVideoAsset.timeRange.start) {
                    VimoClipView deleteSceneView = mVimoClipViewManager.getVimoClipViewAtSceneAsset(sceneAsset);
                    deleteActorAtVimoClipView(deleteSceneView);
                    updateActorFromDeleteClipView(deleteSceneView);
                    vimoAssetManager.removiewSceneAsset(sceneAsset);
                } else if (sceneAsset.timeRange.start > (editVideoAsset.timeRange.start + editVideoAsset.timeRange.duration)) {
                    VimoClipView deleteSceneView = mVimoClipViewManager.getVimoClipViewAtSceneAsset(sceneAsset);
                    deleteActorAtVimoClipView(deleteSceneView);
                    updateActorFromDeleteClipView(deleteSceneView);
                    vimoAssetManager.removiewSceneAsset(sceneAsset);
                }
            }

            // When the timeline opens with a scene, actors starting inside that leading scene keep
            // their times; only actors from its length onward follow the video shift.
            long firstSceneTime = 0;
            if (mVimoClipViewManager.getVimoClipViewAtIndex(0).getVimoClip().type == VimoClip.TYPE_SCENE) {
                firstSceneTime = mVimoClipViewManager.getVimoClipViewAtIndex(0).getVimoClip().mediaTimeRange.duration;
            }

            for (i = 0; i < vimoAssetManager.actorDataList.size(); i++) {
                ActorData actorData = vimoAssetManager.actorDataList.get(i);
                // When the trim start moved earlier, actors after the leading scene move later by
                // the difference. Example: old start 3000, new start 2000: an actor at 4500 moves
                // to 5500.
                if (editVideoAsset.timeRange.start < localVideoAsset.timeRange.start) {
                    if (actorData.getDuration().start >= firstSceneTime) {
                        actorData.getDuration().start += (localVideoAsset.timeRange.start - editVideoAsset.timeRange.start);
                    }
                } else {
                    // When the trim start moved later, actors move earlier by the difference, and
                    // one that would start below 0 is cut at 0 and loses the trimmed part.
                    // Example: diff 1000: an actor at 1500 moves to 500; one at 400 lasting 2000
                    // becomes start 0, duration 1400.
                    if (actorData.getDuration().start >= firstSceneTime) {
                        long diff = editVideoAsset.timeRange.start - localVideoAsset.timeRange.start;
                        if (diff > actorData.getDuration().start) {
                            actorData.getDuration().duration -= (diff - actorData.getDuration().start);
                            actorData.getDuration().start = 0;
                        } else {
                            actorData.getDuration().start -= diff;
                        }
                    }
                }
                // Any actor that now runs past the new video length is shortened to end there;
                // example: new duration 4000, an actor at 3000 lasting 2000 becomes 3000 lasting
                // 1000.
                if (actorData.getDuration().start + actorData.getDuration().duration > editVideoAsset.timeRange.duration) {
                    actorData.getDuration().duration = editVideoAsset.timeRange.duration - actorData.getDuration().start;
                }
            }
            // Actors whose start went negative or whose duration fell to 0 or below are removed
            // here.
            checkAndDeleteActor();


            Rect editRect = editVideoAsset.getRect();
            // The local video asset is overwritten only after every comparison above, since the
            // scene and actor steps read its old start and duration.
            localVideoAsset.setRect(new Rect(editRect.left, editRect.top, editRect.right, editRect.bottom));
            localVideoAsset.timeRange.start = editVideoAsset.timeRange.start;
            localVideoAsset.timeRange.duration = editVideoAsset.timeRange.duration;

            // The old playhead does not match the re-trimmed video, so resume starts at 0 and
            // rebuilds the thumbnails.
            mOnResumePlayerTime = 0;
            mReloadThumbnail = true;
        }
    }

    /**
     * Builds the player only when none exists, so calls from both setup and onResume create one
     * player. It sizes the player to the aspect fit of the project size in the container, wires
     * playback and actor callbacks, adds it to the container and gives its timeline to the
     * thumbnail strip.
     */
    protected void createVimoPlayer() {
        if (mVimoPlayer == null) {
            mVimoPlayer = new VimoVideoPlayer(this);
            mVimoPlayer.setvAssetManager(vimoAssetManager);

            Rect rect = new Rect(0, 0, mVideoContainer.getWidth(), mVideoContainer.getHeight());
            // Kept as the scale-1 reference for later keyboard resizing. Example: a 1080 by 1200
            // container and a 1920 by 1080 project fit to about 1080 by 608.
            videoPlayerOrgRect = RectConverter.aspectFit(rect, vimoAssetManager.getSize());

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(videoPlayerOrgRect.width(), videoPlayerOrgRect.height());
            // Centered gravity matches the centering math in videoPlayerAspectFitRect, which sets
            // x and y relative to this size.
            params.gravity = Gravity.CENTER;

            mVimoPlayer.setLayoutParams(params);
            // These callbacks answer the player's questions from the clip view manager and return
            // null once the screen is finishing, so the player finds no clip.
            mVimoPlayer.callback = new VimoVideoPlayer.Callback() {
                @Override
                public void videoPlayerPlayDone(VimoVideoPlayer player) {
                    // Reaching the end resets the play button, dim overlay and menus through
                    // pauseVideo, which copes with being called off the main thread.
                    if (!mFinish) {
                        pauseVideo();
                    }
                }

                @Override
                public void videoPlayerSeekDone(VimoVideoPlayer player) {

                }

                // Maps a timeline time to the clip shown then, or null when no clip covers it.
                @Override
                public VimoClip getCurrentVimoClipAtTime(long time) {
                    if (mFinish) {
                        return null;
                    }
                    VimoClip vimoClip = null;
                    if (mVimoClipViewManager != null) {
                        VimoClipView vimoClipView = mVimoClipViewManager.getVimoClipViewAtTime(time);
                        if (vimoClipView != null) {
                            vimoClip = vimoClipView.getVimoClip();
                        }
                    }
                    return vimoClip;
                }

                // Asks the clip view manager for the clip that plays after the given one; null is
                // returned for a null clip or a missing manager.
                @Override
                public VimoClip getNextPlayCliViewFromClipView(VimoClip vimoClip) {
                    if (mFinish) {
                        return null;
                    }
                    if (mVimoClipViewManager != null && vimoClip != null) {
                        VimoClip nextVimoClip = mVimoClipViewManager.getNextPlayCliViewFromClip(vimoClip);
                        return nextVimoClip;
                    }
                    return null;
                }
            };
            mVideoContainer.addView(mVimoPlayer);
            // Actors the player created from saved actor data need this activity as their view
            // callback for taps and gestures; destroyVimoPlayer clears the same links.
            for( Actor actor : mVimoPlayer.actorList ) {
                actor.actorView.callback = this;
            }
            // The strip must follow the new player's timeline, because the previous timeline went
            // away with the previous player.
            mThumbnailContainer.setTimeline(mVimoPlayer.getTimeline());
        }
    }

    /**
     * With no submenu open, hides the scene buttons over scene and animation clips and shows them
     * over other clips, then refreshes life icons; with a submenu open the container ends hidden.
     */
    protected void updateUI() {
        if (mScreenState == STATE_NONE) {
            VimoClipView vimoClipView = getVimoClipViewFromCurrentTimeline();
            if( vimoClipView instanceof VimoAnimationClipView || vimoClipView instanceof VimoSceneClipView ) {
                mSceneBtnContainer.setVisibility(View.GONE);
            }
            else {
                mSceneBtnContainer.setVisibility(View.VISIBLE);
            }
            mThumbnailContainer.showLifeIcons();
        } else {
            mSceneBtnContainer.setVisibility(View.VISIBLE);
            mSceneBtnContainer.setVisibility(View.GONE);
        }
    }

    /**
     * This and the next three helpers hide one submenu view, detach it and null its field; each
     * does nothing when the view is already gone, so both the end and cancel paths of an animation
     * can call it.
     */
    protected void destroyStickerEditView() {
        if (mStickerEditView != null) {
            mStickerEditView.setVisibility(View.GONE);
            mSubMenuContainer.removeView(mStickerEditView);
            mStickerEditView = null;
        }
    }

    protected void destroyAddSrtMenuView() {
        if (mAddSrtMenuView != null) {
            mAddSrtMenuView.setVisibility(View.GONE);
            mSubMenuContainer.removeView(mAddSrtMenuView);
            mAddSrtMenuView = null;
        }
    }

    protected void destroyStickerMenuView() {
        if (mAddStickerMenuView != null) {
            mAddStickerMenuView.setVisibility(View.GONE);
            mSubMenuContainer.removeView(mAddStickerMenuView);
            mAddStickerMenuView = null;
        }
    }
    protected void destroySceneTimeMenu() {
        if (mSceneTimeCtrMenu != null) {
            mSceneTimeCtrMenu.setVisibility(View.GONE);
            mSubMenuContainer.removeView(mSceneTimeCtrMenu);
            mSceneTimeCtrMenu = null;
        }
    }

    /**
     * Loads the active project, binds its asset manager to the clip view manager, creates the
     * player and binds the thumbnail strip to both; returns false only when there is no active
     * project.
     */
    protected boolean setup() {
        project = ProjectManager.getInstance().getActiveProject();
        if (project == null) {
            return false;
        }

        vimoAssetManager = project.getvAssetManager();
        vimoAssetManager.setVimoClipManager(mVimoClipViewManager);
        // An original-mode project has its background color reset to 0 on entry.
        if (vimoAssetManager.original) vimoAssetManager.bgColor = 0;
        project.setProjectType(3);

        // The player is created before the strip is bound, because the strip takes the player's
        // timeline right after.
        createVimoPlayer();

        mThumbnailContainer.setup();
        mThumbnailContainer.setAssetManager(vimoAssetManager, mVimoClipViewManager);
        mThumbnailContainer.setTimeline(mVimoPlayer.getTimeline());
        // The life bar stays hidden until a subtitle or sticker is selected.
        mThumbnailContainer.hideLifeBarContainer();

        return true;
    }


    /**
     * Clears the actor and player callbacks before pausing and closing, so no callback reaches
     * this activity during teardown.
     */
    protected void destroyVimoPlayer() {
        if (mVimoPlayer != null) {
            for (Actor actor : mVimoPlayer.actorList) {
                actor.actorView.callback = null;
            }
            mVimoPlayer.callback = null;
            mVimoPlayer.pause();
            mVideoContainer.removeView(mVimoPlayer);
            mVimoPlayer.close();
        }
        // Nulled even when already null, so a second call does nothing.
        mVimoPlayer = null;
    }

    /**
     * Releases what this screen holds: the play animation, the player, the keyboard provider, all
     * observers registered by this activity, the text input's resources, the timeline view and the
     * pending thumbnail jobs of each asset. Runs from both finishAndBack and onDestroy.
     */
    protected void clean() {
        if (mPlayTvSwfView.getSwfController() != null) {
            mPlayTvSwfView.getSwfController().pause();
            mPlayTvSwfView.destroy();
        }

        destroyVimoPlayer();

        if (mKeyboardHeightProvider != null) {
            mKeyboardHeightProvider.close();
        }

        // A null provider makes onResume and onPause skip it from now on.
        mKeyboardHeightProvider = null;

        ObservingService.removeObserversInContext(this);

        if (mSrtInputView != null) {
            mSrtInputView.reclaimResource();
        }

        if (mThumbnailContainer != null) {
            if (mThumbnailContainer.timelineView != null) {
                mThumbnailContainer.timelineView.clean();
            }

        }

        // Each asset in vimoAssetList is cast to VimoVisualAsset so its pending thumbnail requests
        // can be cancelled.
        if (vimoAssetManager != null) {
            for (int i=0; i<vimoAssetManager.vimoAssetList.size(); i++) {
                VimoVisualAsset asset = (VimoVisualAsset) vimoAssetManager.vimoAssetList.get(i);
                asset.cancelThumbnails();
            }
        }

    }

    /**
     * Saves the project, releases resources and closes this screen with a slide-right transition;
     * does not save when there is no project.
     */
    protected void finishAndBack() {
        if (project != null) {
            if (mVimoPlayer != null) {

                // Subtitle actors write their on-screen state into their data first, so
                // project.save stores their latest position and size.
                for (Actor actor : mVimoPlayer.actorList) {
                    if (actor instanceof SrtActor) {
                        ((SrtActor) actor).saveInfomation();
                    }
                }

            }

            project.setvAssetManager(vimoAssetManager);
            project.save();
        }

        // clean runs before finish, so the player and observers are gone before the activity
        // starts closing.
        clean();

        VimoApplication.finishAllActivities();
        finish();

        mVimoClipViewManager.clean();

        // mFinish is set last; callbacks and animation listeners throughout this class check it
        // and stop touching views once the screen is leaving.
        mFinish = true;
        overridePendingTransition(R.anim.screen_appear_slide_right, R.anim.screen_disappear_slide_right);
    }

    /**
     * Back closes the topmost layer first: keyframe clear popup, keyframe guide, align popup,
     * color picker, text input, sticker picker, subtitle menu; only with none of them open does it
     * leave the screen.
     */
    @Override
    public void onBackPressed() {
        // Ignored while touch is locked, so a back press cannot interrupt a menu animation
        // half-way.
        if (!mIsEnableTouch || mFinish) return;

        // Touch stays locked until the hide animation that follows releases it, or until the
        // screen finishes.
        setTouchEnable(false);

        if (mKeyFrameClearPopup != null) {
            hideDeleteAnimationPopup();

        } else if (mKeyFrameGuideView != null) {
            hideKeyFrameGuideView();

        } else if (mTextAlignPopup != null) {
            hideAlignPopup();

        } else if (mColorCtrView  != null) {
            hideColorPopup();

        } else if (mSrtInputView != null) {
            // Closing the text input also scales the video back to its original rect, since
            // showing it had shrunk the player above the keyboard.
            videoPlayerAspectFitRect(videoPlayerOrgRect, 200);
            hideSrtInputView();

        } else if (mAddStickerMenuView != null) {
            hideAddStickerMenuView();

        } else if (mAddSrtMenuView != null) {
            hideAddSrtMenu();

        } else {
            finishAndBack();
        }

    }

    /**
     * Registers the time observer that runs on each timeline time change: it updates the time
     * label, scrolls the strip during playback and refreshes the bottom menu for the clip under
     * the playhead.
     */
    protected void addObserver() {
        ObservingService.addObserver(this, "TimelineChangeCurrentTimeNotification", new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                // Skipped while touch is locked, so menu updates do not race with menu animations.
                if (!mIsEnableTouch || mFinish) return;
                if (mVimoPlayer != null) {
                    mCurTimeTv.setText(TimeConvert.convertDuration(mVimoPlayer.getTimeline().getCurrentTime()));
                    // Only during playback does the observer move the strip; while paused the time
                    // change came from the user's scroll, and moving the strip again would fight
                    // it.
                    if (mVimoPlayer.getRate() > 0.f) {
                        Timeline timeline = (Timeline)data;
                        // The notification's data is cast to Timeline, and changes from any
                        // timeline other than the strip's are ignored.
                        if (timeline != mThumbnailContainer.timelineView.timeline) {
                            return;
                        }

                        // Converts the playback time to a scroll x; example: if the strip drew 100
                        // ms per 10 px, 3500 ms would give a scroll x of 350.
                        int scrollX = mThumbnailContainer.timelineView.convertTimeToPosition(timeline.getCurrentTime());
                        mThumbnailContainer.mainScrollView.setScrollX(scrollX);
                    }
                    updateMainMenu(getVimoClipViewFromCurrentTimeline());
                }

            }
        });


    }
    /**
     * Removes every observer registered with this activity as context, not only the time observer.
     */
    protected void removeObserver() {
        ObservingService.removeObserversInContext(this);
    }

    /**
     * Wires the top buttons, the add-scene button, the thumbnail strip, the timeline view and the
     * main menu; most handlers return early while touch is locked or the screen is finishing.
     */
    @Override
    protected void addEvent() {

        // The adjust button leaves for the video editor; touch stays locked until
        // onActivityResult.
        mAdjustBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mIsEnableTouch || mFinish) return;
                setTouchEnable(false);

                mThumbnailContainer.hideDeleteViewWithAnimation(true, 300);
                showVideoEditActivity();
            }
        });

        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mIsEnableTouch || mFinish) return;
                setTouchEnable(false);
                finishAndBack();
            }
        });

        // Inserts a scene at the playhead. It runs only on a plain video clip and only when no
        // scroll detection thread is still running, so the playhead matches the scroll position.
        mAddSceneBtnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mIsEnableTouch || mFinish || mThumbnailContainer.mainScrollView.scrollDetectThread != null) return;

                VimoClipView curClipView = mVimoClipViewManager.getVimoClipViewAtTime(mVimoPlayer.getTimeline().getCurrentTime());
                if (curClipView == null || curClipView instanceof VimoSceneClipView || curClipView instanceof VimoAnimationClipView) return;

                setTouchEnable(false);

                mThumbnailContainer.hideDeleteViewWithAnimation(true, 300);
                pauseVideo();
                mThumbnailContainer.hideLifeIcons();

                long addSceneTime = mVimoPlayer.getTimeline().getCurrentTime();
                long addSceneDuration = VimoSceneAsset.SCENE_DEFAULT_DURATION;
                // Near either end the scene snaps to the edge and gives up one fade duration,
                // since it has a neighbour on one side only; mid-clip it gives up two. Example: at
                // 300 ms the scene goes to 0; 400 ms before the end it goes to the end.
                if (addSceneTime < 500) {
                    addSceneTime  = 0;
                    addSceneDuration -= VimoSceneAsset.FADE_DEFAULT_DURATION;

                } else if (mVimoPlayer.getTimeline().duration - addSceneTime < 500) {
                    addSceneTime = mVimoPlayer.getTimeline().duration;
                    addSceneDuration -= VimoSceneAsset.FADE_DEFAULT_DURATION;

                } else {
                    addSceneDuration -= 2 * VimoSceneAsset.FADE_DEFAULT_DURATION;
                }


                // Actors are shifted by the scene's visible length before the scene is inserted,
                // so those at or after the insert point stay on the same footage and those
                // spanning it end one fade before it.
                updateActorFromAddSceneTime(addSceneTime, addSceneDuration);

                // The new scene view becomes the selected clip, and updateMainMenu then switches
                // the bottom menu to the scene menu.
                mSelectVimoClipView = createScene(addSceneTime);

                // Timeline start times and thumbnail slices are recomputed for the new clip order
                // before the actors are redrawn.
                mVimoClipViewManager.updateTimelineStartTime();
                mVimoClipViewManager.updateVimoClipThumbnailInfo();

                mVimoPlayer.updateActor();

                updateMainMenu(mSelectVimoClipView);

            }
        });


        mThumbnailContainer.setScrollViewListener(this);

        // Callbacks from the thumbnail strip for trim bar ends, keyframe deletion, life bar resize
        // and taps on scene and life icons.
        mThumbnailContainer.setOnCallback(new ThumbnailContainer.OnCallback() {
            @Override
            public void didLeftBarMoveEnd() {
                // After a trim bar drag ends, focus moves to whichever clip is now under the
                // playhead.
                if (!mFinish && mVimoPlayer != null) {
                    mVimoClipViewManager.setFocusView(mVimoClipViewManager.getVimoClipViewAtTime(mVimoPlayer.getTimeline().getCurrentTime()));
                }
            }

            @Override
            public void didRightBarMoveEnd() {
                if (!mFinish && mVimoPlayer != null) {
                    mVimoClipViewManager.setFocusView(mVimoClipViewManager.getVimoClipViewAtTime(mVimoPlayer.getTimeline().getCurrentTime()));
                }
            }

            // Deletes the keyframe at the given frame from the selected actor and redraws the
            // actor and its life bar; does nothing with no selection.
            @Override
            public void OnDeleteKeyFrame(long deleteKeyFrame) {
                if (mSelectActorView != null) {
                    mSelectActorView.actor.actorData.deleteKeyFrame(deleteKeyFrame);
                    mSelectActorView.actor.update();
                    mThumbnailContainer.updateLifeBarActor(mSelectActorView.actor);
                }
            }

            @Override
            public void OnShowKeyFrameDeleteUI() {

            }

            // Resizing a life bar stops playback so the new range can be inspected.
            @Override
            public void OnChangedLifeBarSize(SrtLifeBar lifeBar) {
                if (!mFinish && mVimoPlayer != null) {
                    pauseVideo();
                }
            }

            // Scrolls the strip to the left edge of the tapped scene's clip view over 500 ms,
            // moving the playhead with it.
            @Override
            public void OnSceneIconClick(VimoClip vimoClip) {
                if (!mIsEnableTouch || mFinish) return;

                VimoClipView vimoClipView = mVimoClipViewManager.getVimoClipViewAtVimoClip(vimoClip);
                if (vimoClipView != null) {
                    mThumbnailContainer.gotoPositionWithChnageTimeline((int)vimoClipView.getX(), true, 500);
                }
            }

            // Finds the player actor whose data equals the icon's data. A subtitle opens the
            // subtitle menu only when no menu is open; any other actor closes the sticker picker
            // and opens the sticker edit menu.
            @Override
            public void OnLifeIconClick(ActorData actorData) {
                if (!mIsEnableTouch || mFinish) return;

                Actor selectActor = null;
                for (int i=0; i<mVimoPlayer.actorList.size();i++)  {
                    Actor actor = mVimoPlayer.actorList.get(i);
                    if (actor.actorData.equals(actorData)) {
                        selectActor = actor;
                        break;
                    }
                }


                if (selectActor != null) {
                    // 아이콘에 대한 간단한 메뉴 처리임.
                    // Actor Click 과는 구분하면 좋을듯.
                    if (actorData instanceof SrtActorData) {
                        if (mScreenState == 0) {
                            mSelectActorView = selectActor.actorView;
                            mVimoPlayer.setFocusActorView(mSelectActorView);
                            showAddSrtMenuView((SrtActorData) mSelectActorView.actor.actorData);
                        }
                    } else {
                        mSelectActorView = selectActor.actorView;
                        mVimoPlayer.setFocusActorView(mSelectActorView);
                        hideOnlyStickerMenuView();

                        // 임티 수정메뉴를 보여준다.
                        showStickerEditView();
                    }
                }
            }
        });


        // Callbacks from the timeline view for clip taps, completion of scene deletion and
        // insertion, and automatic scroll.
        mThumbnailContainer.timelineView.setOnCallback(new TimelineView.Callback() {
            @Override
            public void OnMoveScroll(int moveScroll) {

            }

            @Override
            public void OnOneTapVimoClipView(VimoClipView vimoClipView) {
                if (!mIsEnableTouch || mFinish) return;

                mThumbnailContainer.hideDeleteViewWithAnimation(true, 300);

                pauseVideo();

                // Animation clips are centered under the playhead; other clips have their left
                // edge brought under it.
                if (vimoClipView instanceof VimoAnimationClipView) {
                    mThumbnailContainer.gotoPositionWithChnageTimeline(((int)vimoClipView.getX()) + (vimoClipView.getViewWidth()/2), true, AnimationManager.ANI_TIME_CLIPVIEW_MOVE);

                } else {
                    mThumbnailContainer.gotoPositionWithChnageTimeline((int)vimoClipView.getX(), true, AnimationManager.ANI_TIME_CLIPVIEW_MOVE);

                }
            }

            // Runs once the timeline has finished removing a scene view: drops its asset from the
            // player, updates the timeline length, relinks clips and moves the playhead to
            // mDeleteMoveTime.
            @Override
            public void OnCompleteDeleteSceneClipView(VimoClipView deleteClipView) {
                if (mFinish) return;

                if (mVimoPlayer != null) {
                    mVimoPlayer.removeSceneAsset(deleteClipView.getVimoClip().asset);
                    mVimoPlayer.getTimeline().duration = vimoAssetManager.getDuration();
                }

                // Releases the touch lock that OnSceneDeleteClick set before the deletion
                // animation.
                setTouchEnable(true);

                mThumbnailContainer.hideDeleteViewWithAnimation(true, 300);

                mVimoClipViewManager.updateLink();
                mVimoClipViewManager.updateTimelineStartTime();
                mVimoClipViewManager.updateVimoClipThumbnailInfo();

                mThumbnailContainer.showLifeIcons();

                mSelectVimoClipView = null;
                updateMainMenu(getVimoClipViewFromCurrentTimeline());

                // mDeleteMoveTime was chosen before deletion from the deleted clip's neighbours,
                // so the playhead lands on a clip that still exists.
                mThumbnailContainer.gotoTimewithChangeTimeline(mDeleteMoveTime, true);

                mDurationTv.setText(TimeConvert.convertDuration(vimoAssetManager.getDuration()));

                mVimoClipViewManager.debugPrint();
            }

            // Runs once a new scene view has appeared after the add-scene button; releases the
            // touch lock set there and syncs links, start times, duration label and timeline
            // length.
            @Override
            public void OnDidCreatedSceneClipView() {
                if (mFinish) return;

                mThumbnailContainer.hideDeleteViewWithAnimation(true, 300);

                for (int i=0; i<vimoAssetManager.vimoAssetList.size(); i++) {
                    VimoVisualAsset asset = (VimoVisualAsset) vimoAssetManager.vimoAssetList.get(i);
                }

                setTouchEnable(true);

                mVimoClipViewManager.updateLink();
                mVimoClipViewManager.updateTimelineStartTime();

                mThumbnailContainer.showLifeIcons();

                mDurationTv.setText(TimeConvert.convertDuration(vimoAssetManager.getDuration()));
                mVimoPlayer.getTimeline().duration = vimoAssetManager.getDuration();
            }

            // Scrolls the strip by the requested offset over 1000 ms, moving the playhead with it.
            @Override
            public void OnAddScroll(int addScroll) {
                mThumbnailContainer.gotoPositionWithChnageTimeline(mThumbnailContainer.getTimelineScrollX() + addScroll, true, 1000);
            }

        });


        // The main menu's subtitle and sticker buttons reuse the public click handlers with a null
        // view.
        mMainMenuView.setOnCallback(new SrtMainMenuView.OnCallback() {
            @Override
            public void OnSrtMenuClick() {
                OnSrtClick(null);
            }

            @Override
            public void OnStickerMenuClick() {
                OnStickerClick(null);
            }
        });
    }

    /**
     * Opens the sticker picker with no actor or clip selected, so each pick becomes a new actor.
     */
    public void OnStickerClick(View view) {
        if (!mIsEnableTouch || mFinish) return;

        setTouchEnable(false);
        mThumbnailContainer.hideDeleteViewWithAnimation(true, 300);


        mSelectActorView = null;
        mSelectVimoClipView = null;
        mVimoPlayer.setFocusActorView(null);

        showAddStickerMenuView();
    }


    /**
     * Adds a new subtitle at the playhead with placeholder text and opens the subtitle menu for
     * it.
     */
    public void OnSrtClick(View view) {
        if (mIsEnableTouch == false || mFinish) {
            return;
        }

        if (AppConfig.VimoOption_UserActionTracking) {
            Answers.getInstance().logCustom(new CustomEvent("sticker")
                    .putCustomAttribute("name", "Srt Start"));
        }

        setTouchEnable(false);

        mThumbnailContainer.hideDeleteViewWithAnimation(true, 300);

        // The new actor's view gets this activity as its callback, like the actors wired in
        // createVimoPlayer.
        SrtActor srtActor = mVimoPlayer.makeSrtText(getResources().getString(R.string.editor_placeholder), null, -1);
        srtActor.actorView.callback = (SrtMainActivity)me;
        ((SrtActorData)srtActor.actorData).setFontName(FontManager.sharedManager().getAppDefaultFontName());
        ((SrtActorData)srtActor.actorData).singleLineSize = new Size(videoPlayerOrgRect.width(), DpConverter.dpToPx(20));
        // Off a scene, the life range starts at the playhead and reaches up to 4000 ms past the
        // actor's current duration, capped at the clip's usable end; on a scene it is the scene's
        // whole usable range.
        DRMediaTimeRange stickerTimeRange = makeActorLifeTimeFromActorData(srtActor.actorData, 4000);
        srtActor.actorData.setDuration(stickerTimeRange);
        // A subtitle placed on a scene clip gets text align 4.
        if (getVimoClipViewFromCurrentTimeline().getVimoClip().type == VimoClip.TYPE_SCENE) {
            ((SrtActorData)srtActor.actorData).setTextAlign(4);
        }

        // The most recently used font, when there is one, replaces the app default set above.
        if (FontRecentManager.sharedManager().count() > 0) {
            ((SrtActorData)srtActor.actorData).setFontName(FontRecentManager.sharedManager().getFontNameAtIndex(0));
        }
        // updateText lays the text out again after the font and align changes.
        srtActor.updateText();

        mSelectActorView = srtActor.actorView;
        mSelectActorView.showOnlyBox();

        mVimoPlayer.updateActor();
        // Saving the view state into the data and snapping a keyframe records the starting pose at
        // the playhead.
        srtActor.saveInfomation();
        snapKeyFrame();

        showAddSrtMenuView((SrtActorData)srtActor.actorData);

        AnimationManager.addStickerAnimation(mSelectActorView, AnimationManager.ANI_TIME_ZOOM_IN_OUT, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        // on a scene clip, move the timeline to the new subtitle's start
        VimoClipView curClipView = mVimoClipViewManager.getVimoClipViewAtTime(mVimoPlayer.getTimeline().getCurrentTime());
        // On a scene clip the subtitle's range starts after the transition, so the playhead jumps
        // to its start to keep it visible.
        if (curClipView instanceof VimoSceneClipView) {
            mThumbnailContainer.gotoTimewithChangeTimeline(mSelectActorView.actor.actorData.getDuration().start, true);
        }
    }

    /**
     * Opens the color picker for the scene under the playhead; state 0 with a VimoSceneClipView
     * selection is what makes the picker edit the scene background.
     */
    public void OnSceneBgColorClick(View view) {
        if (mIsEnableTouch == false || mFinish) {
            return;
        }

        setTouchEnable(false);

        mThumbnailContainer.hideDeleteViewWithAnimation(true, 300);

        mScreenState = 0;

        mSelectVimoClipView = getVimoClipViewFromCurrentTimeline();

        showColorPopupwithFocusColor(mSelectVimoClipView.getVimoClip().asset.getBgColor());
    }

    /**
     * Opens the scene length slider for the clip under the playhead.
     */
    public void OnSceneTimeIconclick(View view) {
        if (mIsEnableTouch == false || mFinish) {
            return;
        }

        setTouchEnable(false);

        mThumbnailContainer.hideDeleteViewWithAnimation(true, 300);

        showSceneTimeCtrMenu();
    }

    /**
     * Deletes the scene under the playhead; does nothing when the playhead is over another clip
     * type.
     */
    public void OnSceneDeleteClick(View view) {
        if (mIsEnableTouch == false || mFinish) {
            return;
        }

        mThumbnailContainer.hideDeleteViewWithAnimation(true, 300);

        VimoClipView curVimoClipView = getVimoClipViewFromCurrentTimeline();
        if (curVimoClipView instanceof VimoSceneClipView) {
            mSelectActorView = null;
            mSelectVimoClipView = null;
            mVimoPlayer.setFocusActorView(null);

            setTouchEnable(false);

            pauseVideo();
            // The playhead goes to this clip's own start when the clip before it has its effect
            // on, otherwise to the previous clip's start, or to 0 when there is no previous clip.
            if (curVimoClipView.getVimoClip().beforeClip != null) {
                if (curVimoClipView.getVimoClip().beforeClip.effect == true) {
                    mDeleteMoveTime = curVimoClipView.getVimoClip().timelineStartTime;
                } else {
                    mDeleteMoveTime = curVimoClipView.getVimoClip().beforeClip.timelineStartTime;
                }
            } else {
                mDeleteMoveTime = 0;
            }

            // Actors starting in the scene are removed and later ones pulled back before the view
            // is deleted, since both steps read the clip's links and start time.
            mThumbnailContainer.hideLifeIcons();
            deleteActorAtVimoClipView(curVimoClipView);
            updateActorFromDeleteClipView(curVimoClipView);
            // Deletion finishes in OnCompleteDeleteSceneClipView, which releases the touch lock.
            mThumbnailContainer.timelineView.deleteSceneClipView((VimoSceneClipView) curVimoClipView);

            mVimoClipViewManager.updateTimelineStartTime();
            mVimoClipViewManager.updateVimoClipThumbnailInfo();
            mVimoPlayer.updateActor();
            // The bottom menu switches back to the main menu right away rather than waiting for
            // the next time notification.
            if (mAniMenuView.getVisibility() != View.INVISIBLE) {
                mAniMenuView.setVisibility(View.INVISIBLE);
            }
            if (mMainMenuView.getVisibility() != View.VISIBLE) {
                mMainMenuView.setVisibility(View.VISIBLE);
            }
            if (mSceneMenuView.getVisibility() != View.INVISIBLE) {
                mSceneMenuView.setVisibility(View.INVISIBLE);
            }
            mSceneBtnContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Turns off the transition effect of the clip under the playhead. When the state actually
     * changes, the neighbours' fade flags turn off, actors from the clip's start on move later by
     * its duration, and start times and the playhead are recomputed.
     */
    public void OnFadeNoneClick(View view) {
        if (mIsEnableTouch == false || mFinish) {
            return;
        }

        mThumbnailContainer.hideDeleteViewWithAnimation(true, 300);

        VimoClipView vimoClipView = getVimoClipViewFromCurrentTimeline();
        VimoClip curClip = vimoClipView.getVimoClip();
        if (curClip.effect == true) {
            curClip.effect = false;
            if (curClip.beforeClip != null) {
                curClip.beforeClip.fadeOut = false;
                // The neighbours' fade durations are set to 600 ms in both directions of the
                // toggle.
                curClip.beforeClip.fadeOutDuration = 600;
            }

            if (curClip.nextClip != null) {
                curClip.nextClip.fadeIn = false;
                curClip.nextClip.fadeInDuration = 600;
            }

            // Example: a clip at 5000 lasting 600: an actor at 7000 moves to 7600 when the effect
            // turns off, and OnFadeOnClick moves it back.
            moveStickerStartTimeFromTime(curClip.timelineStartTime, curClip.mediaTimeRange.duration);
            mVimoClipViewManager.updateTimelineStartTime();
            // The playhead time is rederived from the unchanged scroll x, because start times
            // behind it have just moved.
            mVimoPlayer.getTimeline().setCurrentTime(
                    mThumbnailContainer.timelineView.convertPositionToTime(mThumbnailContainer.getTimelineScrollX()));
            vimoClipView.updateUI();
            mThumbnailContainer.showLifeIcons();
            updateMainMenu(vimoClipView);
        }
        // The neighbour assets' fade flags are set from effect on every tap, even when the state
        // did not change.
        if (curClip.beforeClip != null) {
            curClip.beforeClip.asset.setFadeOut(curClip.effect);
        }
        if (curClip.nextClip != null) {
            curClip.nextClip.asset.setFadeIn(curClip.effect);
        }
        // Timeline length and duration label follow the asset manager after the change.
        mVimoPlayer.getTimeline().duration = vimoAssetManager.getDuration();
        mDurationTv.setText(TimeConvert.convertDuration(vimoAssetManager.getDuration()));
    }

    /**
     * Turns on the transition effect; mirror of OnFadeNoneClick with the actor shift reversed.
     */
    public void OnFadeOnClick(View view) {
        if (mIsEnableTouch == false || mFinish) {
            return;
        }

        mThumbnailContainer.hideDeleteViewWithAnimation(true, 300);

        VimoClipView vimoClipView = getVimoClipViewFromCurrentTimeline();
        VimoClip curClip = vimoClipView.getVimoClip();

        if (curClip.effect == false) {
            curClip.effect = true;

            if (curClip.beforeClip != null) {
                curClip.beforeClip.fadeOut = true;
                curClip.beforeClip.fadeOutDuration = 600;
            }

            if (curClip.nextClip != null) {
                curClip.nextClip.fadeIn = true;
                curClip.nextClip.fadeInDuration = 600;
            }

            // Negative shift: actors at or after the clip's start move earlier by its duration.
            moveStickerStartTimeFromTime(curClip.timelineStartTime, -curClip.mediaTimeRange.duration);
            mVimoClipViewManager.updateTimelineStartTime();
            mVimoPlayer.getTimeline().setCurrentTime(mThumbnailContainer.timelineView.convertPositionToTime(mThumbnailContainer.getTimelineScrollX()));
            vimoClipView.updateUI();
            mThumbnailContainer.showLifeIcons();
            updateMainMenu(vimoClipView);
        }
        if (curClip.beforeClip != null) {
            curClip.beforeClip.asset.setFadeOut(curClip.effect);
        }
        if (curClip.nextClip != null) {
            curClip.nextClip.asset.setFadeIn(curClip.effect);
        }
        mVimoPlayer.getTimeline().duration = vimoAssetManager.getDuration();
        mDurationTv.setText(TimeConvert.convertDuration(vimoAssetManager.getDuration()));
    }

    /**
     * Saves the project and opens the export screen; touch stays locked until onActivityResult.
     */
    public void OnExportClick(View v) {
        if (mIsEnableTouch == false || mFinish) {
            return;
        }
        setTouchEnable(false);

        //sticker delete view hide with animtaion
        mThumbnailContainer.hideDeleteViewWithAnimation(true, 300);

        //export activity로 이동
        if (project != null) {
            if (mVimoPlayer != null) {
                for (Actor actor : mVimoPlayer.actorList) {
                    if (actor instanceof SrtActor) {
                        ((SrtActor)actor).saveInfomation();
                    }
                }
            }

            project.setvAssetManager(vimoAssetManager);
            project.save();
            // The project is made active after saving, so the next screen reads this project
            // through ProjectManager.
            ProjectManager.getInstance().setActiveProject(project);
        }

        Intent newIntent = new Intent(me, ExportActivity.class);
        startActivityForResult(newIntent, REQUEST_CODE_NEXT_ACTIVITY);

        overridePendingTransition(R.anim.screen_appear_slide_up, R.anim.screen_stay_calm);
    }

    /**
     * Toggles playback by the player's rate: a positive rate means playing.
     */
    public void OnPlayClick(View v) {
        if (mIsEnableTouch == false || mFinish) {
            return;
        }

        //sticker delete view hide with animtaion
        mThumbnailContainer.hideDeleteViewWithAnimation(true, 300);

        if (mVimoPlayer != null) {
            if (mVimoPlayer.getRate() > 0) {
                pauseVideo();
            } else {
                playVideo();
            }
        }
    }

    /**
     * Tapping the dim overlay shown during playback pauses it.
     */
    public void OnPlayDimButtonClick(View view) {
        if (mIsEnableTouch == false || mFinish) {
            return;
        }

        if (mVimoPlayer != null) {
            pauseVideo();
        }
    }

    /**
     * Builds a life range for a new actor from the clip under the playhead. On a scene clip the
     * actor takes the scene's usable range. Elsewhere it starts at the playhead and ends at the
     * earlier of the clip's usable end and start plus existing duration plus addDuration. Example:
     * playhead 2000, existing duration 0, addDuration 4000, usable end 5000: result 2000 lasting
     * 3000.
     */
    protected DRMediaTimeRange makeActorLifeTimeFromActorData(ActorData actorData, long addDuration) {
        VimoClipView curClipView = mVimoClipViewManager.getVimoClipViewAtTime(mVimoPlayer.getTimeline().getCurrentTime());
        DRMediaTimeRange stickerTimeRange = new DRMediaTimeRange(0, 0);
        DRMediaTimeRange lifeTimeRange = makeClipLifeTimeFromClipView(curClipView);
        if (curClipView instanceof VimoSceneClipView) {
            stickerTimeRange = lifeTimeRange;
        } else {
            stickerTimeRange.start = mVimoPlayer.getTimeline().getCurrentTime();

            long endTime = Math.min(lifeTimeRange.start + lifeTimeRange.duration, stickerTimeRange.start + actorData.getDuration().duration + addDuration);
            stickerTimeRange.duration = endTime - stickerTimeRange.start;
        }

        return stickerTimeRange;
    }

    /**
     * Removes actors that start inside the clip, with the range moved back by a preceding
     * animation clip so actors placed during that transition go too. Removes through the player
     * when it exists so actor views go with their data, otherwise edits the data list directly.
     */
    protected void deleteActorAtVimoClipView(VimoClipView vimoClipView) {

            DRMediaTimeRange timeRange = new DRMediaTimeRange();
            timeRange.start = vimoClipView.getVimoClip().timelineStartTime;
            // Example: a clip starting at 6000 after a 600 ms animation clip, lasting 3000: the
            // range runs from 5400 up to but not including 8400.
            if (vimoClipView.getVimoClip().beforeClip != null && vimoClipView.getVimoClip().beforeClip.type == VimoClip.TYPE_ANIMATION) {
                timeRange.start -= vimoClipView.getVimoClip().beforeClip.mediaTimeRange.duration;
            }

            timeRange.duration = vimoClipView.getVimoClip().mediaTimeRange.duration;

            // remove actors that start inside the clip's time range
            if (mVimoPlayer != null) {
                // Iterates backwards because removeActor shrinks actorList during the loop.
                for (int i = mVimoPlayer.actorList.size() - 1; i >= 0; i--) {
                    Actor actor = mVimoPlayer.actorList.get(i);

                    if (actor.actorData.getDuration().start >= timeRange.start && actor.actorData.getDuration().start < timeRange.start + timeRange.duration) {
                        mVimoPlayer.removeActor(actor);
                    }
                }
            } else {
                for (int i = vimoAssetManager.actorDataList.size() - 1; i >= 0; i--) {
                    ActorData actorData = vimoAssetManager.actorDataList.get(i);

                    if (actorData.getDuration().start >= timeRange.start && actorData.getDuration().start < timeRange.start + timeRange.duration) {
                        vimoAssetManager.removeActorData(actorData);
                    }
                }
            }
    }

    /**
     * True while any submenu or popup sits in the sub menu container.
     */
    protected boolean needSubMenuContainer() {
        if (mColorCtrView != null
                || mTextAlignPopup != null
                || mStickerEditView != null
                || mAddSrtMenuView != null
                || mAddStickerMenuView != null
                || mSceneTimeCtrMenu != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The strip's scroll x is the playhead, so the clip view at that x is the current clip.
     */
    protected VimoClipView getVimoClipViewFromCurrentTimeline() {
        return mVimoClipViewManager.getVimoClipViewFromX(mThumbnailContainer.getTimelineScrollX());
    }

    /**
     * Focuses the given clip and shows one of the three bottom menus: the animation menu for
     * animation clips, the scene menu for scene clips, the main menu otherwise. The visibility
     * checks skip redundant setVisibility calls, since this runs on every time notification.
     */
    protected void updateMainMenu(VimoClipView vimoClipView) {
        VimoClip curClip = vimoClipView.getVimoClip();
        mVimoClipViewManager.setFocusView(vimoClipView);

        if (vimoClipView instanceof VimoAnimationClipView) {

            if (mAniMenuView.getVisibility() != View.VISIBLE) {
                mAniMenuView.setVisibility(View.VISIBLE);
            }

            if (mMainMenuView.getVisibility() != View.INVISIBLE) {
                mMainMenuView.setVisibility(View.INVISIBLE);
            }

            if (mSceneMenuView.getVisibility() != View.INVISIBLE) {
                mSceneMenuView.setVisibility(View.INVISIBLE);
            }

            // The active fade choice is drawn in the focus color and the other in white.
            if (curClip.effect) {
                mFadeNoneIv.setColorFilter(Color.WHITE);
                mFadeNoneTv.setTextColor(Color.WHITE);

                mFadeOnIv.setColorFilter(ColorManager.Focus_Color);
                mFadeOnTv.setTextColor(ColorManager.Focus_Color);

            } else {
                mFadeNoneIv.setColorFilter(ColorManager.Focus_Color);
                mFadeNoneTv.setTextColor(ColorManager.Focus_Color);

                mFadeOnIv.setColorFilter(Color.WHITE);
                mFadeOnTv.setTextColor(Color.WHITE);
            }
        } else if (vimoClipView instanceof VimoSceneClipView) {
            if (mAniMenuView.getVisibility() != View.INVISIBLE) {
                mAniMenuView.setVisibility(View.INVISIBLE);
            }

            if (mMainMenuView.getVisibility() != View.INVISIBLE) {
                mMainMenuView.setVisibility(View.INVISIBLE);
            }

            if (mSceneMenuView.getVisibility() != View.VISIBLE) {
                mSceneMenuView.setVisibility(View.VISIBLE);
            }
        } else {

            if (mAniMenuView.getVisibility() != View.INVISIBLE) {
                mAniMenuView.setVisibility(View.INVISIBLE);
            }

            if (mMainMenuView.getVisibility() != View.VISIBLE) {
                mMainMenuView.setVisibility(View.VISIBLE);
            }

            if (mSceneMenuView.getVisibility() != View.INVISIBLE) {
                mSceneMenuView.setVisibility(View.INVISIBLE);
            }
        }

        // The scene button row is recomputed after the menu choice, because it reads the menus'
        // visibility.
        updateSceneButtonUIFromFocusClipView(vimoClipView);
    }

    /**
     * Decides, only while paused, whether the add-scene button row shows. Any submenu, or an
     * animation or scene menu being visible, hides it; over a video clip it shows near the
     * timeline ends or at least 800 ms away from both edges of the clip.
     */
    protected void updateSceneButtonUIFromFocusClipView(VimoClipView vimoClipView) {
        if (mVimoPlayer.getRate() == 0) {
            int visibility;

            if (mScreenState != 0) {
                visibility = View.GONE;
            } else {

                if (mAniMenuView.getVisibility() == View.VISIBLE || mSceneMenuView.getVisibility() == View.VISIBLE) {
                    visibility = View.GONE;
                } else {
                    long curTime = mVimoPlayer.getTimeline().getCurrentTime();
                    VimoClip curClip = vimoClipView.getVimoClip();
                    // The clip's end is pulled back by a preceding animation clip's length, as the
                    // other time-range helpers do.
                    long endTime = curClip.timelineStartTime + curClip.mediaTimeRange.duration;
                    if (curClip.beforeClip != null && curClip.beforeClip.type == VimoClip.TYPE_ANIMATION) {
                        endTime -= curClip.beforeClip.mediaTimeRange.duration;
                    }
                    // For the first clip: within 500 ms of 0, or 800 ms clear of both start and
                    // end, shows the row; nearer its end it shows only when this is also the last
                    // clip and within 500 ms of the end. Example: curTime 300 shows; curTime 600
                    // with a next clip hides.
                    if (curClip.timelineStartTime == 0 && curClip.beforeClip == null) {
                        if (curTime <= 500) {
                            visibility = View.VISIBLE;
                        } else if (curTime >= 800 && endTime - curTime >= 800) {
                            visibility = View.VISIBLE;
                        } else {
                            if (curClip.nextClip == null) {
                                if (endTime - curTime <= 500) {
                                    visibility = View.VISIBLE;
                                } else {
                                    visibility = View.GONE;
                                }
                            } else {
                                visibility = View.GONE;
                            }
                        }
                    } else {
                        // For later clips: on the last clip within 500 ms of the end shows;
                        // otherwise the playhead must be at least 800 ms from the clip's start and
                        // end. Example: clip from 5000 to 10000 with no next clip: curTime 5500
                        // hides, 7000 shows.
                        if (vimoClipView.getVimoClip().nextClip == null) {
                            if (endTime - curTime <= 500) {
                                visibility = View.VISIBLE;
                            } else {
                                if (curTime -curClip.timelineStartTime>= 800 && endTime - curTime >= 800) {
                                    visibility = View.VISIBLE;
                                } else {
                                    visibility = View.GONE;
                                }
                            }
                        } else {
                            if (curTime -curClip.timelineStartTime>= 800 && endTime - curTime >= 800) {
                                visibility = View.VISIBLE;
                            } else {
                                visibility = View.GONE;
                            }
                        }
                    }
                }
            }

            // Visibility is set only when it differs, since this runs on every time notification.
            if (mSceneBtnContainer.getVisibility() != visibility) {
                mSceneBtnContainer.setVisibility(visibility);
            }
        }
    }

    /**
     * Starts playback: hides the top buttons, shows the dim overlay with a looping SWF animation,
     * plays from the start when the playhead is at or past the end, and turns actor touch off.
     */
    protected void playVideo() {
        if (mVimoPlayer != null) {

            //control hide with animtaion
            hideTopButtonWithAnimation();

            //dim view show
            mPlayDimView.setVisibility(View.VISIBLE);

            // The SWF animation is loaded from assets once and set to repeat; later plays only
            // start it again.
            if (mPlayTvSwfView.getSwfController() == null) {
                InputStream is = null;
                try {
                    is = getAssets().open("tv_ani.swf");
                    mPlayTvSwfView.initWithInputStream(is, null);
                    is.close();

                    mPlayTvSwfView.getSwfController().setRepeat(true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            mPlayTvSwfView.getSwfController().start();

            //player play
            if (mVimoPlayer.getTimeline().getCurrentTime() >= mVimoPlayer.getTimeline().duration) {

                // At the end the strip first animates back to 0 with scrolling off, so a scroll
                // cannot move the playhead meanwhile; playFirstTime runs when that animation ends,
                // unless the screen is finishing.
                mThumbnailContainer.gotoTimewithChangeTimeline(0, false, new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        mThumbnailContainer.mainScrollView.setEnableScrolling(false);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (mFinish == false) {

                            mThumbnailContainer.mainScrollView.setEnableScrolling(true);
                            if (mVimoPlayer != null) {
                                mVimoPlayer.playFirstTime();
                            }
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
            } else {
                // Rate 1 plays from the current playhead at normal speed.
                mVimoPlayer.setRate(1);
            }

            mVimoPlayer.setActorTouchEnabled(false);

            mPlayBtn.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.srt_play_pause, null));
        }
    }

    /**
     * Pauses the player and restores the paused UI. The player's play-done callback can call this
     * off the main thread, so the view work is posted to the UI thread in that case, and that path
     * also refreshes the bottom menu.
     */
    protected void pauseVideo() {
        if(mVimoPlayer != null) {
            mVimoPlayer.pause();
        }

        if(Looper.myLooper() == Looper.getMainLooper()) {
            mPlayBtn.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.srt_play, null));

            if(mVimoPlayer != null) {
                mVimoPlayer.setActorTouchEnabled(true);
            }

            if(mPlayDimView.getVisibility() == View.VISIBLE) {
                mPlayDimView.setVisibility(View.GONE);

                if(mPlayTvSwfView.getSwfController() != null)
                    mPlayTvSwfView.getSwfController().pause();
            }

            // Top buttons come back only with no submenu open; open submenus keep them hidden.
            if(mScreenState == 0) {
                showTopButtonwithAnimation();
            }
        } else {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(!mFinish) {
                        mPlayBtn.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.srt_play, null));

                        if(mVimoPlayer != null) {
                            mVimoPlayer.setActorTouchEnabled(true);
                        }

                        if(mPlayDimView.getVisibility() == View.VISIBLE) {
                            mPlayDimView.setVisibility(View.GONE);

                            if(mPlayTvSwfView.getSwfController() != null)
                                mPlayTvSwfView.getSwfController().pause();
                        }

                        if(mScreenState == 0) {
                            showTopButtonwithAnimation();
                        }

                        updateMainMenu(getVimoClipViewFromCurrentTimeline());
                    }
                }
            });
        }
    }

    /**
     * Slides up a color picker over the sub menu container with focusColor selected. What a pick
     * changes is read from mScreenState at pick time: 11 subtitle text, 12 subtitle background, 31
     * sticker tint, and 0 with a selected scene clip the scene background.
     */
    protected void showColorPopupwithFocusColor(final int focusColor) {
        setTouchEnable(false);

        pauseVideo();

        if(mSubMenuContainer.getVisibility() != View.VISIBLE) {
            mSubMenuContainer.setVisibility(View.VISIBLE);
        }

        mColorCtrView = new UIColorControlView(this);

        // The picker is as tall as the sub menu container minus the thumbnail strip, plus 40 dp of
        // overlap.
        mColorCtrView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                mSubMenuContainer.getHeight() - mThumbnailContainer.getHeight() + DpConverter.dpToPx(40)));

        mColorCtrView.setFocusColor(focusColor);
        // It starts just below the container and animates up until its bottom meets the
        // container's bottom.
        mColorCtrView.setY(mSubMenuContainer.getHeight());

        mSubMenuContainer.addView(mColorCtrView);

        // 배경색 선택임을 알림
        if (mScreenState == 12) {
            // Only the subtitle background picker, state 12, offers the transparent choice.
            mColorCtrView.showBgTansparentMenu(true);
        } else {
            mColorCtrView.showBgTansparentMenu(false);
        }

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

        // onBgClick confirms the picker: it stores the color now applied to the target in the
        // color history and slides the picker away.
        mColorCtrView.setColorControlListener(new UIColorControlView.ColorControlListener() {
            @Override
            public void onBgClick() {
                // 연속터치 방지용
                if(mIsEnableTouch && !mFinish) {
                    setTouchEnable(false);

                    // White is stored when the state matches none of the targets.
                    int selectColor = Color.WHITE;
                    if(mScreenState == 11) {
                        SrtActorData data = (SrtActorData) mSelectActorView.actor.actorData;
                        selectColor = data.getTextColor();
                    } else if(mScreenState == 12) {
                        SrtActorData data = (SrtActorData) mSelectActorView.actor.actorData;
                        selectColor = data.bgColor;
                    } else if(mScreenState == 31) {
                        ActorData data = mSelectActorView.actor.actorData;
                        selectColor = data.getTintColor().getColor();
                    } else if(mScreenState == 0 && mSelectVimoClipView instanceof VimoSceneClipView) {
                        // 배경색 설정
                        selectColor = mSelectVimoClipView.getVimoClip().asset.getBgColor();
                    }

                    ColorHistoryManager.sharedManager().setColor(selectColor);
                    hideColorPopup();
                }
            }

            // Each pick is applied to the target at once and actors are redrawn, so the result is
            // visible while the picker stays open.
            @Override
            public void onColorSelect(int color) {
                // 텍스트 색 설정

                if(mScreenState == 11) {
                    SrtActorData data = (SrtActorData) mSelectActorView.actor.actorData;
                    data.setTextColor(color);
                } else if(mScreenState == 12) {
                    SrtActorData data = (SrtActorData) mSelectActorView.actor.actorData;
                    data.bgColor = color;
                } else if(mScreenState == 31) {
                    ActorData data = mSelectActorView.actor.actorData;
                    data.setTintColor(ColorConverter.toColor(color));
                } else if(mScreenState == 0 && mSelectVimoClipView instanceof VimoSceneClipView) {
                    // 배경색 설정
                    mSelectVimoClipView.getVimoClip().asset.setBgColor(color);

                    // For a scene, the clip view, the player's scene view and the strip position
                    // are all updated; checkViewPositionAndMove scrolls back to the scene if it
                    // has left the playhead.
                    VimoSceneClipView sceneClipView = (VimoSceneClipView)mSelectVimoClipView;
                    sceneClipView.setBgColor(color);
                    mVimoPlayer.updateSceneAssetView(mSelectVimoClipView.getVimoClip().asset);
                    checkViewPositionAndMove(mSelectVimoClipView);
                }

                mVimoPlayer.updateActor();
            }
        });
    }

    /**
     * Slides the picker off below the root container and removes it at the end or on cancel;
     * subtitle color states drop back to 10 so the subtitle menu is current again.
     */
    protected void hideColorPopup() {
        if(mScreenState == 12 ||  mScreenState == 11) {
            mScreenState = 10;
        }

        AnimationManager.animationYPos(mColorCtrView,
                mRootContainer.getHeight(),
                AnimationManager.ANI_TIME_SUB_MENU,
                new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setTouchEnable(true);

                        // The removal runs in the listener, so mColorCtrView stays non-null during
                        // the slide and back presses keep routing here.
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
     * Slides up the text align popup with align preselected; picking an align in state 10 applies
     * it to the selected subtitle, saves its view state and snaps a keyframe.
     */
    protected void showTextAlignPopupAtFocusAlign(final int align) {
        setTouchEnable(false);

        // 동영상플레이를 pause 시킨다.
        pauseVideo();

        mTextAlignPopup = new TextAlignPopup(this);

        mTextAlignPopup.setVisibility(View.VISIBLE);
        mTextAlignPopup.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                mSubMenuContainer.getHeight() - mThumbnailContainer.getHeight() + DpConverter.dpToPx(40)));

        mTextAlignPopup.setSelectedAlign(align);
        mTextAlignPopup.setY(mSubMenuContainer.getHeight());


        mSubMenuContainer.addView(mTextAlignPopup);

        AnimationManager.animationYPos(mTextAlignPopup,
                mSubMenuContainer.getHeight() - mTextAlignPopup.getLayoutParams().height,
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

        mTextAlignPopup.setOnCallback(new TextAlignPopup.OnCallback() {
            @Override
            public void OnCloseClick() {
                // 연속터치 방지용
                if(mIsEnableTouch && !mFinish) {
                    setTouchEnable(false);

                    hideAlignPopup();
                }
            }

            @Override
            public void OnSelectedAlign(int align) {
                // 연속터치 방지용
                if(mIsEnableTouch && !mFinish) {
                    if (mScreenState == 10) {
                        SrtActorData data = (SrtActorData) mSelectActorView.actor.actorData;
                        data.setTextAlign(align);
                        mVimoPlayer.updateActor();

                        ((SrtActor) mSelectActorView.actor).saveInfomation();
                        snapKeyFrame();
                    } else {
                        mVimoPlayer.updateActor();
                    }
                }
            }
        });
    }

    /**
     * Slides the align popup down and removes it at the end or on cancel; nothing is touched once
     * the screen is finishing.
     */
    protected void hideAlignPopup() {
        // 닫힌다
        AnimationManager.animationYPos(mTextAlignPopup,
                mSubMenuContainer.getHeight(),
                AnimationManager.ANI_TIME_SUB_MENU,
                new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if(!mFinish) {
                            setTouchEnable(true);

                            if(mTextAlignPopup != null) {
                                mTextAlignPopup.setVisibility(View.GONE);
                                mSubMenuContainer.removeView(mTextAlignPopup);
                                mTextAlignPopup = null;
                            }
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        if(!mFinish) {
                            setTouchEnable(true);

                            if(mTextAlignPopup != null) {
                                mTextAlignPopup.setVisibility(View.GONE);
                                mSubMenuContainer.removeView(mTextAlignPopup);
                                mTextAlignPopup = null;
                            }
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
    }


    /**
     * Reads text, font and color from subtitle or label data and opens the text input with them;
     * any other data type opens it with null text, null font and white.
     */
    protected void showSrtInputView(ActorData srtActor) {
        String text = null;
        String fontName = null;
        int color = Color.WHITE;

        if(srtActor instanceof SrtActorData) {
            SrtActorData data = (SrtActorData) srtActor;

            text = data.getText();
            fontName = data.fontName;

            color = data.getTextColor();
        } else if(srtActor instanceof LabelActorData) {
            LabelActorData data = (LabelActorData) srtActor;
            text = data.getText();
            fontName = data.fontName;
            color = data.getTintColor().getColor();
        }

        showSrtInputView(text, fontName, color);
    }

    /**
     * Creates the text input once; a second call while one exists only releases the touch lock.
     * The view is added invisible and is shown by onKeyboardHeightChanged and didShow once the
     * keyboard height is known.
     */
    protected void showSrtInputView(String text, String fontName, int color) {
        if(mSrtInputView != null) {
            setTouchEnable(true);
            return;
        } else {
            // The placeholder string is replaced by an empty string so the user does not have to
            // delete it; onDone puts it back if nothing was typed.
            if(text != null && text.length() > 0) {
                if(text.compareTo(getResources().getString(R.string.editor_placeholder)) == 0) {
                    text = "";
                }
            }

            SrtInputView.UserActionListener listener = new SrtInputView.UserActionListener() {
                @Override
                public void OnChangedFontSize(int size) {
                    // 연속터치 방지용
                    if(mIsEnableTouch && !mFinish) {

                        mThumbnailContainer.hideDeleteViewWithAnimation(true, 300);

                        // Each listener callback checks selection, actor and data in turn and
                        // returns at the first null, since the input can outlive the selection.
                        if(mSelectActorView == null)
                            return;

                        if(mSelectActorView.actor == null)
                            return;

                        if(mSelectActorView.actor.actorData == null)
                            return;

                        if(mSelectActorView.actor.actorData instanceof SrtActorData) {
                            ((SrtActorData)mSelectActorView.actor.actorData).setFontSize(size);
                            ((SrtActor)mSelectActorView.actor).updateText();
                        }
                        else if(mSelectActorView.actor.actorData instanceof LabelActorData) {
                        }

                        // Label actors ignore font size changes here; only the redraw runs.
                        mVimoPlayer.updateActor();
                    }
                }

                @Override
                public void OnChangeFontName(String fontName) {
                    // 연속터치 방지용
                    if(mIsEnableTouch && !mFinish) {

                        mThumbnailContainer.hideDeleteViewWithAnimation(true, 300);

                        if(mSelectActorView == null)
                            return;

                        if(mSelectActorView.actor == null)
                            return;

                        if(mSelectActorView.actor.actorData == null)
                            return;

                        if (mSelectActorView.actor.actorData instanceof SrtActorData) {
                            ((SrtActorData) mSelectActorView.actor.actorData).setFontName(fontName);
                            ((SrtActor)mSelectActorView.actor).updateText();
                        }
                        else if(mSelectActorView.actor.actorData instanceof LabelActorData) {
                            ((LabelActorData) mSelectActorView.actor.actorData).setFontName(fontName);
                        }

                        mVimoPlayer.updateActor();
                    }
                }

                // Called once the keyboard is up: places the input right above it and shrinks the
                // player into the area left above, less 30 dp.
                @Override
                public void didShow(int keyboardHeight) {
                    setTouchEnable(true);

                    mThumbnailContainer.hideDeleteViewWithAnimation(true, 300);

                    mSrtInputView.setY(mRootContainer.getHeight() - keyboardHeight);
                    mSrtInputView.setVisibility(View.VISIBLE);

                    // Example: a 2000 px root and an 800 px keyboard leave 1200 px, less 30 dp, as
                    // the height the video fits into.
                    Rect rect = new Rect(0, 0, mVideoContainer.getWidth(), mRootContainer.getHeight() - keyboardHeight - DpConverter.dpToPx(30));

                    videoPlayerAspectFitRect(rect, 200);

                    // 텍스트 입력창이 가리지 않도록 다시 위치조정을 해준다.
                    if(mSelectActorView != null && mSelectActorView.actor != null && mSelectActorView.actor.actorData != null) {
                        if(mSelectActorView.actor.actorData instanceof LabelActorData) {
                            LabelActorData data = (LabelActorData)mSelectActorView.actor.actorData;
                            moveTextInputFrame(data);
                        }
                    }
                }

                @Override
                public void onChangedText(String text, String fontName, int color) {
                    // 연속터치 방지용
                    if(mIsEnableTouch && !mFinish) {
                        // 이미 사라졌다면 더이상 업데이트하지 않아야 한다.
                        if(mVimoPlayer == null || !mSrtInputView.isShow)
                            return;

                        mThumbnailContainer.hideDeleteViewWithAnimation(true, 300);

                        if(mSelectActorView == null)
                            return;

                        if(mSelectActorView.actor == null)
                            return;

                        if(mSelectActorView.actor.actorData == null)
                            return;

                        if(mSelectActorView.actor.actorData instanceof SrtActorData) {
                            // 가운데 포지션과 크기를 유지하기 위해서 기존값을 저장한다.
                            float left = mSelectActorView.getX();
                            float top = mSelectActorView.getY();

                            // The view's center is recorded before the text changes and its
                            // top-left is rebuilt from the new size, so the subtitle grows or
                            // shrinks around the same center. Example: x 100 and width 200 give
                            // center 200; a new width of 300 gives x 50.
                            float posX = left + ((float)mSelectActorView.getLayoutParams().width / 2);
                            float posY = top + ((float)mSelectActorView.getLayoutParams().height / 2);

                            ((SrtActorData) mSelectActorView.actor.actorData).setText(text);
                            ((SrtActor)mSelectActorView.actor).updateText();

                            posX -= ((float)mSelectActorView.getLayoutParams().width / 2);
                            posY -= ((float)mSelectActorView.getLayoutParams().height / 2);

                            mSelectActorView.setX(posX);
                            mSelectActorView.setY(posY);
                        } else if(mSelectActorView.actor.actorData instanceof LabelActorData) {
                            LabelActorData data = (LabelActorData)mSelectActorView.actor.actorData;

                            data.setText(text);
                        }

                        mVimoPlayer.updateActor();
                    }
                }

                // Removes the input at once with no fade, unlike onDone.
                @Override
                public void onClose() {
                    if(!mFinish) {
                        mThumbnailContainer.hideDeleteViewWithAnimation(true, 300);

                        if ((mRootContainer != null) && (mSrtInputView != null)) {
                            mRootContainer.removeView(mSrtInputView);
                            mSrtInputView.reclaimResource();
                            mSrtInputView = null;
                        }
                    }
                }

                // Confirms the text: empty input restores the placeholder so the actor does not
                // become blank, then the video returns to its original rect and the input fades
                // out.
                @Override
                public void onDone(String text) {
                    // 연속터치 방지용
                    if(mIsEnableTouch && !mFinish) {

                        setTouchEnable(false);

                        mThumbnailContainer.hideDeleteViewWithAnimation(true, 300);

                        // The analytics event is sent only for subtitle edits.
                        if(AppConfig.VimoOption_UserActionTracking && mSelectActorView.actor.actorData instanceof SrtActorData) {
                            Answers.getInstance().logCustom(new CustomEvent("sticker")
                                    .putCustomAttribute("name", "Srt Edit"));
                        }

                        // 아무것도 입력되지 않으면 default text 설정
                        if(text == null || text.length() == 0) {
                            if (mSelectActorView.actor.actorData instanceof SrtActorData) {
                                ((SrtActorData) mSelectActorView.actor.actorData).setText(getResources().getString(R.string.editor_placeholder));
                                mVimoPlayer.updateActor();
                            } else if (mSelectActorView.actor.actorData instanceof LabelActorData) {
                                ((LabelActorData) mSelectActorView.actor.actorData).setText(getResources().getString(R.string.editor_placeholder));
                                mVimoPlayer.updateActor();
                            }
                        }

                        videoPlayerAspectFitRect(videoPlayerOrgRect, 200);

                        hideSrtInputView();
                    }
                }
            };

            // The listener above is passed in before the view exists, so its callbacks reach
            // mSrtInputView through the field.
            mSrtInputView = new SrtInputView(this, listener);
            mSrtInputView.setStickerInfo(text, fontName, color);
            mSrtInputView.setVisibility(View.INVISIBLE);

            mRootContainer.addView(mSrtInputView);
        }
    }


	/**
	 * Inserts a default-length scene asset at the given timeline time into the asset manager, the
	 * player and the timeline view, and returns the new scene view, or null when no clip is at the
	 * scroll position.
	 */
	protected VimoClipView createScene(long addSceneTime) {
		VimoClipView sceneClipView = null;
		VimoClipView curVimoView = getVimoClipViewFromCurrentTimeline();
		if (curVimoView == null || curVimoView.getVimoClip() == null) return null;

		VimoClip curClip = curVimoView.getVimoClip();

		// Converts the timeline time into the current clip's media time. Example: a clip starting
		// at 4000 on the timeline with media start 1000, insert at 5000: media time 2000.
		long addStartTime = addSceneTime - curClip.timelineStartTime + curClip.mediaTimeRange.start;

		DRMediaTimeRange sceneLifeTime = new DRMediaTimeRange(addStartTime, VimoSceneAsset.SCENE_DEFAULT_DURATION);
		VimoSceneAsset sceneAsset = new VimoSceneAsset(sceneLifeTime, new Size(videoPlayerOrgRect.width(), videoPlayerOrgRect.height()), curClip.asset.getPath());

		// A scene at the very start gets no fade-in and one at the very end no fade-out, since
		// there is no clip on that side.
		if (addSceneTime == 0) {
			sceneAsset.setFadeIn(false);
		} else if (addSceneTime == mVimoPlayer.getTimeline().duration) {
			sceneAsset.setFadeOut(false);
		}

		VimoClip sceneClip = vimoAssetManager.insertSceneAsset(sceneAsset);
		mVimoPlayer.insertSceneAsset(sceneAsset);
		// The timeline view places the scene beside the current clip view at the current scroll x.
		sceneClipView = mThumbnailContainer.timelineView.insertSceneFromVimoClip(sceneClip, curVimoView, mThumbnailContainer.getTimelineScrollX());

		return sceneClipView;
	}

	protected void updateActorFromAddSceneTime(long addSceneTime, long sceneDuration) {		//for insert scene
 		for (int i = 0; i < vimoAssetManager.actorDataList.size(); i++) {
			ActorData actorData = vimoAssetManager.actorDataList.get(i);
			// actors spanning the insert point are cut to end a fade before it,
			// actors starting at or after it are shifted by sceneDuration
			if (actorData.getDuration().start < addSceneTime && (actorData.getDuration().start + actorData.getDuration().duration) > addSceneTime) {
				// Example: an actor at 1000 lasting 3000 with an insert at 2000 now lasts 1000
				// minus FADE_DEFAULT_DURATION; an actor at 2500 moves to 2500 plus sceneDuration.
				// Actors ending at or before the insert point keep their times.
				actorData.getDuration().duration = addSceneTime - actorData.getDuration().start - VimoSceneAsset.FADE_DEFAULT_DURATION;
			} else if (actorData.getDuration().start >= addSceneTime) {
				actorData.getDuration().start += sceneDuration;
			}
		}
	}

	/**
	 * Shifts every actor starting at or after startTime by addDuration, which is negative to move
	 * them earlier; actors before it keep their time and length.
	 */
	protected void moveStickerStartTimeFromTime(long startTime, long addDuration) {
		for (int i = 0; i < vimoAssetManager.actorDataList.size(); i++) {
			ActorData actorData = vimoAssetManager.actorDataList.get(i);
			if (actorData.getDuration().start >= startTime) {
				actorData.getDuration().start += addDuration;
			}
		}
	}

	protected void updateActorFromDeleteClipView(VimoClipView vimoClipView) {
		// actors starting at or after the deleted clip are moved back by its duration
		DRMediaTimeRange timeRange = new DRMediaTimeRange();
		timeRange.start = vimoClipView.getVimoClip().timelineStartTime;
		timeRange.duration = vimoClipView.getVimoClip().mediaTimeRange.duration;
		// A preceding animation clip moves the range start back and shortens the shift by its
		// length, and a following animation clip shortens it too. Example: start 6000, duration
		// 3000, 600 ms animation clips before and after: actors at or after 5400 move back 1800.
		if (vimoClipView.getVimoClip().beforeClip != null && vimoClipView.getVimoClip().beforeClip.type == VimoClip.TYPE_ANIMATION) {
			timeRange.start -= vimoClipView.getVimoClip().beforeClip.mediaTimeRange.duration;
			timeRange.duration -= vimoClipView.getVimoClip().beforeClip.mediaTimeRange.duration;
		}
		if (vimoClipView.getVimoClip().nextClip != null && vimoClipView.getVimoClip().nextClip.type == VimoClip.TYPE_ANIMATION) {
			timeRange.duration -= vimoClipView.getVimoClip().nextClip.mediaTimeRange.duration;
		}

		// Edits through the player when it exists so actor views stay in step; otherwise the data
		// list is edited.
		if (mVimoPlayer != null) {
			for (int i = mVimoPlayer.actorList.size() - 1; i >= 0; i--) {
				Actor actor = mVimoPlayer.actorList.get(i);
				if (actor.actorData.getDuration().start >= timeRange.start) {
					actor.actorData.getDuration().start -= timeRange.duration;
				}
			}
		} else {
			for (int i = vimoAssetManager.actorDataList.size() - 1; i >= 0; i--) {
				ActorData actorData = vimoAssetManager.actorDataList.get(i);
				if (actorData.getDuration().start >= timeRange.start) {
					actorData.getDuration().start -= timeRange.duration;
				}
			}
		}
	}

	/**
	 * Fades the text input out over 300 ms and removes it at the end; mSrtInputView stays set
	 * until then, so showSrtInputView does not build a second input meanwhile.
	 */
	protected void hideSrtInputView() {
		ObjectAnimator aniFoldOut = ObjectAnimator.ofFloat(mSrtInputView, "alpha", 0.1f, 0.0f);

		aniFoldOut.setInterpolator(new AccelerateDecelerateInterpolator());
		aniFoldOut.setDuration(300L);
		aniFoldOut.start();
		aniFoldOut.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (mFinish == false) {
					if (mSrtInputView != null) {
						mRootContainer.removeView(mSrtInputView);
						mSrtInputView.reclaimResource();
						mSrtInputView = null;
					}
					setTouchEnable(true);
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				// On cancel the view stays in place and only touch is restored.
				setTouchEnable(true);
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
	}

	/**
	 * Animates the player so its scaled image fills the aspect fit of rect, keeping the layout
	 * size at videoPlayerOrgRect and changing only scale and position. Scaling pivots on the
	 * view's center by default, so x and y are set to put that center at the fit rect's center.
	 */
	protected void videoPlayerAspectFitRect(Rect rect, long aniDuration) {
		AnimatorSet animationSet = new AnimatorSet();

		Rect fitRect = RectConverter.aspectFit(rect, vimoAssetManager.getSize());
		// Example: original 1080 by 608, fit rect 540 by 304 at (270, 100): scale 0.5, center
		// (540, 252), x 0, y -52.
		float scale = Math.min((float) fitRect.width() / (float)videoPlayerOrgRect.width(), (float) fitRect.height() / (float)videoPlayerOrgRect.height());
		Point centerPoint = new Point(fitRect.left + fitRect.width() / 2, fitRect.top + fitRect.height() / 2);

		animationSet.playTogether(
		        ObjectAnimator.ofFloat(mVimoPlayer, "scaleX", scale),
				ObjectAnimator.ofFloat(mVimoPlayer, "scaleY", scale),
				ObjectAnimator.ofFloat(mVimoPlayer, "x", centerPoint.x - (videoPlayerOrgRect.width() / 2)),
				ObjectAnimator.ofFloat(mVimoPlayer, "y", centerPoint.y - (videoPlayerOrgRect.height() / 2)));

		animationSet.setDuration(aniDuration);
		animationSet.start();
	}

	/**
	 * Opens the sticker edit menu, state 31, for mSelectActorView: pauses, replaces life icons
	 * with the actor's life bar, sets the text, animation and fade toggles from the actor, slides
	 * the menu up and wires its buttons.
	 */
	protected void showStickerEditView() {
		setTouchEnable(false);
		pauseVideo();

		mScreenState = 31;

		mVimoPlayer.setFocusActorView(mSelectActorView);

		if (mSubMenuContainer.getVisibility() != View.VISIBLE) {
			mSubMenuContainer.setVisibility(View.VISIBLE);
		}

		if (mSceneBtnContainer.getVisibility() == View.VISIBLE) {
			mSceneBtnContainer.setVisibility(View.INVISIBLE);
		}

		mStickerEditView = new StickerEditMiniView(this);
		// Unlike the color and align popups, this menu has no 40 dp overlap with the strip.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mSubMenuContainer.getHeight() - mThumbnailContainer.getHeight());
		mStickerEditView.setLayoutParams(params);
		mStickerEditView.setY(mSubMenuContainer.getHeight());
		mSubMenuContainer.addView(mStickerEditView);

 		// Only label actors get the text menu.
 		if (mSelectActorView.actor instanceof LabelActor) {
			mStickerEditView.enableTextMenu(true);
		} else {
			mStickerEditView.enableTextMenu(false);
		}

		// animation menu is disabled; its state follows the actor's tween setting
		mStickerEditView.enableAnimationMenu(false, mSelectActorView.actor.actorData.isTween);

 		mThumbnailContainer.hideLifeIcons();

		// The life bar spans the usable range of the clip that holds the actor's range.
		mThumbnailContainer.addSrtLifeData(mSelectActorView.actor.actorData, makeClipLifeTimeFromActorData(mSelectActorView.actor.actorData), mSelectActorView.actor);

		mSelectActorView.showGesture(false, false);
		// Fade toggles show on when startAnimation or endAnimation is nonzero; the fade handlers
		// below write 1 or 0.
		mStickerEditView.enableFadeMenu(true, mSelectActorView.actor.actorData.startAnimation != 0, mSelectActorView.actor.actorData.endAnimation != 0);
		AnimationManager.animationYPos(mStickerEditView, mSubMenuContainer.getHeight() - mStickerEditView.getLayoutParams().height, AnimationManager.ANI_TIME_SUB_MENU, new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {

			}

			@Override
			public void onAnimationEnd(Animator animator) {
				setTouchEnable(true);
			}

			@Override
			public void onAnimationCancel(Animator animator) {
				setTouchEnable(true);
			}

			@Override
			public void onAnimationRepeat(Animator animator) {

			}
		});

		mStickerEditView.setCallback(new StickerEditMiniView.Callback() {
			@Override
			public void OnAnimationInfoClick() {
 				if (mFinish == false && mSelectActorView != null && mVimoPlayer != null && mIsEnableTouch == true) {
					showKeyFrameGuideView();
				}
			}

			// Turning animation off asks for confirmation through the keyframe clear popup first;
			// turning it on sets isTween and shows the keyframe guide when KeyFrameGuideManager
			// asks for it.
			@Override
			public void OnAnimationClick(boolean animation) {
				if (mFinish == false && mSelectActorView != null && mVimoPlayer != null && mIsEnableTouch == true) {
					if (animation == false) {
						showDeleteAnimationPopup();
					} else {
						mSelectActorView.actor.actorData.isTween = animation;
						mThumbnailContainer.updateLifeBarActor(mSelectActorView.actor);
						if (KeyFrameGuideManager.isNeedKeyFrameGuide()) {
							showKeyFrameGuideView();
						}
					}
				}
			}

			@Override
			public void OnFadeInClick(boolean fadeIn) {
				if (mFinish == false && mSelectActorView != null) {
					mThumbnailContainer.hideDeleteViewWithAnimation(true, 300L);
					mSelectActorView.actor.actorData.startAnimation = fadeIn ? 1 : 0;
					// The playhead jumps to the actor's start so the fade-in can be seen; the
					// fade-out handler jumps to its end.
					mThumbnailContainer.gotoTimewithChangeTimeline(mSelectActorView.actor.actorData.getDuration().start, true);
				}
			}

			@Override
			public void OnFadeOutClick(boolean fadeOut) {
				if (mFinish == false && mSelectActorView != null) {
					mThumbnailContainer.hideDeleteViewWithAnimation(true, 300L);
					mSelectActorView.actor.actorData.endAnimation = fadeOut ? 1 : 0;
					mThumbnailContainer.gotoTimewithChangeTimeline(mSelectActorView.actor.actorData.getDuration().start + mSelectActorView.actor.actorData.getDuration().duration, true);
				}
			}

			@Override
			public void OnInputTextClick() {
				if (mFinish == false) {
					mThumbnailContainer.hideDeleteViewWithAnimation(true, 300L);

					//입력란 보여 주기
					if (mSelectActorView.actor.actorData instanceof LabelActorData) {
						showSrtInputView(mSelectActorView.actor.actorData);
					}
				}
			}

			// Opens the tint picker on the actor's current color, which state 31 makes the picker
			// apply to the actor; the playhead is then moved into the actor's range so it stays
			// visible.
			@Override
			public void OnColorClick() {
				mThumbnailContainer.hideDeleteViewWithAnimation(true, 300L);

				showColorPopupwithFocusColor(mSelectActorView.actor.actorData.getTintColor().getColor());
				moveSticerFrame(mSelectActorView);
			}


			@Override
			public void OnFlipClick() {
				if (mIsEnableTouch == true && mFinish == false) {
					mThumbnailContainer.hideDeleteViewWithAnimation(true, 300L);
					setTouchEnable(false);
					mSelectActorView.flipItem();

					moveSticerFrame(mSelectActorView);
				}
			}

			@Override
			public void OnRotationClick() {
				if (mIsEnableTouch == true && mFinish == false) {
					setTouchEnable(false);
					mThumbnailContainer.hideDeleteViewWithAnimation(true, 300L);
					mSelectActorView.rotationItem();
					moveSticerFrame(mSelectActorView);
				}
			}

			@Override
			public void OnFrontClick() {
				if (mVimoPlayer != null) {
					// addActor with no index is used for bring-to-front, and addActor with index 0
					// in the next handler for send-to-back.
					mVimoPlayer.addActor(mSelectActorView.actor);
				}

				moveSticerFrame(mSelectActorView);

				setTouchEnable(false);
				mThumbnailContainer.hideDeleteViewWithAnimation(true, 300L);
				AnimationManager.scaleInOutAnimation(mSelectActorView, AnimationManager.ANI_TIME_ZOOM_IN_OUT, new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animator) {

					}

					@Override
					public void onAnimationEnd(Animator animator) {
						setTouchEnable(true);
					}

					@Override
					public void onAnimationCancel(Animator animator) {
						setTouchEnable(true);
					}

					@Override
					public void onAnimationRepeat(Animator animator) {

					}
				});

			}

			@Override
			public void OnSendToBackClick() {
				if (mVimoPlayer != null) {
					mVimoPlayer.addActor(mSelectActorView.actor, 0);
				}

				moveSticerFrame(mSelectActorView);
				mThumbnailContainer.hideDeleteViewWithAnimation(true, 300L);
				setTouchEnable(false);
				AnimationManager.scaleInOutAnimation(mSelectActorView, AnimationManager.ANI_TIME_ZOOM_IN_OUT, new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animator) {

					}

					@Override
					public void onAnimationEnd(Animator animator) {
						setTouchEnable(true);
					}

					@Override
					public void onAnimationCancel(Animator animator) {
						setTouchEnable(true);
					}

					@Override
					public void onAnimationRepeat(Animator animator) {

					}
				});
			}

			@Override
			public void OnDeleteClick() {
				if (mIsEnableTouch == true && mFinish == false) {
					mThumbnailContainer.hideDeleteViewWithAnimation(true, 300L);

					if (mSelectActorView != null) {
						// Deleting removes the actor from the player, clears the selection and
						// closes the menu.
						mVimoPlayer.removeActor(mSelectActorView.actor);
						mSelectActorView = null;
						mVimoPlayer.setFocusActorView(null);
					}

					setTouchEnable(false);
					hideStickerEditView();
				}
			}

			@Override
			public void OnConfirmClick() {
				if (mIsEnableTouch == true && mFinish == false) {
					mThumbnailContainer.hideDeleteViewWithAnimation(true, 300L);
					setTouchEnable(false);
					hideStickerEditView();
				}
			}
		});
	}

	/**
	 * Closes the sticker edit menu: returns to state 0, brings back the top buttons and main menu,
	 * slides the menu down and then hides the gesture view, clears the selection and removes the
	 * menu.
	 */
	protected void hideStickerEditView() {
		mScreenState = 0;
		setTouchEnable(false);

		mVimoPlayer.removeAllActorFocus();

		showTopButtonwithAnimation();
		showMainMenuContainerWithAnimation();

		AnimationManager.animationYPos(mStickerEditView, mSubMenuContainer.getHeight(), AnimationManager.ANI_TIME_SUB_MENU, new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {

			}

			@Override
			public void onAnimationEnd(Animator animator) {
				// The container hides only on a normal end; on cancel it stays visible while the
				// menu view is still removed.
				mSubMenuContainer.setVisibility(View.INVISIBLE);

				if (mSelectActorView != null) {
					mSelectActorView.hideGestureView();
					mSelectActorView = null;
					mVimoPlayer.setFocusActorView(null);
				}

				destroyStickerEditView();
           	}

			@Override
			public void onAnimationCancel(Animator animator) {
				if (mSelectActorView != null) {
					mSelectActorView.hideGestureView();
					mSelectActorView = null;
					mVimoPlayer.setFocusActorView(null);
				}

				destroyStickerEditView();
			}

			@Override
			public void onAnimationRepeat(Animator animator) {

			}
		});
	}

	/**
	 * Creates a sticker actor from the picker data, tweened and tinted from color int -1, scales
	 * it to 45 percent of the player's shorter side, puts its first keyframe at the player center
	 * at its start frame, then adds, selects and animates it in.
	 */
	protected void addSticker(String category, NSDictionary stickerInfo) {
		int selectedColor = -1;
		Actor actor = createActor(category, stickerInfo);
		actor.actorData.isTween = true;
		
		actor.setTintColor(ColorConverter.toColor(selectedColor));

		actor.actorView.callback = this;
		if (AppConfig.VimoOption_UserActionTracking) {
			Answers.getInstance()
                .logCustom(new CustomEvent("sticker")
						.putCustomAttribute("name", stickerInfo.get("Name").toString())
						.putCustomAttribute("color", ColorConverter.toColor(selectedColor).getRed() + ", " +
								ColorConverter.toColor(selectedColor).getGreen() +
								", " + ColorConverter.toColor(selectedColor).getBlue()));
		}

		float stickerScale = 0.0f;

		// Example: a 1080 by 608 player and a 200 px tall sticker view give 608 times 0.45 divided
		// by 200, about 1.37.
		if (mVimoPlayer.getLayoutParams().width > mVimoPlayer.getLayoutParams().height) {
			stickerScale = (mVimoPlayer.getLayoutParams().height *  0.45f) / actor.actorView.getLayoutParams().height;
		} else {
			stickerScale = (mVimoPlayer.getLayoutParams().width * 0.45f) / actor.actorView.getLayoutParams().width;
		}
		
		// The first keyframe sits at the actor's start frame, so its position and scale apply from
		// the start of its life.
		actor.setKeyFrame(KeyFrame.create(TimeConverter.TimeToFrame(actor.actorData.getDuration().start), new Point(mVimoPlayer.getWidth() / 2, mVimoPlayer.getHeight() / 2), 0.0f, stickerScale));

		mVimoPlayer.addActor(actor);
		actor.update();
		mSelectActorView = actor.actorView;
		mVimoPlayer.setFocusActorView(mSelectActorView);
		mVimoPlayer.updateActor();

		AnimationManager.addStickerAnimation(mSelectActorView, AnimationManager.ANI_TIME_ZOOM_IN_OUT, new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {

			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
	}

	/**
	 * Only the label category builds an actor here; any other category returns null. Labels start
	 * with placeholder text, fade-in and fade-out on, and a life range of their existing duration
	 * plus 2000 ms from the playhead.
	 */
	protected Actor createActor(String category, NSDictionary stickerInfo) {
		Actor actor = null;
		if (category.equals("label")) {
			LabelActorData labelData = new LabelActorData(stickerInfo);
			labelData.showPlaceHolder();
			labelData.startAnimation = 1;
			labelData.endAnimation = 1;

			DRMediaTimeRange stickerTimeRange = makeActorLifeTimeFromActorData(labelData, 2000L);
			labelData.setDuration(stickerTimeRange);
			actor = Actor.create(this, labelData);
		}
		return actor;
	}
	
	/**
	 * Stores the actor and a keyframe snapped from its current view state.
	 */
	protected void referenceToleranceActor(Actor actor) {
		this.toleranceActor = actor;
		this.toleranceKeyFrame = actor.snapKeyFrame();
	}
	
	// =========== ActorView.Callback =============== //
	@Override
	public void actorViewGestureStart(ActorView actorView) {
		// Gesture start on an actor: selects it, hides the delete view and opens the matching
		// menu. A subtitle saves its state, is marked touched, has its align set to -1 since it is
		// being placed by hand, and opens the subtitle menu when missing; any other actor opens
		// the sticker edit menu when missing.
		if(mFinish || mVimoPlayer == null) {
			return;
		}
		this.mSelectActorView = actorView;
		mVimoPlayer.setFocusActorView(this.mSelectActorView);

		// hide the delete view
		this.mThumbnailContainer.hideDeleteViewWithAnimation(true, 300);
		
		if(actorView.actor instanceof SrtActor) {
			((SrtActor)actorView.actor).saveInfomation();
			actorView.actor.touched = true;
			actorView.hideGestureView();
			((SrtActorData)actorView.actor.actorData).setTextAlign(-1);
			
			// The subtitle menu is built only when missing, so repeated gestures do not stack
			// menus.
			if (mAddSrtMenuView == null) {
				showAddSrtMenuView(((SrtActorData)this.mSelectActorView.actor.actorData));
			}
			
			// An open sticker picker gives way so only the subtitle menu remains.
			if (mAddStickerMenuView != null) {
				hideOnlyStickerMenuView();
			}

			mVimoPlayer.setFocusActorView(actorView);
			this.mSelectActorView.showGesture(false, false);

        } else {
			actorView.actor.touched = true;
        	
        	if (mStickerEditView == null) {
        		this.hideOnlyStickerMenuView();
        		showStickerEditView();
        	}
        	
        	mVimoPlayer.setFocusActorView(actorView);
			this.mSelectActorView.showGesture(false, false);
        }
	}

	/**
	 * During a gesture the selection follows the actor and a keyframe is snapped at the playhead
	 * on each update, so moving a tweened actor records motion.
	 */
	@Override
	public void actorViewGestureIng(ActorView actorView) {
		if(mFinish || mVimoPlayer == null) {
			return;
		}

		this.mThumbnailContainer.hideDeleteViewWithAnimation(true,300);

		this.mSelectActorView = actorView;
		mVimoPlayer.setFocusActorView(this.mSelectActorView);

		if (actorView.actor instanceof SrtActor) {
			((SrtActor) actorView.actor).saveInfomation();
			snapKeyFrame();
		} else {
			snapKeyFrame();

			this.mSelectActorView.showGesture(false, false);
		}
	}
	
	/**
	 * Saves subtitle state, clears the touched flag and hides the grid lines.
	 */
	@Override
	public void actorViewGestureEnd(ActorView actorView) {
		if(mFinish || mVimoPlayer == null) {
			return;
		}

		this.mThumbnailContainer.hideDeleteViewWithAnimation(true, 300);

		if(actorView instanceof SrtActorView) {
			((SrtActor)actorView.actor).saveInfomation();
		}
		
		actorView.actor.touched = false;
		mVimoPlayer.hideGridLineView();
	}

	/**
	 * After a rotation the frame list is reset, a tolerance reference is taken and a keyframe is
	 * snapped; touch is released here because the rotate button locked it.
	 */
	@Override
	public void actorViewRotation(ActorView actorView) {
		if (mFinish || mVimoPlayer == null) {
			return;
		}

		this.mSelectActorView = actorView;
		mVimoPlayer.setFocusActorView(this.mSelectActorView);

		this.mThumbnailContainer.hideDeleteViewWithAnimation(true, 300);
		actorView.actor.actorData.resetFrameList();

		referenceToleranceActor(this.mSelectActorView.actor);

		if (actorView instanceof SrtActorView) {
			((SrtActor) actorView.actor).saveInfomation();
			snapKeyFrame();
		} else {
			snapKeyFrame();
		}
		this.setTouchEnable(true);
	}

	/**
	 * Toggles vertical flip on the actor data, which is cast to StickerActorData, then like
	 * rotation resets frames, takes a reference and snaps a keyframe.
	 */
	@Override
	public void actorViewYFlip(ActorView actorView) {
		if (mFinish || mVimoPlayer == null) {
			return;
		}

		this.mThumbnailContainer.hideDeleteViewWithAnimation(true, 300);

		((StickerActorData)actorView.actor.actorData).toggleYFlip();

		this.mSelectActorView = actorView;
		mVimoPlayer.setFocusActorView(this.mSelectActorView);

		actorView.actor.actorData.resetFrameList();

		referenceToleranceActor(actorView.actor);


		if (actorView instanceof SrtActorView) {
			((SrtActor) actorView.actor).saveInfomation();
			snapKeyFrame();
		} else {
			snapKeyFrame();
		}
		
		this.mSelectActorView.showGesture(false, false);
		this.setTouchEnable(true);
	}

	/**
	 * Double tap opens the text input in the subtitle menu and sticker edit menu states, and from
	 * the sticker picker opens the edit menu; nothing opens while an input is already up.
	 */
	@Override
	public void actorViewDoubleTap(ActorView actorView) {
		if(mFinish || mVimoPlayer == null) {
			return;
		}

		// hide the delete view
		this.mThumbnailContainer.hideDeleteViewWithAnimation(true, 300);
		
		this.mSelectActorView = actorView;

		mVimoPlayer.setFocusActorView(this.mSelectActorView);
		
		if (mSrtInputView != null) {
			return;
		}
		
		if (mScreenState == 10)
		{
			showSrtInputView(actorView.actor.actorData);
		}
		else if (mScreenState == 31)
		{
			showSrtInputView(actorView.actor.actorData);
		}
		else if (mScreenState == 30)
		{
			setTouchEnable(false);
			showStickerEditView();
			hideOnlyStickerMenuView();
		}
	}

	// ActorView Touch Events
	@Override
	public void actorViewOneTap(ActorView actorView) {
		// Single tap opens the subtitle menu for subtitles and the edit menu for labels, only when
		// no menu is open.
		if (mFinish || mVimoPlayer == null) {
			return;
		}

		// hide the delete view
		this.mThumbnailContainer.hideDeleteViewWithAnimation(true, 300);

		this.mSelectActorView = actorView;
		mVimoPlayer.setFocusActorView(this.mSelectActorView);

		if (mSelectActorView.actor instanceof SrtActor) {
			if (mScreenState == 0) {
				showAddSrtMenuView(((SrtActorData) mSelectActorView.actor.actorData));
			}
		} else if (mSelectActorView.actor instanceof LabelActor) {
			if (mScreenState == 0) {
				setTouchEnable(false);
				showStickerEditView();
			}
		}
	}

	/**
	 * Adjusts actors after the selected scene's length changes to changeDuration. Actors starting
	 * at or after the scene's end move by the change; actors inside grow with it, or when it
	 * shrinks are cut to end one fade before the new end. Actors left with no time are then
	 * removed.
	 */
	protected void updateActorFromChangedSceneTime(long changeDuration) {

		long curDuration = mSelectVimoClipView.getVimoClip().mediaTimeRange.duration;
		long afterDuration = changeDuration;
		long curSceneEndTime = mSelectVimoClipView.getVimoClip().timelineStartTime +
				mSelectVimoClipView.getVimoClip().mediaTimeRange.duration;
		long curSceneStartTime = mSelectVimoClipView.getVimoClip().timelineStartTime;
		
		// A preceding animation clip moves both the scene's start and end back by its length, as
		// in makeClipLifeTimeFromClipView.
		if(mSelectVimoClipView.getVimoClip().beforeClip != null && mSelectVimoClipView.getVimoClip().beforeClip.type == VimoClip.TYPE_ANIMATION) {
			curSceneEndTime -= mSelectVimoClipView.getVimoClip().beforeClip.mediaTimeRange.duration;
			curSceneStartTime -= mSelectVimoClipView.getVimoClip().beforeClip.mediaTimeRange.duration;
		}
		
		for(int i=0; i<vimoAssetManager.actorDataList.size(); i++) {
			ActorData actorData = vimoAssetManager.actorDataList.get(i);

			if(actorData.getDuration().start >= curSceneEndTime) {//Actor가 Clip 다음에 위치 하는 경우
				// Example: scene from 5000 to 8000 shortened to 2000, a change of -1000: an actor
				// at 9000 moves to 8000; an actor at 6000 lasting 1800 is cut to 1000 minus
				// FADE_DEFAULT_DURATION, because 7000 is before 7800 plus a fade.
				actorData.getDuration().start += afterDuration - curDuration;
			} else if(actorData.getDuration().start >= curSceneStartTime && actorData.getDuration().start <= curSceneEndTime) {//Actor가 Clip에 속 하는 경우
				if(afterDuration - curDuration > 0) {//늘어났을 때

					actorData.getDuration().duration += afterDuration - curDuration;
				}
				else {//줄어 들었을때
					if ((afterDuration - curDuration) + curSceneEndTime < actorData.getDuration().start + actorData.getDuration().duration + VimoSceneAsset.FADE_DEFAULT_DURATION) {
						actorData.getDuration().duration = (afterDuration - curDuration) + curSceneEndTime - actorData.getDuration().start - VimoSceneAsset.FADE_DEFAULT_DURATION;
					}
				}				
			}
		}

		checkAndDeleteActor();
	}

	/**
	 * Removes actors with a negative start or a duration of 0 or less, through the player if it
	 * exists, else from the data list; iterates backwards since removal shrinks the list.
	 */
	protected void checkAndDeleteActor() {

		if (mVimoPlayer != null) {
			for (int i = mVimoPlayer.actorList.size() - 1; i >= 0; i--) {
				Actor actor = mVimoPlayer.actorList.get(i);
				if (actor.actorData.getDuration().duration <= 0 || actor.actorData.getDuration().start < 0) {
					mVimoPlayer.removeActor(actor);
				}
			}
		}
		else {
			for (int i = vimoAssetManager.actorDataList.size() - 1; i >= 0 ; i--) {
				ActorData actorData = vimoAssetManager.actorDataList.get(i);
				if (actorData.getDuration().start < 0 || actorData.getDuration().duration <= 0)
					vimoAssetManager.removeActorData(actorData);
			}
		}
	}

	/**
	 * Opens the scene length slider, state 20, for the clip under the playhead, with actor touch
	 * off and the main menu and top buttons hidden.
	 */
	protected void showSceneTimeCtrMenu() {
		
		mSelectVimoClipView = getVimoClipViewFromCurrentTimeline();

        setTouchEnable(false);
		pauseVideo();
		mScreenState = 20;

		mVimoPlayer.setActorTouchEnabled(false);

		mSceneBtnContainer.setVisibility(View.INVISIBLE);
		mSubMenuContainer.setVisibility(View.VISIBLE);

		mSceneTimeCtrMenu = new PhotoTimeCtrView(this);
		mSceneTimeCtrMenu.setLayoutParams(new FrameLayout.LayoutParams(
                                                    ViewGroup.LayoutParams.MATCH_PARENT
                                                    , mSubMenuContainer.getHeight() - mThumbnailContainer.getHeight() + DpConverter.dpToPx(40)));
		mSceneTimeCtrMenu.setY(mSubMenuContainer.getHeight());
		// The slider starts at the clip's duration in milliseconds; its progress comes back in
		// steps of 100 ms.
		mSceneTimeCtrMenu.setDuration(mSelectVimoClipView.getVimoClip().mediaTimeRange.duration);
		
		mSubMenuContainer.addView(mSceneTimeCtrMenu);
		
		mVimoPlayer.setActorTouchEnabled(false);

		hideMainMenuContainerWithAnimation();
        this.hideTopButtonWithAnimation();
		AnimationManager.animationYPos(mSceneTimeCtrMenu, mSubMenuContainer.getHeight() - mSceneTimeCtrMenu.getLayoutParams().height, AnimationManager.ANI_TIME_SUB_MENU, new Animator.AnimatorListener() {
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

		mSceneTimeCtrMenu.setOnCallback(new PhotoTimeCtrView.Callback() {
			@Override
			public void OnDoneClick() {
                if(!mIsEnableTouch || mFinish) {
                    return;
                }
                hideSceneTimeMenu();
			}

			@Override
			public void OnDidChangedProgress(int progress) {

                if(!mIsEnableTouch || mFinish) {
                    return;
                }

				// Example: progress 25 means 2500 ms, and nothing happens when that equals the
				// current length. Actors are adjusted before the clip duration is written, since
				// updateActorFromChangedSceneTime reads the old duration.
				if(mSelectVimoClipView.getVimoClip().mediaTimeRange.duration != progress * 100) {
					updateActorFromChangedSceneTime(progress * 100);
					
					mSelectVimoClipView.getVimoClip().mediaTimeRange.duration = progress * 100;
					mSelectVimoClipView.getVimoClip().asset.timeRange.duration = progress * 100;

					mSelectVimoClipView.updateUI();

					mThumbnailContainer.timelineView.updateViewOffset();

					// When the shortened clip's right edge falls at or left of the playhead plus 2
					// dp, the strip scrolls back to keep the playhead 2 dp inside the clip.
					if(mSelectVimoClipView.getX() + mSelectVimoClipView.getViewWidth() <= mThumbnailContainer.getTimelineScrollX() + DpConverter.dpToPx(2)) {
						mThumbnailContainer.mainScrollView.setScrollX((int)(mSelectVimoClipView.getX() + mSelectVimoClipView.getViewWidth() - DpConverter.dpToPx(2)));
					} 

					// Start times are recomputed after the strip position is fixed, then the
					// timeline length and actors follow.
					mVimoClipViewManager.updateTimelineStartTime();
					
					mVimoPlayer.getTimeline().duration = vimoAssetManager.getDuration();
					mVimoPlayer.updateActor();
					updateMainMenu(mSelectVimoClipView);
				}
			}
		});
	}

	/**
	 * Closes the scene length slider, returns to state 0 and brings back buttons, main menu, life
	 * icons and, once the slide ends, actor touch.
	 */
	protected void hideSceneTimeMenu() {
		mScreenState = 0;

		setTouchEnable(false);

		this.showTopButtonwithAnimation();
		this.showMainMenuContainerWithAnimation();
		mThumbnailContainer.showLifeIcons();

		AnimationManager.animationYPos(mSceneTimeCtrMenu, mSubMenuContainer.getHeight(), AnimationManager.ANI_TIME_SUB_MENU, new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				setTouchEnable(true);
				mVimoPlayer.setActorTouchEnabled(true);
				destroySceneTimeMenu();
				mSubMenuContainer.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				setTouchEnable(true);
				mVimoPlayer.setActorTouchEnabled(true);
				destroySceneTimeMenu();
				mSubMenuContainer.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
	}

	/**
	 * Usable range of the clip that contains the actor's time range.
	 */
	protected DRMediaTimeRange makeClipLifeTimeFromActorData(ActorData actorData) {
		VimoClipView stickerClipView = mVimoClipViewManager.getVimoClipViewFromTimeRange(actorData.getDuration());
		return makeClipLifeTimeFromClipView(stickerClipView);
	}

	/**
	 * Usable range of a clip for actors: from its timeline start, moved back by a preceding
	 * animation clip's length, for its duration, minus 600 ms at each side that has a neighbour.
	 * Example: start 5000, duration 3000, a 600 ms animation clip before and a clip after: start
	 * 4400 then 5000, duration 2400 then 1800.
	 */
	protected DRMediaTimeRange makeClipLifeTimeFromClipView(VimoClipView stickerClipView) {
		DRMediaTimeRange stickerTimeRange = new DRMediaTimeRange();
		if(stickerClipView.getVimoClip().beforeClip != null && stickerClipView.getVimoClip().beforeClip.type == VimoClip.TYPE_ANIMATION) {
			stickerTimeRange.start = stickerClipView.getVimoClip().timelineStartTime - stickerClipView.getVimoClip().beforeClip.mediaTimeRange.duration;
		}
		else {
			stickerTimeRange.start = stickerClipView.getVimoClip().timelineStartTime;
		}
		stickerTimeRange.duration = stickerClipView.getVimoClip().mediaTimeRange.duration;

		// leave room for the transitions to the neighbouring clips
		if(stickerClipView.getVimoClip().beforeClip != null) {
			stickerTimeRange.start += 600L;
			stickerTimeRange.duration -= 600L;
		}

		if(stickerClipView.getVimoClip().nextClip != null) {
			stickerTimeRange.duration -= 600L;
		}

		return stickerTimeRange;
	}

    /**
     * Opens the subtitle menu, state 10, for srtActorData: shows its life bar and fade toggles,
     * hides the main menu and top buttons, and wires the text, color, align, fade, delete and
     * confirm actions.
     */
    protected void showAddSrtMenuView(final SrtActorData srtActorData) {
        setTouchEnable(false);

        pauseVideo();

        // subtitle menu state
        mScreenState = 10;

        mVimoPlayer.setFocusActorView(mSelectActorView);

        mThumbnailContainer.hideLifeIcons();

        // life bar
        mThumbnailContainer.hideLifeBarContainer();
        mThumbnailContainer.addSrtLifeData(srtActorData, makeClipLifeTimeFromActorData(srtActorData), mSelectActorView.actor);

        // Sub Menu Container
        // 맨 윗줄과 피사체종류, Letter, Sticker Title을 제외한 레이아웃
        mSubMenuContainer.setVisibility(View.VISIBLE);
        mSceneBtnContainer.setVisibility(View.INVISIBLE);

        mAddSrtMenuView = new SrtInsertSrtMenuView(SrtMainActivity.this);
        // The menu fills the sub menu container above the thumbnail strip.
        mAddSrtMenuView.setLayoutParams( new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mSubMenuContainer.getHeight() - mThumbnailContainer.getHeight()) );
        mAddSrtMenuView.setY(mSubMenuContainer.getHeight());
        mSubMenuContainer.addView(mAddSrtMenuView);

        mAddSrtMenuView.setFadeEffect(mSelectActorView.actor.actorData.startAnimation != 0,
                mSelectActorView.actor.actorData.endAnimation != 0);

        // 메뉴들 hide animation
        hideMainMenuContainerWithAnimation();
        hideTopButtonWithAnimation();

        AnimationManager.animationYPos(mAddSrtMenuView, mSubMenuContainer.getHeight() - mAddSrtMenuView.getLayoutParams().height, AnimationManager.ANI_TIME_SUB_MENU, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}

            @Override
            public void onAnimationEnd(Animator animation) {
                setTouchEnable(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                setTouchEnable(true);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {}
        });

        mAddSrtMenuView.setOnCallback(new SrtInsertSrtMenuView.OnCallback() {
            @Override
            public void OnFadeInClick(boolean start) {
                if (!mFinish && mSelectActorView != null && mVimoPlayer != null)
                {
                    mThumbnailContainer.hideDeleteViewWithAnimation(true, 300);

                    mSelectActorView.actor.actorData.startAnimation = start ? 1 : 0;

                    if (start) { // start animation on
                        // Turning fade-in on moves the playhead half a fade-in before the start,
                        // clamped at 0, so the fade can be watched; example: start 1000 and fade
                        // 600 give 700.
                        long moveTime = Math.max(0, mSelectActorView.actor.actorData.getDuration().start - mSelectActorView.actor.actorData.getFadeInDuration() / 2);
                        mThumbnailContainer.gotoTimewithChangeTimeline(moveTime, true);
                    } else { // start animation off
                        mThumbnailContainer.gotoTimewithChangeTimeline(mSelectActorView.actor.actorData.getDuration().start, true);
                    }
                }
            }

            @Override
            public void OnFadeOutClick(boolean end) {
                if (!mFinish && mSelectActorView != null && mVimoPlayer != null)
                {
                    mThumbnailContainer.hideDeleteViewWithAnimation(true, 300);

                    mSelectActorView.actor.actorData.endAnimation = end ? 1 : 0;

                    if (end) { // end animation on
                        // Turning fade-out on moves the playhead half of getFadeInDuration past
                        // the end, clamped to the timeline length.
                        long moveTime = Math.min(mVimoPlayer.getTimeline().duration, mSelectActorView.actor.actorData.getDuration().start + mSelectActorView.actor.actorData.getDuration().duration + mSelectActorView.actor.actorData.getFadeInDuration() / 2);
                        mThumbnailContainer.gotoTimewithChangeTimeline(moveTime, true);
                    } else { // end animation off
                        mThumbnailContainer.gotoTimewithChangeTimeline(mSelectActorView.actor.actorData.getDuration().start + mSelectActorView.actor.actorData.getDuration().duration, true);
                    }
                }
            }

            @Override
            public void OnChangeTextClickFromSrtMenu() {
                mThumbnailContainer.hideDeleteViewWithAnimation(true, 300);

                SrtActorData originSrtData = (SrtActorData) mSelectActorView.actor.actorData;

                showSrtInputView(originSrtData);
            }

            @Override
            public void OnMenuConfirmClick() {
                if (mIsEnableTouch && !mFinish) {
                    setTouchEnable(false);

                    mThumbnailContainer.hideDeleteViewWithAnimation(true, 300);

                    hideAddSrtMenu();
                }
            }

            @Override
            public void OnBgColorClickFromSrtMenu() {
                if (mIsEnableTouch && !mFinish && mSelectActorView != null && mSelectActorView.actor != null && mSelectActorView.actor.actorData instanceof SrtActorData) {
                    mThumbnailContainer.hideDeleteViewWithAnimation(true, 300);

                    // State 12 makes the color picker edit the subtitle background; state 11 below
                    // makes it edit the text color.
                    mScreenState = 12;

                    showColorPopupwithFocusColor(((SrtActorData)mSelectActorView.actor.actorData).bgColor);
                }
            }

            @Override
            public void OnTextColorClickFromSrtMenu() {
                if (mIsEnableTouch && !mFinish && mSelectActorView != null && mSelectActorView.actor != null && mSelectActorView.actor.actorData instanceof SrtActorData) {
                    mThumbnailContainer.hideDeleteViewWithAnimation(true, 300);

                    mScreenState = 11;

                    showColorPopupwithFocusColor(((SrtActorData)mSelectActorView.actor.actorData).getTextColor());
                }
            }

            @Override
            public void OnAlignClickFromSrtMenu() {
                if (mIsEnableTouch && !mFinish && mSelectActorView != null && mSelectActorView.actor != null && mSelectActorView.actor.actorData instanceof SrtActorData) {
                    mThumbnailContainer.hideDeleteViewWithAnimation(true, 300);

                    setTouchEnable(false);

                    SrtActorData textActorData = (SrtActorData) mSelectActorView.actor.actorData;

                    showTextAlignPopupAtFocusAlign(textActorData.getTextAlign());

                }
            }

            @Override
            public void OnDeleteClickFromSrtMenu() {
                if (mIsEnableTouch && !mFinish) {

                    if (mSelectActorView != null && mSelectActorView.actor != null && mSelectActorView.actor.actorData instanceof SrtActorData) {
                        // Deletion goes through removeActorData with the subtitle's data.
                        mVimoPlayer.removeActorData(mSelectActorView.actor.actorData);
                    }

                    mThumbnailContainer.hideDeleteViewWithAnimation(true, 300);

                    mSelectActorView = null;

                    // focus deselect
                    mVimoPlayer.setFocusActorView(null);

                    hideAddSrtMenu();
                }
            }
        });

    }

    /**
     * Closes the subtitle menu: clears the selection and life bar, returns to state 0, brings back
     * the top buttons and main menu, slides the menu down and restores the video rect.
     */
    protected void hideAddSrtMenu() {
        mScreenState = 0;

        setTouchEnable(false);

        mSelectActorView = null;
        mVimoPlayer.setFocusActorView(null);

        mThumbnailContainer.hideLifeBarContainer();

        mVimoPlayer.removeAllActorFocus();

        showTopButtonwithAnimation();

        // 메뉴들 show animation
        showMainMenuContainerWithAnimation();

        AnimationManager.animationYPos(mAddSrtMenuView, mRootContainer.getHeight(), AnimationManager.ANI_TIME_SUB_MENU, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}

            @Override
            public void onAnimationEnd(Animator animation) {
                destroyAddSrtMenuView();
                mSubMenuContainer.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                destroyAddSrtMenuView();
                mSubMenuContainer.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {}
        });

        videoPlayerAspectFitRect(videoPlayerOrgRect, 200);
    }

    /**
     * Opens the sticker picker, state 30, on category 2 and wires pick and confirm. A pick adds
     * the sticker only when its package is available or its support type is Free; otherwise it
     * opens a request popup or the store.
     */
    protected void showAddStickerMenuView() {
        setTouchEnable(false);

        pauseVideo();

        // sticker menu state
        mScreenState = 30;

        // Sub Menu Container
        // 맨 윗줄과 피사체종류, Letter, Sticker Title을 제외한 레이아웃
        mSubMenuContainer.setVisibility(View.VISIBLE);
        mSceneBtnContainer.setVisibility(View.INVISIBLE);

        mAddStickerMenuView = new SrtInsertStickerMenuView(SrtMainActivity.this);
        // The picker leaves 60 dp free at the top of the sub menu container.
        mAddStickerMenuView.setLayoutParams( new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,  mSubMenuContainer.getHeight()- DpConverter.dpToPx(60)) );
        mAddStickerMenuView.setY(mSubMenuContainer.getHeight());
        mSubMenuContainer.addView(mAddStickerMenuView);

        mAddStickerMenuView.setCategory(2);
        mAddStickerMenuView.show();

        hideTopButtonWithAnimation();

        // 메뉴들 hide animation
        hideMainMenuContainerWithAnimation();

        AnimationManager.animationYPos(mAddStickerMenuView, mSubMenuContainer.getHeight() - mAddStickerMenuView.getLayoutParams().height, AnimationManager.ANI_TIME_SUB_MENU, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}

            @Override
            public void onAnimationEnd(Animator animation) {
                setTouchEnable(true);

                SrtMainActivity.this.updateUI();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                setTouchEnable(true);

                SrtMainActivity.this.updateUI();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {}
        });

        mAddStickerMenuView.setOnCallback(new SrtInsertStickerMenuView.OnCallback() {
            @Override
            public void OnConfirmClick() {
                if (mIsEnableTouch && !mFinish) {
                    setTouchEnable(false);

                    mThumbnailContainer.hideDeleteViewWithAnimation(true, 300);

                    mSelectActorView = null;
                    mVimoPlayer.setFocusActorView(null);

                    hideAddStickerMenuView();
                }
            }

            @Override
            public void OnItemSelected(String category, NSDictionary packageInfo, NSDictionary stickerInfo, int newFlag) {

                if (mIsEnableTouch && !mFinish) {
                    mThumbnailContainer.hideDeleteViewWithAnimation(true, 300);

                    String packageName = StoreStickerManager.sharedManager().getPackageName(packageInfo);
                    String supportType = StoreStickerManager.sharedManager().getSupportType(packageInfo);

                    // check purchase before add sticker
                    if (IAPProduct.sharedManager().isPackageAvailableFromPackageInfo(category, packageName) || supportType.compareTo("Free") == 0) {
                        // After adding, the pick is recorded in the history slot for its category,
                        // 0 sticker, 1 stamp, 2 label, and the picker gives way to the edit menu
                        // for the new actor.
                        addSticker(category, stickerInfo);

                        // record in sticker history
                        if (category.equals("sticker")) {
                            SrtStickrHistoryManager.sharedManager().setItem(0, packageName, newFlag);
                        } else if (category.equals("stamp")) {
                            SrtStickrHistoryManager.sharedManager().setItem(1, packageName, newFlag);
                        } else if (category.equals("label")) {
                            SrtStickrHistoryManager.sharedManager().setItem(2, packageName, newFlag);
                        }

                        setTouchEnable(false);

                        showStickerEditView();
                        hideOnlyStickerMenuView();

                        // On a scene clip the playhead jumps to the new actor's start, since its
                        // range begins after the transition.
                        VimoClipView curClipView = mVimoClipViewManager.getVimoClipViewAtTime(mVimoPlayer.getTimeline().getCurrentTime());
                        if (curClipView instanceof VimoSceneClipView) {
                            mThumbnailContainer.gotoTimewithChangeTimeline(mSelectActorView.actor.actorData.getDuration().start, true);
                        }
                    } else {
                        setTouchEnable(false);

                        // Locked packages of support type Review, and the other popup type below,
                        // open RequestPopupActivity, whose result onActivityResult handles; any
                        // other locked package opens the store.
                        if(supportType.compareTo("Review") == 0) {
                            int titleId = StoreStickerManager.sharedManager().getPackageTitleResID(packageInfo);
                            Intent request = new Intent(VimoApplication.getAppContext(), RequestPopupActivity.class);
                            request.putExtra(RequestPopupActivity.TYPE_KEY, RequestPopupActivity.TYPE_REVIEW);
                            request.putExtra(RequestPopupActivity.TITLE_KEY, getResources().getString(titleId) + " " + getResources().getString(R.string.store_item_title_color_stickers));
                            startActivityForResult(request, REQUEST_REQUEST_POPUP);
                        } else if(supportType.compareTo("Instagram") == 0) {
                            int titleId = StoreStickerManager.sharedManager().getPackageTitleResID(packageInfo);
                            Intent request = new Intent(VimoApplication.getAppContext(), RequestPopupActivity.class);
                            request.putExtra(RequestPopupActivity.TYPE_KEY, RequestPopupActivity.TYPE_INSTAGRAM);
                            request.putExtra(RequestPopupActivity.TITLE_KEY, getResources().getString(titleId) + " " + getResources().getString(R.string.store_item_title_color_stickers));
                            startActivityForResult(request, REQUEST_REQUEST_POPUP);
                        } else {
                            // go to store to purchase package
                            Intent iapActivityIntent = new Intent(VimoApplication.getAppContext(), StoreMainActivity.class);
                            iapActivityIntent.putExtra(StoreMainActivity.KEY_FINISH, StoreMainActivity.FINISH_ALPHA);
                            startActivityForResult(iapActivityIntent, REQUEST_CODE_IN_APP);
                        }
                    }
                }
            }
        });
    }

    /**
     * Closes the sticker picker into state 0, restoring the top buttons and main menu.
     */
    protected void hideAddStickerMenuView() {
        setTouchEnable(false);

        mScreenState = 0;

        updateUI();

        mVimoPlayer.removeAllActorFocus();

        showTopButtonwithAnimation();

        AnimationManager.animationYPos(mAddStickerMenuView, mSubMenuContainer.getHeight(), AnimationManager.ANI_TIME_SUB_MENU, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}

            @Override
            public void onAnimationEnd(Animator animation) {
                destroyStickerMenuView();
                mSubMenuContainer.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                destroyStickerMenuView();
                mSubMenuContainer.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {}
        });

        // 메뉴들 show animation
        showMainMenuContainerWithAnimation();
    }

    /**
     * Slides the picker away without restoring the main menu or the state; used when the sticker
     * edit menu takes over.
     */
    protected void hideOnlyStickerMenuView() {
        hideTopButtonWithAnimation();

        if (mAddStickerMenuView != null) {
            AnimationManager.animationYPosScaleFadeOut(mAddStickerMenuView, mSubMenuContainer.getHeight(), 0.7f, AnimationManager.ANI_TIME_SUB_MENU, new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {}

                @Override
                public void onAnimationEnd(Animator animation) {
                    destroyStickerMenuView();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    destroyStickerMenuView();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {}
            });
        }
    }

    /**
     * Opens the video editor on the first video asset's path. Observers are removed first so no
     * time notification reaches this screen while away; with no video asset, touch is released and
     * nothing opens.
     */
    protected void showVideoEditActivity() {
        ObservingService.removeObserversInContext(this);

        VimoVideoAsset resultAsset = null;
        for ( int i = 0 ; i < vimoAssetManager.vimoAssetList.size() ; i++ ) {
            VimoAsset asset = vimoAssetManager.vimoAssetList.get(i);
            if ( asset instanceof VimoVideoAsset ) {
                resultAsset = (VimoVideoAsset) asset;
                break;
            }
        }

        if (resultAsset == null) {
            setTouchEnable(true);
        } else {
            Intent newIntent = new Intent(me, VideoEditActivity.class);
            newIntent.putExtra("InputKeyPATH", resultAsset.getPath());

            startActivityForResult(newIntent, REQUEST_CODE_VIDEO_EDIT);

            overridePendingTransition(R.anim.screen_appear_slide_left, R.anim.screen_disappear_slide_left);
        }
    }

    //================================================
    // Thumbnail Container
    //================================================
    @Override
    public void vimoScrollViewWillScroll(View view) {
        // A user scroll pauses playback and switches the strip into timeline-changing mode.
        if(!mFinish && mActivityOn) {
            pauseVideo();

            mThumbnailContainer.setChangeTimeline(true);
            mUserScrollOn = true;
        }
    }

    @Override
    public void vimoScrollViewScrolling(View view, int posX, int posY, int dx, int dy) {
        if(!mFinish && mActivityOn) {
            if (mUserScrollOn) {
                mThumbnailContainer.hideDeleteViewWithAnimation(true, 300);
            }

            // While paused and in that mode, each scroll x is converted to a time and set on the
            // timeline, so scrolling scrubs; a user scroll during playback pauses it instead.
            if (mVimoPlayer.getRate() == 0.0f) {
                if (mThumbnailContainer.isChangeTimeline()) {
                    long curTime = mThumbnailContainer.timelineView.convertPositionToTime(posX);
                    mThumbnailContainer.timelineView.timeline.setCurrentTime(curTime);
                }
            }else if (mUserScrollOn) {
                pauseVideo();
            }
        }
    }
    /**
     * The scroll has ended, so later programmatic scrolls are not treated as user scrolls.
     */
    @Override
    public void vimoScrollViewDidScroll(View view) {
        mUserScrollOn = false;
    }


	/**
	 * Slides the back and export buttons off the sides and the adjust button off the top.
	 */
	protected void hideTopButtonWithAnimation() {
		if ( mFinish == false && !mHideTopBtnAnimating ) {
			mHideTopBtnAnimating = true;
			mShowTopBtnAnimating = false;

			AnimationManager.animationXPos(mBackBtn, -mBackBtn.getWidth(), AnimationManager.ANI_TIME_TOP_LEFT_BTN, null );
			AnimationManager.animationXPos(mExportBtn, mRootContainer.getWidth() + mExportBtn.getWidth(), AnimationManager.ANI_TIME_TOP_CENTER_BTN, null);
			AnimationManager.animationYPos(mAdjustBtn, -mAdjustBtn.getHeight(), AnimationManager.ANI_TIME_TOP_CENTER_BTN, new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator animation) {
					mHideTopBtnAnimating = false;
				}

				@Override
				public void onAnimationCancel(Animator animation) {
					mHideTopBtnAnimating = false;
				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}
			});
		}
	}

	/**
	 * Scales down and fades out the main menu toward the strip, then makes it invisible at the end
	 * or on cancel.
	 */
	protected void hideMainMenuContainerWithAnimation() {
		AnimationManager.animationYPosScaleFadeOut(mMenuContainer, mThumbnailContainer.getHeight() + DpConverter.dpToPx(10), 0.8f, AnimationManager.ANI_TIME_MAIN_MENU, new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				mMenuContainer.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				mMenuContainer.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});
	}

	/**
	 * Slides the three top buttons back to their resting positions.
	 */
	protected void showTopButtonwithAnimation() {
		if ( mFinish == false && !mShowTopBtnAnimating ) {
			mShowTopBtnAnimating = true;
			mHideTopBtnAnimating = false;

			AnimationManager.animationXPos(mBackBtn, 0, AnimationManager.ANI_TIME_TOP_LEFT_BTN, null);
			AnimationManager.animationXPos(mExportBtn, mRootContainer.getWidth() - mExportBtn.getWidth(), AnimationManager.ANI_TIME_TOP_RIGHT_BTN, null);
			AnimationManager.animationYPos(mAdjustBtn, 0, AnimationManager.ANI_TIME_TOP_CENTER_BTN, new Animator.AnimatorListener() {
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

	/**
	 * Makes the main menu visible and fades it in; at the end or on cancel touch and actor touch
	 * are released, the selection's buttons are hidden and the scene buttons refreshed.
	 */
	protected void showMainMenuContainerWithAnimation()
	{
		mMenuContainer.setVisibility(View.VISIBLE);
		AnimationManager.showScaleFadeIn(mMenuContainer, mThumbnailContainer.getHeight(), AnimationManager.ANI_TIME_MAIN_MENU, new Animator.AnimatorListener()
		{
			@Override
			public void onAnimationStart(Animator animation)
			{
			}

			@Override
			public void onAnimationEnd(Animator animation)
			{
				setTouchEnable(true);
				if (mVimoPlayer != null)
					mVimoPlayer.setActorTouchEnabled(true);
				if (mSelectActorView != null)
					mSelectActorView.goneAllButton();

				updateUI();
			}

			@Override
			public void onAnimationCancel(Animator animation)
			{
				setTouchEnable(true);
				if (mVimoPlayer != null)
					mVimoPlayer.setActorTouchEnabled(true);
				if (mSelectActorView != null)
					mSelectActorView.goneAllButton();

				updateUI();
			}

			@Override
			public void onAnimationRepeat(Animator animation)
			{

			}
		});
	}

	/**
	 * When the playhead is before the label's start plus its SWF frame count in time, or past the
	 * label's end, it moves to that point so the label is visible while typing.
	 */
	protected void moveTextInputFrame(final LabelActorData actorData) {
		if (mFinish == false && mVimoPlayer != null && mVimoPlayer.getTimeline() != null) {
			if (mVimoPlayer.getTimeline().getCurrentTime() < actorData.getDuration().start + TimeConverter.FrameToTime(actorData.getSwfController().getFrameCount())
				|| mVimoPlayer.getTimeline().getCurrentTime() > actorData.getDuration().start + actorData.getDuration().duration)
			{
				mThumbnailContainer.gotoTimewithChangeTimeline(actorData.getDuration().start + TimeConverter.FrameToTime(actorData.getSwfController().getFrameCount()), true);
			}
		}
	}

	/**
	 * Centers the strip on the clip when its right edge is left of the playhead or its left edge
	 * is right of it; no move while the playhead is inside the clip.
	 */
	protected void checkViewPositionAndMove(VimoClipView clipView)
	{
		if (mFinish == false && mVimoPlayer != null && mVimoPlayer.getTimeline() != null && clipView != null && clipView.getVimoClip() != null)
		{
			if ( clipView.getX() + clipView.getViewWidth() < mThumbnailContainer.getTimelineScrollX() ) {
				mThumbnailContainer.gotoPositionWithChnageTimeline((int)(clipView.getX() + clipView.getViewWidth()/2), true, AnimationManager.ANI_TIME_CLIPVIEW_CENTER_MOVE);
			} else if ( clipView.getX() > mThumbnailContainer.getTimelineScrollX() ) {
				mThumbnailContainer.gotoPositionWithChnageTimeline((int)(clipView.getX() + clipView.getViewWidth()/2), true, AnimationManager.ANI_TIME_CLIPVIEW_CENTER_MOVE);
			}
		}
	}

	/**
	 * When the playhead is outside the actor's life range it jumps to the middle of the range;
	 * example: start 2000 lasting 3000 gives 3500.
	 */
	protected void moveSticerFrame(ActorView actorView)
	{
		if ( mFinish == false && mVimoPlayer != null && mVimoPlayer.getTimeline() != null ) {
			if ( mVimoPlayer.getTimeline().getCurrentTime() > actorView.actor.actorData.getDuration().start + actorView.actor.actorData.getDuration().duration ||
					mVimoPlayer.getTimeline().getCurrentTime() < actorView.actor.actorData.getDuration().start
				)
				mThumbnailContainer.gotoTimewithChangeTimeline(actorView.actor.actorData.getDuration().start + actorView.actor.actorData.getDuration().duration/2, true);
		}
	}

	/**
	 * Shows the text input on the first positive height report; isShow keeps later reports from
	 * showing it again.
	 */
	@Override
	public void onKeyboardHeightChanged(int height, int orientation) {
		if(mSrtInputView!=null) {
			if(height>0&&!mSrtInputView.isShow)
				mSrtInputView.show(height);
		}
	}

	/**
	 * Records the selected actor's current view state as a keyframe. A tweened actor gets it at
	 * the playhead frame, added on the life bar when new or focused when one already sits there. A
	 * non-tweened actor keeps a single pose: the snapped keyframe takes the frame of
	 * getNearFonrKeyFrameFromFrame's result, or the actor's start frame when that is null.
	 */
	protected void snapKeyFrame() {
		if(mFinish==false&&mVimoPlayer!=null)
		{
			long current_time = mVimoPlayer.getTimeline().getCurrentTime();
			long current_frame = TimeConverter.TimeToFrame(current_time);

			if ( mSelectActorView.actor.actorData.isTween ) {

				KeyFrame newKeyFrame = mSelectActorView.actor.snapKeyFrame();
				KeyFrame curKeyFrame = mSelectActorView.actor.actorData.getKeyFrameFromFrame(current_frame);

				mSelectActorView.actor.setKeyFrame(newKeyFrame);

				if ( curKeyFrame == null ) {
					mThumbnailContainer.mSrtLifeBarContainer.addKeyFrameWithAnimation(newKeyFrame.frame, true);
				} else {
					mThumbnailContainer.mSrtLifeBarContainer.setFocusKeyFrame(current_frame);
				}
			} else {
				KeyFrame keyFrame = mSelectActorView.actor.actorData.getNearFonrKeyFrameFromFrame(current_frame);
				KeyFrame newKeyFrame = mSelectActorView.actor.snapKeyFrame();

				if ( keyFrame == null )
				{
					long startFrame = TimeConverter.TimeToFrame(mSelectActorView.actor.actorData.getDuration().start);
					newKeyFrame.frame = startFrame;
				} else {
					newKeyFrame.frame = keyFrame.frame;
				}

				mSelectActorView.actor.setKeyFrame(newKeyFrame);
				mThumbnailContainer.updateLifeBarActor(mSelectActorView.actor);

			}
		}
	}

	/**
	 * Lays the keyframe guide over the whole screen and counts one more showing in
	 * KeyFrameGuideManager; a tap dismisses it.
	 */
	protected void showKeyFrameGuideView() {
		KeyFrameGuideManager.addKeyFrameGuideCount();

		setTouchEnable(false);

		mKeyFrameGuideView = new KeyFrameGuideView(SrtMainActivity.this);
		mKeyFrameGuideView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mRootContainer.addView(mKeyFrameGuideView);

		AnimationManager.fadeIn(mKeyFrameGuideView, 300, new Animator.AnimatorListener() {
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

		mKeyFrameGuideView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ( mFinish == false && mKeyFrameGuideView != null ) {
					// Clearing the click listener stops a second tap from starting a second
					// fade-out.
					mKeyFrameGuideView.setOnClickListener(null);
					hideKeyFrameGuideView();
				}
			}
		});
	}

	/**
	 * Fades the guide out and removes it; once the screen is finishing the listener does nothing.
	 */
	protected void hideKeyFrameGuideView() {
		setTouchEnable(false);

		AnimationManager.fadeOut(mKeyFrameGuideView, 300, new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if ( mFinish == true )
					return;

				setTouchEnable(true);

				if ( mKeyFrameGuideView != null ) {
					mKeyFrameGuideView.setVisibility(View.GONE);
					mRootContainer.removeView(mKeyFrameGuideView);
					mKeyFrameGuideView = null;
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				if ( mFinish == true )
					return;

				setTouchEnable(true);

				if ( mKeyFrameGuideView != null ) {
					mKeyFrameGuideView.setVisibility(View.GONE);
					mRootContainer.removeView(mKeyFrameGuideView);
					mKeyFrameGuideView = null;
				}
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
	}

	/**
	 * Asks whether to drop the actor's animation. Cancel turns isTween back on and syncs the edit
	 * menu; OK turns it off, removes all keyframes and keeps one keyframe with the current pose at
	 * the actor's start frame.
	 */
	protected void showDeleteAnimationPopup() {
		setTouchEnable(false);

		mKeyFrameClearPopup = new KeyFrameClearPopup(this);
		mKeyFrameClearPopup.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mRootContainer.addView(mKeyFrameClearPopup);

		AnimationManager.fadeIn(mKeyFrameClearPopup, 300, new Animator.AnimatorListener() {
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

		mKeyFrameClearPopup.setOnCallback(new KeyFrameClearPopup.OnCallback() {
			@Override
			public void OnCancelClick() {
				if ( mFinish == false && mSelectActorView != null && mVimoPlayer != null && mIsEnableTouch ) {
					mSelectActorView.actor.actorData.isTween = true;
					if ( mStickerEditView != null ) mStickerEditView.setAniViewFocus(mSelectActorView.actor.actorData.isTween);
					hideDeleteAnimationPopup();
				}
			}

			@Override
			public void OnOkClick() {
				if ( mFinish == false && mSelectActorView != null && mVimoPlayer != null && mIsEnableTouch ) {

					// reset keyframe
					mSelectActorView.actor.actorData.isTween = false;

					mSelectActorView.actor.actorData.removeAllKeyFrame();
					KeyFrame keyFrame = mSelectActorView.actor.snapKeyFrame();

					long startFrame = TimeConverter.TimeToFrame(mSelectActorView.actor.actorData.getDuration().start);
					keyFrame.frame = startFrame;

					mSelectActorView.actor.setKeyFrame(keyFrame);
					mThumbnailContainer.updateLifeBarActor(mSelectActorView.actor);

					hideDeleteAnimationPopup();
				}
			}
		});
	}

	/**
	 * Fades the popup out and removes it, releasing touch unless the screen is finishing.
	 */
	protected void hideDeleteAnimationPopup() {
		setTouchEnable(false);

		AnimationManager.fadeOut(mKeyFrameClearPopup, 300, new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if ( mFinish == true )
					return;

				setTouchEnable(true);

				if ( mKeyFrameClearPopup != null ) {
					mKeyFrameClearPopup.setVisibility(View.GONE);
					mRootContainer.removeView(mKeyFrameClearPopup);
					mKeyFrameClearPopup = null;
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				if ( mFinish == true )
					return;

				setTouchEnable(true);

				if ( mKeyFrameClearPopup != null ) {
					mKeyFrameClearPopup.setVisibility(View.GONE);
					mRootContainer.removeView(mKeyFrameClearPopup);
					mKeyFrameClearPopup = null;
				}
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
	}
}
