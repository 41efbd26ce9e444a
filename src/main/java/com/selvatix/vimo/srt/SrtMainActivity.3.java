package com.selvatix.vimo.srt;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.selvatix.drmedia.DRMediaTimeRange;
import com.selvatix.swfinterface.SWFView;
import com.selvatix.vimo.AppConfig;
import com.selvatix.vimo.R;
import com.selvatix.vimo.VimoBaseActivity;
import com.selvatix.vimo.actor.Actor;
import com.selvatix.vimo.actor.ActorData;
import com.selvatix.vimo.actor.ActorView;
import com.selvatix.vimo.actor.SrtActor;
import com.selvatix.vimo.actor.SrtActorData;
import com.selvatix.vimo.asset.VimoAssetManager;
import com.selvatix.vimo.color_manager.ColorManager;
import com.selvatix.vimo.editor.PhotoTimeCtrView;
import com.selvatix.vimo.editor.StickerEditMiniView;
import com.selvatix.vimo.editor.ThumbnailContainer;
import com.selvatix.vimo.editor.VimoScrollViewListener;
import com.selvatix.vimo.export_ui.ExportActivity;
import com.selvatix.vimo.fontManager.FontManager;
import com.selvatix.vimo.fontManager.FontRecentManager;
import com.selvatix.vimo.project.Project;
import com.selvatix.vimo.project.ProjectManager;
import com.selvatix.vimo.utils.convert.DpConverter;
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
import com.syletia.animation.AnimationManager;

import java.io.IOException;
import java.io.InputStream;

