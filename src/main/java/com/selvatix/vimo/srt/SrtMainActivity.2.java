package com.selvatix.vimo.srt;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import com.selvatix.swfinterface.SWFView;
import com.selvatix.vimo.R;
import com.selvatix.vimo.VimoApplication;
import com.selvatix.vimo.VimoBaseActivity;
import com.selvatix.vimo.actor.Actor;
import com.selvatix.vimo.actor.ActorData;
import com.selvatix.vimo.actor.ActorView;
import com.selvatix.vimo.actor.SrtActor;
import com.selvatix.vimo.actor.SrtActorData;
import com.selvatix.vimo.asset.VimoAssetManager;
import com.selvatix.vimo.asset.VimoSceneAsset;
import com.selvatix.vimo.asset.VimoVisualAsset;
import com.selvatix.vimo.editor.PhotoTimeCtrView;
import com.selvatix.vimo.editor.ThumbnailContainer;
import com.selvatix.vimo.editor.VimoScrollViewListener;
import com.selvatix.vimo.observe.ObservingService;
import com.selvatix.vimo.project.Project;
import com.selvatix.vimo.project.ProjectManager;
import com.selvatix.vimo.timeline.Timeline;
import com.selvatix.vimo.timeline.TimelineView;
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
import com.syletia.animation.AnimationManager;
import java.util.Observable;
import java.util.Observer;

public class SrtMainActivity extends VimoBaseActivity implements ActorView.Callback, VimoScrollViewListener, KeyboardHeightObserver {

    private KeyboardHeightProvider mKeyboardHeightProvider;

    protected int mScreenState;


    protected FrameLayout mVideoContainer;
    protected SWFView mPlayTvSwfView;
    protected VimoVideoPlayer mVimoPlayer;
    protected ImageButton mBackBtn;
    protected ImageButton mAdjustBtn;

    protected UIColorControlView mColorCtrView;
    protected TextAlignPopup mTextAlignPopup;
    protected ThumbnailContainer mThumbnailContainer;

    protected SrtMainMenuView mMainMenuView;

    protected FrameLayout mSubMenuContainer;
    protected FrameLayout mAddSceneBtnView;

    protected ActorView mSelectActorView;

    protected DRTextView mDurationTv;
    protected DRTextView mCurTimeTv;

    protected PhotoTimeCtrView mSceneTimeCtrMenu;
    protected SrtInsertStickerMenuView mAddStickerMenuView;

    protected VimoClipViewManager mVimoClipViewManager;
    /**
     * The field is nulled after removal because back handling checks it to decide whether this
     * menu is open.
     */
    protected void destroyStickerMenuView() {
        if (mAddStickerMenuView != null) {
            mAddStickerMenuView.setVisibility(View.GONE);
            mSubMenuContainer.removeView(mAddStickerMenuView);
            mAddStickerMenuView = null;
        }
    }
    /**
     * Like the sticker menu, the field is nulled so later null checks treat the menu as closed.
     */
    protected void destroySceneTimeMenu() {
        if (mSceneTimeCtrMenu != null) {
            mSceneTimeCtrMenu.setVisibility(View.GONE);
            mSubMenuContainer.removeView(mSceneTimeCtrMenu);
            mSceneTimeCtrMenu = null;
        }
    }

    protected Project project;
    protected VimoAssetManager vimoAssetManager;


    protected VimoClipView mSelectVimoClipView;


    protected boolean setup() {
        project = ProjectManager.getInstance().getActiveProject();
        // Without an active project nothing is built, and the caller gets false.
        if (project == null) {
            return false;
        }

        vimoAssetManager = project.getvAssetManager();
        // The clip manager is handed to the asset manager before the player and thumbnails are
        // built from it.
        vimoAssetManager.setVimoClipManager(mVimoClipViewManager);
        if (vimoAssetManager.original) vimoAssetManager.bgColor = 0;
        project.setProjectType(3);

        // The player must exist before the thumbnail container is set up, because the container
        // takes the player's timeline.
        createVimoPlayer();

        mThumbnailContainer.setup();
        mThumbnailContainer.setAssetManager(vimoAssetManager, mVimoClipViewManager);
        mThumbnailContainer.setTimeline(mVimoPlayer.getTimeline());
        mThumbnailContainer.hideLifeBarContainer();

        return true;
    }


