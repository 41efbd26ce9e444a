/*
 * Static helpers that animate a view's alpha, X or Y position, rotation, scale or scrollX toward a
 * target value over a given duration with a decelerating curve. An optional AnimatorListener
 * receives the animation's events. Most helpers wrap their ObjectAnimators in an AnimatorSet
 * played together, so several properties share one timing. scaleYAnimation runs a lone
 * ObjectAnimator. addStickerAnimation and scaleInOutAnimation chain three scaleAnimation calls
 * through onAnimationEnd and hand the caller's listener only to the last step. The constants are
 * duration and scale values.
 */
package com.syletia.animation;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public class AnimationManager {
	// 애니메이션 기본 시간.
	public static final int ANI_TIME_DEFAULT = 300;

	public static final int ANI_TIME_FAST = 200;

	// 도움말 애니메이션 시간.
	public static final int ANI_TIME_HELP = 500;
	// 추가/삭제 애니메이션 시간.
	public static final int ANI_TIME_ADD = 500;
	public static final int ANI_TIME_DELETE = 500;
	// 녹화화면 에셋 차지 애니메이션 시간.
	public static final int ANI_TIME_REC_FADE = 300;
	
	// 웅직이는 프레임 버튼이 터치시 애니메이션 시간
	public static final int ANI_TIME_ACTION_FRAME_BUTTON_START = 300;
	public static final int ANI_TIME_ACTION_FRAME_BUTTON_END = 200;
	/**
	 * A scale factor, not a duration.
	 */
	public static final float ANI_SCALE_ACTION_FRAME_BUTTON = 1.3f;
	
	public static final int ANI_TIME_POPUP = 200;
	public static final int ANI_TIME_VIDEO_SCROLL = 100;
	
	public static final int ANI_TIME_ACTOR_MENU = 400;
	public static final int ANI_TIME_SUB_MENU = 300;

	public static void fadeOut(View view, long duration, AnimatorListener listener) {
		// Forces full opacity first so the fade always runs from 1 to 0; fadeIn sets no start
		// value and begins at the current alpha.
		view.setAlpha(1.0f);
		AnimatorSet set = new AnimatorSet();

		set.playSequentially();
		// With only an end value given, ObjectAnimator takes the start from the view's current
		// property value.
		set.playTogether(
			ObjectAnimator.ofFloat(view, View.ALPHA, 0)
		);
		// An interpolator set on an AnimatorSet is applied to each child animator.
		set.setInterpolator(new DecelerateInterpolator());
		set.setDuration(duration);
		if (listener != null) {
			set.addListener(listener);
		}
		set.start();
	}

	public static void fadeIn(View view, long duration, AnimatorListener listener) {

		AnimatorSet set = new AnimatorSet();
		set.playSequentially();
		set.playTogether(
			ObjectAnimator.ofFloat(view, View.ALPHA, 1.0f)
		);
		set.setInterpolator(new DecelerateInterpolator());
		set.setDuration(duration);
		if (listener != null) {
			set.addListener(listener);
		}
		set.start();
	}

	public static void alpha(View view, float alpha, long duration, AnimatorListener listener) {

		AnimatorSet set = new AnimatorSet();
		set.playSequentially();
		set.playTogether(
			ObjectAnimator.ofFloat(view, View.ALPHA, alpha)
		);
		set.setInterpolator(new DecelerateInterpolator());
		set.setDuration(duration);
		if (listener != null) {
			set.addListener(listener);
		}
		set.start();
	}

	/**
	 * View.Y is the absolute top (layout top plus translationY), so reaching position is done by
	 * changing translationY.
	 */
	public static void animationYPos(View view, int position, long duration, AnimatorListener listener) {
		AnimatorSet set = new AnimatorSet();

		set.playSequentially();

		set.playTogether(
				ObjectAnimator.ofFloat(view,View.Y,position));
		set.setInterpolator(new DecelerateInterpolator());
		set.setDuration(duration);
		if (listener != null) {
			set.addListener(listener);
		}
		set.start();
	}

	public static void animationScrollX(final View view, int position, long duration, AnimatorListener listener) {

		// Animates by property name through setScrollX; on VimoHorizontalScrollView each frame
		// passes through its onScrollChanged, so range clamping and Scrolling callbacks apply.
		final ObjectAnimator xScroll = ObjectAnimator.ofInt(view, "scrollX", position);

		AnimatorSet set = new AnimatorSet();

		set.playSequentially();
		set.setDuration(duration);
		set.playTogether(xScroll);

		set.setInterpolator(new DecelerateInterpolator());

		if (listener != null) {
			set.addListener(listener);
		}

		set.start();
	}

	public static void animationXPos(View view, int position, long duration, AnimatorListener listener) {
		AnimatorSet set = new AnimatorSet();
		// Made visible before the move starts, so a hidden view is seen sliding in.
		view.setVisibility(View.VISIBLE);
		set.playSequentially();

		set.playTogether(
				ObjectAnimator.ofFloat(view,View.X,position));
		set.setInterpolator(new DecelerateInterpolator());
		set.setDuration(duration);
		if (listener != null) {
			set.addListener(listener);
		}
		set.start();
	}
	  
	/**
	 * angle is an absolute rotation target in degrees, reached from the current rotation.
	 */
	public static void animationRotation(View view,float angle,long duration,AnimatorListener listener) {
		AnimatorSet set = new AnimatorSet();
		set.playSequentially();

		set.playTogether(
				ObjectAnimator.ofFloat(view, View.ROTATION,angle));

		set.setInterpolator(new DecelerateInterpolator());
		set.setDuration(duration);
		if (listener != null) {
			set.addListener(listener);
		}
		set.start();
	}

	/**
	 * All four properties share one duration and curve, so the view shrinks or grows, moves and
	 * fades to alpha 0 in step.
	 */
	public static void animationYPosScaleFadeOut(View view, int position, float scale, long duration, AnimatorListener listener) {
		AnimatorSet set = new AnimatorSet();
		
		set.playSequentially();
		
		set.playTogether(
			ObjectAnimator.ofFloat(view, View.SCALE_X, scale),
			ObjectAnimator.ofFloat(view, View.SCALE_Y, scale),			
			ObjectAnimator.ofFloat(view, View.Y, position),
			ObjectAnimator.ofFloat(view, View.ALPHA, 0f)
		);		
		set.setInterpolator(new DecelerateInterpolator());
		set.setDuration(duration);
		if (listener != null) {
			set.addListener(listener);
		}
		set.start();
	}

	/**
	 * Brings scale and alpha back to 1 while moving to position, but does not change visibility.
	 */
	public static void showScaleFadeIn(View view , int position, long duration, AnimatorListener listener) {
		AnimatorSet set = new AnimatorSet();

		set.playSequentially();

		set.playTogether(
				ObjectAnimator.ofFloat(view, View.SCALE_X, 1.0f),
				ObjectAnimator.ofFloat(view, View.SCALE_Y, 1.0f),
				ObjectAnimator.ofFloat(view, View.Y, position),
				ObjectAnimator.ofFloat(view, View.ALPHA, 1.0f)
		);
		set.setInterpolator(new DecelerateInterpolator());
		set.setDuration(duration);
		if (listener != null) {
			set.addListener(listener);
		}
		set.start();
	}

	public static void scaleAnimation(View view, float scale, long duration, AnimatorListener listener) {
		AnimatorSet set = new AnimatorSet();

		set.playSequentially();

		set.playTogether(
				ObjectAnimator.ofFloat(view, View.SCALE_X, scale),
				ObjectAnimator.ofFloat(view, View.SCALE_Y, scale)
		);
		set.setInterpolator(new DecelerateInterpolator());
		set.setDuration(duration);
		if (listener != null) {
			set.addListener(listener);
		}
		set.start();
	}

	public static void scaleYAnimation(View view, float scale, long duration, AnimatorListener listener) {
		// A lone animator rather than a set, so the listener gets this animator's own events.
		ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, View.SCALE_Y, scale);
		objectAnimator.setInterpolator(new DecelerateInterpolator());
		objectAnimator.setDuration(duration);

		if (listener != null) {
			objectAnimator.addListener(listener);
		}


		objectAnimator.start();
	}


	/**
	 * Each of the three steps (1.4, 0.9, 1.0) runs the full duration, so 200 ms gives 600 ms in
	 * total. The callback is attached only to the third step, so its start event arrives when the
	 * settle back to 1.0 begins.
	 */
	public static void addStickerAnimation(final View animationView, final long animationDuration, final AnimatorListener callback) {

		AnimationManager.scaleAnimation(animationView, 1.4f, animationDuration,
				new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						AnimationManager.scaleAnimation(animationView, 0.9f, animationDuration,
								new AnimatorListenerAdapter() { // 1f - 0.1f frame
									@Override
									public void onAnimationEnd(Animator animation) {
										AnimationManager.scaleAnimation(animationView, 1.0f, animationDuration, callback);
									}
								});
					}
				});
	}

	/**
	 * Same chaining with the targets 0.9, 1.1 and 1.0; the total time is three durations, and the
	 * callback sees only the last step.
	 */
	public static void scaleInOutAnimation(final View animationView, final long animationDuration, final AnimatorListener callback) {
		AnimationManager.scaleAnimation(animationView, 0.9f, animationDuration, // 1.0f - 0.1f frame.
				new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						AnimationManager.scaleAnimation(animationView, 1.1f, animationDuration, // 0.9f + 0.2f frame.
								new AnimatorListenerAdapter() {
									@Override
									public void onAnimationEnd(Animator animation) {
										AnimationManager.scaleAnimation(animationView, 1.0f, animationDuration, callback); // 1.1f -0.1 frame.
									}
								});
					}
				});
	}
}
