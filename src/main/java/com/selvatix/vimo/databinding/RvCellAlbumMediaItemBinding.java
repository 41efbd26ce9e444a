/*
 * Gives typed access to the six child views of the rv_cell_album_media_item layout, whose root
 * must be a ConstraintLayout. Both inflate overloads funnel into the three-argument form, which
 * inflates without attaching, adds the root to the parent only on request, and then hands it to
 * bind. bind resolves each ID in declaration order and passes the results to the private
 * constructor, so a binding exists only when all six views were found.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;

public final class RvCellAlbumMediaItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView blankTv;

  @NonNull
  public final View dimView;

  @NonNull
  public final TextView durationTv;

  @NonNull
  public final ImageView iconPreview;

  @NonNull
  public final ImageView thumbIv;

  @NonNull
  public final View durationContainer;

  /**
   * Private, so every instance comes from bind with all six views already checked non-null.
   */
  private RvCellAlbumMediaItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView blankTv, @NonNull View dimView, @NonNull TextView durationTv,
      @NonNull ImageView iconPreview, @NonNull ImageView thumbIv, @NonNull View durationContainer) {
    this.rootView = rootView;
    this.blankTv = blankTv;
    this.dimView = dimView;
    this.durationTv = durationTv;
    this.iconPreview = iconPreview;
    this.thumbIv = thumbIv;
    this.durationContainer = durationContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvCellAlbumMediaItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root is inflated with no layout params from a container and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvCellAlbumMediaItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params suited to
    // parent, while attaching stays under this method's control in the addView call below.
    View root = inflater.inflate(R.layout.rv_cell_album_media_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvCellAlbumMediaItemBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.blank_tv;
      TextView blankTv = ViewBindings.findChildViewById(rootView, id);
      if (blankTv == null) {
        break missingId;
      }

      id = R.id.dim_view;
      View dimView = ViewBindings.findChildViewById(rootView, id);
      if (dimView == null) {
        break missingId;
      }

      id = R.id.duration_tv;
      TextView durationTv = ViewBindings.findChildViewById(rootView, id);
      if (durationTv == null) {
        break missingId;
      }

      id = R.id.icon_preview;
      ImageView iconPreview = ViewBindings.findChildViewById(rootView, id);
      if (iconPreview == null) {
        break missingId;
      }

      id = R.id.thumb_iv;
      ImageView thumbIv = ViewBindings.findChildViewById(rootView, id);
      if (thumbIv == null) {
        break missingId;
      }

      id = R.id.duration_container;
      View durationContainer = ViewBindings.findChildViewById(rootView, id);
      if (durationContainer == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a ConstraintLayout, even
      // when all six children were found.
      return new RvCellAlbumMediaItemBinding((ConstraintLayout) rootView, blankTv, dimView,
          durationTv, iconPreview, thumbIv, durationContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
