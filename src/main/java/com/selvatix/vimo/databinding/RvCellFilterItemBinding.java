/*
 * Wraps one inflated rv_cell_filter_item layout and exposes its root ConstraintLayout plus eight
 * child views as final fields, so callers can reach them without their own lookups. Both inflate
 * methods build the view tree and pass it to bind. bind finds every child by ID in a fixed order
 * and builds the holder through the private constructor. bind can also be called directly on a
 * tree inflated elsewhere. If any child is absent, bind stops at the first missing one and throws
 * rather than returning a partial binding.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;

public final class RvCellFilterItemBinding implements ViewBinding {
  /**
   * Kept private and returned through getRoot; it is the same object bind received, cast to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnDelete;

  @NonNull
  public final FrameLayout clContentContainer;

  @NonNull
  public final ImageView ivBookmark;

  @NonNull
  public final ImageView ivImage;

  @NonNull
  public final ImageView ivLock;

  @NonNull
  public final TextView tvDeletedFilter;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final View vBorderSelectedItem;

  /**
   * Private, so every instance comes from bind, which has already checked that each argument is
   * non-null.
   */
  private RvCellFilterItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnDelete, @NonNull FrameLayout clContentContainer,
      @NonNull ImageView ivBookmark, @NonNull ImageView ivImage, @NonNull ImageView ivLock,
      @NonNull TextView tvDeletedFilter, @NonNull TextView tvName,
      @NonNull View vBorderSelectedItem) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.clContentContainer = clContentContainer;
    this.ivBookmark = ivBookmark;
    this.ivImage = ivImage;
    this.ivLock = ivLock;
    this.tvDeletedFilter = tvDeletedFilter;
    this.tvName = tvName;
    this.vBorderSelectedItem = vBorderSelectedItem;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvCellFilterItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Gives no parent, so the new root gets no layout params from a container and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvCellFilterItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the item root is returned rather than the parent,
    // while a non-null parent still supplies layout params for that root.
    View root = inflater.inflate(R.layout.rv_cell_filter_item, parent, false);
    // Attaching is done by hand, so attachToParent true needs a non-null parent for
    // parent.addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvCellFilterItemBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the ID in id before the lookup, so breaking out of this block leaves id
    // naming the view that was not found; with several missing, only the first in this order is
    // reported.
    missingId: {
      id = R.id.btn_delete;
      ImageButton btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.cl_content_container;
      FrameLayout clContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (clContentContainer == null) {
        break missingId;
      }

      id = R.id.iv_bookmark;
      ImageView ivBookmark = ViewBindings.findChildViewById(rootView, id);
      if (ivBookmark == null) {
        break missingId;
      }

      id = R.id.iv_image;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.iv_lock;
      ImageView ivLock = ViewBindings.findChildViewById(rootView, id);
      if (ivLock == null) {
        break missingId;
      }

      id = R.id.tv_deleted_filter;
      TextView tvDeletedFilter = ViewBindings.findChildViewById(rootView, id);
      if (tvDeletedFilter == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.v_border_selected_item;
      View vBorderSelectedItem = ViewBindings.findChildViewById(rootView, id);
      if (vBorderSelectedItem == null) {
        break missingId;
      }

      // If the root is not a ConstraintLayout, this cast throws ClassCastException, and it does so
      // only after all eight lookups have succeeded.
      return new RvCellFilterItemBinding((ConstraintLayout) rootView, btnDelete,
          clContentContainer, ivBookmark, ivImage, ivLock, tvDeletedFilter, tvName,
          vBorderSelectedItem);
    }
    // Turns the numeric ID into its full resource name, such as com.selvatix.vimo:id/tv_name, so
    // the message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
