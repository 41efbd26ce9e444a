/*
 * Base for the help tips: a frame layout shown and hidden by alpha, with an optional sideways
 * nudge loop. show() only sets mShow and makes the view opaque, so a subclass starts
 * leftAndRight() or rightAndLeft() after it. Each cycle runs two 500 ms animators out from offset
 * and back, and the end of the second starts the next. mShow is the state every step reads, and
 * mAnim holds whichever half is running so stop() can cancel it.
 */
package com.selvatix.vimo.help;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import com.selvatix.vimo.utils.ui.VLFrameLayout;
import com.syletia.vimoutil.util.DpConverter;

public abstract class HelpTipView extends VLFrameLayout {
    /**
     * A fixed width in pixels, 130 dp converted once when the class loads.
     */
    public final static int WIDTH = DpConverter.dpToPx(130);
    /**
     * Nudge distance in pixels; at a density of 2, 5 dp is 10 px.
     */
    private final static int Move = DpConverter.dpToPx(5);

    protected boolean mShow = false;

    /**
     * Replaced at the start of each half, so it names the animator that stop() must cancel.
     */
    private ValueAnimator mAnim;

    public HelpTipView(Context context) {
        super(context);
    }

    public HelpTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HelpTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HelpTipView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Resting X added to every animated value, since setX sets the absolute position; with offset
     * 100 and a 10 px Move, leftAndRight takes X from 100 to 90 and back to 100.
     */
    public float offset = 0;

    /**
     * One cycle is 500 ms to offset - Move and 500 ms back, then it restarts, so one nudge per
     * second. Each new cycle uses fresh animators started from a callback, so the stack does not
     * grow. stop() clears mShow and cancels the running animator, which ends the loop.
     */
    protected void leftAndRight() {
        // Also what ends the loop: once stop() has run, the callback that would start the next
        // cycle gets here and starts nothing.
        if(!mShow) {
            return;
        }

        ValueAnimator anim = ValueAnimator.ofFloat(0, -Move);
        mAnim = anim;
        anim.setDuration(500);
        anim.addUpdateListener(animation -> {
            float value = (Float) animation.getAnimatedValue();
            HelpTipView.this.setX(value + offset);
        });

        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // ValueAnimator.cancel() also fires onAnimationEnd, so this check keeps a
                // cancelled first half from starting the return half.
                if (!mShow) return;

                ValueAnimator anim2 = ValueAnimator.ofFloat(-Move, 0);
                mAnim = anim2;
                anim2.setDuration(500);
                anim2.addUpdateListener(animation2 -> {
                    float value2 = (Float) animation2.getAnimatedValue();
                    HelpTipView.this.setX(value2 + offset);
                });

                anim2.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Starts the next cycle; the guard at the top of leftAndRight ends the
                        // chain once mShow is false.
                        leftAndRight();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                anim2.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        anim.start();
    }

    /**
     * Mirror of leftAndRight: the first half goes to offset + Move and back, with the same 500 ms
     * halves and the same mShow checks ending the loop.
     */
    protected void rightAndLeft() {
        if(!mShow) {
            return;
        }

        ValueAnimator anim = ValueAnimator.ofFloat(0, Move);
        mAnim = anim;
        anim.setDuration(500);
        anim.addUpdateListener(animation -> {
            float value = (Float) animation.getAnimatedValue();
            HelpTipView.this.setX(value + offset);
        });

        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Same role as in leftAndRight: a cancel from stop() reaches this end callback,
                // and the check keeps the return half from starting.
                if (!mShow) return;

                ValueAnimator anim2 = ValueAnimator.ofFloat(Move, 0);
                mAnim = anim2;
                anim2.setDuration(500);
                anim2.addUpdateListener(animation2 -> {
                    float value2 = (Float) animation2.getAnimatedValue();
                    HelpTipView.this.setX(value2 + offset);
                });

                anim2.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Next cycle; it returns at once if stop() has run in the meantime.
                        rightAndLeft();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                anim2.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        anim.start();
    }

    /**
     * Starts no nudge; subclasses call it first so that mShow is already true when the loop's
     * guard reads it.
     */
    public void show() {
        if(mShow) {
            return;
        }

        mShow = true;
        // Undoes the 0 alpha that stop() leaves.
        setAlpha(1f);
    }


    /**
     * Hides by alpha only, so the view keeps its layout space. The running animator is
     * cancelled, so the loop ends at once.
     */
    public void stop() {
        if(!mShow) {
            return;
        }

        // Cleared before cancel() because the end callbacks that cancel() fires must already see
        // false, or they would start a new half.
        mShow = false;
        if (mAnim != null) mAnim.cancel();
        // X stays wherever the cancel left it; the next loop sets X from offset again.
        setAlpha(0f);
    }
}
