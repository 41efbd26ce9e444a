/*
 * Binds the ui_color_picker_value layout: a gradient FrameLayout and a position view. inflate adds
 * the layout's views to a required parent and binds against that parent, so getRoot returns the
 * parent. bind looks up both children in order and throws an exception that names the first one
 * missing.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;

public final class UiColorPickerValueBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final FrameLayout viewColorGradient;

  @NonNull
  public final View viewPosition;

  private UiColorPickerValueBinding(@NonNull View rootView,
      @NonNull FrameLayout viewColorGradient, @NonNull View viewPosition) {
    this.rootView = rootView;
    this.viewColorGradient = viewColorGradient;
    this.viewPosition = viewPosition;
  }

  @Override
  @NonNull
  public View getRoot() {
    // Returns the view given to bind, which is the caller's parent when the binding came from
    // inflate.
    return rootView;
  }

  @NonNull
  public static UiColorPickerValueBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parent becomes the root, so a null is rejected with the message parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // This overload attaches the inflated views to parent, so bind finds them by searching below
    // parent.
    inflater.inflate(R.layout.ui_color_picker_value, parent);
    return bind(parent);
  }

  @NonNull
  public static UiColorPickerValueBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Breaking out of this block skips the return and reaches the throw, with id still holding the
    // lookup that failed.
    missingId: {
      id = R.id.view_color_gradient;
      FrameLayout viewColorGradient = ViewBindings.findChildViewById(rootView, id);
      if (viewColorGradient == null) {
        break missingId;
      }

      id = R.id.view_position;
      View viewPosition = ViewBindings.findChildViewById(rootView, id);
      if (viewPosition == null) {
        break missingId;
      }

      return new UiColorPickerValueBinding(rootView, viewColorGradient, viewPosition);
    }
    // Example: if view_color_gradient is found but view_position is not, id holds
    // R.id.view_position and its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
