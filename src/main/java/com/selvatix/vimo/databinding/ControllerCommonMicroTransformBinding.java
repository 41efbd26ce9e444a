/*
 * Gives typed access to the views of the controller_common_micro_transform layout, a
 * ConstraintLayout screen with selector buttons, control panels, ruler views, flip and rotate
 * buttons and a finish control. inflate builds the layout and passes it to bind, which may also be
 * called on an existing tree. bind looks up each required child in field order and takes
 * containerMain from the root itself. It treats the two guidelines as optional, so those are the
 * only fields that can be null. Once constructed the binding does not change, and any absent
 * required view aborts construction with an exception naming it.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.done_button_ui.VLApplyAllDone;
import com.selvatix.vimo.utils.ruler_ui.RulerView;
import com.selvatix.vimo.utils.ui.VLIconButtonWithTitle;

public final class ControllerCommonMicroTransformBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final VLIconButtonWithTitle btnFlipX;

  @NonNull
  public final VLIconButtonWithTitle btnFlipY;

  @NonNull
  public final Button btnMenuCrop;

  @NonNull
  public final Button btnMenuFlip;

  @NonNull
  public final Button btnMenuPosition;

  @NonNull
  public final Button btnMenuRotation;

  @NonNull
  public final Button btnMenuSize;

  @NonNull
  public final VLIconButtonWithTitle btnRotateLeft;

  @NonNull
  public final VLIconButtonWithTitle btnRotateRight;

  /**
   * Always the same object as rootView, because bind casts the root into this field instead of
   * searching for it.
   */
  @NonNull
  public final ConstraintLayout containerMain;

  @NonNull
  public final ConstraintLayout controlContent;

  @NonNull
  public final ConstraintLayout controlCrop;

  @NonNull
  public final ConstraintLayout controlFlip;

  @NonNull
  public final ConstraintLayout controlPosition;

  @NonNull
  public final ConstraintLayout controlRotation;

  @NonNull
  public final ConstraintLayout controlSelection;

  @NonNull
  public final ConstraintLayout controlSize;

  /**
   * Null when the inflated layout has no guide_left view. bind never fails on it, so code using
   * this field must check for null first.
   */
  @Nullable
  public final Guideline guideLeft;

  /**
   * Same rule as guideLeft, for the guide_right id.
   */
  @Nullable
  public final Guideline guideRight;

  @NonNull
  public final FrameLayout interSpace;

  /**
   * Uses VLApplyAllDone, unlike the VLTryCancelDone finish controls of the deco add and menu
   * settings bindings, under the same menu_finish id.
   */
  @NonNull
  public final VLApplyAllDone menuFinish;

  /**
   * Each of the eight RulerView fields is required, and bind checks them in crop, position,
   * rotation, size order.
   */
  @NonNull
  public final RulerView rulerCropBottom;

  @NonNull
  public final RulerView rulerCropLeft;

  @NonNull
  public final RulerView rulerCropRight;

  @NonNull
  public final RulerView rulerCropTop;

  @NonNull
  public final RulerView rulerPositionX;

  @NonNull
  public final RulerView rulerPositionY;

  @NonNull
  public final RulerView rulerRotation;

  @NonNull
  public final RulerView rulerSize;

  /**
   * Typed as plain View, so whatever view the layout places at view_top_space passes bind without
   * a type failure.
   */
  @NonNull
  public final View viewTopSpace;

  /**
   * The root arrives twice, as rootView and containerMain, and guideLeft and guideRight are the
   * only parameters bind may pass as null. There are 31 parameters and many share a type, so a
   * swapped argument in bind would compile and bind the wrong view.
   */
  private ControllerCommonMicroTransformBinding(@NonNull ConstraintLayout rootView,
      @NonNull VLIconButtonWithTitle btnFlipX, @NonNull VLIconButtonWithTitle btnFlipY,
      @NonNull Button btnMenuCrop, @NonNull Button btnMenuFlip, @NonNull Button btnMenuPosition,
      @NonNull Button btnMenuRotation, @NonNull Button btnMenuSize,
      @NonNull VLIconButtonWithTitle btnRotateLeft, @NonNull VLIconButtonWithTitle btnRotateRight,
      @NonNull ConstraintLayout containerMain, @NonNull ConstraintLayout controlContent,
      @NonNull ConstraintLayout controlCrop, @NonNull ConstraintLayout controlFlip,
      @NonNull ConstraintLayout controlPosition, @NonNull ConstraintLayout controlRotation,
      @NonNull ConstraintLayout controlSelection, @NonNull ConstraintLayout controlSize,
      @Nullable Guideline guideLeft, @Nullable Guideline guideRight,
      @NonNull FrameLayout interSpace, @NonNull VLApplyAllDone menuFinish,
      @NonNull RulerView rulerCropBottom, @NonNull RulerView rulerCropLeft,
      @NonNull RulerView rulerCropRight, @NonNull RulerView rulerCropTop,
      @NonNull RulerView rulerPositionX, @NonNull RulerView rulerPositionY,
      @NonNull RulerView rulerRotation, @NonNull RulerView rulerSize,
      @NonNull View viewTopSpace) {
    this.rootView = rootView;
    this.btnFlipX = btnFlipX;
    this.btnFlipY = btnFlipY;
    this.btnMenuCrop = btnMenuCrop;
    this.btnMenuFlip = btnMenuFlip;
    this.btnMenuPosition = btnMenuPosition;
    this.btnMenuRotation = btnMenuRotation;
    this.btnMenuSize = btnMenuSize;
    this.btnRotateLeft = btnRotateLeft;
    this.btnRotateRight = btnRotateRight;
    this.containerMain = containerMain;
    this.controlContent = controlContent;
    this.controlCrop = controlCrop;
    this.controlFlip = controlFlip;
    this.controlPosition = controlPosition;
    this.controlRotation = controlRotation;
    this.controlSelection = controlSelection;
    this.controlSize = controlSize;
    this.guideLeft = guideLeft;
    this.guideRight = guideRight;
    this.interSpace = interSpace;
    this.menuFinish = menuFinish;
    this.rulerCropBottom = rulerCropBottom;
    this.rulerCropLeft = rulerCropLeft;
    this.rulerCropRight = rulerCropRight;
    this.rulerCropTop = rulerCropTop;
    this.rulerPositionX = rulerPositionX;
    this.rulerPositionY = rulerPositionY;
    this.rulerRotation = rulerRotation;
    this.rulerSize = rulerSize;
    this.viewTopSpace = viewTopSpace;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same ConstraintLayout that containerMain holds.
    return rootView;
  }

  @NonNull
  public static ControllerCommonMicroTransformBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds the layout without a parent, which leaves the root without parent-derived
    // LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerCommonMicroTransformBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the layout root rather than the parent, which bind
    // needs. The parent only supplies LayoutParams, and attachment is done by addView, which
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.controller_common_micro_transform, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerCommonMicroTransformBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Checks start with the flip buttons, so when several views are absent the message names the
      // earliest one in this sequence.
      id = R.id.btn_flip_x;
      VLIconButtonWithTitle btnFlipX = ViewBindings.findChildViewById(rootView, id);
      if (btnFlipX == null) {
        break missingId;
      }

      id = R.id.btn_flip_y;
      VLIconButtonWithTitle btnFlipY = ViewBindings.findChildViewById(rootView, id);
      if (btnFlipY == null) {
        break missingId;
      }

      id = R.id.btn_menu_crop;
      Button btnMenuCrop = ViewBindings.findChildViewById(rootView, id);
      if (btnMenuCrop == null) {
        break missingId;
      }

      id = R.id.btn_menu_flip;
      Button btnMenuFlip = ViewBindings.findChildViewById(rootView, id);
      if (btnMenuFlip == null) {
        break missingId;
      }

      id = R.id.btn_menu_position;
      Button btnMenuPosition = ViewBindings.findChildViewById(rootView, id);
      if (btnMenuPosition == null) {
        break missingId;
      }

      id = R.id.btn_menu_rotation;
      Button btnMenuRotation = ViewBindings.findChildViewById(rootView, id);
      if (btnMenuRotation == null) {
        break missingId;
      }

      id = R.id.btn_menu_size;
      Button btnMenuSize = ViewBindings.findChildViewById(rootView, id);
      if (btnMenuSize == null) {
        break missingId;
      }

      id = R.id.btn_rotate_left;
      VLIconButtonWithTitle btnRotateLeft = ViewBindings.findChildViewById(rootView, id);
      if (btnRotateLeft == null) {
        break missingId;
      }

      id = R.id.btn_rotate_right;
      VLIconButtonWithTitle btnRotateRight = ViewBindings.findChildViewById(rootView, id);
      if (btnRotateRight == null) {
        break missingId;
      }

      // The root is taken directly rather than found by id, because findChildViewById searches the
      // root's children and not the root itself, so a lookup of the root's own id would come back
      // null. A root that is not a ConstraintLayout throws ClassCastException here.
      ConstraintLayout containerMain = (ConstraintLayout) rootView;

      // The seven control_ panels follow, content through size, and each one is required.
      id = R.id.control_content;
      ConstraintLayout controlContent = ViewBindings.findChildViewById(rootView, id);
      if (controlContent == null) {
        break missingId;
      }

      id = R.id.control_crop;
      ConstraintLayout controlCrop = ViewBindings.findChildViewById(rootView, id);
      if (controlCrop == null) {
        break missingId;
      }

      id = R.id.control_flip;
      ConstraintLayout controlFlip = ViewBindings.findChildViewById(rootView, id);
      if (controlFlip == null) {
        break missingId;
      }

      id = R.id.control_position;
      ConstraintLayout controlPosition = ViewBindings.findChildViewById(rootView, id);
      if (controlPosition == null) {
        break missingId;
      }

      id = R.id.control_rotation;
      ConstraintLayout controlRotation = ViewBindings.findChildViewById(rootView, id);
      if (controlRotation == null) {
        break missingId;
      }

      id = R.id.control_selection;
      ConstraintLayout controlSelection = ViewBindings.findChildViewById(rootView, id);
      if (controlSelection == null) {
        break missingId;
      }

      id = R.id.control_size;
      ConstraintLayout controlSize = ViewBindings.findChildViewById(rootView, id);
      if (controlSize == null) {
        break missingId;
      }

      // The guidelines are optional and may be null.
      Guideline guideLeft = ViewBindings.findChildViewById(rootView, R.id.guide_left);

      // Neither guideline lookup assigns id or can break out. A missing guideline therefore never
      // reaches the error path, and the message after the block always names a required view.
      Guideline guideRight = ViewBindings.findChildViewById(rootView, R.id.guide_right);

      // Required checks resume here, with id reassigned before each lookup.
      id = R.id.inter_space;
      FrameLayout interSpace = ViewBindings.findChildViewById(rootView, id);
      if (interSpace == null) {
        break missingId;
      }

      id = R.id.menu_finish;
      // The declared type VLApplyAllDone decides the cast, so a different finish control at
      // menu_finish throws ClassCastException.
      VLApplyAllDone menuFinish = ViewBindings.findChildViewById(rootView, id);
      if (menuFinish == null) {
        break missingId;
      }

      id = R.id.ruler_crop_bottom;
      RulerView rulerCropBottom = ViewBindings.findChildViewById(rootView, id);
      if (rulerCropBottom == null) {
        break missingId;
      }

      id = R.id.ruler_crop_left;
      RulerView rulerCropLeft = ViewBindings.findChildViewById(rootView, id);
      if (rulerCropLeft == null) {
        break missingId;
      }

      id = R.id.ruler_crop_right;
      RulerView rulerCropRight = ViewBindings.findChildViewById(rootView, id);
      if (rulerCropRight == null) {
        break missingId;
      }

      id = R.id.ruler_crop_top;
      RulerView rulerCropTop = ViewBindings.findChildViewById(rootView, id);
      if (rulerCropTop == null) {
        break missingId;
      }

      id = R.id.ruler_position_x;
      RulerView rulerPositionX = ViewBindings.findChildViewById(rootView, id);
      if (rulerPositionX == null) {
        break missingId;
      }

      id = R.id.ruler_position_y;
      RulerView rulerPositionY = ViewBindings.findChildViewById(rootView, id);
      if (rulerPositionY == null) {
        break missingId;
      }

      id = R.id.ruler_rotation;
      RulerView rulerRotation = ViewBindings.findChildViewById(rootView, id);
      if (rulerRotation == null) {
        break missingId;
      }

      id = R.id.ruler_size;
      RulerView rulerSize = ViewBindings.findChildViewById(rootView, id);
      if (rulerSize == null) {
        break missingId;
      }

      // This is the last required lookup, and passing it means every non-null field has been
      // found.
      id = R.id.view_top_space;
      View viewTopSpace = ViewBindings.findChildViewById(rootView, id);
      if (viewTopSpace == null) {
        break missingId;
      }

      // containerMain is passed alongside the cast root, so both constructor slots receive the
      // same object.
      return new ControllerCommonMicroTransformBinding((ConstraintLayout) rootView, btnFlipX,
          btnFlipY, btnMenuCrop, btnMenuFlip, btnMenuPosition, btnMenuRotation, btnMenuSize,
          btnRotateLeft, btnRotateRight, containerMain, controlContent, controlCrop, controlFlip,
          controlPosition, controlRotation, controlSelection, controlSize, guideLeft, guideRight,
          interSpace, menuFinish, rulerCropBottom, rulerCropLeft, rulerCropRight, rulerCropTop,
          rulerPositionX, rulerPositionY, rulerRotation, rulerSize, viewTopSpace);
    }
    // The name comes from the root's resources, so a missing ruler_size, for example, shows as its
    // package-qualified id resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
