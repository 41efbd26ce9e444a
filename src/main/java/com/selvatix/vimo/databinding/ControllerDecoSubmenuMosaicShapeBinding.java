/*
 * Wraps the mosaic shape submenu layout: two VLIconButtonWithTitle buttons, a LinearLayout, two
 * plain Views and a VLApplyAllDone, all below a ConstraintLayout root. Callers inflate the layout
 * or pass an existing root to bind; both routes resolve the six children by ID in one pass and
 * stop at the first absent one. The resulting object keeps fixed, non-null references to those
 * views.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.done_button_ui.VLApplyAllDone;
import com.selvatix.vimo.utils.ui.VLIconButtonWithTitle;

public final class ControllerDecoSubmenuMosaicShapeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final VLIconButtonWithTitle btnShapeOval;

  @NonNull
  public final VLIconButtonWithTitle btnShapeRect;

  @NonNull
  public final LinearLayout containerMenuButtons;

  @NonNull
  public final View interSpace;

  @NonNull
  public final VLApplyAllDone menuFinish;

  @NonNull
  public final View viewTopSpace;

  private ControllerDecoSubmenuMosaicShapeBinding(@NonNull ConstraintLayout rootView,
      @NonNull VLIconButtonWithTitle btnShapeOval, @NonNull VLIconButtonWithTitle btnShapeRect,
      @NonNull LinearLayout containerMenuButtons, @NonNull View interSpace,
      @NonNull VLApplyAllDone menuFinish, @NonNull View viewTopSpace) {
    this.rootView = rootView;
    this.btnShapeOval = btnShapeOval;
    this.btnShapeRect = btnShapeRect;
    this.containerMenuButtons = containerMenuButtons;
    this.interSpace = interSpace;
    this.menuFinish = menuFinish;
    this.viewTopSpace = viewTopSpace;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerDecoSubmenuMosaicShapeBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces an unattached root; equivalent to passing a null parent and false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerDecoSubmenuMosaicShapeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs layout param creation here; the inflater never attaches, so the
    // returned view is always the layout root that bind expects.
    View root = inflater.inflate(R.layout.controller_deco_submenu_mosaic_shape, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerDecoSubmenuMosaicShapeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The block is left early on the first null lookup with id still naming that child; for
    // example, a layout without inter_space reports inter_space's resource name, and menu_finish
    // and view_top_space are not looked up.
    missingId: {
      id = R.id.btn_shape_oval;
      VLIconButtonWithTitle btnShapeOval = ViewBindings.findChildViewById(rootView, id);
      if (btnShapeOval == null) {
        break missingId;
      }

      id = R.id.btn_shape_rect;
      VLIconButtonWithTitle btnShapeRect = ViewBindings.findChildViewById(rootView, id);
      if (btnShapeRect == null) {
        break missingId;
      }

      id = R.id.container_menu_buttons;
      LinearLayout containerMenuButtons = ViewBindings.findChildViewById(rootView, id);
      if (containerMenuButtons == null) {
        break missingId;
      }

      id = R.id.inter_space;
      View interSpace = ViewBindings.findChildViewById(rootView, id);
      if (interSpace == null) {
        break missingId;
      }

      id = R.id.menu_finish;
      VLApplyAllDone menuFinish = ViewBindings.findChildViewById(rootView, id);
      if (menuFinish == null) {
        break missingId;
      }

      id = R.id.view_top_space;
      View viewTopSpace = ViewBindings.findChildViewById(rootView, id);
      if (viewTopSpace == null) {
        break missingId;
      }

      // All six children were found at this point; the root must be a ConstraintLayout or the cast
      // throws.
      return new ControllerDecoSubmenuMosaicShapeBinding((ConstraintLayout) rootView, btnShapeOval,
          btnShapeRect, containerMenuButtons, interSpace, menuFinish, viewTopSpace);
    }
    // Only reachable through a break; getResourceName turns the numeric ID into its
    // package-qualified name, of the form package:id/name, which is appended to the fixed message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
