/*
 * Binds the text-style angle control, whose views are inflated straight into a caller-supplied
 * parent that then serves as the binding root. inflate requires that parent, attaches the layout
 * to it at once and binds the parent itself, so the root field is a plain View and getRoot returns
 * that parent. bind resolves a custom AngleImageView, a handle image and four angle labels, and
 * throws naming the first one that is missing.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;
import com.selvatix.vimo.controllers.editor.deco_menu.text_style_submenu.TextStyleAngleControl;

public final class TextStyleControlAngleBinding implements ViewBinding {
  /**
   * Holds whatever view bind received, uncast, so any view type works as a root as long as the
   * required ids are found below it.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextStyleAngleControl.AngleImageView ivAngleControlBg;

  @NonNull
  public final ImageView ivHandle;

  @NonNull
  public final TextView tvAngle0;

  @NonNull
  public final TextView tvAngle180;

  @NonNull
  public final TextView tvAngle270;

  @NonNull
  public final TextView tvAngle90;

  private TextStyleControlAngleBinding(@NonNull View rootView,
      @NonNull TextStyleAngleControl.AngleImageView ivAngleControlBg, @NonNull ImageView ivHandle,
      @NonNull TextView tvAngle0, @NonNull TextView tvAngle180, @NonNull TextView tvAngle270,
      @NonNull TextView tvAngle90) {
    this.rootView = rootView;
    this.ivAngleControlBg = ivAngleControlBg;
    this.ivHandle = ivHandle;
    this.tvAngle0 = tvAngle0;
    this.tvAngle180 = tvAngle180;
    this.tvAngle270 = tvAngle270;
    this.tvAngle90 = tvAngle90;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TextStyleControlAngleBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // @NonNull is not enforced at run time, so this check fails fast with the message "parent"
    // before any inflation happens.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the new views to parent, and bind then searches parent,
    // including any children parent already held before this call.
    inflater.inflate(R.layout.text_style_control_angle, parent);
    return bind(parent);
  }

  @NonNull
  public static TextStyleControlAngleBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so a failed lookup can be reported by name.
    int id;
    // Lookups run in field order and stop at the first null; with iv_handle absent, the four
    // tv_angle lookups are skipped and iv_handle is reported.
    missingId: {
      id = R.id.iv_angle_control_bg;
      // AngleImageView is the nested class of TextStyleAngleControl. A different view class at this
      // id throws ClassCastException on assignment.
      TextStyleAngleControl.AngleImageView ivAngleControlBg = ViewBindings.findChildViewById(rootView, id);
      if (ivAngleControlBg == null) {
        break missingId;
      }

      id = R.id.iv_handle;
      ImageView ivHandle = ViewBindings.findChildViewById(rootView, id);
      if (ivHandle == null) {
        break missingId;
      }

      id = R.id.tv_angle0;
      TextView tvAngle0 = ViewBindings.findChildViewById(rootView, id);
      if (tvAngle0 == null) {
        break missingId;
      }

      id = R.id.tv_angle180;
      TextView tvAngle180 = ViewBindings.findChildViewById(rootView, id);
      if (tvAngle180 == null) {
        break missingId;
      }

      id = R.id.tv_angle270;
      TextView tvAngle270 = ViewBindings.findChildViewById(rootView, id);
      if (tvAngle270 == null) {
        break missingId;
      }

      id = R.id.tv_angle90;
      TextView tvAngle90 = ViewBindings.findChildViewById(rootView, id);
      if (tvAngle90 == null) {
        break missingId;
      }

      // rootView is stored without a cast, unlike bindings whose root must be a specific layout
      // class.
      return new TextStyleControlAngleBinding(rootView, ivAngleControlBg, ivHandle, tvAngle0,
          tvAngle180, tvAngle270, tvAngle90);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
