/*
 * Binds the rv_cell_storyboard_item layout to typed fields: a ConstraintLayout cell with a dim
 * view, a ThumbnailView, duration and index labels, and a selection border view. inflate loads the
 * layout and passes the root to bind. bind searches five required ids in a fixed order and either
 * builds the holder or throws with the name of the first missing id.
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

public final class RvCellStoryboardItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View dimView;

  /**
   * Typed as ThumbnailView; bind's lookup casts to that type, so the view at iv_thumbnail must be
   * a ThumbnailView or a ClassCastException follows.
   */
  @NonNull
  public final ThumbnailView ivThumbnail;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvIndex;

  @NonNull
  public final View vSelectedBorder;

  private RvCellStoryboardItemBinding(@NonNull ConstraintLayout rootView, @NonNull View dimView,
      @NonNull ThumbnailView ivThumbnail, @NonNull TextView tvDuration, @NonNull TextView tvIndex,
      @NonNull View vSelectedBorder) {
    this.rootView = rootView;
    this.dimView = dimView;
    this.ivThumbnail = ivThumbnail;
    this.tvDuration = tvDuration;
    this.tvIndex = tvIndex;
    this.vSelectedBorder = vSelectedBorder;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvCellStoryboardItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvCellStoryboardItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here; when attachToParent is set, the root is added by hand afterwards and
    // parent must be non-null.
    View root = inflater.inflate(R.layout.rv_cell_storyboard_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvCellStoryboardItemBinding bind(@NonNull View rootView) {
    int id;
    // With dim_view and iv_thumbnail present but tv_duration absent, the block exits with id equal
    // to R.id.tv_duration, and tv_index and v_selected_border are not searched.
    missingId: {
      id = R.id.dim_view;
      View dimView = ViewBindings.findChildViewById(rootView, id);
      if (dimView == null) {
        break missingId;
      }

      id = R.id.iv_thumbnail;
      ThumbnailView ivThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (ivThumbnail == null) {
        break missingId;
      }

      id = R.id.tv_duration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tv_index;
      TextView tvIndex = ViewBindings.findChildViewById(rootView, id);
      if (tvIndex == null) {
        break missingId;
      }

      id = R.id.v_selected_border;
      View vSelectedBorder = ViewBindings.findChildViewById(rootView, id);
      if (vSelectedBorder == null) {
        break missingId;
      }

      // Reached only after all five lookups returned views; the root must be a ConstraintLayout
      // for the cast.
      return new RvCellStoryboardItemBinding((ConstraintLayout) rootView, dimView, ivThumbnail,
          tvDuration, tvIndex, vSelectedBorder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
