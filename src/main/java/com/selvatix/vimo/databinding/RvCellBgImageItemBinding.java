/*
 * Gives typed access to the six child views of the rv_cell_bg_image_item layout, one of which is
 * an SWFView, under a ConstraintLayout root. inflate produces the root detached, optionally adds
 * it to the parent, and delegates to bind. bind looks up each ID in order and only then calls the
 * private constructor, so a binding is never built with a missing view.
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
import com.syletia.swfinterface.SWFView;

public final class RvCellBgImageItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View dimView;

  /**
   * Declared as SWFView, so the view found under download_indicator must be of that class, or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final SWFView downloadIndicator;

  @NonNull
  public final ImageView ivAdditionalIcon;

  @NonNull
  public final ImageView ivDownload;

  @NonNull
  public final ImageView thumbnailView;

  @NonNull
  public final View vBorderSelectedItem;

  private RvCellBgImageItemBinding(@NonNull ConstraintLayout rootView, @NonNull View dimView,
      @NonNull SWFView downloadIndicator, @NonNull ImageView ivAdditionalIcon,
      @NonNull ImageView ivDownload, @NonNull ImageView thumbnailView,
      @NonNull View vBorderSelectedItem) {
    this.rootView = rootView;
    this.dimView = dimView;
    this.downloadIndicator = downloadIndicator;
    this.ivAdditionalIcon = ivAdditionalIcon;
    this.ivDownload = ivDownload;
    this.thumbnailView = thumbnailView;
    this.vBorderSelectedItem = vBorderSelectedItem;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvCellBgImageItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvCellBgImageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but with attachToRoot false gives the root layout params matching
    // parent without adding it. addView below does the attaching only when requested.
    View root = inflater.inflate(R.layout.rv_cell_bg_image_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvCellBgImageItemBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its ID.
    int id;
    // Each failed lookup breaks out here with id left at that view's ID. For example, id is
    // R.id.iv_download if the first three views were found but it was not.
    missingId: {
      id = R.id.dim_view;
      View dimView = ViewBindings.findChildViewById(rootView, id);
      if (dimView == null) {
        break missingId;
      }

      id = R.id.download_indicator;
      SWFView downloadIndicator = ViewBindings.findChildViewById(rootView, id);
      if (downloadIndicator == null) {
        break missingId;
      }

      id = R.id.iv_additional_icon;
      ImageView ivAdditionalIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivAdditionalIcon == null) {
        break missingId;
      }

      id = R.id.iv_download;
      ImageView ivDownload = ViewBindings.findChildViewById(rootView, id);
      if (ivDownload == null) {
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

      return new RvCellBgImageItemBinding((ConstraintLayout) rootView, dimView, downloadIndicator,
          ivAdditionalIcon, ivDownload, thumbnailView, vBorderSelectedItem);
    }
    // The numeric ID is converted to its resource name so the message identifies which view is
    // absent from the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
