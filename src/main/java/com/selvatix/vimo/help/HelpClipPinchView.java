/*
 * Help tip that inflates its own binding layout into itself and, once shown, starts the base
 * class's nudge loop to the right and back; hiding and ending the loop are left to
 * HelpTipView.stop().
 */
package com.selvatix.vimo.help;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.viewbinding.ViewBinding;

import com.selvatix.vimo.databinding.HelpClipPinchViewBinding;

public class HelpClipPinchView extends HelpTipView {
    public HelpClipPinchView(Context context) {
        super(context);
        customInit();
    }

    public HelpClipPinchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        customInit();
    }

    public HelpClipPinchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        customInit();
    }

    private void customInit() {
    }

    @Override
    protected ViewBinding connectViewBinding(LayoutInflater inflater) {
        return HelpClipPinchViewBinding.inflate(inflater, this, true);
    }

    public void destroy() {
        super.destroy();
    }

    @Override
    public void show() {
        // Needed besides the check in super.show(): without it a second call would start another
        // rightAndLeft loop beside the running one.
        if(mShow) {
            return;
        }

        super.show();
        rightAndLeft();
    }
}
