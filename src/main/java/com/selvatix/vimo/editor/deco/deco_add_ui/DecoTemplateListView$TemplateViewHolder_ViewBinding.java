/*
 * Connects a TemplateViewHolder to the views of one template item. The constructor looks up the
 * thumbnail, focus view and button by id, assigns them to the holder's fields and routes button
 * clicks to onBtnItem. unbind reverses this, clearing the fields and detaching the click listener.
 * A second unbind throws IllegalStateException because the target is already cleared.
 */
package com.selvatix.vimo.editor.deco.deco_add_ui;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvatix.vimo.R;

public final class DecoTemplateListView$TemplateViewHolder_ViewBinding implements Unbinder {
    private DecoTemplateListView.TemplateViewHolder target;

    /**
     * Kept so that unbind can remove the click listener from the same button.
     */
    private View view7f07004a;

    public DecoTemplateListView$TemplateViewHolder_ViewBinding(final DecoTemplateListView.TemplateViewHolder target,
            View view) {
        this.target = target;
        target.ivThumb = Utils.findRequiredViewAsType(view, R.id.iv_thumbnail, "field 'ivThumb'", ImageView.class);
        target.mFocusView = Utils.findRequiredViewAsType(view, R.id.focus_view, "field 'mFocusView'", FrameLayout.class);
        View btnView = Utils.findRequiredView(view, R.id.bg_btn, "field 'btnBg' and method 'onBtnItem'");
        target.btnBg = Utils.castView(btnView, R.id.bg_btn, "field 'btnBg'", Button.class);
        view7f07004a = btnView;
        // The debouncing listener filters out rapid repeated clicks before calling onBtnItem.
        btnView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnItem();
            }
        });
    }

    @Override
    public void unbind() {
        DecoTemplateListView.TemplateViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.ivThumb = null;
        target.mFocusView = null;
        target.btnBg = null;

        view7f07004a.setOnClickListener(null);
        view7f07004a = null;
    }
}
