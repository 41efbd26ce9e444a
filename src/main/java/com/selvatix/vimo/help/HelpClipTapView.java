/*
 * Help tip that attaches its own binding layout to itself and, when shown, runs the base class's
 * nudge loop to the left and back until HelpTipView.stop() ends it.
 */
package com.selvatix.vimo.help;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.viewbinding.ViewBinding;

import com.selvatix.vimo.databinding.HelpClipTapViewBinding;

public class HelpClipTapView extends HelpTipView {
    public HelpClipTapView(Context context) {
        super(context);
        customInit();
    }

    public HelpClipTapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        customInit();
    }

    public HelpClipTapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        customInit();
    }

    private void customInit() {
    }

    @Override
    protected ViewBinding connectViewBinding(LayoutInflater inflater) {
        // attachToParent is true, so the inflated views become children of this view.
        return HelpClipTapViewBinding.inflate(inflater, this, true);
    }

    public void destroy() {
        super.destroy();
    }

    @Override
    public void show() {
        // Returns before super.show() so a repeated call does not start a second leftAndRight loop
        // in parallel.
        if(mShow) {
            return;
        }

        super.show();
        leftAndRight();
    }
}
