/*
 * Binds the color controller layout to typed fields for three mode buttons, a color control
 * component and a menu-item container. Both inflate overloads feed bind, which finds all five
 * children before the constructor runs, so the object is never built with a gap. If a child is
 * absent, bind throws instead of returning, and the exception text carries the resource name of
 * the first gap it found.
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
import com.selvatix.vimo.utils.ui.ColorControlComp;
import com.selvatix.vimo.utils.ui.VLIconButtonWithTitle;

public final class ControllerTextStyleColorBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns the same ConstraintLayout that
   * bind cast from its argument.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final VLIconButtonWithTitle btnColor;

  @NonNull
  public final VLIconButtonWithTitle btnGradient;

  @NonNull
  public final VLIconButtonWithTitle btnPattern;

  @NonNull
  public final ColorControlComp colorControlComp;

  @NonNull
  public final LinearLayout containerMenuItem;

  private ControllerTextStyleColorBinding(@NonNull ConstraintLayout rootView,
      @NonNull VLIconButtonWithTitle btnColor, @NonNull VLIconButtonWithTitle btnGradient,
      @NonNull VLIconButtonWithTitle btnPattern, @NonNull ColorControlComp colorControlComp,
      @NonNull LinearLayout containerMenuItem) {
    this.rootView = rootView;
    this.btnColor = btnColor;
    this.btnGradient = btnGradient;
    this.btnPattern = btnPattern;
    this.colorControlComp = colorControlComp;
    this.containerMenuItem = containerMenuItem;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerTextStyleColorBinding inflate(@NonNull LayoutInflater inflater) {
    // Supplies a null parent, so the inflated root gets no layout parameters from a parent and
    // stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerTextStyleColorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value as the inflated layout's own root; with true the
    // inflater would return parent, and bind would then search and cast the wrong view.
    View root = inflater.inflate(R.layout.controller_text_style_color, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerTextStyleColorBinding bind(@NonNull View rootView) {
    // Look up each required child; on the first missing one, break out with its id.
    int id;
    // The labeled block turns each failed lookup into a jump to the error path; the return inside
    // the block is the only way to leave with a result.
    missingId: {
      id = R.id.btn_color;
      VLIconButtonWithTitle btnColor = ViewBindings.findChildViewById(rootView, id);
      if (btnColor == null) {
        break missingId;
      }

      id = R.id.btn_gradient;
      VLIconButtonWithTitle btnGradient = ViewBindings.findChildViewById(rootView, id);
      if (btnGradient == null) {
        break missingId;
      }

      id = R.id.btn_pattern;
      VLIconButtonWithTitle btnPattern = ViewBindings.findChildViewById(rootView, id);
      if (btnPattern == null) {
        break missingId;
      }

      id = R.id.color_control_comp;
      ColorControlComp colorControlComp = ViewBindings.findChildViewById(rootView, id);
      if (colorControlComp == null) {
        break missingId;
      }

      id = R.id.container_menu_item;
      LinearLayout containerMenuItem = ViewBindings.findChildViewById(rootView, id);
      if (containerMenuItem == null) {
        break missingId;
      }

      return new ControllerTextStyleColorBinding((ConstraintLayout) rootView, btnColor, btnGradient,
          btnPattern, colorControlComp, containerMenuItem);
    }
    // getResourceName yields a full name of the form package:id/entry, so a missing
    // color_control_comp appears as the app package followed by ":id/color_control_comp".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
