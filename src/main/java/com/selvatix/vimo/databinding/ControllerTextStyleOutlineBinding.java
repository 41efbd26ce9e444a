/*
 * Binds the outline controller layout to a color control component and a ruler view. The inflate
 * overloads build the view tree and hand it to bind, which finds both children before constructing
 * the instance and throws a NullPointerException naming the first absent id.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.ruler_ui.RulerView;
import com.selvatix.vimo.utils.ui.ColorControlComp;

public final class ControllerTextStyleOutlineBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ColorControlComp colorControlComp;

  /**
   * Holds the ruler found under ruler_radius; like the other fields it is assigned once in the
   * constructor and is never null afterwards.
   */
  @NonNull
  public final RulerView rulerRadius;

  private ControllerTextStyleOutlineBinding(@NonNull ConstraintLayout rootView,
      @NonNull ColorControlComp colorControlComp, @NonNull RulerView rulerRadius) {
    this.rootView = rootView;
    this.colorControlComp = colorControlComp;
    this.rulerRadius = rulerRadius;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerTextStyleOutlineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerTextStyleOutlineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the layout's own root rather than parent, which bind needs for
    // its search and cast.
    View root = inflater.inflate(R.layout.controller_text_style_outline, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerTextStyleOutlineBinding bind(@NonNull View rootView) {
    // Look up each required child; on the first missing one, break out with its id.
    int id;
    missingId: {
      id = R.id.color_control_comp;
      ColorControlComp colorControlComp = ViewBindings.findChildViewById(rootView, id);
      if (colorControlComp == null) {
        break missingId;
      }

      id = R.id.ruler_radius;
      RulerView rulerRadius = ViewBindings.findChildViewById(rootView, id);
      if (rulerRadius == null) {
        break missingId;
      }

      return new ControllerTextStyleOutlineBinding((ConstraintLayout) rootView, colorControlComp,
          rulerRadius);
    }
    // Only reached by a break; if color_control_comp is missing, ruler_radius is never looked up
    // and the message names color_control_comp.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
