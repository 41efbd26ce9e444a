/*
 * Binds the parts of the ui_color_picker_huesat layout: an ImageView and two position-marker
 * views. inflate adds the layout's views to a required parent and binds against that parent, so
 * the parent serves as the root. bind looks up the three children in a fixed order and throws an
 * exception that names the first id not found.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;

public final class UiColorPickerHuesatBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView ivHuesat;

  @NonNull
  public final View viewHuePosition;

  @NonNull
  public final View viewSatPosition;

  private UiColorPickerHuesatBinding(@NonNull View rootView, @NonNull ImageView ivHuesat,
      @NonNull View viewHuePosition, @NonNull View viewSatPosition) {
    this.rootView = rootView;
    this.ivHuesat = ivHuesat;
    this.viewHuePosition = viewHuePosition;
    this.viewSatPosition = viewSatPosition;
  }

  @Override
  @NonNull
  public View getRoot() {
    // Returns the view given to bind, which is the caller's parent when the binding came from
    // inflate.
    return rootView;
  }

  @NonNull
  public static UiColorPickerHuesatBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parent is required because it becomes the root; a null fails here with the message
    // parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // This overload attaches the inflated views to parent, which is why bind is called with parent
    // and not with a returned view.
    inflater.inflate(R.layout.ui_color_picker_huesat, parent);
    return bind(parent);
  }

  @NonNull
  public static UiColorPickerHuesatBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Each failed lookup breaks out to the throw below, leaving id at the view that was missing.
    missingId: {
      id = R.id.iv_huesat;
      ImageView ivHuesat = ViewBindings.findChildViewById(rootView, id);
      if (ivHuesat == null) {
        break missingId;
      }

      id = R.id.view_hue_position;
      View viewHuePosition = ViewBindings.findChildViewById(rootView, id);
      if (viewHuePosition == null) {
        break missingId;
      }

      id = R.id.view_sat_position;
      View viewSatPosition = ViewBindings.findChildViewById(rootView, id);
      if (viewSatPosition == null) {
        break missingId;
      }

      // This is reached only when all three lookups returned non-null views.
      return new UiColorPickerHuesatBinding(rootView, ivHuesat, viewHuePosition, viewSatPosition);
    }
    // Example: a missing view_hue_position stops the search after iv_huesat, so id names
    // view_hue_position and view_sat_position is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
