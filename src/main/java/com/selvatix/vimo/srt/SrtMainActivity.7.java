package com.selvatix.vimo.srt;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import com.selvatix.vimo.R;
import com.selvatix.vimo.VimoApplication;
import com.selvatix.vimo.VimoBaseActivity;
import com.selvatix.vimo.actor.ActorView;
import com.selvatix.vimo.actor.SrtActorData;
import com.selvatix.vimo.asset.VimoAsset;
import com.selvatix.vimo.asset.VimoAssetManager;
import com.selvatix.vimo.asset.VimoVideoAsset;
import com.selvatix.vimo.editor.ThumbnailContainer;
import com.selvatix.vimo.editor.VimoScrollViewListener;
import com.selvatix.vimo.inapp.IAPProduct;
import com.selvatix.vimo.manager.SrtStickrHistoryManager;
import com.selvatix.vimo.observe.ObservingService;
import com.selvatix.vimo.popup_ui.RequestPopupActivity;
import com.selvatix.vimo.store.StoreMainActivity;
import com.selvatix.vimo.store.StoreStickerManager;
import com.selvatix.vimo.utils.convert.DpConverter;
import com.selvatix.vimo.video.VimoVideoPlayer;
import com.selvatix.vimo.video_ui.VideoEditActivity;
import com.selvatix.vimo.vimo_clip.VimoClipView;
import com.selvatix.vimo.vimo_clip.VimoClipViewManager;
import com.selvatix.vimo.vimo_clip.VimoSceneClipView;
import com.dd.plist.NSDictionary;
import com.siebeprojects.samples.keyboardheight.KeyboardHeightObserver;
import com.syletia.animation.AnimationManager;

/**
 * Screen for placing subtitles and stickers over the video. It switches between a main menu and
 * slide-up sub menus, and mScreenState records which one is active.
 */
public class SrtMainActivity extends VimoBaseActivity implements ActorView.Callback, VimoScrollViewListener, KeyboardHeightObserver {
    /**
     * Values set in this class: 0 for the main menu, 10 for the subtitle menu, 11 for text color,
     * 12 for background color and 30 for the sticker menu.
     */
    protected int mScreenState;

    protected FrameLayout mRootContainer;
    protected FrameLayout mSubMenuContainer;
    protected LinearLayout mSceneBtnContainer;

    protected ThumbnailContainer mThumbnailContainer;
    protected SrtInsertStickerMenuView mAddStickerMenuView;
    protected SrtInsertSrtMenuView mAddSrtMenuView; // 편집할 Clip이 선택되었을때 나오는 view.

    protected VimoVideoPlayer mVimoPlayer;  // 비디오 플레이어
    protected VimoClipViewManager mVimoClipViewManager;

    protected ActorView mSelectActorView;
    protected VimoAssetManager vimoAssetManager;
    /**
     * True from vimoScrollViewWillScroll until vimoScrollViewDidScroll, so scrolls driven by the
     * user can be told apart from scrolls driven by playback.
     */
    protected boolean mUserScrollOn;

    /**
     * Frame the video player is returned to when the subtitle menu closes.
     */
    protected Rect videoPlayerOrgRect;

    protected void showAddSrtMenuView(final SrtActorData srtActorData) {
        // Touch stays off while the menu slides in. Both onAnimationEnd and onAnimationCancel turn
        // it back on, so an interrupted slide cannot leave the screen locked.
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
        // The menu fills the sub menu container minus the thumbnail strip. For example, a 800 px
        // container and a 200 px strip give a 600 px menu.
        mAddSrtMenuView.setLayoutParams( new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mSubMenuContainer.getHeight() - mThumbnailContainer.getHeight()) );
        // Starts just below the container's bottom edge. The animation below moves it up to
        // containerHeight - menuHeight, which is 800 - 600 = 200 in the example above.
        mAddSrtMenuView.setY(mSubMenuContainer.getHeight());
        mSubMenuContainer.addView(mAddSrtMenuView);

