/*
 * Assigns the hue-saturation picker's image and its two position handle views from the layout to
 * the picker's fields, and clears them on unbind.
 */
package com.selvatix.vimo.utils.color_picker;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvatix.vimo.R;

public class UIHueSatPicker_ViewBinding implements Unbinder {
  private UIHueSatPicker target;

  public UIHueSatPicker_ViewBinding(UIHueSatPicker target) {
    this(target, target);
  }

  public UIHueSatPicker_ViewBinding(UIHueSatPicker target, View source) {
    this.target = target;

    // Only the image is type checked, and the two handles are bound as plain View, so any view
    // class works.
    target.mIvHueSat = Utils.findRequiredViewAsType(source, R.id.iv_huesat, "field 'mIvHueSat'", ImageView.class);
    target.mViewHandleHue = Utils.findRequiredView(source, R.id.view_hue_position, "field 'mViewHandleHue'");
    target.mViewHandleSat = Utils.findRequiredView(source, R.id.view_sat_position, "field 'mViewHandleSat'");
  }

  @Override
  public void unbind() {
    UIHueSatPicker target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // A second unbind finds target null above and throws.
    this.target = null;

    target.mIvHueSat = null;
    target.mViewHandleHue = null;
    target.mViewHandleSat = null;
  }
}
