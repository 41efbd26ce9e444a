/*
 * Binds the spacing controller layout to two ruler views, one under ruler_letter_spacing and one
 * under ruler_line_spacing. Both inflate overloads end in bind, which finds the two rulers, casts
 * the root to ConstraintLayout and builds the instance, or throws a NullPointerException naming
 * the first ruler it could not find.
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

public final class ControllerTextStyleSpacingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RulerView rulerLetterSpacing;

  @NonNull
  public final RulerView rulerLineSpacing;

  /**
   * Both parameters share the RulerView type, so the compiler cannot catch them being swapped;
   * bind passes letter spacing first, matching the field order.
   */
  private ControllerTextStyleSpacingBinding(@NonNull ConstraintLayout rootView,
      @NonNull RulerView rulerLetterSpacing, @NonNull RulerView rulerLineSpacing) {
    this.rootView = rootView;
    this.rulerLetterSpacing = rulerLetterSpacing;
    this.rulerLineSpacing = rulerLineSpacing;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerTextStyleSpacingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerTextStyleSpacingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here keeps the inflater from returning parent in place of the layout's root.
    View root = inflater.inflate(R.layout.controller_text_style_spacing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerTextStyleSpacingBinding bind(@NonNull View rootView) {
    // Look up each required child; on the first missing one, break out with its id.
    int id;
    missingId: {
      id = R.id.ruler_letter_spacing;
      RulerView rulerLetterSpacing = ViewBindings.findChildViewById(rootView, id);
      if (rulerLetterSpacing == null) {
        break missingId;
      }

      id = R.id.ruler_line_spacing;
      RulerView rulerLineSpacing = ViewBindings.findChildViewById(rootView, id);
      if (rulerLineSpacing == null) {
        break missingId;
      }

      return new ControllerTextStyleSpacingBinding((ConstraintLayout) rootView, rulerLetterSpacing,
          rulerLineSpacing);
    }
    // If both rulers are absent, only ruler_letter_spacing is reported, because its failed check
    // breaks out before the second lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
