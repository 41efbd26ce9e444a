/*
 * Connects a selected-strip cell's views to AlbumController.SelectViewHolder and routes taps on
 * its delete button to onBtnDelete. The delete button's view is kept in a field so that unbind can
 * detach its click listener as well as null the holder's fields.
 */
package com.selvatix.vimo.album;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvatix.vimo.R;

public class AlbumController$SelectViewHolder_ViewBinding implements Unbinder {
  private AlbumController.SelectViewHolder target;

  /**
   * Holds the delete button view only so that unbind can remove the listener set here.
   */
  private View view2131165546;

  public AlbumController$SelectViewHolder_ViewBinding(final AlbumController.SelectViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.mItemView = Utils.findRequiredViewAsType(source, R.id.item_view, "field 'mItemView'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.delete_btn, "field 'mDeleteBtn' and method 'onBtnDelete'");
    target.mDeleteBtn = Utils.castView(view, R.id.delete_btn, "field 'mDeleteBtn'", ImageButton.class);
    view2131165546 = view;
    // A debouncing listener passes only one of several rapid repeat taps through to onBtnDelete.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnDelete();
      }
    });
  }

  @Override
  public void unbind() {
    AlbumController.SelectViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mItemView = null;
    target.mDeleteBtn = null;

    // Clearing the listener stops the anonymous class from keeping the target holder reachable
    // through the view.
    view2131165546.setOnClickListener(null);
    view2131165546 = null;
  }
}
