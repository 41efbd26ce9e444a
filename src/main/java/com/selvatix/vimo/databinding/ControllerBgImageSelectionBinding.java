/*
 * Gives typed access to the background-image selection layout: a done Button and an item
 * RecyclerView under a ConstraintLayout root. The inflate overloads create the tree from
 * R.layout.controller_bg_image_selection and delegate to bind. bind finds both children by ID, in
 * order, and throws at the first missing one.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;

public final class ControllerBgImageSelectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnDone;

  @NonNull
  public final RecyclerView rvItemList;

  /**
   * Private; bind is the single entry point, so both fields are non-null whenever an instance
   * exists.
   */
  private ControllerBgImageSelectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnDone, @NonNull RecyclerView rvItemList) {
    this.rootView = rootView;
    this.btnDone = btnDone;
    this.rvItemList = rvItemList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerBgImageSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerBgImageSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach the view; parent only supplies layout params. A true
    // attachToParent requires a non-null parent for the addView call below.
    View root = inflater.inflate(R.layout.controller_bg_image_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerBgImageSelectionBinding bind(@NonNull View rootView) {
    int id;
    // If btn_done is missing, the block exits with id equal to R.id.btn_done, and rv_item_list is
    // never searched. The first failure in lookup order is the one reported.
    missingId: {
      id = R.id.btn_done;
      Button btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.rv_item_list;
      RecyclerView rvItemList = ViewBindings.findChildViewById(rootView, id);
      if (rvItemList == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a ConstraintLayout; any other root
      // throws ClassCastException.
      return new ControllerBgImageSelectionBinding((ConstraintLayout) rootView, btnDone, rvItemList);
    }
    // getResourceName turns the int ID into a readable package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
