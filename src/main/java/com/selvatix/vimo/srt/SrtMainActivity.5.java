package com.selvatix.vimo.srt;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import com.selvatix.drmedia.DRMediaTimeRange;
import com.selvatix.vimo.VimoBaseActivity;
import com.selvatix.vimo.actor.Actor;
import com.selvatix.vimo.actor.ActorData;
import com.selvatix.vimo.actor.ActorView;
import com.selvatix.vimo.actor.LabelActor;
import com.selvatix.vimo.actor.LabelActorData;
import com.selvatix.vimo.asset.VimoAssetManager;
import com.selvatix.vimo.asset.VimoSceneAsset;
import com.selvatix.vimo.editor.StickerEditMiniView;
import com.selvatix.vimo.editor.ThumbnailContainer;
import com.selvatix.vimo.editor.VimoScrollViewListener;
import com.selvatix.vimo.manager.KeyFrameGuideManager;
import com.selvatix.vimo.utils.convert.RectConverter;
import com.selvatix.vimo.utils.data.Size;
import com.selvatix.vimo.video.VimoVideoPlayer;
import com.selvatix.vimo.vimo_clip.VimoClip;
import com.selvatix.vimo.vimo_clip.VimoClipView;
import com.siebeprojects.samples.keyboardheight.KeyboardHeightObserver;
import com.syletia.animation.AnimationManager;

public class SrtMainActivity extends VimoBaseActivity implements ActorView.Callback, VimoScrollViewListener, KeyboardHeightObserver
{
	protected VimoAssetManager vimoAssetManager;

	protected ThumbnailContainer mThumbnailContainer;
 	protected VimoVideoPlayer mVimoPlayer;

    protected SrtInputView mSrtInputView;

 	protected FrameLayout mRootContainer; 		//mainContainer
	protected LinearLayout mSceneBtnContainer;
	protected FrameLayout mSubMenuContainer;
	protected StickerEditMiniView mStickerEditView = null;

	protected Rect videoPlayerOrgRect;

	protected ActorView mSelectActorView;
    /**
     * Current UI state: 0 by default, 31 while the sticker edit panel is shown.
     */
    protected int mScreenState;

	protected VimoClipView createScene(long addSceneTime) {
		VimoClipView sceneClipView = null;
		VimoClipView curVimoView = getVimoClipViewFromCurrentTimeline();
		if (curVimoView == null || curVimoView.getVimoClip() == null) return null;

		VimoClip curClip = curVimoView.getVimoClip();

		// Converts the timeline position into media time inside the current clip. Example: clip at
		// timeline 10000 with media start 2000, adding at 13000 gives a scene start of 5000.
		long addStartTime = addSceneTime - curClip.timelineStartTime + curClip.mediaTimeRange.start;

		DRMediaTimeRange sceneLifeTime = new DRMediaTimeRange(addStartTime, VimoSceneAsset.SCENE_DEFAULT_DURATION);
		VimoSceneAsset sceneAsset = new VimoSceneAsset(sceneLifeTime, new Size(videoPlayerOrgRect.width(), videoPlayerOrgRect.height()), curClip.asset.getPath());

		// A scene at time 0 gets no fade-in and one at the timeline end no fade-out. Only one of
		// the two is ever cleared.
		if (addSceneTime == 0) {
			sceneAsset.setFadeIn(false);
		} else if (addSceneTime == mVimoPlayer.getTimeline().duration) {
			sceneAsset.setFadeOut(false);
		}

		// The scene clip returned here is what the timeline view inserts, so this must run before
		// the thumbnail insert.
		VimoClip sceneClip = vimoAssetManager.insertSceneAsset(sceneAsset);
		mVimoPlayer.insertSceneAsset(sceneAsset);
		sceneClipView = mThumbnailContainer.timelineView.insertSceneFromVimoClip(sceneClip, curVimoView, mThumbnailContainer.getTimelineScrollX());

		return sceneClipView;
	}

	protected void updateActorFromAddSceneTime(long addSceneTime, long sceneDuration) {		//for insert scene
 		for (int i = 0; i < vimoAssetManager.actorDataList.size(); i++) {
			ActorData actorData = vimoAssetManager.actorDataList.get(i);
			// actors spanning the insert point are cut to end a fade before it,
			// actors starting at or after it are shifted by sceneDuration
			if (actorData.getDuration().start < addSceneTime && (actorData.getDuration().start + actorData.getDuration().duration) > addSceneTime) {
				actorData.getDuration().duration = addSceneTime - actorData.getDuration().start - VimoSceneAsset.FADE_DEFAULT_DURATION;
			} else if (actorData.getDuration().start >= addSceneTime) {
				actorData.getDuration().start += sceneDuration;
			}
		}
	}

	/**
	 * Shifts only actors starting at or after startTime. Actors spanning that point keep their
	 * start, and a negative addDuration moves them back.
	 */
	protected void moveStickerStartTimeFromTime(long startTime, long addDuration) {
		for (int i = 0; i < vimoAssetManager.actorDataList.size(); i++) {
			ActorData actorData = vimoAssetManager.actorDataList.get(i);
			if (actorData.getDuration().start >= startTime) {
				actorData.getDuration().start += addDuration;
			}
		}
	}

