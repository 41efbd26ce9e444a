/*
 * A Conductor change handler that animates only translationX. A pushed view enters from beyond the
 * container's left edge, and a popped view exits toward it; the view underneath is not animated.
 */
package com.selvatix.vimo.controller_change_handlers;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.bluelinelabs.conductor.changehandler.AnimatorChangeHandler;

/**
 * On push the new view slides in from the left edge over the old one; on pop the leaving view
 * slides back out to the left.
 */
public class SlideFromLeftChangeHandler extends AnimatorChangeHandler {

    public SlideFromLeftChangeHandler() { }

    public SlideFromLeftChangeHandler(boolean removesFromViewOnPush) {
        super(removesFromViewOnPush);
    }

    public SlideFromLeftChangeHandler(long duration, boolean removesFromViewOnPush) {
        super(duration, removesFromViewOnPush);
    }

    /**
     * Offsets are in pixels of the container width. With width 1080, a pushed view runs from -1080
     * to 0, and a popped one runs from its current offset to -1080. An empty set comes back when
     * the view is absent or was not added.
     */
    @Override
    protected Animator getAnimator(ViewGroup container, View from, View to, boolean isPush, boolean toAddedToContainer) {
        AnimatorSet animator = new AnimatorSet();
        if (isPush) {
            if (to != null && toAddedToContainer) {
                animator.play(ObjectAnimator.ofFloat(to, View.TRANSLATION_X, -container.getWidth(), 0));
            }
        } else if (from != null) {
            animator.play(ObjectAnimator.ofFloat(from, View.TRANSLATION_X, -container.getWidth()));
        }
        return animator;
    }

    @Override
    protected void resetFromView(View from) {
        // Sets the leaving view's offset back to 0 after the change, so a view that stays in the
        // container is not left shifted off screen.
        from.setTranslationX(0);
    }
}
