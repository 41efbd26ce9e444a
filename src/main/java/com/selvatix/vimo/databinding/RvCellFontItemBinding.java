/*
 * Holds the views of one inflated rv_cell_font_item layout: the root ConstraintLayout and nine
 * public fields. One of those fields, containerMain, is that same root and not a separate child.
 * inflate builds the tree and hands it to bind, which resolves the eight children by ID in a fixed
 * order and passes them to the private constructor. Callers may also call bind on a tree inflated
 * elsewhere. A missing child ends bind with an exception that names it, so a returned binding
 * holds no null view.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;

public final class RvCellFontItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView and getRoot(). bind takes it from the root itself instead of an ID
   * lookup, so it can never be the view reported missing.
   */
  @NonNull
  public final ConstraintLayout containerMain;

  @NonNull
  public final FrameLayout containerProgress;

  @NonNull
  public final ImageButton ibtnBookmark;

  @NonNull
  public final ImageButton ibtnDownload;

  @NonNull
  public final ImageButton ibtnRemove;

  @NonNull
  public final ImageView ivFontName;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvFontName;

  @NonNull
  public final TextView tvProgress;

  private RvCellFontItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout containerMain, @NonNull FrameLayout containerProgress,
      @NonNull ImageButton ibtnBookmark, @NonNull ImageButton ibtnDownload,
      @NonNull ImageButton ibtnRemove, @NonNull ImageView ivFontName,
      @NonNull ProgressBar progressBar, @NonNull TextView tvFontName, @NonNull TextView tvProgress) {
    this.rootView = rootView;
    this.containerMain = containerMain;
    this.containerProgress = containerProgress;
    this.ibtnBookmark = ibtnBookmark;
    this.ibtnDownload = ibtnDownload;
    this.ibtnRemove = ibtnRemove;
    this.ivFontName = ivFontName;
    this.progressBar = progressBar;
    this.tvFontName = tvFontName;
    this.tvProgress = tvProgress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvCellFontItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout params do not come from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvCellFontItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the item root as the return value, so bind receives the cell and not the
    // parent.
    View root = inflater.inflate(R.layout.rv_cell_font_item, parent, false);
    // A true flag with a null parent fails here, because addView is called on parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvCellFontItemBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets each failed lookup jump straight to the error path, with id still
    // holding the ID that was not found.
    missingId: {
      // This cast runs before any lookup, so a root that is not a ConstraintLayout throws
      // ClassCastException before any missing-ID error can arise.
      ConstraintLayout containerMain = (ConstraintLayout) rootView;

      id = R.id.container_progress;
      // findChildViewById searches only below rootView, so the root itself is never matched by
      // these IDs.
      FrameLayout containerProgress = ViewBindings.findChildViewById(rootView, id);
      if (containerProgress == null) {
        break missingId;
      }

      id = R.id.ibtn_bookmark;
      ImageButton ibtnBookmark = ViewBindings.findChildViewById(rootView, id);
      if (ibtnBookmark == null) {
        break missingId;
      }

      id = R.id.ibtn_download;
      ImageButton ibtnDownload = ViewBindings.findChildViewById(rootView, id);
      if (ibtnDownload == null) {
        break missingId;
      }

      id = R.id.ibtn_remove;
      ImageButton ibtnRemove = ViewBindings.findChildViewById(rootView, id);
      if (ibtnRemove == null) {
        break missingId;
      }

      id = R.id.iv_font_name;
      ImageView ivFontName = ViewBindings.findChildViewById(rootView, id);
      if (ivFontName == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tv_font_name;
      TextView tvFontName = ViewBindings.findChildViewById(rootView, id);
      if (tvFontName == null) {
        break missingId;
      }

      id = R.id.tv_progress;
      TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      // rootView is passed twice, once as the private root and once as containerMain.
      return new RvCellFontItemBinding((ConstraintLayout) rootView, containerMain, containerProgress,
          ibtnBookmark, ibtnDownload, ibtnRemove, ivFontName, progressBar, tvFontName, tvProgress);
    }
    // Resolves the ID to a name such as com.selvatix.vimo:id/tv_progress for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
