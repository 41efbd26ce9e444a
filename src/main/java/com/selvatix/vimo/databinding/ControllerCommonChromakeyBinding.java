/*
 * Binds the controller_common_chromakey layout. inflate builds the view tree, and bind resolves
 * twelve required children of its root ConstraintLayout by id, storing them in final public fields
 * for direct use. bind either returns a complete binding or throws naming the first missing id.
 * The private constructor only stores the references that bind found.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.ruler_ui.RulerView;

public final class ControllerCommonChromakeyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnDone;

  @NonNull
  public final ImageView btnEyedropper;

  @NonNull
  public final ImageView btnReset;

  @NonNull
  public final ConstraintLayout controlChromakeyThreshold;

  @NonNull
  public final ConstraintLayout controlColorChange;

  @NonNull
  public final FrameLayout interSpace;

  @NonNull
  public final View pickedColor;

  @NonNull
  public final RulerView rulerThresholdHue;

  @NonNull
  public final RulerView rulerThresholdSaturation;

  @NonNull
  public final RulerView rulerThresholdValue;

  @NonNull
  public final Button viewDisable;

  @NonNull
  public final View viewTopSpace;

  private ControllerCommonChromakeyBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnDone, @NonNull ImageView btnEyedropper, @NonNull ImageView btnReset,
      @NonNull ConstraintLayout controlChromakeyThreshold,
      @NonNull ConstraintLayout controlColorChange, @NonNull FrameLayout interSpace,
      @NonNull View pickedColor, @NonNull RulerView rulerThresholdHue,
      @NonNull RulerView rulerThresholdSaturation, @NonNull RulerView rulerThresholdValue,
      @NonNull Button viewDisable, @NonNull View viewTopSpace) {
    this.rootView = rootView;
    this.btnDone = btnDone;
    this.btnEyedropper = btnEyedropper;
    this.btnReset = btnReset;
    this.controlChromakeyThreshold = controlChromakeyThreshold;
    this.controlColorChange = controlColorChange;
    this.interSpace = interSpace;
    this.pickedColor = pickedColor;
    this.rulerThresholdHue = rulerThresholdHue;
    this.rulerThresholdSaturation = rulerThresholdSaturation;
    this.rulerThresholdValue = rulerThresholdValue;
    this.viewDisable = viewDisable;
    this.viewTopSpace = viewTopSpace;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent, the root's XML layout attributes are not turned into LayoutParams until
   * the root is added to a container.
   */
  @NonNull
  public static ControllerCommonChromakeyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater never attaches, so parent only shapes the root's LayoutParams. When
   * attachToParent is true, the root is added through addView, which needs a non-null parent.
   */
  @NonNull
  public static ControllerCommonChromakeyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.controller_common_chromakey, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view whose children carry these ids, including one inflated elsewhere, as long as
   * the root itself is a ConstraintLayout for the cast in the constructor call.
   */
  @NonNull
  public static ControllerCommonChromakeyBinding bind(@NonNull View rootView) {
    // Any missing child leaves the block with its id set, and that id is reported.
    int id;
    // Worked case: if ruler_threshold_saturation is absent, the eight views found before it are
    // discarded. ruler_threshold_value, view_disable and view_top_space are never searched, and
    // the exception names ruler_threshold_saturation.
    missingId: {
      id = R.id.btn_done;
      // The found view is cast to the local's declared type. A child with this id that is not a
      // Button throws ClassCastException here instead of being reported as missing.
      Button btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.btn_eyedropper;
      ImageView btnEyedropper = ViewBindings.findChildViewById(rootView, id);
      if (btnEyedropper == null) {
        break missingId;
      }

      id = R.id.btn_reset;
      ImageView btnReset = ViewBindings.findChildViewById(rootView, id);
      if (btnReset == null) {
        break missingId;
      }

      id = R.id.control_chromakey_threshold;
      ConstraintLayout controlChromakeyThreshold = ViewBindings.findChildViewById(rootView, id);
      if (controlChromakeyThreshold == null) {
        break missingId;
      }

      id = R.id.control_color_change;
      ConstraintLayout controlColorChange = ViewBindings.findChildViewById(rootView, id);
      if (controlColorChange == null) {
        break missingId;
      }

      id = R.id.inter_space;
      FrameLayout interSpace = ViewBindings.findChildViewById(rootView, id);
      if (interSpace == null) {
        break missingId;
      }

      id = R.id.picked_color;
      View pickedColor = ViewBindings.findChildViewById(rootView, id);
      if (pickedColor == null) {
        break missingId;
      }

      id = R.id.ruler_threshold_hue;
      // This starts three consecutive lookups of the same RulerView type. Each is matched only by
      // its own id, so their order among themselves does not change which view lands in which
      // field.
      RulerView rulerThresholdHue = ViewBindings.findChildViewById(rootView, id);
      if (rulerThresholdHue == null) {
        break missingId;
      }

      id = R.id.ruler_threshold_saturation;
      RulerView rulerThresholdSaturation = ViewBindings.findChildViewById(rootView, id);
      if (rulerThresholdSaturation == null) {
        break missingId;
      }

      id = R.id.ruler_threshold_value;
      RulerView rulerThresholdValue = ViewBindings.findChildViewById(rootView, id);
      if (rulerThresholdValue == null) {
        break missingId;
      }

      id = R.id.view_disable;
      Button viewDisable = ViewBindings.findChildViewById(rootView, id);
      if (viewDisable == null) {
        break missingId;
      }

      id = R.id.view_top_space;
      View viewTopSpace = ViewBindings.findChildViewById(rootView, id);
      if (viewTopSpace == null) {
        break missingId;
      }

      // Arguments are matched by position. The three RulerViews, two Buttons, two ImageViews, two
      // ConstraintLayouts and two plain Views each share a type, so swapping a pair would compile
      // yet bind the wrong child.
      return new ControllerCommonChromakeyBinding((ConstraintLayout) rootView, btnDone, btnEyedropper,
          btnReset, controlChromakeyThreshold, controlColorChange, interSpace, pickedColor,
          rulerThresholdHue, rulerThresholdSaturation, rulerThresholdValue, viewDisable,
          viewTopSpace);
    }
    // getResourceName turns the numeric id left by the failing lookup into its package:type/entry
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
