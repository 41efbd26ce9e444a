/*
 * A LinearLayout that becomes visible and plays one of four entrance animations chosen by an
 * AnimationType. The chosen type is kept in animationType, which starts as SHOW_TOP and is
 * replaced on each showAnimation call.
 */
package com.selvatix.vimo.utils.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.selvatix.vimo.R;

public class IntroIconTextLayout extends LinearLayout {

    public enum AnimationType {
        SHOW_TOP,
        SHOW_BTM,
        SHOW_LEFT,
        SHOW_RIGHT
    }

    private AnimationType animationType = AnimationType.SHOW_TOP;

    public IntroIconTextLayout(Context context) {
        super(context);
    }

    public IntroIconTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IntroIconTextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public IntroIconTextLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Each type maps to its own animation resource, loaded through the given context. Visibility
     * is set before the animation starts, so the animation plays on a view that is shown. A null
     * type makes the switch throw, because switching on an enum reads its ordinal.
     */
    public void showAnimation(Context context, AnimationType type) {
        Animation animation = null;
        animationType = type;
        switch (animationType) {

            case SHOW_TOP:
                animation = AnimationUtils.loadAnimation(context, R.anim.intro_show_top);
                break;
            case SHOW_BTM:
                animation = AnimationUtils.loadAnimation(context, R.anim.intro_show_btm);
                break;
            case SHOW_LEFT:
                animation = AnimationUtils.loadAnimation(context, R.anim.intro_show_left);
                break;
            case SHOW_RIGHT:
                animation = AnimationUtils.loadAnimation(context, R.anim.intro_show_right);
                break;
        }

        setVisibility(VISIBLE);
        startAnimation(animation);
    }
}
