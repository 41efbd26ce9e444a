/*
 * Connects one transition item holder to its views: the constructor finds the SWF view, the focus
 * frame and the button in the item view, fills the holder's fields, and sends button taps through
 * a debouncing listener to onBtnClickItem. unbind undoes all of this and may run only once.
 */
package com.selvatix.vimo.controllers.editor.transition_menu;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvatix.swfinterface.SWFView;
import com.selvatix.vimo.R;

public final class TransitionSWFSubmenuController$TransSWFItemViewHolder_ViewBinding implements Unbinder {
    private TransitionSWFSubmenuController.TransSWFItemViewHolder target;

    private View view7f070108;

    public TransitionSWFSubmenuController$TransSWFItemViewHolder_ViewBinding(final TransitionSWFSubmenuController.TransSWFItemViewHolder target, View view) {
        this.target = target;
        target.mSwfView = Utils.findRequiredViewAsType(view, R.id.swf_view, "field 'mSwfView'", SWFView.class);
        target.mFocusView = Utils.findRequiredViewAsType(view, R.id.focus_view, "field 'mFocusView'", FrameLayout.class);
        // The button is kept so unbind can later detach its listener; a missing id makes the
        // required lookup fail.
        view = Utils.findRequiredView(view, R.id.button, "method 'onBtnClickItem'");
        view7f070108 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onBtnClickItem();
            }
        });
    }

    @Override
    public void unbind() {
        TransitionSWFSubmenuController.TransSWFItemViewHolder target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mSwfView = null;
        target.mFocusView = null;

        view7f070108.setOnClickListener(null);
        view7f070108 = null;
    }
}
