package com.selvatix.vimo.srt;

import android.animation.Animator;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.selvatix.drmedia.DRMediaTimeRange;
import com.selvatix.vimo.AppConfig;
import com.selvatix.vimo.VimoBaseActivity;
import com.selvatix.vimo.actor.Actor;
import com.selvatix.vimo.actor.ActorData;
import com.selvatix.vimo.actor.ActorView;
import com.selvatix.vimo.actor.LabelActor;
import com.selvatix.vimo.actor.LabelActorData;
import com.selvatix.vimo.actor.SrtActor;
import com.selvatix.vimo.actor.SrtActorData;
import com.selvatix.vimo.actor.SrtActorView;
import com.selvatix.vimo.actor.StickerActorData;
import com.selvatix.vimo.asset.VimoAssetManager;
import com.selvatix.vimo.asset.VimoSceneAsset;
import com.selvatix.vimo.editor.PhotoTimeCtrView;
import com.selvatix.vimo.editor.StickerEditMiniView;
import com.selvatix.vimo.editor.ThumbnailContainer;
import com.selvatix.vimo.editor.VimoScrollViewListener;
import com.selvatix.vimo.frame.KeyFrame;
import com.selvatix.vimo.utils.convert.ColorConverter;
import com.selvatix.vimo.utils.convert.DpConverter;
import com.selvatix.vimo.utils.convert.TimeConverter;
import com.selvatix.vimo.video.VimoVideoPlayer;
import com.selvatix.vimo.vimo_clip.VimoClip;
import com.selvatix.vimo.vimo_clip.VimoClipView;
import com.selvatix.vimo.vimo_clip.VimoClipViewManager;
import com.dd.plist.NSDictionary;
import com.siebeprojects.samples.keyboardheight.KeyboardHeightObserver;
import com.syletia.animation.AnimationManager;

public class SrtMainActivity extends VimoBaseActivity implements ActorView.Callback, VimoScrollViewListener, KeyboardHeightObserver {
	protected VimoAssetManager vimoAssetManager;

	// ======= Ref Value For Time Gesture Control =======//;
	protected Actor toleranceActor;
	protected KeyFrame toleranceKeyFrame;
	// ===================================================//

	// ======= Screen State =======//
	protected int mScreenState;

// ======= SubMenu For Actor Editing =======//

	protected ThumbnailContainer mThumbnailContainer;
	protected StickerEditMiniView mStickerEditView = null;
	protected VimoVideoPlayer mVimoPlayer;
	
	// ======= SubMenu =======//
	
	protected PhotoTimeCtrView mSceneTimeCtrMenu;

	// ======= Scene allocate =======//
	protected VimoClipViewManager mVimoClipViewManager;
	protected VimoClipView mSelectVimoClipView;

	protected ActorView mSelectActorView;

	protected SrtInputView mSrtInputView;
	
	// ======= Main Menu ======= //
	protected FrameLayout mSubMenuContainer;
	protected LinearLayout mSceneBtnContainer;
	
	protected SrtInsertSrtMenuView mAddSrtMenuView;
	protected SrtInsertStickerMenuView mAddStickerMenuView;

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

		// The sticker is scaled to 45% of the player's shorter side, e.g. a 1080x1920 player and a
		// 243px-wide actor view give 1080 * 0.45 / 243 = 2.0.
		if (mVimoPlayer.getLayoutParams().width > mVimoPlayer.getLayoutParams().height) {
			stickerScale = (mVimoPlayer.getLayoutParams().height *  0.45f) / actor.actorView.getLayoutParams().height;
		} else {
			stickerScale = (mVimoPlayer.getLayoutParams().width * 0.45f) / actor.actorView.getLayoutParams().width;
		}
		
		// The first key frame sits at the actor's start frame, centred in the player with no
		// rotation.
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

