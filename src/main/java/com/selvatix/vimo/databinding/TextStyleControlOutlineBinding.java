/*
 * Binds the text_style_control_outline layout to typed fields for its add-colour button, colour
 * picker container, radius ruler and simple colour selector. The inflate overloads create the
 * FrameLayout-rooted tree and then call bind. bind resolves each child by id and throws on the
 * first one that is absent, so a returned binding always has all four views.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.ruler_ui.RulerView;
import com.selvatix.vimo.utils.ui.ColorItemSelectComp2;

public final class TextStyleControlOutlineBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton btnAddColor;

  @NonNull
  public final LinearLayout containerColorPicker;

  @NonNull
  public final RulerView rulerRadius;

  @NonNull
  public final ColorItemSelectComp2 viewSimpleColorSelector;

  private TextStyleControlOutlineBinding(@NonNull FrameLayout rootView,
      @NonNull ImageButton btnAddColor, @NonNull LinearLayout containerColorPicker,
      @NonNull RulerView rulerRadius, @NonNull ColorItemSelectComp2 viewSimpleColorSelector) {
    this.rootView = rootView;
    this.btnAddColor = btnAddColor;
    this.containerColorPicker = containerColorPicker;
    this.rulerRadius = rulerRadius;
    this.viewSimpleColorSelector = viewSimpleColorSelector;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TextStyleControlOutlineBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, which leaves the caller to place the root in a
    // hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TextStyleControlOutlineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the parent only supplies layout params and the layout root is
    // returned. The optional attach happens on the next lines, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.text_style_control_outline, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextStyleControlOutlineBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order btn_add_color, container_color_picker, ruler_radius,
    // view_simple_color_selector. The first null breaks out with id still set to that view's id,
    // and later lookups are skipped.
    missingId: {
      id = R.id.btn_add_color;
      ImageButton btnAddColor = ViewBindings.findChildViewById(rootView, id);
      if (btnAddColor == null) {
        break missingId;
      }

      id = R.id.container_color_picker;
      LinearLayout containerColorPicker = ViewBindings.findChildViewById(rootView, id);
      if (containerColorPicker == null) {
        break missingId;
      }

      id = R.id.ruler_radius;
      RulerView rulerRadius = ViewBindings.findChildViewById(rootView, id);
      if (rulerRadius == null) {
        break missingId;
      }

      id = R.id.view_simple_color_selector;
      ColorItemSelectComp2 viewSimpleColorSelector = ViewBindings.findChildViewById(rootView, id);
      if (viewSimpleColorSelector == null) {
        break missingId;
      }

      // The layout root must be a FrameLayout for this cast to succeed.
      return new TextStyleControlOutlineBinding((FrameLayout) rootView, btnAddColor,
          containerColorPicker, rulerRadius, viewSimpleColorSelector);
    }
    // The numeric id is turned into its resource name so the exception reports which required view
    // was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
