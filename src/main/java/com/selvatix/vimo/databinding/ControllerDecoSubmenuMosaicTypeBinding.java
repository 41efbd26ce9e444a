/*
 * Provides typed access to the mosaic type submenu layout: two VLIconButtonWithTitle buttons, a
 * LinearLayout, two plain Views and a VLApplyAllDone beneath a ConstraintLayout root. The two
 * inflate methods create the view tree and pass its root to bind, which can also be called
 * directly on a tree inflated elsewhere. bind checks the six IDs in declaration order and either
 * constructs the holder or throws, so no partly bound instance is ever returned.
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

public final class ControllerDecoSubmenuMosaicTypeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final VLIconButtonWithTitle btnTypeBlur;

  @NonNull
  public final VLIconButtonWithTitle btnTypePixel;

  @NonNull
  public final LinearLayout containerMenuButtons;

  @NonNull
  public final View interSpace;

  @NonNull
  public final VLApplyAllDone menuFinish;

  @NonNull
  public final View viewTopSpace;

  private ControllerDecoSubmenuMosaicTypeBinding(@NonNull ConstraintLayout rootView,
      @NonNull VLIconButtonWithTitle btnTypeBlur, @NonNull VLIconButtonWithTitle btnTypePixel,
      @NonNull LinearLayout containerMenuButtons, @NonNull View interSpace,
      @NonNull VLApplyAllDone menuFinish, @NonNull View viewTopSpace) {
    this.rootView = rootView;
    this.btnTypeBlur = btnTypeBlur;
    this.btnTypePixel = btnTypePixel;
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
  public static ControllerDecoSubmenuMosaicTypeBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut that leaves the new root unattached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerDecoSubmenuMosaicTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.controller_deco_submenu_mosaic_type, parent, false);
    // Manual attachment after inflation; a null parent combined with attachToParent true fails at
    // addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerDecoSubmenuMosaicTypeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is overwritten before each lookup and the block exits on the first null, so the thrown
    // message names exactly one child: the earliest missing one in the order btn_type_blur,
    // btn_type_pixel, container_menu_buttons, inter_space, menu_finish, view_top_space.
    missingId: {
      id = R.id.btn_type_blur;
      VLIconButtonWithTitle btnTypeBlur = ViewBindings.findChildViewById(rootView, id);
      if (btnTypeBlur == null) {
        break missingId;
      }

      id = R.id.btn_type_pixel;
      VLIconButtonWithTitle btnTypePixel = ViewBindings.findChildViewById(rootView, id);
      if (btnTypePixel == null) {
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

      // Reached only when every lookup returned a view; a root that is not a ConstraintLayout
      // fails the cast with a ClassCastException.
      return new ControllerDecoSubmenuMosaicTypeBinding((ConstraintLayout) rootView, btnTypeBlur,
          btnTypePixel, containerMenuButtons, interSpace, menuFinish, viewTopSpace);
    }
    // The NullPointerException carries the resolved resource name, so the failing ID is readable
    // in a stack trace without mapping the number back by hand.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
