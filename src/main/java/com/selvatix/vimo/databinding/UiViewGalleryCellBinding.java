/*
 * Binds the ui_view_gallery_cell layout, whose ConstraintLayout root holds four required children.
 * inflate builds the root detached, adds it to parent only on request, and calls bind. bind checks
 * the children in field order. It throws NullPointerException with the resource name of the first
 * missing child, and otherwise returns a binding whose fields are all non-null.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;

public final class UiViewGalleryCellBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View dimView;

  @NonNull
  public final ImageView ivAdditionalIcon;

  @NonNull
  public final ImageView thumbnailView;

  /**
   * Typed here as a plain View, so any view class carrying v_border_selected_item is accepted. The
   * color cell binding requires a ConstraintLayout for that id.
   */
  @NonNull
  public final View vBorderSelectedItem;

  private UiViewGalleryCellBinding(@NonNull ConstraintLayout rootView, @NonNull View dimView,
      @NonNull ImageView ivAdditionalIcon, @NonNull ImageView thumbnailView,
      @NonNull View vBorderSelectedItem) {
    this.rootView = rootView;
    this.dimView = dimView;
    this.ivAdditionalIcon = ivAdditionalIcon;
    this.thumbnailView = thumbnailView;
    this.vBorderSelectedItem = vBorderSelectedItem;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UiViewGalleryCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UiViewGalleryCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the addView below. Letting the inflater attach would make it return the
    // parent rather than the cell root that bind expects.
    View root = inflater.inflate(R.layout.ui_view_gallery_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UiViewGalleryCellBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // For example, if thumbnail_view is missing, dimView and ivAdditionalIcon are found, id
    // becomes thumbnail_view, and the break skips v_border_selected_item.
    missingId: {
      id = R.id.dim_view;
      View dimView = ViewBindings.findChildViewById(rootView, id);
      if (dimView == null) {
        break missingId;
      }

      id = R.id.iv_additional_icon;
      ImageView ivAdditionalIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivAdditionalIcon == null) {
        break missingId;
      }

      id = R.id.thumbnail_view;
      ImageView thumbnailView = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailView == null) {
        break missingId;
      }

      id = R.id.v_border_selected_item;
      View vBorderSelectedItem = ViewBindings.findChildViewById(rootView, id);
      if (vBorderSelectedItem == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed; the root cast is the last check that can
      // fail.
      return new UiViewGalleryCellBinding((ConstraintLayout) rootView, dimView, ivAdditionalIcon,
          thumbnailView, vBorderSelectedItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
