/*
 * Binds the red, green and blue ruler views and the opacity picker of the RGB color picker to its
 * fields, and clears them on unbind.
 */
package com.selvatix.vimo.utils.color_picker;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.ruler_ui.RulerView;

public class UIColorPickerRGB_ViewBinding implements Unbinder {
  private UIColorPickerRGB target;

  public UIColorPickerRGB_ViewBinding(UIColorPickerRGB target) {
    this(target, target);
  }

  public UIColorPickerRGB_ViewBinding(UIColorPickerRGB target, View source) {
    this.target = target;

    // Every lookup here requires the id to exist and checks the view class, and it throws an
    // exception on either failure.
    target.mRulerRed = Utils.findRequiredViewAsType(source, R.id.ruler_red, "field 'mRulerRed'", RulerView.class);
    target.mRulerGreen = Utils.findRequiredViewAsType(source, R.id.ruler_green, "field 'mRulerGreen'", RulerView.class);
    target.mRulerBlue = Utils.findRequiredViewAsType(source, R.id.ruler_blue, "field 'mRulerBlue'", RulerView.class);
    target.mOpacityPicker = Utils.findRequiredViewAsType(source, R.id.picker_opacity, "field 'mOpacityPicker'", UIOpacityPicker.class);
  }

  @Override
  public void unbind() {
    UIColorPickerRGB target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // After this line, any later unbind on this binder throws.
    this.target = null;

    target.mRulerRed = null;
    target.mRulerGreen = null;
    target.mRulerBlue = null;
    target.mOpacityPicker = null;
  }
}
