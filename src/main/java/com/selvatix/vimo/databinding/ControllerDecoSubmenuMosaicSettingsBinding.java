/*
 * Binds the views of the mosaic settings submenu layout to typed fields: five
 * VLImageButtonWithText controls, a LinearLayout button container, a VLApplyAllDone view and two
 * plain views. Each inflate method creates the layout and passes its root to bind. bind finds each
 * child by ID and gives up at the first missing one, naming it in a NullPointerException. No field
 * here is optional, so every field of a returned binding is non-null.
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
import com.selvatix.vimo.utils.ui.VLImageButtonWithText;

public final class ControllerDecoSubmenuMosaicSettingsBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind requires it to be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final VLImageButtonWithText btnInvert;

  @NonNull
  public final VLImageButtonWithText btnShapeOval;

  @NonNull
  public final VLImageButtonWithText btnShapeRect;

  @NonNull
  public final VLImageButtonWithText btnTypeBlur;

  @NonNull
  public final VLImageButtonWithText btnTypePixel;

  @NonNull
  public final LinearLayout containerMenuButtons;

  @NonNull
  public final VLApplyAllDone menuFinish;

  @NonNull
  public final View placeHolder;

  @NonNull
  public final View viewTopSpace;

  /**
   * Only bind calls this private constructor, and only after every lookup has succeeded.
   */
  private ControllerDecoSubmenuMosaicSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull VLImageButtonWithText btnInvert, @NonNull VLImageButtonWithText btnShapeOval,
      @NonNull VLImageButtonWithText btnShapeRect, @NonNull VLImageButtonWithText btnTypeBlur,
      @NonNull VLImageButtonWithText btnTypePixel, @NonNull LinearLayout containerMenuButtons,
      @NonNull VLApplyAllDone menuFinish, @NonNull View placeHolder,
      @NonNull View viewTopSpace) {
    this.rootView = rootView;
    this.btnInvert = btnInvert;
    this.btnShapeOval = btnShapeOval;
    this.btnShapeRect = btnShapeRect;
    this.btnTypeBlur = btnTypeBlur;
    this.btnTypePixel = btnTypePixel;
    this.containerMenuButtons = containerMenuButtons;
    this.menuFinish = menuFinish;
    this.placeHolder = placeHolder;
    this.viewTopSpace = viewTopSpace;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerDecoSubmenuMosaicSettingsBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes are not turned into layout params and the root
    // is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerDecoSubmenuMosaicSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the returned view as the layout root that bind expects;
    // the attachment is done by hand below.
    View root = inflater.inflate(R.layout.controller_deco_submenu_mosaic_settings, parent, false);
    // A non-null parent is required when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerDecoSubmenuMosaicSettingsBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first one missing is reported by its ID.
    int id;
    // A break from any check below carries the failing ID in id to the code after this block.
    // Example: if menu_finish is missing, the five buttons and the container were already found,
    // id equals R.id.menu_finish, and the exception names it.
    missingId: {
      id = R.id.btn_invert;
      VLImageButtonWithText btnInvert = ViewBindings.findChildViewById(rootView, id);
      if (btnInvert == null) {
        break missingId;
      }

      id = R.id.btn_shape_oval;
      VLImageButtonWithText btnShapeOval = ViewBindings.findChildViewById(rootView, id);
      if (btnShapeOval == null) {
        break missingId;
      }

      id = R.id.btn_shape_rect;
      VLImageButtonWithText btnShapeRect = ViewBindings.findChildViewById(rootView, id);
      if (btnShapeRect == null) {
        break missingId;
      }

      id = R.id.btn_type_blur;
      VLImageButtonWithText btnTypeBlur = ViewBindings.findChildViewById(rootView, id);
      if (btnTypeBlur == null) {
        break missingId;
      }

      id = R.id.btn_type_pixel;
      VLImageButtonWithText btnTypePixel = ViewBindings.findChildViewById(rootView, id);
      if (btnTypePixel == null) {
        break missingId;
      }

      id = R.id.container_menu_buttons;
      LinearLayout containerMenuButtons = ViewBindings.findChildViewById(rootView, id);
      if (containerMenuButtons == null) {
        break missingId;
      }

      id = R.id.menu_finish;
      VLApplyAllDone menuFinish = ViewBindings.findChildViewById(rootView, id);
      if (menuFinish == null) {
        break missingId;
      }

      id = R.id.place_holder;
      View placeHolder = ViewBindings.findChildViewById(rootView, id);
      if (placeHolder == null) {
        break missingId;
      }

      id = R.id.view_top_space;
      View viewTopSpace = ViewBindings.findChildViewById(rootView, id);
      if (viewTopSpace == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is some other view type.
      return new ControllerDecoSubmenuMosaicSettingsBinding((ConstraintLayout) rootView, btnInvert,
          btnShapeOval, btnShapeRect, btnTypeBlur, btnTypePixel, containerMenuButtons, menuFinish,
          placeHolder, viewTopSpace);
    }
    // Resolves the failing ID to its package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
