/*
 * Binds a selected album item cell, made of a delete button plus a nested media item cell whose
 * own views are bound through RvCellAlbumMediaItemBinding. inflate builds the layout and hands it
 * to bind. bind checks each required view and throws an exception naming the first one that is
 * absent.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selvatix.vimo.R;

public final class RvCellAlbumSelectedItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton deleteBtn;

  /**
   * Same view as rootView: bind takes the root itself rather than looking it up.
   */
  @NonNull
  public final FrameLayout itemContainer;

  @NonNull
  public final RvCellAlbumMediaItemBinding itemView;

  private RvCellAlbumSelectedItemBinding(@NonNull FrameLayout rootView,
      @NonNull ImageButton deleteBtn, @NonNull FrameLayout itemContainer,
      @NonNull RvCellAlbumMediaItemBinding itemView) {
    this.rootView = rootView;
    this.deleteBtn = deleteBtn;
    this.itemContainer = itemContainer;
    this.itemView = itemView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvCellAlbumSelectedItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvCellAlbumSelectedItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the root only borrows layout params from parent. The add happens
    // below and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.rv_cell_album_selected_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvCellAlbumSelectedItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block and is reported by its resource id.
    int id;
    missingId: {
      id = R.id.delete_btn;
      ImageButton deleteBtn = rootView.findViewById(id);
      if (deleteBtn == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the layout's top view is not a FrameLayout.
      FrameLayout itemContainer = (FrameLayout) rootView;

      id = R.id.item_view;
      // Kept as a plain View because the included layout is handed to the nested binding. That
      // binding does its own lookups and can throw for its own missing children.
      View itemView = rootView.findViewById(id);
      if (itemView == null) {
        break missingId;
      }
      RvCellAlbumMediaItemBinding binditemView = RvCellAlbumMediaItemBinding.bind(itemView);

      return new RvCellAlbumSelectedItemBinding((FrameLayout) rootView, deleteBtn, itemContainer,
          binditemView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
