/*
 * Connects a StickerItemViewHolder to the views inside its inflated cell using Butter Knife. The
 * constructor finds the required SWFView and lock ImageView by id and stores them in the holder's
 * fields. It also puts a debouncing click listener on the select button that calls onBtnItem.
 * unbind undoes this and may run only once.
 */
package com.selvatix.vimo.editor.deco.deco_add_ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvatix.vimo.R;
import com.syletia.swfinterface.SWFView;

public final class DecoStickerListView$StickerItemViewHolder_ViewBinding implements Unbinder {
    private DecoStickerListView.StickerItemViewHolder target;
    /**
     * Holds the select button so unbind can remove its click listener later.
     */
    private View view7f0700d6;

    public DecoStickerListView$StickerItemViewHolder_ViewBinding(final DecoStickerListView.StickerItemViewHolder target,
            View source) {
        this.target = target;
        target.mSwfView = Utils.findRequiredViewAsType(source, R.id.view_swf, "field 'mSwfView'", SWFView.class);
        target.mIvLockIcon = Utils.findRequiredViewAsType(source, R.id.iv_lock_icon, "field 'mIvLockIcon'",
                ImageView.class);
        // findRequiredView fails if the cell layout has no btn_select, so a bad layout shows up
        // when the holder is created.
        View view = Utils.findRequiredView(source, R.id.btn_select, "method 'onBtnItem'");
        view7f0700d6 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnItem();
            }
        });
    }

    @Override
    public void unbind() {
        // The target is cleared first, so a second unbind call sees null and throws instead of
        // acting twice.
        DecoStickerListView.StickerItemViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mSwfView = null;
        target.mIvLockIcon = null;
        view7f0700d6.setOnClickListener(null);
        view7f0700d6 = null;
    }
}
