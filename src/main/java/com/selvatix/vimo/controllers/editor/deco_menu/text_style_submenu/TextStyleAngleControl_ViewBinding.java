/*
 * Binds the six child views of a TextStyleAngleControl into its fields: a background, a handle and
 * four angle labels. Unbind nulls them again, and no click handling is attached.
 */
package com.selvatix.vimo.controllers.editor.deco_menu.text_style_submenu;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvatix.vimo.R;

public class TextStyleAngleControl_ViewBinding implements Unbinder {
  private TextStyleAngleControl target;

  /**
   * Uses the control itself as the source, so the child ids are looked up inside its own view
   * tree.
   */
  public TextStyleAngleControl_ViewBinding(TextStyleAngleControl target) {
    this(target, target);
  }

  public TextStyleAngleControl_ViewBinding(TextStyleAngleControl target, View source) {
    this.target = target;

    // Throws if the view with this id is missing or is not an AngleImageView. The four label views
    // below are stored as plain Views, with no type check.
    target.mIvAngleBg = Utils.findRequiredViewAsType(source, R.id.iv_angle_control_bg, "field 'mIvAngleBg'", TextStyleAngleControl.AngleImageView.class);
    target.mIvHandle = Utils.findRequiredViewAsType(source, R.id.iv_handle, "field 'mIvHandle'", ImageView.class);
    target.mTvAngle0 = Utils.findRequiredView(source, R.id.tv_angle0, "field 'mTvAngle0'");
    target.mTvAngle90 = Utils.findRequiredView(source, R.id.tv_angle90, "field 'mTvAngle90'");
    target.mTvAngle180 = Utils.findRequiredView(source, R.id.tv_angle180, "field 'mTvAngle180'");
    target.mTvAngle270 = Utils.findRequiredView(source, R.id.tv_angle270, "field 'mTvAngle270'");
  }

  @Override
  public void unbind() {
    TextStyleAngleControl target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvAngleBg = null;
    target.mIvHandle = null;
    target.mTvAngle0 = null;
    target.mTvAngle90 = null;
    target.mTvAngle180 = null;
    target.mTvAngle270 = null;
  }
}
