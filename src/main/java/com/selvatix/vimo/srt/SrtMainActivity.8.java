package com.selvatix.vimo.srt;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import com.selvatix.vimo.VimoBaseActivity;
import com.selvatix.vimo.actor.ActorView;
import com.selvatix.vimo.actor.LabelActorData;
import com.selvatix.vimo.editor.StickerEditMiniView;
import com.selvatix.vimo.editor.ThumbnailContainer;
import com.selvatix.vimo.editor.VimoScrollViewListener;
import com.selvatix.vimo.frame.KeyFrame;
import com.selvatix.vimo.manager.KeyFrameGuideManager;
import com.selvatix.vimo.utils.convert.DpConverter;
import com.selvatix.vimo.utils.convert.TimeConverter;
import com.selvatix.vimo.video.VimoVideoPlayer;
import com.selvatix.vimo.vimo_clip.VimoClipView;
import com.siebeprojects.samples.keyboardheight.KeyboardHeightObserver;
import com.syletia.animation.AnimationManager;

public class SrtMainActivity extends VimoBaseActivity
		implements ActorView.Callback, VimoScrollViewListener, KeyboardHeightObserver
{

	protected VimoVideoPlayer mVimoPlayer;
	protected ActorView mSelectActorView;
	protected StickerEditMiniView mStickerEditView = null;

	protected FrameLayout mRootContainer;
	protected FrameLayout mMenuContainer;

	protected SrtInputView mSrtInputView;
	protected KeyFrameGuideView mKeyFrameGuideView;

	protected KeyFrameClearPopup mKeyFrameClearPopup;

	protected ImageButton mBackBtn;
	protected ImageButton mExportBtn;
	protected ImageButton mAdjustBtn;

	protected ThumbnailContainer mThumbnailContainer;

	protected boolean mHideTopBtnAnimating;
	protected boolean mShowTopBtnAnimating;

	protected void hideTopButtonWithAnimation() {
		// Starting one direction clears the other flag, so a show can interrupt a running hide and
		// vice versa. Only the adjust button's listener clears the flag; the other two buttons run
		// untracked.
		if ( mFinish == false && !mHideTopBtnAnimating ) {
			mHideTopBtnAnimating = true;
			mShowTopBtnAnimating = false;

			AnimationManager.animationXPos(mBackBtn, -mBackBtn.getWidth(), AnimationManager.ANI_TIME_TOP_LEFT_BTN, null );
			// Export slides to root width plus its own width, fully off the right edge; the back
			// button goes to minus its width, off the left.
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

	protected void hideMainMenuContainerWithAnimation() {
		AnimationManager.animationYPosScaleFadeOut(mMenuContainer, mThumbnailContainer.getHeight() + DpConverter.dpToPx(10), 0.8f, AnimationManager.ANI_TIME_MAIN_MENU, new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Both end and cancel hide the menu, so an interrupted fade never leaves it half
				// visible. INVISIBLE keeps its layout space.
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

	protected void showTopButtonwithAnimation() {
		if ( mFinish == false && !mShowTopBtnAnimating ) {
			mShowTopBtnAnimating = true;
			mHideTopBtnAnimating = false;

			AnimationManager.animationXPos(mBackBtn, 0, AnimationManager.ANI_TIME_TOP_LEFT_BTN, null);
			// Right-aligns export: root width minus its width.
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

	protected void showMainMenuContainerWithAnimation()
	{
		// Made visible first; the fade-in would otherwise animate a view that is not drawn.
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
				// End and cancel both restore touch, so a cancelled show cannot leave input
				// locked.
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

	protected void moveTextInputFrame(final LabelActorData actorData) {
		if (mFinish == false && mVimoPlayer != null && mVimoPlayer.getTimeline() != null) {
			// Seeks to start plus the intro length when the playhead is before that point or past
			// the actor's end. For example, if start is 2000 and FrameToTime(frameCount) is 500, a
			// playhead at 2200 jumps to 2500.
			if (mVimoPlayer.getTimeline().getCurrentTime() < actorData.getDuration().start + TimeConverter.FrameToTime(actorData.getSwfController().getFrameCount())
				|| mVimoPlayer.getTimeline().getCurrentTime() > actorData.getDuration().start + actorData.getDuration().duration)
			{
				mThumbnailContainer.gotoTimewithChangeTimeline(actorData.getDuration().start + TimeConverter.FrameToTime(actorData.getSwfController().getFrameCount()), true);
			}
		}
	}

	protected void checkViewPositionAndMove(VimoClipView clipView)
	{
		if (mFinish == false && mVimoPlayer != null && mVimoPlayer.getTimeline() != null && clipView != null && clipView.getVimoClip() != null)
		{
			// Recenters only when the scroll position falls outside [x, x + width]. For example,
			// x=100 and width=200 with scrollX=50 scrolls to 200.
			if ( clipView.getX() + clipView.getViewWidth() < mThumbnailContainer.getTimelineScrollX() ) {
				mThumbnailContainer.gotoPositionWithChnageTimeline((int)(clipView.getX() + clipView.getViewWidth()/2), true, AnimationManager.ANI_TIME_CLIPVIEW_CENTER_MOVE);
			} else if ( clipView.getX() > mThumbnailContainer.getTimelineScrollX() ) {
				mThumbnailContainer.gotoPositionWithChnageTimeline((int)(clipView.getX() + clipView.getViewWidth()/2), true, AnimationManager.ANI_TIME_CLIPVIEW_CENTER_MOVE);
			}
		}
	}

	protected void moveSticerFrame(ActorView actorView)
	{
		if ( mFinish == false && mVimoPlayer != null && mVimoPlayer.getTimeline() != null ) {
			// Outside [start, start + duration] the playhead moves to the midpoint. For example,
			// start 2000 and duration 1000 seek to 2500.
			if ( mVimoPlayer.getTimeline().getCurrentTime() > actorView.actor.actorData.getDuration().start + actorView.actor.actorData.getDuration().duration ||
					mVimoPlayer.getTimeline().getCurrentTime() < actorView.actor.actorData.getDuration().start
				)
				mThumbnailContainer.gotoTimewithChangeTimeline(actorView.actor.actorData.getDuration().start + actorView.actor.actorData.getDuration().duration/2, true);
		}
	}

	@Override
	public void onKeyboardHeightChanged(int height, int orientation) {
		if(mSrtInputView!=null) {
			// A zero height is ignored here, and show runs only while the input view is not
			// already shown.
			if(height>0&&!mSrtInputView.isShow)
				mSrtInputView.show(height);
		}
	}

	protected void snapKeyFrame() {
		if(mFinish==false&&mVimoPlayer!=null)
		{
			long current_time = mVimoPlayer.getTimeline().getCurrentTime();
			long current_frame = TimeConverter.TimeToFrame(current_time);

			if ( mSelectActorView.actor.actorData.isTween ) {

				KeyFrame newKeyFrame = mSelectActorView.actor.snapKeyFrame();
				// Looked up before setKeyFrame, so null means the snapped frame is new and gets an
				// animated marker; otherwise the existing keyframe is overwritten and only
				// refocused.
				KeyFrame curKeyFrame = mSelectActorView.actor.actorData.getKeyFrameFromFrame(current_frame);

				mSelectActorView.actor.setKeyFrame(newKeyFrame);

				if ( curKeyFrame == null ) {
					mThumbnailContainer.mSrtLifeBarContainer.addKeyFrameWithAnimation(newKeyFrame.frame, true);
				} else {
					mThumbnailContainer.mSrtLifeBarContainer.setFocusKeyFrame(current_frame);
				}
			} else {
				// A non-tween actor holds a single pose, so the snapped keyframe reuses the found
				// keyframe's frame (or the actor's start frame) and replaces it instead of adding
				// one.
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

	protected void showKeyFrameGuideView() {
		// Counted each time the guide appears.
		KeyFrameGuideManager.addKeyFrameGuideCount();

		// Touch stays off until the fade-in finishes or is cancelled.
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
					// Cleared before hiding so repeated taps cannot start a second fade-out.
					mKeyFrameGuideView.setOnClickListener(null);
					hideKeyFrameGuideView();
				}
			}
		});
	}

	protected void hideKeyFrameGuideView() {
		setTouchEnable(false);

		AnimationManager.fadeOut(mKeyFrameGuideView, 300, new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// After finish the view is left in place and touch stays disabled.
				if ( mFinish == true )
					return;

				setTouchEnable(true);

				if ( mKeyFrameGuideView != null ) {
					mKeyFrameGuideView.setVisibility(View.GONE);
					mRootContainer.removeView(mKeyFrameGuideView);
					// Nulled so later click checks and a new show start from a fresh view.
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
				// mIsEnableTouch blocks taps while either fade is running. Cancel keeps tweening
				// on and resyncs the edit view's animation focus.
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

					// Clearing all keyframes, then snapping the current pose at the start frame,
					// leaves the actor static with one keyframe.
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

	protected void hideDeleteAnimationPopup() {
		setTouchEnable(false);

		AnimationManager.fadeOut(mKeyFrameClearPopup, 300, new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Same teardown as the guide view: skip after finish, otherwise restore touch and
				// drop the popup.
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
