/*
 * Holds typed references to the eleven required views of the ui_color_picker_view layout. That
 * layout's content goes directly into a caller-supplied parent, and the parent serves as the
 * binding's root. inflate adds the content to the parent and then calls bind on the parent. bind
 * searches beneath the parent for each view in field order. It returns a fully populated binding,
 * or it throws instead of returning a partial one.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.color_picker.UIColorPickerHSV;
import com.selvatix.vimo.utils.color_picker.UIColorPickerPalette;
import com.selvatix.vimo.utils.color_picker.UIColorPickerRGB;
import com.selvatix.vimo.utils.ui.VLIconButtonWithTitle;

public final class UiColorPickerViewBinding implements ViewBinding {
  /**
   * This is the parent given to inflate, or whatever view was given to bind, rather than a
   * top-level view of the layout; its class is never checked.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView btnEyedropper;

  @NonNull
  public final VLIconButtonWithTitle btnHsv;

  @NonNull
  public final VLIconButtonWithTitle btnPalette;

  @NonNull
  public final VLIconButtonWithTitle btnRgb;

  @NonNull
  public final UIColorPickerHSV ctrHsvMode;

  @NonNull
  public final UIColorPickerPalette ctrPaletteMode;

  @NonNull
  public final UIColorPickerRGB ctrRgbMode;

  @NonNull
  public final View pickedColor;

  @NonNull
  public final TextView tvColorArgb;

  @NonNull
  public final TextView tvColorHex;

  @NonNull
  public final FrameLayout viewCurrentColor;

  /**
   * Private, so instances come only from bind, which has already rejected every null argument.
   */
  private UiColorPickerViewBinding(@NonNull View rootView, @NonNull ImageView btnEyedropper,
      @NonNull VLIconButtonWithTitle btnHsv, @NonNull VLIconButtonWithTitle btnPalette,
      @NonNull VLIconButtonWithTitle btnRgb, @NonNull UIColorPickerHSV ctrHsvMode,
      @NonNull UIColorPickerPalette ctrPaletteMode, @NonNull UIColorPickerRGB ctrRgbMode,
      @NonNull View pickedColor, @NonNull TextView tvColorArgb, @NonNull TextView tvColorHex,
      @NonNull FrameLayout viewCurrentColor) {
    this.rootView = rootView;
    this.btnEyedropper = btnEyedropper;
    this.btnHsv = btnHsv;
    this.btnPalette = btnPalette;
    this.btnRgb = btnRgb;
    this.ctrHsvMode = ctrHsvMode;
    this.ctrPaletteMode = ctrPaletteMode;
    this.ctrRgbMode = ctrRgbMode;
    this.pickedColor = pickedColor;
    this.tvColorArgb = tvColorArgb;
    this.tvColorHex = tvColorHex;
    this.viewCurrentColor = viewCurrentColor;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static UiColorPickerViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The @NonNull annotation is not enforced at run time. The parent is checked explicitly
    // because the content has nowhere else to go and bind needs the parent as its root.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated content to parent, so its views become the
    // parent's descendants and the returned view is not needed.
    inflater.inflate(R.layout.ui_color_picker_view, parent);
    // Binding against parent means the search covers both the views just added and any views the
    // parent already held.
    return bind(parent);
  }

  @NonNull
  public static UiColorPickerViewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // Lookups stop at the first missing view. For example, if btn_palette is absent, btnEyedropper
    // and btnHsv have been found, id holds btn_palette, and the break skips btn_rgb and every
    // later lookup.
    missingId: {
      id = R.id.btn_eyedropper;
      // The generic result is cast to the declared type, so a view with this id but another class
      // raises ClassCastException here instead of taking the missing-view path.
      ImageView btnEyedropper = ViewBindings.findChildViewById(rootView, id);
      if (btnEyedropper == null) {
        break missingId;
      }

      id = R.id.btn_hsv;
      VLIconButtonWithTitle btnHsv = ViewBindings.findChildViewById(rootView, id);
      if (btnHsv == null) {
        break missingId;
      }

      id = R.id.btn_palette;
      VLIconButtonWithTitle btnPalette = ViewBindings.findChildViewById(rootView, id);
      if (btnPalette == null) {
        break missingId;
      }

      id = R.id.btn_rgb;
      VLIconButtonWithTitle btnRgb = ViewBindings.findChildViewById(rootView, id);
      if (btnRgb == null) {
        break missingId;
      }

      id = R.id.ctr_hsv_mode;
      UIColorPickerHSV ctrHsvMode = ViewBindings.findChildViewById(rootView, id);
      if (ctrHsvMode == null) {
        break missingId;
      }

      id = R.id.ctr_palette_mode;
      UIColorPickerPalette ctrPaletteMode = ViewBindings.findChildViewById(rootView, id);
      if (ctrPaletteMode == null) {
        break missingId;
      }

      id = R.id.ctr_rgb_mode;
      UIColorPickerRGB ctrRgbMode = ViewBindings.findChildViewById(rootView, id);
      if (ctrRgbMode == null) {
        break missingId;
      }

      id = R.id.picked_color;
      View pickedColor = ViewBindings.findChildViewById(rootView, id);
      if (pickedColor == null) {
        break missingId;
      }

      id = R.id.tv_color_argb;
      TextView tvColorArgb = ViewBindings.findChildViewById(rootView, id);
      if (tvColorArgb == null) {
        break missingId;
      }

      id = R.id.tv_color_hex;
      TextView tvColorHex = ViewBindings.findChildViewById(rootView, id);
      if (tvColorHex == null) {
        break missingId;
      }

      id = R.id.view_current_color;
      FrameLayout viewCurrentColor = ViewBindings.findChildViewById(rootView, id);
      if (viewCurrentColor == null) {
        break missingId;
      }

      return new UiColorPickerViewBinding(rootView, btnEyedropper, btnHsv, btnPalette, btnRgb,
          ctrHsvMode, ctrPaletteMode, ctrRgbMode, pickedColor, tvColorArgb, tvColorHex,
          viewCurrentColor);
    }
    // id still holds the value from the lookup that broke out, and getResourceName turns it into a
    // readable name for the message. The label and this local may share a name because Java keeps
    // labels and variables apart.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
