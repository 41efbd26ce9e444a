/*
 * Binds the opacity picker's gradient view, position handle and button from its layout into its
 * fields, and nulls them when unbound.
 */
package com.selvatix.vimo.utils.color_picker;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvatix.vimo.R;

public class UIOpacityPicker_ViewBinding implements Unbinder {
  private UIOpacityPicker target;

  public UIOpacityPicker_ViewBinding(UIOpacityPicker target) {
    this(target, target);
  }

  public UIOpacityPicker_ViewBinding(UIOpacityPicker target, View source) {
    this.target = target;

    target.mViewGradient = Utils.findRequiredView(source, R.id.view_color_gradient, "field 'mViewGradient'");
    target.mViewHandle = Utils.findRequiredView(source, R.id.view_position, "field 'mViewHandle'");
    // Unlike the two plain views above, this lookup also checks that the view is a Button and
    // throws otherwise.
    target.mBtnBlock = Utils.findRequiredViewAsType(source, R.id.btn_block, "field 'mBtnBlock'", Button.class);
  }

  @Override
  public void unbind() {
    UIOpacityPicker target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the binder's target makes unbind single use.
    this.target = null;

    target.mViewGradient = null;
    target.mViewHandle = null;
    target.mBtnBlock = null;
  }
}
