package com.selvatix.vimo.srt;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.selvatix.vimo.asset.VimoAssetManager;
import com.selvatix.vimo.asset.VimoVideoAsset;
import com.selvatix.vimo.asset.VimoVisualAsset;
import com.selvatix.vimo.editor.PhotoTimeCtrView;
import com.selvatix.vimo.editor.StickerEditMiniView;
import com.selvatix.vimo.editor.ThumbnailContainer;
import com.selvatix.vimo.editor.VimoScrollViewListener;
import com.selvatix.vimo.frame.KeyFrame;
import com.selvatix.vimo.inapp.IAPProduct;
import com.selvatix.vimo.photo_ui.PhotoEditInfoManager;
import com.selvatix.vimo.popup_ui.RequestPopupActivity;
import com.selvatix.vimo.project.Project;
import com.selvatix.vimo.utils.convert.RectConverter;
import com.selvatix.vimo.utils.data.Size;
import com.selvatix.vimo.utils.data.TimeConvert;
import com.selvatix.vimo.utils.ui.DRTextView;
import com.selvatix.vimo.utils.ui.UIColorControlView;
import com.selvatix.vimo.video.VimoVideoPlayer;
import com.selvatix.vimo.vimo_clip.VimoAnimationClipView;
import com.selvatix.vimo.vimo_clip.VimoClip;
import com.selvatix.vimo.vimo_clip.VimoClipView;
import com.selvatix.vimo.vimo_clip.VimoClipViewManager;
import com.selvatix.vimo.vimo_clip.VimoSceneClipView;
import com.siebeprojects.samples.keyboardheight.KeyboardHeightObserver;
import com.siebeprojects.samples.keyboardheight.KeyboardHeightProvider;
import java.util.ArrayList;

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

    protected final int STATE_NONE = 0;
    protected final int STATE_SRT = 10;
    protected final int STATE_SRT_TEXT_COLOR = 11;
    protected final int STATE_SRT_BG_COLOR = 12;
    protected final int STATE_SCENE_TIME = 20;
    protected final int STATE_STICKER = 30;
    protected final int STATE_STICKER_EDIT = 31;
    protected int mScreenState = STATE_NONE;
    protected boolean mDidLoad = false;
    protected long mOnResumePlayerTime = 0;
    protected long mDeleteMoveTime = 0;

    protected SrtInputView mSrtInputView = null;//text input view
    protected PhotoTimeCtrView mSceneTimeCtrMenu;

    protected KeyFrameGuideView mKeyFrameGuideView = null;
    protected KeyFrameClearPopup mKeyFrameClearPopup = null;
    protected Rect videoPlayerOrgRect = null;

    protected UIColorControlView mColorCtrView; //color control view for text background color, text color

    protected ActorView mSelectActorView;
    protected Project project = null;
    protected VimoAssetManager vimoAssetManager = null;
    protected VimoClipViewManager mVimoClipViewManager;
    protected VimoVideoPlayer mVimoPlayer;
    protected VimoClipView mSelectVimoClipView = null;
    protected boolean mUserScrollOn = false;

    private KeyboardHeightProvider mKeyboardHeightProvider;
    protected TextAlignPopup mTextAlignPopup;

    protected boolean mReloadThumbnail = false;
    protected boolean mHideTopBtnAnimating = false;
    protected boolean mShowTopBtnAnimating = false;

    protected SrtInsertSrtMenuView mAddSrtMenuView;
    protected SrtInsertStickerMenuView mAddStickerMenuView;
    protected Actor toleranceActor;
    protected KeyFrame toleranceKeyFrame;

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

                    obs.removeOnGlobalLayoutListener(this);
                    if (!setup()) {
                        gotoMainMenuActivity();
                    } else {
                        mDidLoad = true;
                        if (mKeyboardHeightProvider != null) {
                            mKeyboardHeightProvider.start();
                        }
                        mVimoClipViewManager.updateLink();
                        mVimoClipViewManager.updateTimelineStartTime();
                        mVimoPlayer.getTimeline().setCurrentTime(mOnResumePlayerTime);
                        mThumbnailContainer.gotoTimewithChangeTimeline(mOnResumePlayerTime, true);

                        mDurationTv.setVisibility(View.VISIBLE);
                        mDurationTv.setText(TimeConvert.convertDuration(vimoAssetManager.getDuration()));
                        mThumbnailContainer.showLifeIcons();
                    }
                }
            });
    }

    @Override
    protected void initData() {
        me = this;
        VimoInfoManager.sharedManager().makeMode = VimoInfoManager.VimoMakeMode_MakeVimoBySrt;
        if (AppConfig.VimoOption_UserActionTracking) {
            AnswersHelper.currentContentView(AnswersHelper.SRT_EDIT);
        }
        VimoApplication.finishAllActivities();

        VimoApplication.pushActivity(this, "SrtMainActivity");

        mVimoClipViewManager = new VimoClipViewManager();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_srt_main;
    }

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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        setTouchEnable(true);

        if (requestCode == REQUEST_CODE_VIDEO_EDIT) {
            if (resultCode == RESULT_PHOTO_EDIT_COMPLETE) {
                adjustVideoEditInfo();
            }
        } else if (requestCode == REQUEST_CODE_IN_APP) {
            if (mAddStickerMenuView != null)
                mAddStickerMenuView.updateUI();
        } else if (requestCode == REQUEST_REQUEST_POPUP) {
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

    @Override
    protected void onResume() {
        super.onResume();

        if (mKeyboardHeightProvider != null) {
            mKeyboardHeightProvider.setKeyboardHeightObserver(this);
        }

        addObserver();
        if (mDidLoad) {
            createVimoPlayer();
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
                mThumbnailContainer.timelineView.cmdNeedRequestThumbnail();
            }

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
            if (mScreenState == STATE_NONE)
                mThumbnailContainer.showLifeIcons();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mKeyboardHeightProvider != null) {
            mKeyboardHeightProvider.setKeyboardHeightObserver(null);
        }

        if (mVimoPlayer != null) {
            if (mVimoPlayer.getTimeline() != null) {
                mOnResumePlayerTime = mVimoPlayer.getTimeline().getCurrentTime();
            }
        }
        destroyVimoPlayer();
        if (mThumbnailContainer != null && mThumbnailContainer.timelineView != null) {
            mThumbnailContainer.timelineView.stopRequestThumbnail();
        }
        removeObserver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clean();
    }

    protected void adjustVideoEditInfo() {
        VimoAssetManager editInfo = PhotoEditInfoManager.sharedManager().getActiveAssetManager();
        if (editInfo != null && !mFinish) {
            vimoAssetManager.bgColor = editInfo.bgColor;
            if (mVimoPlayer != null) {
                mVimoPlayer.setBackgroundColor(vimoAssetManager.bgColor);
            }
            vimoAssetManager.original = editInfo.original;
            vimoAssetManager.setSize(new Size(editInfo.getSize().width, editInfo.getSize().height));

            VimoVideoAsset localVideoAsset = (VimoVideoAsset) vimoAssetManager.vimoAssetList.get(0);
            VimoVideoAsset editVideoAsset = (VimoVideoAsset) editInfo.vimoAssetList.get(0);

            int i;
            for (i = vimoAssetManager.mSceneAssetList.size() - 1; i >= 0; i--) {
                VimoVisualAsset sceneAsset = vimoAssetManager.mSceneAssetList.get(i);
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

            long firstSceneTime = 0;
            if (mVimoClipViewManager.getVimoClipViewAtIndex(0).getVimoClip().type == VimoClip.TYPE_SCENE) {
                firstSceneTime = mVimoClipViewManager.getVimoClipViewAtIndex(0).getVimoClip().mediaTimeRange.duration;
            }

            for (i = 0; i < vimoAssetManager.actorDataList.size(); i++) {
                ActorData actorData = vimoAssetManager.actorDataList.get(i);
                if (editVideoAsset.timeRange.start < localVideoAsset.timeRange.start) {
                    if (actorData.getDuration().start >= firstSceneTime) {
                        actorData.getDuration().start += (localVideoAsset.timeRange.start - editVideoAsset.timeRange.start);
                    }
                } else {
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
                if (actorData.getDuration().start + actorData.getDuration().duration > editVideoAsset.timeRange.duration) {
                    actorData.getDuration().duration = editVideoAsset.timeRange.duration - actorData.getDuration().start;
                }
            }
            checkAndDeleteActor();


            Rect editRect = editVideoAsset.getRect();
            localVideoAsset.setRect(new Rect(editRect.left, editRect.top, editRect.right, editRect.bottom));
            localVideoAsset.timeRange.start = editVideoAsset.timeRange.start;
            localVideoAsset.timeRange.duration = editVideoAsset.timeRange.duration;

            mOnResumePlayerTime = 0;
            mReloadThumbnail = true;
        }
    }

    protected void createVimoPlayer() {
        if (mVimoPlayer == null) {
            mVimoPlayer = new VimoVideoPlayer(this);
            mVimoPlayer.setvAssetManager(vimoAssetManager);

            Rect rect = new Rect(0, 0, mVideoContainer.getWidth(), mVideoContainer.getHeight());
            videoPlayerOrgRect = RectConverter.aspectFit(rect, vimoAssetManager.getSize());

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(videoPlayerOrgRect.width(), videoPlayerOrgRect.height());
            params.gravity = Gravity.CENTER;

            mVimoPlayer.setLayoutParams(params);
            mVimoPlayer.callback = new VimoVideoPlayer.Callback() {
                @Override
                public void videoPlayerPlayDone(VimoVideoPlayer player) {
                    if (!mFinish) {
                        pauseVideo();
                    }
                }

                @Override
                public void videoPlayerSeekDone(VimoVideoPlayer player) {

                }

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
            for( Actor actor : mVimoPlayer.actorList ) {
                actor.actorView.callback = this;
            }
            mThumbnailContainer.setTimeline(mVimoPlayer.getTimeline());
        }
    }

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
}
