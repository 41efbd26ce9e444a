/*
 * Gives typed access to the deco order submenu layout, whose ConstraintLayout root contains a
 * plain Button, two VLIconButtonWithTitle buttons and a RecyclerView. Inflating through either
 * inflate method or wrapping a view with bind produces the same holder, because inflation ends in
 * bind, which requires all four children to be present.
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
import com.selvatix.vimo.utils.ui.VLIconButtonWithTitle;

public final class ControllerDecoSubmenuOrderV2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnDone;

  @NonNull
  public final VLIconButtonWithTitle btnToBottom;

  @NonNull
  public final VLIconButtonWithTitle btnToTop;

  @NonNull
  public final RecyclerView rvDecoList;

  private ControllerDecoSubmenuOrderV2Binding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnDone, @NonNull VLIconButtonWithTitle btnToBottom,
      @NonNull VLIconButtonWithTitle btnToTop, @NonNull RecyclerView rvDecoList) {
    this.rootView = rootView;
    this.btnDone = btnDone;
    this.btnToBottom = btnToBottom;
    this.btnToTop = btnToTop;
    this.rvDecoList = rvDecoList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerDecoSubmenuOrderV2Binding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is returned detached and the caller attaches getRoot()
    // later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerDecoSubmenuOrderV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false for attachment keeps the return value the layout root itself; if
    // attachToParent is true, parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.controller_deco_submenu_order_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerDecoSubmenuOrderV2Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Checks btn_done, btn_to_bottom, btn_to_top and rv_deco_list in that order; whichever is
    // first missing is left in id and named by the exception, and later ones are not searched.
    missingId: {
      id = R.id.btn_done;
      Button btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.btn_to_bottom;
      VLIconButtonWithTitle btnToBottom = ViewBindings.findChildViewById(rootView, id);
      if (btnToBottom == null) {
        break missingId;
      }

      id = R.id.btn_to_top;
      VLIconButtonWithTitle btnToTop = ViewBindings.findChildViewById(rootView, id);
      if (btnToTop == null) {
        break missingId;
      }

      id = R.id.rv_deco_list;
      RecyclerView rvDecoList = ViewBindings.findChildViewById(rootView, id);
      if (rvDecoList == null) {
        break missingId;
      }

      // The RecyclerView is only referenced here, with no adapter or layout manager set by this
      // class; the root cast requires a ConstraintLayout.
      return new ControllerDecoSubmenuOrderV2Binding((ConstraintLayout) rootView, btnDone,
          btnToBottom, btnToTop, rvDecoList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