    protected KeyFrameGuideView mKeyFrameGuideView;
    protected KeyFrameClearPopup mKeyFrameClearPopup;
    /**
     * This is the timeline time moved to once a scene deletion completes.
     */
    protected long mDeleteMoveTime;
    protected SrtInputView mSrtInputView;
    protected SrtInsertSrtMenuView mAddSrtMenuView;

    /**
     * Callbacks are detached before the player is paused, removed and closed, so teardown does not
     * call back into this activity. The field ends up null even when no player existed.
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
        mVimoPlayer = null;
    }

    protected void clean() {
        if (mPlayTvSwfView.getSwfController() != null) {
            mPlayTvSwfView.getSwfController().pause();
            mPlayTvSwfView.destroy();
        }

        destroyVimoPlayer();

        if (mKeyboardHeightProvider != null) {
            mKeyboardHeightProvider.close();
        }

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

        if (vimoAssetManager != null) {
            for (int i=0; i<vimoAssetManager.vimoAssetList.size(); i++) {
                // Every asset in the list must be a VimoVisualAsset, or this cast throws.
                VimoVisualAsset asset = (VimoVisualAsset) vimoAssetManager.vimoAssetList.get(i);
                asset.cancelThumbnails();
            }
        }

    }

    protected void finishAndBack() {
        if (project != null) {
            if (mVimoPlayer != null) {

                // Subtitle actors write their state into their data here, before the asset manager
                // is stored and saved. Otherwise unsaved text edits would be lost.
                for (Actor actor : mVimoPlayer.actorList) {
                    if (actor instanceof SrtActor) {
                        ((SrtActor) actor).saveInfomation();
                    }
                }

            }

            project.setvAssetManager(vimoAssetManager);
            project.save();
        }

        clean();

        VimoApplication.finishAllActivities();
        finish();

        // The clip view manager is cleaned only after clean() has released the player and
        // thumbnails that use it.
        mVimoClipViewManager.clean();

        // Once mFinish is set, every guarded listener and observer in this activity returns
        // without acting.
        mFinish = true;
        overridePendingTransition(R.anim.screen_appear_slide_right, R.anim.screen_disappear_slide_right);
    }

    /**
     * Touch is disabled first, then only the topmost open layer is closed, in the order of the
     * chain below. Only when nothing is open does back leave the screen.
     */
    @Override
    public void onBackPressed() {
        if (!mIsEnableTouch || mFinish) return;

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
            hideSrtInputView();

        } else if (mAddStickerMenuView != null) {
            hideAddStickerMenuView();

        } else if (mAddSrtMenuView != null) {
            hideAddSrtMenu();

        } else {
            finishAndBack();
        }

    }

    protected void addObserver() {
        ObservingService.addObserver(this, "TimelineChangeCurrentTimeNotification", new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                if (!mIsEnableTouch || mFinish) return;
                if (mVimoPlayer != null) {
                    mCurTimeTv.setText(TimeConvert.convertDuration(mVimoPlayer.getTimeline().getCurrentTime()));
                    // The strip follows the playhead only while playing, so a paused user scroll
                    // is not overridden.
                    if (mVimoPlayer.getRate() > 0.f) {
                        Timeline timeline = (Timeline)data;
                        // Notifications from any other timeline still update the time label, but
                        // they never drive the scroll position.
                        if (timeline != mThumbnailContainer.timelineView.timeline) {
                            return;
                        }

                        int scrollX = mThumbnailContainer.timelineView.convertTimeToPosition(timeline.getCurrentTime());
                        mThumbnailContainer.mainScrollView.setScrollX(scrollX);
                    }
                    updateMainMenu(getVimoClipViewFromCurrentTimeline());
                }

            }
        });


    }
    protected void removeObserver() {
        ObservingService.removeObserversInContext(this);
    }

    @Override
    protected void addEvent() {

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

        mAddSceneBtnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-null scrollDetectThread means the timeline is still settling after a
                // scroll, so the current time is not yet final.
                if (!mIsEnableTouch || mFinish || mThumbnailContainer.mainScrollView.scrollDetectThread != null) return;

                VimoClipView curClipView = mVimoClipViewManager.getVimoClipViewAtTime(mVimoPlayer.getTimeline().getCurrentTime());
                // A scene can only be inserted over a clip that is neither a scene nor an
                // animation, and only when some clip lies under the current time.
                if (curClipView == null || curClipView instanceof VimoSceneClipView || curClipView instanceof VimoAnimationClipView) return;

                setTouchEnable(false);

                mThumbnailContainer.hideDeleteViewWithAnimation(true, 300);
                pauseVideo();
                mThumbnailContainer.hideLifeIcons();

                // The 500 ms snap keeps a scene from leaving a sliver of video before or after it:
                // at 300 ms it snaps to 0, and at 5000 ms in a 5300 ms timeline it snaps to 5300.
                // At either end only one fade is taken from the default duration; in the middle
                // the scene fades on both sides, so two are taken.
                long addSceneTime = mVimoPlayer.getTimeline().getCurrentTime();
                long addSceneDuration = VimoSceneAsset.SCENE_DEFAULT_DURATION;
                if (addSceneTime < 500) {
                    addSceneTime  = 0;
                    addSceneDuration -= VimoSceneAsset.FADE_DEFAULT_DURATION;

                } else if (mVimoPlayer.getTimeline().duration - addSceneTime < 500) {
                    addSceneTime = mVimoPlayer.getTimeline().duration;
                    addSceneDuration -= VimoSceneAsset.FADE_DEFAULT_DURATION;

                } else {
                    addSceneDuration -= 2 * VimoSceneAsset.FADE_DEFAULT_DURATION;
                }


                // Actors are shifted for the new scene's time and length before the scene clip
                // exists. Clip start times and thumbnails are then recomputed, and only after that
                // does the player rebuild its actors from the new layout.
                updateActorFromAddSceneTime(addSceneTime, addSceneDuration);

                mSelectVimoClipView = createScene(addSceneTime);

                mVimoClipViewManager.updateTimelineStartTime();
                mVimoClipViewManager.updateVimoClipThumbnailInfo();

                mVimoPlayer.updateActor();

                updateMainMenu(mSelectVimoClipView);

            }
        });


        mThumbnailContainer.setScrollViewListener(this);

        mThumbnailContainer.setOnCallback(new ThumbnailContainer.OnCallback() {
            @Override
            public void didLeftBarMoveEnd() {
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

            @Override
            public void OnDeleteKeyFrame(long deleteKeyFrame) {
                if (mSelectActorView != null) {
                    // The key frame is removed from the selected actor's data. The actor and its
                    // life bar are then refreshed to match, and nothing happens when no actor is
                    // selected.
                    mSelectActorView.actor.actorData.deleteKeyFrame(deleteKeyFrame);
                    mSelectActorView.actor.update();
                    mThumbnailContainer.updateLifeBarActor(mSelectActorView.actor);
                }
            }

            @Override
            public void OnShowKeyFrameDeleteUI() {

            }

            @Override
            public void OnChangedLifeBarSize(SrtLifeBar lifeBar) {
                if (!mFinish && mVimoPlayer != null) {
                    pauseVideo();
                }
            }

            @Override
            public void OnSceneIconClick(VimoClip vimoClip) {
                if (!mIsEnableTouch || mFinish) return;

                VimoClipView vimoClipView = mVimoClipViewManager.getVimoClipViewAtVimoClip(vimoClip);
                if (vimoClipView != null) {
                    // The timeline moves to the clip's left edge over 500 ms.
                    mThumbnailContainer.gotoPositionWithChnageTimeline((int)vimoClipView.getX(), true, 500);
                }
            }

            @Override
            public void OnLifeIconClick(ActorData actorData) {
                if (!mIsEnableTouch || mFinish) return;

                Actor selectActor = null;
                // The actor is matched by equals on its data. When no actor matches, the click
                // does nothing.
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
                        // A subtitle icon opens its menu only in screen state 0. Any other actor
                        // opens the sticker edit view instead.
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


        mThumbnailContainer.timelineView.setOnCallback(new TimelineView.Callback() {
            @Override
            public void OnMoveScroll(int moveScroll) {

            }

            @Override
            public void OnOneTapVimoClipView(VimoClipView vimoClipView) {
                if (!mIsEnableTouch || mFinish) return;

                mThumbnailContainer.hideDeleteViewWithAnimation(true, 300);

                pauseVideo();

                if (vimoClipView instanceof VimoAnimationClipView) {
                    // Animation clips are centred on the playhead, while other clips are aligned
                    // by their left edge.
                    mThumbnailContainer.gotoPositionWithChnageTimeline(((int)vimoClipView.getX()) + (vimoClipView.getViewWidth()/2), true, AnimationManager.ANI_TIME_CLIPVIEW_MOVE);

                } else {
                    mThumbnailContainer.gotoPositionWithChnageTimeline((int)vimoClipView.getX(), true, AnimationManager.ANI_TIME_CLIPVIEW_MOVE);

                }
            }

            @Override
            public void OnCompleteDeleteSceneClipView(VimoClipView deleteClipView) {
                if (mFinish) return;

                // The timeline duration is reset from the asset manager so playback does not run
                // past the removed scene.
                if (mVimoPlayer != null) {
                    mVimoPlayer.removeSceneAsset(deleteClipView.getVimoClip().asset);
                    mVimoPlayer.getTimeline().duration = vimoAssetManager.getDuration();
                }

                setTouchEnable(true);

                mThumbnailContainer.hideDeleteViewWithAnimation(true, 300);

                // Links are refreshed before start times, which are computed from the updated clip
                // order.
                mVimoClipViewManager.updateLink();
                mVimoClipViewManager.updateTimelineStartTime();
                mVimoClipViewManager.updateVimoClipThumbnailInfo();

                mThumbnailContainer.showLifeIcons();

                mSelectVimoClipView = null;
                updateMainMenu(getVimoClipViewFromCurrentTimeline());

                // mDeleteMoveTime must already hold the time to return to when this runs.
                mThumbnailContainer.gotoTimewithChangeTimeline(mDeleteMoveTime, true);

                mDurationTv.setText(TimeConvert.convertDuration(vimoAssetManager.getDuration()));

                mVimoClipViewManager.debugPrint();
            }

            @Override
            public void OnDidCreatedSceneClipView() {
                if (mFinish) return;

                mThumbnailContainer.hideDeleteViewWithAnimation(true, 300);

                for (int i=0; i<vimoAssetManager.vimoAssetList.size(); i++) {
                    VimoVisualAsset asset = (VimoVisualAsset) vimoAssetManager.vimoAssetList.get(i);
                }

                // This re-enables the touch input that the add-scene click disabled.
                setTouchEnable(true);

                mVimoClipViewManager.updateLink();
                mVimoClipViewManager.updateTimelineStartTime();

                mThumbnailContainer.showLifeIcons();

                mDurationTv.setText(TimeConvert.convertDuration(vimoAssetManager.getDuration()));
                // The timeline duration is synced to the asset manager, which now includes the new
                // scene.
                mVimoPlayer.getTimeline().duration = vimoAssetManager.getDuration();
            }

            @Override
            public void OnAddScroll(int addScroll) {
                // The scroll is relative to the current position and animates over 1000 ms.
                mThumbnailContainer.gotoPositionWithChnageTimeline(mThumbnailContainer.getTimelineScrollX() + addScroll, true, 1000);
            }

        });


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
     * view may be null when this is reached from the main menu. Selection and focus are cleared so
     * the sticker menu opens with no actor selected.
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

}
