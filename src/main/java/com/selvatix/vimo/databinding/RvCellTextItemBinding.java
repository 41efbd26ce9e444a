/*
 * Gives typed access to the five required children of the rv_cell_text_item layout plus its
 * ConstraintLayout root. The inflate overloads create the tree and delegate to bind, which finds
 * each child by id in a fixed order. bind builds the binding only after every lookup has
 * succeeded. On the first miss it throws with that view's resource name, so a binding never holds
 * a null field.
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

public final class RvCellTextItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout flContentContainer;

  @NonNull
  public final ImageView ivBookmark;

  @NonNull
  public final ImageView ivLockIcon;

  @NonNull
  public final ImageView ivThumb;

  @NonNull
  public final View vBorderSelectedItem;

  private RvCellTextItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout flContentContainer, @NonNull ImageView ivBookmark,
      @NonNull ImageView ivLockIcon, @NonNull ImageView ivThumb,
      @NonNull View vBorderSelectedItem) {
    this.rootView = rootView;
    this.flContentContainer = flContentContainer;
    this.ivBookmark = ivBookmark;
    this.ivLockIcon = ivLockIcon;
    this.ivThumb = ivThumb;
    this.vBorderSelectedItem = vBorderSelectedItem;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvCellTextItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attachment: the root keeps no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvCellTextItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false, so the root is returned rather than the parent; attaching
    // is a separate step.
    View root = inflater.inflate(R.layout.rv_cell_text_item, parent, false);
    // Needs a non-null parent, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvCellTextItemBinding bind(@NonNull View rootView) {
    int id;
    // When several ids are missing, only the earliest in this order is reported, starting with
    // fl_content_container.
    missingId: {
      id = R.id.fl_content_container;
      FrameLayout flContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (flContentContainer == null) {
        break missingId;
      }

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

      id = R.id.iv_thumb;
      ImageView ivThumb = ViewBindings.findChildViewById(rootView, id);
      if (ivThumb == null) {
        break missingId;
      }

      id = R.id.v_border_selected_item;
      // Typed as plain View, so any view class carrying this id satisfies the lookup.
      View vBorderSelectedItem = ViewBindings.findChildViewById(rootView, id);
      if (vBorderSelectedItem == null) {
        break missingId;
      }

      return new RvCellTextItemBinding((ConstraintLayout) rootView, flContentContainer, ivBookmark,
          ivLockIcon, ivThumb, vBorderSelectedItem);
    }
    // The id left from the failed step is turned into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