	protected Actor createActor(String category, NSDictionary stickerInfo) {
		Actor actor = null;
		// Only the "label" category produces an actor; any other category returns null.
		if (category.equals("label")) {
			LabelActorData labelData = new LabelActorData(stickerInfo);
			labelData.showPlaceHolder();
			labelData.startAnimation = 1;
			labelData.endAnimation = 1;

			// Label lifetime is derived from the actor data with 2000L passed as the length.
			DRMediaTimeRange stickerTimeRange = makeActorLifeTimeFromActorData(labelData, 2000L);
			labelData.setDuration(stickerTimeRange);
			actor = Actor.create(this, labelData);
		}
		return actor;
	}
	
	/**
	 * Keeps the actor and a snapshot of its key frame as the reference for time gesture control.
	 */
	protected void referenceToleranceActor(Actor actor) {
		this.toleranceActor = actor;
		this.toleranceKeyFrame = actor.snapKeyFrame();
	}
	
	// =========== ActorView.Callback =============== //
	@Override
	public void actorViewGestureStart(ActorView actorView) {
		// Callbacks can still arrive after the activity has finished or before the player exists;
		// these are ignored.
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
			
			// Opens the subtitle menu only if it is not already shown, then closes the sticker
			// menu so both are not visible at once.
			if (mAddSrtMenuView == null) {
				showAddSrtMenuView(((SrtActorData)this.mSelectActorView.actor.actorData));
			}
			
			if (mAddStickerMenuView != null) {
				hideOnlyStickerMenuView();
			}

			mVimoPlayer.setFocusActorView(actorView);
			this.mSelectActorView.showGesture(false, false);

        } else {
			actorView.actor.touched = true;
        	
        	// The sticker edit view is opened only once per gesture sequence.
        	if (mStickerEditView == null) {
        		this.hideOnlyStickerMenuView();
        		showStickerEditView();
        	}
        	
        	mVimoPlayer.setFocusActorView(actorView);
			this.mSelectActorView.showGesture(false, false);
        }
	}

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
	
	@Override
	public void actorViewGestureEnd(ActorView actorView) {
		if(mFinish || mVimoPlayer == null) {
			return;
		}

		this.mThumbnailContainer.hideDeleteViewWithAnimation(true, 300);

		// The view type decides the cast here, so an SrtActorView is expected to hold an SrtActor.
		if(actorView instanceof SrtActorView) {
			((SrtActor)actorView.actor).saveInfomation();
		}
		
		actorView.actor.touched = false;
		mVimoPlayer.hideGridLineView();
	}

	@Override
	public void actorViewRotation(ActorView actorView) {
		if (mFinish || mVimoPlayer == null) {
			return;
		}

		this.mSelectActorView = actorView;
		mVimoPlayer.setFocusActorView(this.mSelectActorView);

		this.mThumbnailContainer.hideDeleteViewWithAnimation(true, 300);
		// The frame list is cleared before a new key frame is snapped so the rotation replaces
		// earlier frames.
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

	@Override
	public void actorViewDoubleTap(ActorView actorView) {
		if(mFinish || mVimoPlayer == null) {
			return;
		}

		// hide the delete view
		this.mThumbnailContainer.hideDeleteViewWithAnimation(true, 300);
		
		this.mSelectActorView = actorView;

		mVimoPlayer.setFocusActorView(this.mSelectActorView);
		
		// Only one subtitle input view is shown at a time; a second double tap while it is open
		// does nothing.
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
		if (mFinish || mVimoPlayer == null) {
			return;
		}

		// hide the delete view
		this.mThumbnailContainer.hideDeleteViewWithAnimation(true, 300);

		this.mSelectActorView = actorView;
		mVimoPlayer.setFocusActorView(this.mSelectActorView);

		if (mSelectActorView.actor instanceof SrtActor) {
			// A single tap opens a menu only when mScreenState is 0, the value hideSceneTimeMenu
			// restores.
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

	protected void updateActorFromChangedSceneTime(long changeDuration) {

		// Reads the clip's current duration, so it must run before the new duration is written
		// back; OnDidChangedProgress calls it first for that reason.
		long curDuration = mSelectVimoClipView.getVimoClip().mediaTimeRange.duration;
		long afterDuration = changeDuration;
		long curSceneEndTime = mSelectVimoClipView.getVimoClip().timelineStartTime +
				mSelectVimoClipView.getVimoClip().mediaTimeRange.duration;
		long curSceneStartTime = mSelectVimoClipView.getVimoClip().timelineStartTime;
		
		// When an animation clip precedes this clip, the scene bounds move back by that clip's
		// duration, the same shift makeClipLifeTimeFromClipView applies to actor lifetimes.
		if(mSelectVimoClipView.getVimoClip().beforeClip != null && mSelectVimoClipView.getVimoClip().beforeClip.type == VimoClip.TYPE_ANIMATION) {
			curSceneEndTime -= mSelectVimoClipView.getVimoClip().beforeClip.mediaTimeRange.duration;
			curSceneStartTime -= mSelectVimoClipView.getVimoClip().beforeClip.mediaTimeRange.duration;
		}
		
		for(int i=0; i<vimoAssetManager.actorDataList.size(); i++) {
			ActorData actorData = vimoAssetManager.actorDataList.get(i);

			// Actors after the clip keep their length and shift by the change, e.g. clip 4000 ->
			// 3000 moves an actor at 9000 to 8000.
			if(actorData.getDuration().start >= curSceneEndTime) {//Actor가 Clip 다음에 위치 하는 경우
				actorData.getDuration().start += afterDuration - curDuration;
			} else if(actorData.getDuration().start >= curSceneStartTime && actorData.getDuration().start <= curSceneEndTime) {//Actor가 Clip에 속 하는 경우
				if(afterDuration - curDuration > 0) {//늘어났을 때

					actorData.getDuration().duration += afterDuration - curDuration;
				}
				else {//줄어 들었을때
					// Only trims when the actor would outlast the shrunk scene; it then ends
					// FADE_DEFAULT_DURATION before the new scene end. Shortening by enough can
					// leave a zero or negative duration, which checkAndDeleteActor removes.
					if ((afterDuration - curDuration) + curSceneEndTime < actorData.getDuration().start + actorData.getDuration().duration + VimoSceneAsset.FADE_DEFAULT_DURATION) {
						actorData.getDuration().duration = (afterDuration - curDuration) + curSceneEndTime - actorData.getDuration().start - VimoSceneAsset.FADE_DEFAULT_DURATION;
					}
				}				
			}
		}

		// Removes any actor whose start went negative or whose duration fell to zero or below
		// after the adjustment.
		checkAndDeleteActor();
	}

	protected void checkAndDeleteActor() {

		if (mVimoPlayer != null) {
			// Walks backwards so removing an entry does not shift the ones still to be visited.
			for (int i = mVimoPlayer.actorList.size() - 1; i >= 0; i--) {
				Actor actor = mVimoPlayer.actorList.get(i);
				if (actor.actorData.getDuration().duration <= 0 || actor.actorData.getDuration().start < 0) {
					mVimoPlayer.removeActor(actor);
				}
			}
		}
		else {
			// Without a player, invalid entries are dropped from the asset manager's data list
			// instead.
			for (int i = vimoAssetManager.actorDataList.size() - 1; i >= 0 ; i--) {
				ActorData actorData = vimoAssetManager.actorDataList.get(i);
				if (actorData.getDuration().start < 0 || actorData.getDuration().duration <= 0)
					vimoAssetManager.removeActorData(actorData);
			}
		}
	}

	protected void showSceneTimeCtrMenu() {
		
		mSelectVimoClipView = getVimoClipViewFromCurrentTimeline();

        setTouchEnable(false);
		pauseVideo();
		// 20 marks the scene time menu as open; hideSceneTimeMenu sets it back to 0.
		mScreenState = 20;

		mVimoPlayer.setActorTouchEnabled(false);

		mSceneBtnContainer.setVisibility(View.INVISIBLE);
		mSubMenuContainer.setVisibility(View.VISIBLE);

		mSceneTimeCtrMenu = new PhotoTimeCtrView(this);
		// Menu height is the sub-menu container minus the thumbnail strip plus 40dp.
		mSceneTimeCtrMenu.setLayoutParams(new FrameLayout.LayoutParams(
                                                    ViewGroup.LayoutParams.MATCH_PARENT
                                                    , mSubMenuContainer.getHeight() - mThumbnailContainer.getHeight() + DpConverter.dpToPx(40)));
		// Starts just below the container and slides up until its bottom meets the container's
		// bottom.
		mSceneTimeCtrMenu.setY(mSubMenuContainer.getHeight());
		mSceneTimeCtrMenu.setDuration(mSelectVimoClipView.getVimoClip().mediaTimeRange.duration);
		
		mSubMenuContainer.addView(mSceneTimeCtrMenu);
		
		mVimoPlayer.setActorTouchEnabled(false);

		hideMainMenuContainerWithAnimation();
        this.hideTopButtonWithAnimation();
		AnimationManager.animationYPos(mSceneTimeCtrMenu, mSubMenuContainer.getHeight() - mSceneTimeCtrMenu.getLayoutParams().height, AnimationManager.ANI_TIME_SUB_MENU, new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			// Touch stays disabled until the slide-in ends or is cancelled.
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
                // Clicks during an animation or after finish are ignored.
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

				// The slider reports steps of 100 time units, e.g. progress 35 means a duration of
				// 3500. Nothing changes when the value matches the current duration.
				if(mSelectVimoClipView.getVimoClip().mediaTimeRange.duration != progress * 100) {
					updateActorFromChangedSceneTime(progress * 100);
					
					mSelectVimoClipView.getVimoClip().mediaTimeRange.duration = progress * 100;
					mSelectVimoClipView.getVimoClip().asset.timeRange.duration = progress * 100;

					mSelectVimoClipView.updateUI();

					mThumbnailContainer.timelineView.updateViewOffset();

					// If the clip's right edge has scrolled out past the left of the timeline,
					// scroll back so the edge sits 2dp inside the visible area.
					if(mSelectVimoClipView.getX() + mSelectVimoClipView.getViewWidth() <= mThumbnailContainer.getTimelineScrollX() + DpConverter.dpToPx(2)) {
						mThumbnailContainer.mainScrollView.setScrollX((int)(mSelectVimoClipView.getX() + mSelectVimoClipView.getViewWidth() - DpConverter.dpToPx(2)));
					} 

					// Clip start times, then the player's total duration, are recomputed after the
					// length change so later clips and actors line up.
					mVimoClipViewManager.updateTimelineStartTime();
					
					mVimoPlayer.getTimeline().duration = vimoAssetManager.getDuration();
					mVimoPlayer.updateActor();
					updateMainMenu(mSelectVimoClipView);
				}
			}
		});
	}

	protected void hideSceneTimeMenu() {
		mScreenState = 0;

		// Touch is disabled while the menu slides out and restored only when the animation ends or
		// is cancelled.
		setTouchEnable(false);

		this.showTopButtonwithAnimation();
		this.showMainMenuContainerWithAnimation();
		mThumbnailContainer.showLifeIcons();

		AnimationManager.animationYPos(mSceneTimeCtrMenu, mSubMenuContainer.getHeight(), AnimationManager.ANI_TIME_SUB_MENU, new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			// Both end and cancel destroy the menu and hide the container, so neither path leaves
			// the menu on screen.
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

	protected DRMediaTimeRange makeClipLifeTimeFromActorData(ActorData actorData) {
		VimoClipView stickerClipView = mVimoClipViewManager.getVimoClipViewFromTimeRange(actorData.getDuration());
		return makeClipLifeTimeFromClipView(stickerClipView);
	}

	/**
	 * Example: timelineStartTime 5000, preceding animation clip 1000, clip duration 4000,
	 * neighbours on both sides: start 4000 -> 4600 and duration 4000 -> 2800. A clip of 1200 or
	 * less with both neighbours gives a duration of zero or below.
	 */
	protected DRMediaTimeRange makeClipLifeTimeFromClipView(VimoClipView stickerClipView) {
		DRMediaTimeRange stickerTimeRange = new DRMediaTimeRange();
		// A preceding animation clip overlaps this clip's start, so the lifetime begins that much
		// earlier.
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
}
