/*
 * Static helpers that start Android property animations on a View and return at once, leaving the
 * running to the animation framework. Most methods share one pattern: skip a null view, put
 * ObjectAnimators that move a property from its current value to a target into an AnimatorSet,
 * apply a DecelerateInterpolator and a duration in milliseconds, attach the optional listener, and
 * start. The sticker and scale-in-out methods build sequences by starting each next scale step
 * from the previous step's onAnimationEnd. A null view means nothing runs and the listener is
 * never called, so callers waiting on it must handle that case.
 */
package com.syletia.vimomodule.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public class AnimationHelper {
	
	/**
	 * Durations in milliseconds, the unit setDuration expects, ranging from 500 down to 100.
	 */
	public static final long ANI_TIME_SLOW = 500;
	public static final long ANI_TIME_DEFAULT = 300;
	public static final long ANI_TIME_FAST = 200;
	public static final long ANI_TIME_FASTER = 100;
	/**
	 * A scale factor of 1.3, paired with a start-phase and an end-phase duration in milliseconds.
	 */
	public static final float ANI_SCALE_KEY_FRAME_BUTTON = 1.3f;
	public static final long ANI_TIME_KEY_FRAME_BUTTON_START = 300;
	public static final long ANI_TIME_KEY_FRAME_BUTTON_END = 200;
	
	/**
	 * Plays a pop that scales to 1.4, shrinks to 0.9 and settles at 1.0, each step taking
	 * animationDuration, so a duration of 100 takes about 300 ms overall. The callback is attached
	 * only to the last step, so its onAnimationStart fires when the settle begins, not when the
	 * pop begins.
	 */
	public static void addStickerAnimation(final View animationView, final long animationDuration, final Animator.AnimatorListener callback) {
		if (animationView == null) {
			return;
		}
		// Each step begins from the scale the previous one reached, because the next
		// scaleAnimation is started only in the previous step's end callback.
		AnimationHelper.scaleAnimation(animationView, 1.4f, animationDuration, new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				AnimationHelper.scaleAnimation(animationView, 0.9f, animationDuration, new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						AnimationHelper.scaleAnimation(animationView, 1.0f, animationDuration, callback);
					}
				});
			}
		});
	}

	/**
	 * Animates alpha from its current value to the given one; visibility is left unchanged, so a
	 * GONE view stays unseen.
	 */
	public static void alpha(final View view, final float alpha, final long duration,
	                               final Animator.AnimatorListener listener) {
		if (view == null) {
			return;
		}

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playSequentially();

		animatorSet.playTogether(ObjectAnimator.ofFloat(view, View.ALPHA, alpha));

		animatorSet.setInterpolator(new DecelerateInterpolator());
		animatorSet.setDuration(duration);

		if (listener != null) {
			animatorSet.addListener(listener);
		}

		animatorSet.start();
	}

	/**
	 * Rotates to an absolute angle in degrees rather than by an offset, so a view at 30 degrees
	 * given rotation 90 turns through 60 degrees.
	 */
	public static void animationRotation(final View view, final float rotation, final long duration,
	                                     final Animator.AnimatorListener listener) {
		if (view == null) {
			return;
		}

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playSequentially();

		animatorSet.playTogether(ObjectAnimator.ofFloat(view, View.ROTATION, rotation));

		animatorSet.setInterpolator(new DecelerateInterpolator());
		animatorSet.setDuration(duration);

		if (listener != null) {
			animatorSet.addListener(listener);
		}

		animatorSet.start();
	}

	public static void animationScrollX(final View view, final int scrollX, final long duration,
	                                    final Animator.AnimatorListener listener) {
		if (view == null) {
			return;
		}

		// Because the property is named as a string, ObjectAnimator reaches it through the view's
		// setScrollX and getScrollX methods, and ofInt keeps every value a whole pixel.
		ObjectAnimator animator = ObjectAnimator.ofInt(view, "scrollX", scrollX);

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playSequentially();
		animatorSet.setDuration(duration);
		animatorSet.playTogether(animator);
		animatorSet.setInterpolator(new DecelerateInterpolator());

		if (listener != null) {
			animatorSet.addListener(listener);
		}

		animatorSet.start();
	}

	/**
	 * Animates translationY, an offset from the layout position, unlike animationYPos, which
	 * targets the absolute Y within the parent.
	 */
	public static void animationTranslateY(final View view, final int pos, final long duration,
	                                     final Animator.AnimatorListener listener) {
		if (view == null) {
			return;
		}

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playSequentially();

		animatorSet.playTogether(ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, pos));

		animatorSet.setInterpolator(new DecelerateInterpolator());
		animatorSet.setDuration(duration);

		if (listener != null) {
			animatorSet.addListener(listener);
		}

		animatorSet.start();
	}

	public static void animationXPos(final View view, final int pos, final long duration,
	                                     final Animator.AnimatorListener listener) {
		if (view == null) {
			return;
		}
		// Made visible first so that a hidden view is seen sliding in; it stays visible after the
		// animation ends.
		view.setVisibility(View.VISIBLE);
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playSequentially();

		// View.X is left plus translationX, so pos is an absolute position within the parent
		// whatever the layout position is.
		animatorSet.playTogether(ObjectAnimator.ofFloat(view, View.X, pos));

		animatorSet.setInterpolator(new DecelerateInterpolator());
		animatorSet.setDuration(duration);

		if (listener != null) {
			animatorSet.addListener(listener);
		}

		animatorSet.start();
	}

	public static void animationXPosFromTo(final View view, final int fromX, final int toX, final long duration,
	                                 final Animator.AnimatorListener listener) {
		if (view == null) {
			return;
		}
		view.setVisibility(View.VISIBLE);
		// Jumps to fromX before the set starts, so the animation always begins there rather than
		// at the current position.
		view.setX(fromX);
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playSequentially();
		animatorSet.playTogether(ObjectAnimator.ofFloat(view, View.X, toX));
		animatorSet.setInterpolator(new DecelerateInterpolator());
		animatorSet.setDuration(duration);

		if (listener != null) {
			animatorSet.addListener(listener);
		}

		animatorSet.start();
	}

	public static void animationYPos(final View view, final int pos, final long duration,
	                                 final Animator.AnimatorListener listener) {
		if (view == null) {
			return;
		}

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playSequentially();

		animatorSet.playTogether(ObjectAnimator.ofFloat(view, View.Y, pos));

		animatorSet.setInterpolator(new DecelerateInterpolator());
		animatorSet.setDuration(duration);

		if (listener != null) {
			animatorSet.addListener(listener);
		}

		animatorSet.start();
	}

	/**
	 * Moves to pos, scales both axes to scale and fades to 0 in one run, with all four sharing one
	 * duration and interpolator. Afterwards the view keeps its place in the layout at alpha 0.
	 */
	public static void animationYPosScaleFadeOut(final View view, final int pos, final float scale, final long duration,
	                                             final Animator.AnimatorListener listener) {
		if (view == null) {
			return;
		}

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playSequentially();

		animatorSet.playTogether(ObjectAnimator.ofFloat(view, View.SCALE_X, scale),
				ObjectAnimator.ofFloat(view, View.SCALE_Y, scale),
				ObjectAnimator.ofFloat(view, View.Y, pos),
				ObjectAnimator.ofFloat(view, View.ALPHA, 0f));

		animatorSet.setInterpolator(new DecelerateInterpolator());
		animatorSet.setDuration(duration);

		if (listener != null) {
			animatorSet.addListener(listener);
		}

		animatorSet.start();
	}

	/**
	 * Starts from whatever alpha the view has; unlike fadeOut it does not reset first, so a view
	 * at alpha 0.5 only fades through the remaining half.
	 */
	public static void fadeIn(final View view, final long duration,
	                                final Animator.AnimatorListener listener) {
		if (view == null) {
			return;
		}

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playSequentially();

		animatorSet.playTogether(ObjectAnimator.ofFloat(view, View.ALPHA, 1f));

		animatorSet.setInterpolator(new DecelerateInterpolator());
		animatorSet.setDuration(duration);

		if (listener != null) {
			animatorSet.addListener(listener);
		}

		animatorSet.start();
	}

	public static void fadeOut(final View view, final long duration,
	                                final Animator.AnimatorListener listener) {
		if (view == null) {
			return;
		}

		// Forced to fully opaque so the fade always spans 1 to 0, even if an earlier fade left the
		// view partly transparent.
		view.setAlpha(1);
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playSequentially();

		animatorSet.playTogether(ObjectAnimator.ofFloat(view, View.ALPHA, 0f));

		animatorSet.setInterpolator(new DecelerateInterpolator());
		animatorSet.setDuration(duration);

		if (listener != null) {
			animatorSet.addListener(listener);
		}

		animatorSet.start();
	}

	/**
	 * Scales both axes to the same factor around the view's pivot, which is its centre by default.
	 */
	public static void scaleAnimation(final View view, final float scale, final long duration,
	                                  final Animator.AnimatorListener listener) {
		if (view == null) {
			return;
		}

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playSequentially();

		animatorSet.playTogether(
				ObjectAnimator.ofFloat(view, View.SCALE_X, scale),
				ObjectAnimator.ofFloat(view, View.SCALE_Y, scale)
		);

		animatorSet.setInterpolator(new DecelerateInterpolator());
		animatorSet.setDuration(duration);

		if (listener != null) {
			animatorSet.addListener(listener);
		}

		animatorSet.start();
	}

	/**
	 * Uses the same three-step chain as addStickerAnimation, but dips to 0.9 first, overshoots to
	 * 1.1 and returns to 1.0, taking three durations in total.
	 */
	public static void scaleInOutAnimation(final View animationView, final long animationDuration, final Animator.AnimatorListener callback) {
		if (animationView == null) {
			return;
		}
		AnimationHelper.scaleAnimation(animationView, 0.9f, animationDuration, new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				AnimationHelper.scaleAnimation(animationView, 1.1f, animationDuration, new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						AnimationHelper.scaleAnimation(animationView, 1.0f, animationDuration, callback);
					}
				});
			}
		});
	}

	public static void scaleYAnimation(final View view, final float scaleY, final long duration,
									   final Animator.AnimatorListener listener) {
		if (view == null) {
			return;
		}

		// Uses a lone ObjectAnimator without a set, so the listener receives this animator itself
		// in its callbacks.
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.SCALE_Y, scaleY);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.setDuration(duration);

		if (listener != null) {
			animator.addListener(listener);
		}

		animator.start();
	}

	/**
	 * The reverse of animationYPosScaleFadeOut: scale and alpha return to 1 while the view moves
	 * to the absolute Y position y.
	 */
	public static void showScaleFadeIn(final View view, final int y, final long duration,
	                                   final Animator.AnimatorListener listener) {
		if (view == null) {
			return;
		}

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playSequentially();

		animatorSet.playTogether(
				ObjectAnimator.ofFloat(view, View.SCALE_X, 1f),
				ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f),
				ObjectAnimator.ofFloat(view, View.Y, y),
				ObjectAnimator.ofFloat(view, View.ALPHA, 1f)
		);

		animatorSet.setInterpolator(new DecelerateInterpolator());
		animatorSet.setDuration(duration);

		if (listener != null) {
			animatorSet.addListener(listener);
		}

		animatorSet.start();
	}
}
