/*
 * Binds the shadow controller layout to twelve typed child views: three menu buttons, a color
 * control component, containers for the angle control and the color picker, a button row, a radius
 * ruler, an offset label, an angle control, an add-color button and a simple color selector. Each
 * inflate overload delegates to bind, which looks up the twelve children one by one and hands them
 * to the private constructor in that same order. Construction happens only after all twelve
 * lookups succeed, so a returned binding never has a null field.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;
import com.selvatix.vimo.controllers.editor.deco_menu.text_style_submenu.TextStyleAngleControl;
import com.selvatix.vimo.utils.ruler_ui.RulerView;
import com.selvatix.vimo.utils.ui.ColorControlComp;
import com.selvatix.vimo.utils.ui.VLIconButtonWithTitle;
import android.widget.ImageButton;
import com.selvatix.vimo.utils.ui.ColorItemSelectComp2;

/**
 * A new child view needs a field, a constructor parameter, a lookup in bind and an argument in the
 * constructor call, all in matching positions, since the constructor assigns by position.
 */
public final class ControllerTextStyleShadowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final VLIconButtonWithTitle btnShadowAngle;

  @NonNull
  public final VLIconButtonWithTitle btnShadowColor;

  @NonNull
  public final VLIconButtonWithTitle btnShadowRadius;

  @NonNull
  public final ColorControlComp colorControlComp;

  @NonNull
  public final FrameLayout containerAngleControl;

  @NonNull
  public final LinearLayout containerMenuButtons;

  @NonNull
  public final RulerView rulerShadowRadius;

  /**
   * Typed as a plain TextView, so bind accepts any TextView subclass under tv_offset; a view of an
   * unrelated type makes the implicit cast of the generic lookup result fail with
   * ClassCastException.
   */
  @NonNull
  public final TextView tvOffset;

  @NonNull
  public final TextStyleAngleControl viewAngleControl;

  @NonNull
  public final ImageButton btnAddColor;

  @NonNull
  public final FrameLayout containerColorPicker;

  @NonNull
  public final ColorItemSelectComp2 viewSimpleColorSelector;

  /**
   * Parameters arrive in the same order in which bind finds the views; containerAngleControl and
   * containerColorPicker share the FrameLayout type, so swapping them in the call would still
   * compile but bind the wrong containers.
   */
  private ControllerTextStyleShadowBinding(@NonNull ConstraintLayout rootView,
      @NonNull VLIconButtonWithTitle btnShadowAngle,
      @NonNull VLIconButtonWithTitle btnShadowColor,
      @NonNull VLIconButtonWithTitle btnShadowRadius, @NonNull ColorControlComp colorControlComp,
      @NonNull FrameLayout containerAngleControl, @NonNull LinearLayout containerMenuButtons,
      @NonNull RulerView rulerShadowRadius, @NonNull TextView tvOffset,
      @NonNull TextStyleAngleControl viewAngleControl, @NonNull ImageButton btnAddColor, @NonNull FrameLayout containerColorPicker, @NonNull ColorItemSelectComp2 viewSimpleColorSelector) {
    this.rootView = rootView;
    this.btnShadowAngle = btnShadowAngle;
    this.btnShadowColor = btnShadowColor;
    this.btnShadowRadius = btnShadowRadius;
    this.colorControlComp = colorControlComp;
    this.containerAngleControl = containerAngleControl;
    this.containerMenuButtons = containerMenuButtons;
    this.rulerShadowRadius = rulerShadowRadius;
    this.tvOffset = tvOffset;
    this.viewAngleControl = viewAngleControl;
    this.btnAddColor = btnAddColor;
    this.containerColorPicker = containerColorPicker;
    this.viewSimpleColorSelector = viewSimpleColorSelector;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerTextStyleShadowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerTextStyleShadowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly, so the returned view is the layout root that bind expects
    // rather than the parent.
    View root = inflater.inflate(R.layout.controller_text_style_shadow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The twelve lookups run in the order of the checks below, from btn_shadow_angle to
   * view_simple_color_selector; a missing later view is reported only once every earlier one is
   * present.
   */
  @NonNull
  public static ControllerTextStyleShadowBinding bind(@NonNull View rootView) {
    // Look up each required child; on the first missing one, break out with its id.
    int id;
    missingId: {
      id = R.id.btn_shadow_angle;
      VLIconButtonWithTitle btnShadowAngle = ViewBindings.findChildViewById(rootView, id);
      if (btnShadowAngle == null) {
        break missingId;
      }

      id = R.id.btn_shadow_color;
      VLIconButtonWithTitle btnShadowColor = ViewBindings.findChildViewById(rootView, id);
      if (btnShadowColor == null) {
        break missingId;
      }

      id = R.id.btn_shadow_radius;
      VLIconButtonWithTitle btnShadowRadius = ViewBindings.findChildViewById(rootView, id);
      if (btnShadowRadius == null) {
        break missingId;
      }

      id = R.id.color_control_comp;
      ColorControlComp colorControlComp = ViewBindings.findChildViewById(rootView, id);
      if (colorControlComp == null) {
        break missingId;
      }

      id = R.id.container_angle_control;
      FrameLayout containerAngleControl = ViewBindings.findChildViewById(rootView, id);
      if (containerAngleControl == null) {
        break missingId;
      }

      id = R.id.container_menu_buttons;
      LinearLayout containerMenuButtons = ViewBindings.findChildViewById(rootView, id);
      if (containerMenuButtons == null) {
        break missingId;
      }

      id = R.id.ruler_shadow_radius;
      RulerView rulerShadowRadius = ViewBindings.findChildViewById(rootView, id);
      if (rulerShadowRadius == null) {
        break missingId;
      }

      id = R.id.tv_offset;
      TextView tvOffset = ViewBindings.findChildViewById(rootView, id);
      if (tvOffset == null) {
        break missingId;
      }

      id = R.id.view_angle_control;
      TextStyleAngleControl viewAngleControl = ViewBindings.findChildViewById(rootView, id);
      if (viewAngleControl == null) {
        break missingId;
      }

      id = R.id.btn_add_color;
      ImageButton btnAddColor = ViewBindings.findChildViewById(rootView, id);
      if (btnAddColor == null) {
        break missingId;
      }

      id = R.id.container_color_picker;
      FrameLayout containerColorPicker = ViewBindings.findChildViewById(rootView, id);
      if (containerColorPicker == null) {
        break missingId;
      }

      id = R.id.view_simple_color_selector;
      ColorItemSelectComp2 viewSimpleColorSelector = ViewBindings.findChildViewById(rootView, id);
      if (viewSimpleColorSelector == null) {
        break missingId;
      }

      // The cast to ConstraintLayout is checked only here, after all twelve lookups, so a wrong
      // root type surfaces as ClassCastException rather than as a missing-view error.
      return new ControllerTextStyleShadowBinding((ConstraintLayout) rootView, btnShadowAngle,
          btnShadowColor, btnShadowRadius, colorControlComp, containerAngleControl,
          containerMenuButtons, rulerShadowRadius, tvOffset, viewAngleControl, btnAddColor, containerColorPicker, viewSimpleColorSelector);
    }
    // id still holds the failed lookup's id; if tv_offset and btn_add_color are both absent, the
    // first seven checks pass and the message names tv_offset.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
