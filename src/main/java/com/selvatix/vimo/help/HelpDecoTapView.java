/*
 * Help tip that inflates its own binding layout into itself and, on show, begins the rightward
 * nudge loop from HelpTipView; stop() in the base class hides it and ends the loop.
 */
package com.selvatix.vimo.help;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.viewbinding.ViewBinding;

import com.selvatix.vimo.databinding.HelpDecoTapViewBinding;

public class HelpDecoTapView extends HelpTipView {
    public HelpDecoTapView(Context context) {
        super(context);
        customInit();
    }

    public HelpDecoTapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        customInit();
    }

    public HelpDecoTapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        customInit();
    }

    private void customInit() {
    }

    @Override
    protected ViewBinding connectViewBinding(LayoutInflater inflater) {
        return HelpDecoTapViewBinding.inflate(inflater, this, true);
    }

    public void destroy() {
        super.destroy();
    }


    @Override
    public void show() {
        // A second show() must not reach rightAndLeft(), or two animator chains would fight over
        // the view's X.
        if(mShow) {
            return;
        }

        super.show();
        rightAndLeft();
    }
}