	/**
	 * Example: clip at timeline 10000 lasting 6000, with 1000-long animation clips on both sides,
	 * gives start 9000 and duration 4000. Actors starting at 9000 or later move back by 4000.
	 */
	protected void updateActorFromDeleteClipView(VimoClipView vimoClipView) {
		// actors starting at or after the deleted clip are moved back by its duration
		DRMediaTimeRange timeRange = new DRMediaTimeRange();
		timeRange.start = vimoClipView.getVimoClip().timelineStartTime;
		timeRange.duration = vimoClipView.getVimoClip().mediaTimeRange.duration;
		// An animation clip before this one pulls the range start back and shrinks the shifted
		// duration by that clip's length.
		if (vimoClipView.getVimoClip().beforeClip != null && vimoClipView.getVimoClip().beforeClip.type == VimoClip.TYPE_ANIMATION) {
			timeRange.start -= vimoClipView.getVimoClip().beforeClip.mediaTimeRange.duration;
			timeRange.duration -= vimoClipView.getVimoClip().beforeClip.mediaTimeRange.duration;
		}
		if (vimoClipView.getVimoClip().nextClip != null && vimoClipView.getVimoClip().nextClip.type == VimoClip.TYPE_ANIMATION) {
			timeRange.duration -= vimoClipView.getVimoClip().nextClip.mediaTimeRange.duration;
		}

		// With a player, the adjustment goes through the player's actors; without one it goes
		// straight to the asset manager's data list.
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
				// While finishing, the input view is left attached and touch is not re-enabled.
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
				// Cancel restores touch but leaves the input view attached.
				setTouchEnable(true);
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
	}

	/**
	 * Scales uniformly so the player fits the aspect-fit rect, then places it relative to its
	 * unscaled size, since the default pivot is the view centre. Example: original 1080x608, fit
	 * rect (0,0,540,304) gives scale 0.5, centre (270,152), x = 270 - 540 = -270, y = 152 - 304 =
	 * -152.
	 */
	protected void videoPlayerAspectFitRect(Rect rect, long aniDuration) {
		AnimatorSet animationSet = new AnimatorSet();

		Rect fitRect = RectConverter.aspectFit(rect, vimoAssetManager.getSize());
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
	 * Requires mSelectActorView to be non-null, since it is dereferenced throughout. Touch stays
	 * disabled until the slide-in ends or is cancelled.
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
		// The panel fills the submenu height minus the thumbnail strip. Example: submenu 800,
		// thumbnails 300 gives a 500-high panel that starts at y 800 and slides up to y 300.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mSubMenuContainer.getHeight() - mThumbnailContainer.getHeight());
		mStickerEditView.setLayoutParams(params);
		mStickerEditView.setY(mSubMenuContainer.getHeight());
		mSubMenuContainer.addView(mStickerEditView);

 		if (mSelectActorView.actor instanceof LabelActor) {
			mStickerEditView.enableTextMenu(true);
		} else {
			mStickerEditView.enableTextMenu(false);
		}

		// animation menu is disabled; its state follows the actor's tween setting
		mStickerEditView.enableAnimationMenu(false, mSelectActorView.actor.actorData.isTween);

 		mThumbnailContainer.hideLifeIcons();

		mThumbnailContainer.addSrtLifeData(mSelectActorView.actor.actorData, makeClipLifeTimeFromActorData(mSelectActorView.actor.actorData), mSelectActorView.actor);

		mSelectActorView.showGesture(false, false);
		// A nonzero start or end animation value counts as the fade being on.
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
 				// Ignored while finishing, while touch is disabled, or when no actor or player is
 				// present.
 				if (mFinish == false && mSelectActorView != null && mVimoPlayer != null && mIsEnableTouch == true) {
					showKeyFrameGuideView();
				}
			}

			@Override
			public void OnAnimationClick(boolean animation) {
				if (mFinish == false && mSelectActorView != null && mVimoPlayer != null && mIsEnableTouch == true) {
					if (animation == false) {
						showDeleteAnimationPopup();
					} else {
						// Only true is stored here. Turning tweening off goes through the delete
						// popup instead.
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
					// The flag is stored as 1 or 0. The timeline then jumps to the actor's start
					// so the fade-in can be seen.
					mSelectActorView.actor.actorData.startAnimation = fadeIn ? 1 : 0;
					mThumbnailContainer.gotoTimewithChangeTimeline(mSelectActorView.actor.actorData.getDuration().start, true);
				}
			}

			@Override
			public void OnFadeOutClick(boolean fadeOut) {
				if (mFinish == false && mSelectActorView != null) {
					mThumbnailContainer.hideDeleteViewWithAnimation(true, 300L);
					// Fade-out jumps to the actor's end time, start plus duration.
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
					// Index 0 is passed for send-to-back, where the front action uses the form
					// without an index.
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
						// Clearing the selection here means the hide callbacks skip
						// hideGestureView for the removed actor.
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
	 * Resets the state to 0 and slides the panel to the submenu's bottom edge, out of view. Touch
	 * is disabled here and not re-enabled by this method.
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
				// The submenu container is hidden only on a normal end. A cancel still drops the
				// selection and destroys the edit view.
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
}
