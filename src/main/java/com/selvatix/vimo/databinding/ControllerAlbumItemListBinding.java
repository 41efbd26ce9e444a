/*
 * Binds the controller_album_item_list layout: four TextViews btn0 to btn3, a ConstraintLayout
 * llTypeBtnContainer and a RecyclerView, all under a ConstraintLayout root. inflate creates the
 * root, attaches it to parent only when asked, and passes it to bind, which resolves the six IDs
 * in order and throws naming the first one absent. No adapter or listener is set here; the holder
 * only keeps references.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;

public final class ControllerAlbumItemListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btn0;

  @NonNull
  public final TextView btn1;

  @NonNull
  public final TextView btn2;

  @NonNull
  public final TextView btn3;

  /**
   * Must be a ConstraintLayout in the layout; a view of another class under this ID fails the
   * assignment in bind with ClassCastException.
   */
  @NonNull
  public final ConstraintLayout llTypeBtnContainer;

  /**
   * Only the RecyclerView reference is held; adapter and layout manager are left to the caller.
   */
  @NonNull
  public final RecyclerView recyclerItems;

  private ControllerAlbumItemListBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btn0,
      @NonNull TextView btn1, @NonNull TextView btn2, @NonNull TextView btn3,
      @NonNull ConstraintLayout llTypeBtnContainer, @NonNull RecyclerView recyclerItems) {
    this.rootView = rootView;
    this.btn0 = btn0;
    this.btn1 = btn1;
    this.btn2 = btn2;
    this.btn3 = btn3;
    this.llTypeBtnContainer = llTypeBtnContainer;
    this.recyclerItems = recyclerItems;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerAlbumItemListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerAlbumItemListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and added afterwards only if attachToParent is true, which
    // then requires a non-null parent.
    View root = inflater.inflate(R.layout.controller_album_item_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerAlbumItemListBinding bind(@NonNull View rootView) {
    // Breaks out of the block at the first missing view and reports its ID.
    int id;
    missingId: {
      // Example of the order: if btn_2 is absent, btn0 and btn1 are found, id becomes btn_2, the
      // check breaks out, and btn_3 onward are never looked up.
      id = R.id.btn_0;
      TextView btn0 = ViewBindings.findChildViewById(rootView, id);
      if (btn0 == null) {
        break missingId;
      }

      id = R.id.btn_1;
      TextView btn1 = ViewBindings.findChildViewById(rootView, id);
      if (btn1 == null) {
        break missingId;
      }

      id = R.id.btn_2;
      TextView btn2 = ViewBindings.findChildViewById(rootView, id);
      if (btn2 == null) {
        break missingId;
      }

      id = R.id.btn_3;
      TextView btn3 = ViewBindings.findChildViewById(rootView, id);
      if (btn3 == null) {
        break missingId;
      }

      id = R.id.ll_type_btn_container;
      ConstraintLayout llTypeBtnContainer = ViewBindings.findChildViewById(rootView, id);
      if (llTypeBtnContainer == null) {
        break missingId;
      }

      id = R.id.recycler_items;
      RecyclerView recyclerItems = ViewBindings.findChildViewById(rootView, id);
      if (recyclerItems == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded; the root must be a ConstraintLayout for this
      // cast.
      return new ControllerAlbumItemListBinding((ConstraintLayout) rootView, btn0, btn1, btn2, btn3,
          llTypeBtnContainer, recyclerItems);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