public class SrtMainActivity extends VimoBaseActivity
    implements ActorView.Callback, VimoScrollViewListener, KeyboardHeightObserver
{
    protected DRTextView mDurationTv;
    protected SrtMainMenuView mMainMenuView;

    protected LinearLayout mAniMenuView;
    protected ImageView mFadeNoneIv;
    protected DRTextView mFadeNoneTv;
    protected ImageView mFadeOnIv;
    protected DRTextView mFadeOnTv;

    protected LinearLayout mSceneMenuView;
    protected LinearLayout mSceneBtnContainer;

    protected SrtInsertSrtMenuView mAddSrtMenuView;
    protected SrtInsertStickerMenuView mAddStickerMenuView;

    protected StickerEditMiniView mStickerEditView = null;
    protected UIColorControlView mColorCtrView;
    protected TextAlignPopup mTextAlignPopup;
    protected PhotoTimeCtrView mSceneTimeCtrMenu;

    protected ThumbnailContainer mThumbnailContainer;

    protected int mScreenState;
    protected long mDeleteMoveTime;
    protected Project project;
    protected VimoAssetManager vimoAssetManager;
    protected VimoVideoPlayer mVimoPlayer;
    protected VimoClipViewManager mVimoClipViewManager;
    protected ActorView mSelectActorView;
    protected VimoClipView mSelectVimoClipView;
    protected ImageButton mPlayBtn;
    protected FrameLayout mPlayDimView;
    protected SWFView mPlayTvSwfView;
    protected Rect videoPlayerOrgRect;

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

        // A new subtitle starts as the placeholder string. The -1 and null arguments are passed to
        // makeSrtText unchanged.
        SrtActor srtActor = mVimoPlayer.makeSrtText(getResources().getString(R.string.editor_placeholder), null, -1);
        srtActor.actorView.callback = (SrtMainActivity)me;
        ((SrtActorData)srtActor.actorData).setFontName(FontManager.sharedManager().getAppDefaultFontName());
        ((SrtActorData)srtActor.actorData).singleLineSize = new Size(videoPlayerOrgRect.width(), DpConverter.dpToPx(20));
        // addDuration is 4000 ms, so off a scene clip a new subtitle lasts at most 4 s.
        DRMediaTimeRange stickerTimeRange = makeActorLifeTimeFromActorData(srtActor.actorData, 4000);
        srtActor.actorData.setDuration(stickerTimeRange);
        if (getVimoClipViewFromCurrentTimeline().getVimoClip().type == VimoClip.TYPE_SCENE) {
            ((SrtActorData)srtActor.actorData).setTextAlign(4);
        }

        // The most recently used font, when there is one, overrides the app default set above.
        if (FontRecentManager.sharedManager().count() > 0) {
            ((SrtActorData)srtActor.actorData).setFontName(FontRecentManager.sharedManager().getFontNameAtIndex(0));
        }
        srtActor.updateText();

        mSelectActorView = srtActor.actorView;
        mSelectActorView.showOnlyBox();

        // The player is refreshed before the actor's state is saved and a key frame is taken.
        mVimoPlayer.updateActor();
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
        // The timeline is moved only when the clip under the playhead is a scene clip, where the
        // subtitle start is the clip start rather than the playhead.
        if (curClipView instanceof VimoSceneClipView) {
            mThumbnailContainer.gotoTimewithChangeTimeline(mSelectActorView.actor.actorData.getDuration().start, true);
        }
    }

    public void OnSceneBgColorClick(View view) {
        if (mIsEnableTouch == false || mFinish) {
            return;
        }

        setTouchEnable(false);

        mThumbnailContainer.hideDeleteViewWithAnimation(true, 300);

        // Sets mScreenState to 0, the only state in which updateSceneButtonUIFromFocusClipView may
        // show the scene buttons.
        mScreenState = 0;

        mSelectVimoClipView = getVimoClipViewFromCurrentTimeline();

        showColorPopupwithFocusColor(mSelectVimoClipView.getVimoClip().asset.getBgColor());
    }

    public void OnSceneTimeIconclick(View view) {
        if (mIsEnableTouch == false || mFinish) {
            return;
        }

        setTouchEnable(false);

        mThumbnailContainer.hideDeleteViewWithAnimation(true, 300);

        showSceneTimeCtrMenu();
    }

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
            if (curVimoClipView.getVimoClip().beforeClip != null) {
                if (curVimoClipView.getVimoClip().beforeClip.effect == true) {
                    // Picks the time to return to after the delete. If the previous clip has its
                    // effect on, this is the deleted clip's own start; otherwise it is the
                    // previous clip's start. It is 0 when the deleted clip is first.
                    mDeleteMoveTime = curVimoClipView.getVimoClip().timelineStartTime;
                } else {
                    mDeleteMoveTime = curVimoClipView.getVimoClip().beforeClip.timelineStartTime;
                }
            } else {
                mDeleteMoveTime = 0;
            }

            mThumbnailContainer.hideLifeIcons();
            // Actors are removed while the clip still holds its timelineStartTime. Recomputing
            // start times first would move the range that deleteActorAtVimoClipView checks.
            deleteActorAtVimoClipView(curVimoClipView);
            updateActorFromDeleteClipView(curVimoClipView);
            mThumbnailContainer.timelineView.deleteSceneClipView((VimoSceneClipView) curVimoClipView);

            // Start times and thumbnails of the remaining clips are recomputed only after the clip
            // view has left the timeline.
            mVimoClipViewManager.updateTimelineStartTime();
            mVimoClipViewManager.updateVimoClipThumbnailInfo();
            mVimoPlayer.updateActor();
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

    public void OnFadeNoneClick(View view) {
        if (mIsEnableTouch == false || mFinish) {
            return;
        }

        mThumbnailContainer.hideDeleteViewWithAnimation(true, 300);

        VimoClipView vimoClipView = getVimoClipViewFromCurrentTimeline();
        VimoClip curClip = vimoClipView.getVimoClip();
        // Turning the effect off changes nothing unless it was on, so a repeated tap does not
        // shift stickers twice.
        if (curClip.effect == true) {
            curClip.effect = false;
            if (curClip.beforeClip != null) {
                curClip.beforeClip.fadeOut = false;
                // Neighbour fade durations are reset to 600 whatever they were before.
                curClip.beforeClip.fadeOutDuration = 600;
            }

            if (curClip.nextClip != null) {
                curClip.nextClip.fadeIn = false;
                curClip.nextClip.fadeInDuration = 600;
            }

            // The clip's duration becomes part of the timeline again, so stickers after it move
            // later by that amount. OnFadeOnClick applies the same shift with the opposite sign.
            moveStickerStartTimeFromTime(curClip.timelineStartTime, curClip.mediaTimeRange.duration);
            mVimoClipViewManager.updateTimelineStartTime();
            // The playhead is re-derived from the scroll position, because the times under that
            // position have just changed.
            mVimoPlayer.getTimeline().setCurrentTime(
                    mThumbnailContainer.timelineView.convertPositionToTime(mThumbnailContainer.getTimelineScrollX()));
            vimoClipView.updateUI();
            mThumbnailContainer.showLifeIcons();
            updateMainMenu(vimoClipView);
        }
        // Neighbour assets are synced to the effect flag on every tap, even when the flag did not
        // change.
        if (curClip.beforeClip != null) {
            curClip.beforeClip.asset.setFadeOut(curClip.effect);
        }
        if (curClip.nextClip != null) {
            curClip.nextClip.asset.setFadeIn(curClip.effect);
        }
        // Toggling the effect changes the total length, so the timeline duration and the label are
        // refreshed from the asset manager.
        mVimoPlayer.getTimeline().duration = vimoAssetManager.getDuration();
        mDurationTv.setText(TimeConvert.convertDuration(vimoAssetManager.getDuration()));
    }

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

            // Turning the effect on removes this clip's duration from the timeline, so stickers
            // after it move earlier by that amount.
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

    public void OnExportClick(View v) {
        if (mIsEnableTouch == false || mFinish) {
            return;
        }
        setTouchEnable(false);

        //sticker delete view hide with animtaion
        mThumbnailContainer.hideDeleteViewWithAnimation(true, 300);

        //export activity로 이동
        if (project != null) {
            // Every subtitle actor saves its state before the project is saved, so the export
            // screen sees the latest text.
            if (mVimoPlayer != null) {
                for (Actor actor : mVimoPlayer.actorList) {
                    if (actor instanceof SrtActor) {
                        ((SrtActor)actor).saveInfomation();
                    }
                }
            }

            // The asset manager is attached before save so that the saved project includes it.
            project.setvAssetManager(vimoAssetManager);
            project.save();
            ProjectManager.getInstance().setActiveProject(project);
        }

        Intent newIntent = new Intent(me, ExportActivity.class);
        startActivityForResult(newIntent, REQUEST_CODE_NEXT_ACTIVITY);

        overridePendingTransition(R.anim.screen_appear_slide_up, R.anim.screen_stay_calm);
    }

    public void OnPlayClick(View v) {
        if (mIsEnableTouch == false || mFinish) {
            return;
        }

        //sticker delete view hide with animtaion
        mThumbnailContainer.hideDeleteViewWithAnimation(true, 300);

        if (mVimoPlayer != null) {
            // A positive rate is treated as playing; any other rate starts playback.
            if (mVimoPlayer.getRate() > 0) {
                pauseVideo();
            } else {
                playVideo();
            }
        }
    }

    public void OnPlayDimButtonClick(View view) {
        if (mIsEnableTouch == false || mFinish) {
            return;
        }

        if (mVimoPlayer != null) {
            pauseVideo();
        }
    }

    /**
     * Gives a new actor its time range on the timeline. On a scene clip the actor spans the clip's
     * whole life range. Otherwise it starts at the playhead and runs for its current duration plus
     * addDuration, cut off at the clip's end. For example, with a clip life of 0..10000, the
     * playhead at 8000, a duration of 0 and addDuration 4000, the end is min(10000, 12000) =
     * 10000, so the duration is 2000.
     */
    protected DRMediaTimeRange makeActorLifeTimeFromActorData(ActorData actorData, long addDuration) {
        VimoClipView curClipView = mVimoClipViewManager.getVimoClipViewAtTime(mVimoPlayer.getTimeline().getCurrentTime());
        DRMediaTimeRange stickerTimeRange = new DRMediaTimeRange(0, 0);
        DRMediaTimeRange lifeTimeRange = makeClipLifeTimeFromClipView(curClipView);
        if (curClipView instanceof VimoSceneClipView) {
            stickerTimeRange = lifeTimeRange;
        } else {
            stickerTimeRange.start = mVimoPlayer.getTimeline().getCurrentTime();

            // The clamp keeps the actor from running past the clip under the playhead, so the
            // result can be shorter than addDuration.
            long endTime = Math.min(lifeTimeRange.start + lifeTimeRange.duration, stickerTimeRange.start + actorData.getDuration().duration + addDuration);
            stickerTimeRange.duration = endTime - stickerTimeRange.start;
        }

        return stickerTimeRange;
    }

    /**
     * Removes every actor whose start lies in [start, start + duration) of the clip. The end is
     * exclusive, so an actor starting exactly at the next clip's start is kept.
     */
    protected void deleteActorAtVimoClipView(VimoClipView vimoClipView) {

        if (mVimoPlayer != null) {
            DRMediaTimeRange timeRange = new DRMediaTimeRange();
            timeRange.start = vimoClipView.getVimoClip().timelineStartTime;
            // A preceding animation clip pulls the range start back by the animation's length, so
            // actors placed over that animation are removed as well.
            if (vimoClipView.getVimoClip().beforeClip != null && vimoClipView.getVimoClip().beforeClip.type == VimoClip.TYPE_ANIMATION) {
                timeRange.start -= vimoClipView.getVimoClip().beforeClip.mediaTimeRange.duration;
            }

            timeRange.duration = vimoClipView.getVimoClip().mediaTimeRange.duration;

            // remove actors that start inside the clip's time range
            if (mVimoPlayer != null) {
                // Iterates backwards so that removing an element does not shift the indexes still
                // to be visited.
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
    }

    /**
     * True while any sub-menu or popup exists, whether or not it is visible.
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
     * The clip is looked up from the scroll offset, not from the player's current time.
     */
    protected VimoClipView getVimoClipViewFromCurrentTimeline() {
        return mVimoClipViewManager.getVimoClipViewFromX(mThumbnailContainer.getTimelineScrollX());
    }

    /**
     * Exactly one of the animation, main and scene menus is made visible, chosen by the clip view
     * type. Visibility is set only when it differs.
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

            // The fade option that matches the clip's current effect state is drawn in the focus
            // colour and the other in white.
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

        updateSceneButtonUIFromFocusClipView(vimoClipView);
    }

    /**
     * Scene buttons are only re-evaluated while paused (rate 0); during playback their visibility
     * is left as it was.
     */
    protected void updateSceneButtonUIFromFocusClipView(VimoClipView vimoClipView) {
        if (mVimoPlayer.getRate() == 0) {
            int visibility;

            // A non-zero mScreenState, or an open animation or scene menu, always hides the
            // buttons.
            if (mScreenState != 0) {
                visibility = View.GONE;
            } else {

                if (mAniMenuView.getVisibility() == View.VISIBLE || mSceneMenuView.getVisibility() == View.VISIBLE) {
                    visibility = View.GONE;
                } else {
                    long curTime = mVimoPlayer.getTimeline().getCurrentTime();
                    VimoClip curClip = vimoClipView.getVimoClip();
                    // An animation clip before this one shortens the usable end by its own
                    // duration.
                    long endTime = curClip.timelineStartTime + curClip.mediaTimeRange.duration;
                    if (curClip.beforeClip != null && curClip.beforeClip.type == VimoClip.TYPE_ANIMATION) {
                        endTime -= curClip.beforeClip.mediaTimeRange.duration;
                    }
                    // The first clip also allows the buttons within 500 ms of its start. Elsewhere
                    // they need 800 ms of room on both sides, or the last clip's final 500 ms. For
                    // example, with a first and last clip ending at 5000: 300 shows them, 600
                    // hides them, 2000 shows them, 4600 shows them.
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

            if (mSceneBtnContainer.getVisibility() != visibility) {
                mSceneBtnContainer.setVisibility(visibility);
            }
        }
    }

    protected void playVideo() {
        if (mVimoPlayer != null) {

            //control hide with animtaion
            hideTopButtonWithAnimation();

            //dim view show
            mPlayDimView.setVisibility(View.VISIBLE);

            // The TV animation is loaded from assets only once, on the first play; later plays
            // reuse the controller.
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

                mThumbnailContainer.gotoTimewithChangeTimeline(0, false, new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Scrolling is disabled during the rewind so that the user cannot move the
                        // timeline underneath it.
                        mThumbnailContainer.mainScrollView.setEnableScrolling(false);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The activity may have finished while the rewind animation ran; in that
                        // case playback is not started.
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
                mVimoPlayer.setRate(1);
            }

            // Actors cannot be touched while the video plays.
            mVimoPlayer.setActorTouchEnabled(false);

            mPlayBtn.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.srt_play_pause, null));
        }
    }
}
