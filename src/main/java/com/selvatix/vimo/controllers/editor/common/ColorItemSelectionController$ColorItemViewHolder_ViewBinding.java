/*
 * Binds a color item view holder to its row layout. The constructor looks up four required child
 * views by resource id and assigns them to the holder's fields, then puts a debounced click
 * listener on the container view that calls the holder's onSelect. unbind undoes both steps and
 * may run only once.
 */
package com.selvatix.vimo.controllers.editor.common;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvatix.vimo.R;

public final class ColorItemSelectionController$ColorItemViewHolder_ViewBinding implements Unbinder {
    private ColorItemSelectionController.ColorItemViewHolder target;
    /**
     * Holds the clickable container so unbind can detach its listener later.
     */
    private View view7f0702d8;

    public ColorItemSelectionController$ColorItemViewHolder_ViewBinding(final ColorItemSelectionController.ColorItemViewHolder target,
            View view) {
        this.target = target;
        target.itemContainer = Utils.findRequiredViewAsType(view, R.id.item_container, "field 'itemContainer'", FrameLayout.class);
        target.viewColor = Utils.findRequiredView(view, R.id.view_color, "field 'viewColor'");
        target.viewImage = Utils.findRequiredViewAsType(view, R.id.view_image, "field 'viewImage'", ImageView.class);
        target.tvDesc = Utils.findRequiredViewAsType(view, R.id.tv_desc, "field 'tvDesc'", TextView.class);
        view7f0702d8 = Utils.findRequiredView(view, R.id.view_container, "method 'onSelect'");
        // The debouncing listener drops rapid repeat clicks, so a double tap does not call
        // onSelect twice.
        view7f0702d8.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSelect();
            }
        });
    }

    @Override
    public void unbind() {
        ColorItemSelectionController.ColorItemViewHolder target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        target.itemContainer = null;
        target.viewColor = null;
        target.viewImage = null;
        target.tvDesc = null;

        view7f0702d8.setOnClickListener(null);
        view7f0702d8 = null;
    }
}
