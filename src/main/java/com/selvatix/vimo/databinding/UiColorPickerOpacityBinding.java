/*
 * Binds the ui_color_picker_opacity layout: a Button, a FrameLayout and a position view. inflate
 * adds the layout's views to a required parent and binds against that parent, so getRoot returns
 * the parent. bind finds each child in a fixed order and builds the holder only if all three
 * exist; otherwise it throws an exception that names the first missing id.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;

public final class UiColorPickerOpacityBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final Button btnBlock;

  @NonNull
  public final FrameLayout viewColorGradient;

  @NonNull
  public final View viewPosition;

  private UiColorPickerOpacityBinding(@NonNull View rootView, @NonNull Button btnBlock,
      @NonNull FrameLayout viewColorGradient, @NonNull View viewPosition) {
    this.rootView = rootView;
    this.btnBlock = btnBlock;
    this.viewColorGradient = viewColorGradient;
    this.viewPosition = viewPosition;
  }

  @Override
  @NonNull
  public View getRoot() {
    // This is the view passed to bind, which is the caller's parent when the binding came from
    // inflate.
    return rootView;
  }

  @NonNull
  public static UiColorPickerOpacityBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parent becomes the binding's root, so a null is rejected with the message parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate adds the inflated views to parent, so they are found by searching
    // below it.
    inflater.inflate(R.layout.ui_color_picker_opacity, parent);
    return bind(parent);
  }

  @NonNull
  public static UiColorPickerOpacityBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Breaking out of this block skips the return and lands on the throw, with id still holding
    // the lookup that failed.
    missingId: {
      id = R.id.btn_block;
      Button btnBlock = ViewBindings.findChildViewById(rootView, id);
      if (btnBlock == null) {
        break missingId;
      }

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

      // This is reached only after btn_block, view_color_gradient and view_position have all been
      // found.
      return new UiColorPickerOpacityBinding(rootView, btnBlock, viewColorGradient, viewPosition);
    }
    // Example: if btn_block is present but view_color_gradient is not, id holds
    // R.id.view_color_gradient and its package:type/entry name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
