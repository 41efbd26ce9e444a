/*
 * Binds the ui_color_picker_rgb layout: an opacity picker and three RulerView sliders for blue,
 * green and red. inflate adds the layout's views to a required parent and binds against that
 * parent, so the parent becomes the root. bind looks up the four children in a fixed order and
 * throws an exception that names the first missing one.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.color_picker.UIOpacityPicker;
import com.selvatix.vimo.utils.ruler_ui.RulerView;

public final class UiColorPickerRgbBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final UIOpacityPicker pickerOpacity;

  @NonNull
  public final RulerView rulerBlue;

  @NonNull
  public final RulerView rulerGreen;

  @NonNull
  public final RulerView rulerRed;

  private UiColorPickerRgbBinding(@NonNull View rootView,
      @NonNull UIOpacityPicker pickerOpacity, @NonNull RulerView rulerBlue,
      @NonNull RulerView rulerGreen, @NonNull RulerView rulerRed) {
    this.rootView = rootView;
    this.pickerOpacity = pickerOpacity;
    this.rulerBlue = rulerBlue;
    this.rulerGreen = rulerGreen;
    this.rulerRed = rulerRed;
  }

  @Override
  @NonNull
  public View getRoot() {
    // This is the view passed to bind, which is the caller's parent when the binding came from
    // inflate.
    return rootView;
  }

  @NonNull
  public static UiColorPickerRgbBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parent is required because the binding uses it as its root; a null fails here with the
    // message parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent, which is why parent is
    // passed to bind.
    inflater.inflate(R.layout.ui_color_picker_rgb, parent);
    return bind(parent);
  }

  @NonNull
  public static UiColorPickerRgbBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Each failed lookup breaks out to the throw, leaving id at the view that was absent.
    missingId: {
      id = R.id.picker_opacity;
      UIOpacityPicker pickerOpacity = ViewBindings.findChildViewById(rootView, id);
      if (pickerOpacity == null) {
        break missingId;
      }

      id = R.id.ruler_blue;
      // The rulers are looked up blue, green, red, so a layout missing several of them reports
      // blue before the others.
      RulerView rulerBlue = ViewBindings.findChildViewById(rootView, id);
      if (rulerBlue == null) {
        break missingId;
      }

      id = R.id.ruler_green;
      RulerView rulerGreen = ViewBindings.findChildViewById(rootView, id);
      if (rulerGreen == null) {
        break missingId;
      }

      id = R.id.ruler_red;
      RulerView rulerRed = ViewBindings.findChildViewById(rootView, id);
      if (rulerRed == null) {
        break missingId;
      }

      // This is reached only when the opacity picker and all three rulers were found.
      return new UiColorPickerRgbBinding(rootView, pickerOpacity, rulerBlue, rulerGreen, rulerRed);
    }
    // Example: if picker_opacity and ruler_blue are found but ruler_green is not, id holds
    // R.id.ruler_green, ruler_red is never checked, and the message ends with ruler_green's
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
