/*
 * Connects a TagViewHolder to the views inside its tag cell using Butter Knife. The constructor
 * fills mTitleTv, mFocusView and mItemBtn from required views found by id. It also puts a
 * debouncing click listener on item_btn that calls onBtnSelect. unbind clears those fields and the
 * listener, and throws if it is called a second time.
 */
package com.selvatix.vimo.editor.deco.deco_add_ui;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvatix.vimo.R;

public final class DecoStickerListView$TagViewHolder_ViewBinding implements Unbinder {
    private DecoStickerListView.TagViewHolder target;
    private View view7f07019e;

    public DecoStickerListView$TagViewHolder_ViewBinding(final DecoStickerListView.TagViewHolder target, View source) {
        this.target = target;
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
        target.mFocusView = Utils.findRequiredViewAsType(source, R.id.focus_view, "field 'mFocusView'",
                FrameLayout.class);
        // A single lookup serves both the mItemBtn field and the click method; castView then
        // checks that the found view is a Button.
        View view = Utils.findRequiredView(source, R.id.item_btn, "field 'mItemBtn' and method 'onBtnSelect'");
        target.mItemBtn = Utils.castView(view, R.id.item_btn, "field 'mItemBtn'", Button.class);
        view7f07019e = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnSelect();
            }
        });
    }

    @Override
    public void unbind() {
        DecoStickerListView.TagViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mTitleTv = null;
        target.mFocusView = null;
        target.mItemBtn = null;
        // The listener is removed before the view reference is dropped, so the button no longer
        // calls into a holder whose fields are null.
        view7f07019e.setOnClickListener(null);
        view7f07019e = null;
    }
}
