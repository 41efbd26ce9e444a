/*
 * Binds the value picker's gradient and position handle views to its fields, and clears them on
 * unbind.
 */
package com.selvatix.vimo.utils.color_picker;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvatix.vimo.R;

public class UIValuePicker_ViewBinding implements Unbinder {
  private UIValuePicker target;

  public UIValuePicker_ViewBinding(UIValuePicker target) {
    this(target, target);
  }

  public UIValuePicker_ViewBinding(UIValuePicker target, View source) {
    this.target = target;

    // Both lookups throw if the id is missing under the source, and no type check is made.
    target.mViewGradient = Utils.findRequiredView(source, R.id.view_color_gradient, "field 'mViewGradient'");
    target.mViewHandle = Utils.findRequiredView(source, R.id.view_position, "field 'mViewHandle'");
  }

  @Override
  public void unbind() {
    UIValuePicker target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first means a second unbind throws rather than nulling the fields
    // again.
    this.target = null;

    target.mViewGradient = null;
    target.mViewHandle = null;
  }
}
