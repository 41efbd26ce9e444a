/*
 * Binds the two required child views of the controller_color_item_selection_v2 layout, a Button
 * and a RecyclerView, to typed fields under a ConstraintLayout root. inflate hands the inflated
 * root to bind, which checks btn_done and then color_recycler_view and throws a
 * NullPointerException naming the first missing one.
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

public final class ControllerColorItemSelectionV2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnDone;

  @NonNull
  public final RecyclerView colorRecyclerView;

  private ControllerColorItemSelectionV2Binding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnDone, @NonNull RecyclerView colorRecyclerView) {
    this.rootView = rootView;
    this.btnDone = btnDone;
    this.colorRecyclerView = colorRecyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerColorItemSelectionV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing attachToParent as true requires a non-null parent, because the root is inflated
   * without attachment and then added with parent.addView.
   */
  @NonNull
  public static ControllerColorItemSelectionV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.controller_color_item_selection_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerColorItemSelectionV2Binding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // If btn_done is absent, the block exits with id on btn_done and color_recycler_view is not
    // looked up. If only color_recycler_view is absent, that id is reported instead.
    missingId: {
      id = R.id.btn_done;
      Button btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.color_recycler_view;
      RecyclerView colorRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (colorRecyclerView == null) {
        break missingId;
      }

      // Needs rootView to be a ConstraintLayout for the cast.
      return new ControllerColorItemSelectionV2Binding((ConstraintLayout) rootView, btnDone,
          colorRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
