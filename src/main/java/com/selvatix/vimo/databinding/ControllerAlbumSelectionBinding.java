/*
 * Gives typed access to the album-selection layout. Both inflate overloads build the view tree
 * from R.layout.controller_album_selection and pass its root to bind. bind looks up the album
 * list, the top spacer and the current-album label by ID, then wraps them with the
 * ConstraintLayout root. Because every path ends in bind, a layout that lacks one of these IDs
 * fails in the same way whether the caller inflates fresh or binds an existing view.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;
import android.widget.TextView;

public final class ControllerAlbumSelectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recyclerAlbumList;

  @NonNull
  public final View topSpace;

  @NonNull
  public final TextView tvCurrentAlbum;

  /**
   * Private, so instances come only from bind, after every required view has been found.
   */
  private ControllerAlbumSelectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recyclerAlbumList, @NonNull View topSpace, @NonNull TextView tvCurrentAlbum) {
    this.rootView = rootView;
    this.recyclerAlbumList = recyclerAlbumList;
    this.topSpace = topSpace;
    this.tvCurrentAlbum = tvCurrentAlbum;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerAlbumSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's own layout_* attributes have no parent to resolve against,
    // and the view is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerAlbumSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, and the view is added by hand below. When
    // attachToParent is true, parent must be non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.controller_album_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerAlbumSelectionBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each failed lookup jump straight to the error path while id still
    // holds the ID that failed. For example, if recycler_album_list is found but top_space is not,
    // id equals R.id.top_space when the block is left.
    missingId: {
      id = R.id.recycler_album_list;
      RecyclerView recyclerAlbumList = ViewBindings.findChildViewById(rootView, id);
      if (recyclerAlbumList == null) {
        break missingId;
      }

      id = R.id.top_space;
      View topSpace = ViewBindings.findChildViewById(rootView, id);
      if (topSpace == null) {
        break missingId;
      }

      id = R.id.tv_current_album;
      TextView tvCurrentAlbum = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentAlbum == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new ControllerAlbumSelectionBinding((ConstraintLayout) rootView, recyclerAlbumList,
          topSpace, tvCurrentAlbum);
    }
    // getResourceName turns the int ID into its package:type/entry name so the exception message
    // reads as a resource name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
