/*
 * Connects the main color picker view to its layout. Each of the three mode buttons gets a field
 * and a click listener that forwards to the target's onBtnMode. The current-color swatch, two
 * color text views and three mode containers are stored in fields. The button views are also kept
 * in this binder so unbind can detach their listeners, and unbind must be called at most once.
 */
package com.selvatix.vimo.utils.color_picker;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.ui.VLImageTextButton2;

public class UIColorPickerView_ViewBinding implements Unbinder {
  private UIColorPickerView target;

  /**
   * These are held only so unbind can remove the click listeners set in the constructor.
   */
  private View mBtnPaletteView;
  private View mBtnHsvView;
  private View mBtnRgbView;

  public UIColorPickerView_ViewBinding(UIColorPickerView target) {
    this(target, target);
  }

  /**
   * target is final because the anonymous click listeners capture it and call onBtnMode on it.
   */
  public UIColorPickerView_ViewBinding(final UIColorPickerView target, View source) {
    this.target = target;

    View view;
    // The view is found once and reused for both the field and the click handler. castView then
    // throws unless it is a VLImageTextButton2.
    view = Utils.findRequiredView(source, R.id.btn_palette, "field 'mBtnPalette' and method 'onBtnMode'");
    target.mBtnPalette = Utils.castView(view, R.id.btn_palette, "field 'mBtnPalette'", VLImageTextButton2.class);
    mBtnPaletteView = view;
    // All three buttons share one handler, and onBtnMode receives the clicked view, so that view
    // is the only thing distinguishing the modes here. The debouncing listener drops a repeat
    // click that arrives before its reset runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnMode(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_hsv, "field 'mBtnHSV' and method 'onBtnMode'");
    target.mBtnHSV = Utils.castView(view, R.id.btn_hsv, "field 'mBtnHSV'", VLImageTextButton2.class);
    mBtnHsvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnMode(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_rgb, "field 'mBtnRGB' and method 'onBtnMode'");
    target.mBtnRGB = Utils.castView(view, R.id.btn_rgb, "field 'mBtnRGB'", VLImageTextButton2.class);
    mBtnRgbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnMode(v);
      }
    });
    target.mViewCurrentColor = Utils.findRequiredView(source, R.id.view_current_color, "field 'mViewCurrentColor'");
    target.mTvColorARGB = Utils.findRequiredViewAsType(source, R.id.tv_color_argb, "field 'mTvColorARGB'", TextView.class);
    target.mTvColorHex = Utils.findRequiredViewAsType(source, R.id.tv_color_hex, "field 'mTvColorHex'", TextView.class);
    // The three mode containers are bound with their own picker classes, so each must be of that
    // type in the layout.
    target.mPickerPalette = Utils.findRequiredViewAsType(source, R.id.ctr_palette_mode, "field 'mPickerPalette'", UIColorPickerPalette.class);
    target.mPickerHSV = Utils.findRequiredViewAsType(source, R.id.ctr_hsv_mode, "field 'mPickerHSV'", UIColorPickerHSV.class);
    target.mPickerRGB = Utils.findRequiredViewAsType(source, R.id.ctr_rgb_mode, "field 'mPickerRGB'", UIColorPickerRGB.class);
  }

  @Override
  public void unbind() {
    UIColorPickerView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnPalette = null;
    target.mBtnHSV = null;
    target.mBtnRGB = null;
    target.mViewCurrentColor = null;
    target.mTvColorARGB = null;
    target.mTvColorHex = null;
    target.mPickerPalette = null;
    target.mPickerHSV = null;
    target.mPickerRGB = null;

    // Detaching the listeners stops the captured target from being reached through the buttons
    // after unbind.
    mBtnPaletteView.setOnClickListener(null);
    mBtnPaletteView = null;
    mBtnHsvView.setOnClickListener(null);
    mBtnHsvView = null;
    mBtnRgbView.setOnClickListener(null);
    mBtnRgbView = null;
  }
}
