/*
 * Binds a color-item view holder's fields to child views looked up by id in a source view, and
 * routes debounced clicks on the container view to the holder's onBtnColor. The constructor does
 * every lookup at once and fails if a required view is absent; unbind later clears those
 * references and the listener, and may run only once.
 */
package com.selvatix.vimo.utils.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvatix.vimo.R;

public final class UIColorItemListView$ColorItemViewHolder_ViewBinding implements Unbinder {

    /**
     * Holder being bound; unbind sets this to null to mark the bindings as cleared.
     */
    private UIColorItemListView.ColorItemViewHolder target;

    /**
     * Kept so unbind can detach its click listener.
     */
    private View viewContainer;

    public UIColorItemListView$ColorItemViewHolder_ViewBinding(final UIColorItemListView.ColorItemViewHolder target,
            View source) {
        this.target = target;
        target.itemContainer = Utils.findRequiredViewAsType(source, R.id.item_container, "field 'itemContainer'", FrameLayout.class);
        target.viewColor = Utils.findRequiredView(source, R.id.view_color, "field 'viewColor'");
        target.viewImage = Utils.findRequiredViewAsType(source, R.id.view_image, "field 'viewImage'", ImageView.class);
        target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
        viewContainer = Utils.findRequiredView(source, R.id.view_container, "method 'onBtnColor'");
        // Debouncing keeps rapid repeat taps from calling onBtnColor several times.
        viewContainer.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnColor();
            }
        });
    }

    @Override
    public void unbind() {
        UIColorItemListView.ColorItemViewHolder target = this.target;
        // A second unbind finds target already null and throws here.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.itemContainer = null;
        target.viewColor = null;
        target.viewImage = null;
        target.tvDesc = null;
        // Removing the listener drops the anonymous listener's reference to the holder.
        viewContainer.setOnClickListener(null);
        viewContainer = null;
    }
}
