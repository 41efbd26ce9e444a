/*
 * Binds one inflated rv_cell_label_item layout to typed fields for its root ConstraintLayout and
 * six descendant views. One of those views is an SWFView imported from outside the app's own
 * package. inflate creates the tree and passes it to bind, which looks up each ID in a fixed
 * order. bind then either builds the binding through the private constructor or throws for the
 * first ID that is missing.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;
import com.syletia.swfinterface.SWFView;

public final class RvCellLabelItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBookmark;

  @NonNull
  public final ImageView ivLockIcon;

  @NonNull
  public final ImageView ivReward;

  @NonNull
  public final FrameLayout layoutLockOrReward;

  @NonNull
  public final View vBorderSelectedItem;

  /**
   * The view under view_swf must be an SWFView or a subclass; any other class fails the assignment
   * in bind with ClassCastException.
   */
  @NonNull
  public final SWFView viewSwf;

  private RvCellLabelItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivBookmark,
      @NonNull ImageView ivLockIcon, @NonNull ImageView ivReward,
      @NonNull FrameLayout layoutLockOrReward, @NonNull View vBorderSelectedItem,
      @NonNull SWFView viewSwf) {
    this.rootView = rootView;
    this.ivBookmark = ivBookmark;
    this.ivLockIcon = ivLockIcon;
    this.ivReward = ivReward;
    this.layoutLockOrReward = layoutLockOrReward;
    this.vBorderSelectedItem = vBorderSelectedItem;
    this.viewSwf = viewSwf;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvCellLabelItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the cell root is left unattached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvCellLabelItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false, so the cell root is returned and bound, never the parent.
    View root = inflater.inflate(R.layout.rv_cell_label_item, parent, false);
    // Requires a non-null parent, because the root is added to it here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvCellLabelItemBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before every lookup, so the error path below always knows which view was
    // missing.
    missingId: {
      id = R.id.iv_bookmark;
      ImageView ivBookmark = ViewBindings.findChildViewById(rootView, id);
      if (ivBookmark == null) {
        break missingId;
      }

      id = R.id.iv_lock_icon;
      ImageView ivLockIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivLockIcon == null) {
        break missingId;
      }

      id = R.id.iv_reward;
      ImageView ivReward = ViewBindings.findChildViewById(rootView, id);
      if (ivReward == null) {
        break missingId;
      }

      id = R.id.layout_lock_or_reward;
      FrameLayout layoutLockOrReward = ViewBindings.findChildViewById(rootView, id);
      if (layoutLockOrReward == null) {
        break missingId;
      }

      id = R.id.v_border_selected_item;
      View vBorderSelectedItem = ViewBindings.findChildViewById(rootView, id);
      if (vBorderSelectedItem == null) {
        break missingId;
      }

      // Checked last, so it is reported missing only when all five earlier views were found.
      id = R.id.view_swf;
      SWFView viewSwf = ViewBindings.findChildViewById(rootView, id);
      if (viewSwf == null) {
        break missingId;
      }

      // Casting the root happens only after all six children are found; a non-ConstraintLayout
      // root then throws ClassCastException.
      return new RvCellLabelItemBinding((ConstraintLayout) rootView, ivBookmark, ivLockIcon, ivReward,
          layoutLockOrReward, vBorderSelectedItem, viewSwf);
    }
    // Looks up the name of the ID that failed, such as com.selvatix.vimo:id/view_swf, for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
