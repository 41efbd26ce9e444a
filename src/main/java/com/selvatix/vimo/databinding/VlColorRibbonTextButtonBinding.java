/*
 * Binds the three child views of the vl_color_ribbon_text_button layout to public final fields of
 * an object whose root is a ConstraintLayout. Both inflate methods end in bind, and bind can also
 * take a view inflated elsewhere. bind looks up each child by id in a fixed order and throws on
 * the first one it cannot find, so any returned object holds all three views.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;

public final class VlColorRibbonTextButtonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvMainText;

  @NonNull
  public final View viewBar;

  @NonNull
  public final View viewTriangle;

  private VlColorRibbonTextButtonBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvMainText, @NonNull View viewBar, @NonNull View viewTriangle) {
    this.rootView = rootView;
    this.tvMainText = tvMainText;
    this.viewBar = viewBar;
    this.viewTriangle = viewTriangle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VlColorRibbonTextButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VlColorRibbonTextButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout's own root, which bind needs, while a
    // non-null parent still supplies its layout params; attaching happens in the next step.
    View root = inflater.inflate(R.layout.vl_color_ribbon_text_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VlColorRibbonTextButtonBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its id before the null check, so a break leaves id set to the first view
    // not found; with tv_main_text present and view_bar absent, control leaves at the second check
    // with id equal to R.id.view_bar.
    missingId: {
      id = R.id.tv_main_text;
      TextView tvMainText = ViewBindings.findChildViewById(rootView, id);
      if (tvMainText == null) {
        break missingId;
      }

      id = R.id.view_bar;
      View viewBar = ViewBindings.findChildViewById(rootView, id);
      if (viewBar == null) {
        break missingId;
      }

      id = R.id.view_triangle;
      View viewTriangle = ViewBindings.findChildViewById(rootView, id);
      if (viewTriangle == null) {
        break missingId;
      }

      // The root itself must be a ConstraintLayout, or this cast throws ClassCastException.
      return new VlColorRibbonTextButtonBinding((ConstraintLayout) rootView, tvMainText, viewBar,
          viewTriangle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
