/*
 * Gives typed access to six child views of the rv_cell_multi_select_item layout, one of them a
 * ThumbnailView from the editor's clip timeline package. The inflate overloads build the tree and
 * pass its root to bind, which can also wrap a view inflated elsewhere. bind finds each child by
 * id, in field order, and creates the instance through the private constructor only when every
 * lookup succeeds. The root must be a ConstraintLayout.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;
import com.selvatix.vimo.editor.clip.timeline.ThumbnailView;

public final class RvCellMultiSelectItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View dimView;

  @NonNull
  public final ThumbnailView ivThumbnailImage;

  /**
   * Typed and looked up as a TextView.
   */
  @NonNull
  public final TextView ivThumbnailText;

  @NonNull
  public final TextView tvIndex;

  @NonNull
  public final View vAnchorBorder;

  @NonNull
  public final View vSelectedBorder;

  private RvCellMultiSelectItemBinding(@NonNull ConstraintLayout rootView, @NonNull View dimView,
      @NonNull ThumbnailView ivThumbnailImage, @NonNull TextView ivThumbnailText,
      @NonNull TextView tvIndex, @NonNull View vAnchorBorder, @NonNull View vSelectedBorder) {
    this.rootView = rootView;
    this.dimView = dimView;
    this.ivThumbnailImage = ivThumbnailImage;
    this.ivThumbnailText = ivThumbnailText;
    this.tvIndex = tvIndex;
    this.vAnchorBorder = vAnchorBorder;
    this.vSelectedBorder = vSelectedBorder;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvCellMultiSelectItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is inflated without container layout params and left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvCellMultiSelectItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the next step, which needs a non-null parent when attachToParent is
    // true; parent here only shapes the root's layout params.
    View root = inflater.inflate(R.layout.rv_cell_multi_select_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvCellMultiSelectItemBinding bind(@NonNull View rootView) {
    int id;
    // Each id assignment precedes its lookup, so a break exits with id on the first missing view.
    // If tv_index and v_selected_border were both absent, tv_index would be reported.
    missingId: {
      id = R.id.dim_view;
      View dimView = ViewBindings.findChildViewById(rootView, id);
      if (dimView == null) {
        break missingId;
      }

      id = R.id.iv_thumbnail_image;
      ThumbnailView ivThumbnailImage = ViewBindings.findChildViewById(rootView, id);
      if (ivThumbnailImage == null) {
        break missingId;
      }

      id = R.id.iv_thumbnail_text;
      TextView ivThumbnailText = ViewBindings.findChildViewById(rootView, id);
      if (ivThumbnailText == null) {
        break missingId;
      }

      id = R.id.tv_index;
      TextView tvIndex = ViewBindings.findChildViewById(rootView, id);
      if (tvIndex == null) {
        break missingId;
      }

      id = R.id.v_anchor_border;
      View vAnchorBorder = ViewBindings.findChildViewById(rootView, id);
      if (vAnchorBorder == null) {
        break missingId;
      }

      id = R.id.v_selected_border;
      View vSelectedBorder = ViewBindings.findChildViewById(rootView, id);
      if (vSelectedBorder == null) {
        break missingId;
      }

      // The root cast throws ClassCastException for any root that is not a ConstraintLayout.
      return new RvCellMultiSelectItemBinding((ConstraintLayout) rootView, dimView, ivThumbnailImage,
          ivThumbnailText, tvIndex, vAnchorBorder, vSelectedBorder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
