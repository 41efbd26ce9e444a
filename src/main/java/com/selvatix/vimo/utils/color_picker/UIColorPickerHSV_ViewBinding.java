/*
 * Wires the hue-saturation, value and opacity picker children of the HSV picker into its fields on
 * construction, and nulls them on unbind.
 */
package com.selvatix.vimo.utils.color_picker;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvatix.vimo.R;

public class UIColorPickerHSV_ViewBinding implements Unbinder {
  private UIColorPickerHSV target;

  public UIColorPickerHSV_ViewBinding(UIColorPickerHSV target) {
    this(target, target);
  }

  public UIColorPickerHSV_ViewBinding(UIColorPickerHSV target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent under the source or the view is not of the given
    // class, so a layout mismatch fails here rather than later.
    target.mPickerHueSat = Utils.findRequiredViewAsType(source, R.id.picker_hue_sat, "field 'mPickerHueSat'", UIHueSatPicker.class);
    target.mPickerValue = Utils.findRequiredViewAsType(source, R.id.picker_value, "field 'mPickerValue'", UIValuePicker.class);
    target.mPickerOpacity = Utils.findRequiredViewAsType(source, R.id.picker_opacity, "field 'mPickerOpacity'", UIOpacityPicker.class);
  }

  @Override
  public void unbind() {
    UIColorPickerHSV target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPickerHueSat = null;
    target.mPickerValue = null;
    target.mPickerOpacity = null;
  }
}