        // Any nonzero startAnimation or endAnimation counts as on. The toggles below write back
        // only 1 or 0.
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
                // The callback can fire after the activity is finishing or the actor is
                // deselected, so it does nothing in those cases.
                if (!mFinish && mSelectActorView != null && mVimoPlayer != null)
                {
                    mThumbnailContainer.hideDeleteViewWithAnimation(true, 300);

                    mSelectActorView.actor.actorData.startAnimation = start ? 1 : 0;

                    if (start) { // start animation on
                        // Moves the playhead to half a fade before the subtitle starts, clamped at
                        // 0. Start 1000 with fade 600 gives 700, and start 200 gives max(0, -100)
                        // = 0.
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
                        // Moves the playhead to the subtitle's end plus half of getFadeInDuration,
                        // clamped to the timeline length. Start 1000, duration 2000 and fade 600
                        // give 3300.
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
                // Acts only on a selected subtitle actor. State 12 marks the color popup as
                // editing the background color, and 11 below marks the text color.
                if (mIsEnableTouch && !mFinish && mSelectActorView != null && mSelectActorView.actor != null && mSelectActorView.actor.actorData instanceof SrtActorData) {
                    mThumbnailContainer.hideDeleteViewWithAnimation(true, 300);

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

                    // Touch is turned off here, and nothing in this method turns it back on.
                    setTouchEnable(false);

                    SrtActorData textActorData = (SrtActorData) mSelectActorView.actor.actorData;

                    showTextAlignPopupAtFocusAlign(textActorData.getTextAlign());

                }
            }

            @Override
            public void OnDeleteClickFromSrtMenu() {
                if (mIsEnableTouch && !mFinish) {

                    // Only subtitle data is removed from the player. The selection and focus are
                    // cleared either way before the menu closes.
                    if (mSelectActorView != null && mSelectActorView.actor != null && mSelectActorView.actor.actorData instanceof SrtActorData) {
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

    protected void hideAddSrtMenu() {
        // Returns to the main menu state before the slide-out starts. Touch stays off until other
        // code enables it, because the listener below does not.
        mScreenState = 0;

        setTouchEnable(false);

        mSelectActorView = null;
        mVimoPlayer.setFocusActorView(null);

        mThumbnailContainer.hideLifeBarContainer();

        mVimoPlayer.removeAllActorFocus();

        showTopButtonwithAnimation();

        // 메뉴들 show animation
        showMainMenuContainerWithAnimation();

        // Slides the menu below the root container. The view is destroyed on both end and cancel,
        // so it is never left attached.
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

        // Restores the video player to the frame saved in videoPlayerOrgRect, over 200.
        videoPlayerAspectFitRect(videoPlayerOrgRect, 200);
    }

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
        // The sticker menu is the container height minus 60 dp, not minus the thumbnail strip as
        // the subtitle menu is.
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
                // updateUI runs only after the slide finishes or is cancelled, when the menu is in
                // its final position.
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
                        addSticker(category, stickerInfo);

                        // record in sticker history
                        if (category.equals("sticker")) {
                            // History slot 0 is for stickers, 1 for stamps and 2 for labels. Any
                            // other category is added but not recorded.
                            SrtStickrHistoryManager.sharedManager().setItem(0, packageName, newFlag);
                        } else if (category.equals("stamp")) {
                            SrtStickrHistoryManager.sharedManager().setItem(1, packageName, newFlag);
                        } else if (category.equals("label")) {
                            SrtStickrHistoryManager.sharedManager().setItem(2, packageName, newFlag);
                        }

                        // Touch goes off while the sticker menu fades out and the edit view
                        // replaces it. The sub menu container and mScreenState are left as they
                        // are.
                        setTouchEnable(false);

                        showStickerEditView();
                        hideOnlyStickerMenuView();

                        // When the playhead is on a scene clip, it jumps to the new actor's start.
                        // This relies on mSelectActorView being non-null at this point.
                        VimoClipView curClipView = mVimoClipViewManager.getVimoClipViewAtTime(mVimoPlayer.getTimeline().getCurrentTime());
                        if (curClipView instanceof VimoSceneClipView) {
                            mThumbnailContainer.gotoTimewithChangeTimeline(mSelectActorView.actor.actorData.getDuration().start, true);
                        }
                    } else {
                        // Touch stays off while the popup or store is launched. Nothing in this
                        // method turns it back on.
                        setTouchEnable(false);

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

    protected void hideAddStickerMenuView() {
        setTouchEnable(false);

        // Back to the main menu state. updateUI runs right away, not after the slide.
        mScreenState = 0;

        updateUI();

        mVimoPlayer.removeAllActorFocus();

        showTopButtonwithAnimation();

        // This menu slides to the sub menu container's height, while the subtitle menu slides to
        // the root container's height.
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
     * Fades out only the sticker menu while keeping the top buttons hidden. Screen state and
     * container visibility are left unchanged. If the menu is already gone, this only hides the
     * top buttons.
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

    protected void showVideoEditActivity() {
        // Observers for this activity are removed before leaving the screen, even when no video
        // asset is found.
        ObservingService.removeObserversInContext(this);

        VimoVideoAsset resultAsset = null;
        // Uses the first video asset in list order. Other asset types are skipped.
        for ( int i = 0 ; i < vimoAssetManager.vimoAssetList.size() ; i++ ) {
            VimoAsset asset = vimoAssetManager.vimoAssetList.get(i);
            if ( asset instanceof VimoVideoAsset ) {
                resultAsset = (VimoVideoAsset) asset;
                break;
            }
        }

        // With no video asset the screen stays, and touch is turned back on.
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
        // Nothing happens if the activity is finishing or not active. A user scroll pauses
        // playback and lets scroll positions drive the timeline time.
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

            // The scroll position sets the time only while paused and the change-timeline flag is
            // set. Scrolls caused by playback, when the rate is nonzero and no user scroll is
            // active, leave the time alone.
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
    @Override
    public void vimoScrollViewDidScroll(View view) {
        // Cleared unconditionally, even when the activity is finishing, so the flag never outlives
        // a scroll.
        mUserScrollOn = false;
    }

}
