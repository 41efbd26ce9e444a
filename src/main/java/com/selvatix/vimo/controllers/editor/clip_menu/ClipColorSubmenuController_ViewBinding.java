/*
 * ButterKnife-style binder for ClipColorSubmenuController. The constructor requires both views in
 * the source view, assigns the palette field and routes done clicks through a
 * DebouncingOnClickListener to onBtnDone. unbind reverses both steps.
 */
package com.selvatix.vimo.controllers.editor.clip_menu;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.color_picker.UIColorPickerPalette;

public class ClipColorSubmenuController_ViewBinding implements Unbinder {
  private ClipColorSubmenuController target;

  private View btnDone;

  public ClipColorSubmenuController_ViewBinding(final ClipColorSubmenuController target,
      View source) {
    this.target = target;

    target.mColorPickerPalette = Utils.findRequiredViewAsType(source, R.id.color_picker_palette, "field 'mColorPickerPalette'", UIColorPickerPalette.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_done, "method 'onBtnDone'");
    btnDone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnDone();
      }
    });
  }

  @Override
  public void unbind() {
    ClipColorSubmenuController target = this.target;
    // unbind may run only once; a second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mColorPickerPalette = null;

    btnDone.setOnClickListener(null);
    btnDone = null;
  }
}
