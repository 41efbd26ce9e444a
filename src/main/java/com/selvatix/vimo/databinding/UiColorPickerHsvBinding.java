/*
 * Binds the hue-saturation, opacity and value picker widgets of the ui_color_picker_hsv layout.
 * inflate does not return a new root: it adds the layout's views to a required parent and then
 * binds against that parent. As a result, getRoot returns the caller's ViewGroup. bind looks up
 * the three pickers in order and throws an exception that names the first one absent.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.color_picker.UIHueSatPicker;
import com.selvatix.vimo.utils.color_picker.UIOpacityPicker;
import com.selvatix.vimo.utils.color_picker.UIValuePicker;

public final class UiColorPickerHsvBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final UIHueSatPicker pickerHueSat;

  @NonNull
  public final UIOpacityPicker pickerOpacity;

  @NonNull
  public final UIValuePicker pickerValue;

  private UiColorPickerHsvBinding(@NonNull View rootView, @NonNull UIHueSatPicker pickerHueSat,
      @NonNull UIOpacityPicker pickerOpacity, @NonNull UIValuePicker pickerValue) {
    this.rootView = rootView;
    this.pickerHueSat = pickerHueSat;
    this.pickerOpacity = pickerOpacity;
    this.pickerValue = pickerValue;
  }

  @Override
  @NonNull
  public View getRoot() {
    // This is the view passed to bind, which is the parent when the binding came from inflate.
    return rootView;
  }

  @NonNull
  public static UiColorPickerHsvBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parent is mandatory because it becomes the binding's root; a null is rejected with the
    // message parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent, so the lookups in bind find
    // them under the parent.
    inflater.inflate(R.layout.ui_color_picker_hsv, parent);
    return bind(parent);
  }

  @NonNull
  public static UiColorPickerHsvBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A break out of this block skips the return and reaches the throw, with id set to the lookup
    // that failed; later lookups are never tried.
    missingId: {
      id = R.id.picker_hue_sat;
      UIHueSatPicker pickerHueSat = ViewBindings.findChildViewById(rootView, id);
      if (pickerHueSat == null) {
        break missingId;
      }

      id = R.id.picker_opacity;
      UIOpacityPicker pickerOpacity = ViewBindings.findChildViewById(rootView, id);
      if (pickerOpacity == null) {
        break missingId;
      }

      id = R.id.picker_value;
      UIValuePicker pickerValue = ViewBindings.findChildViewById(rootView, id);
      if (pickerValue == null) {
        break missingId;
      }

      return new UiColorPickerHsvBinding(rootView, pickerHueSat, pickerOpacity, pickerValue);
    }
    // Example: if picker_hue_sat and picker_opacity are found but picker_value is not, id holds
    // R.id.picker_value and its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
