/*
 * Binds the mosaic submenu layout to a DecoMosaicSubmenuController. The constructor finds one
 * spacer view and five buttons under the given source view. It stores the spacer and four of the
 * buttons in the controller's fields and sends each button's clicks to a matching controller
 * method. The binding keeps its own reference to every clicked view, including the done button,
 * which has no controller field, so that unbind can detach the listeners. Unbind may run only
 * once, after the constructor; a second call throws.
 */
package com.selvatix.vimo.controllers.editor.deco_menu.mosaic_submenu;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.ui.VLImageTextButton2;

public final class DecoMosaicSubmenuController_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value means the bindings were already cleared.
   */
  private DecoMosaicSubmenuController target;

  private View viewBtnTypeBlur;

  private View viewBtnTypePixel;

  private View viewBtnShapeRect;

  private View viewBtnShapeOval;

  /**
   * This is the only reference to the done button, since the controller has no field for it;
   * unbind needs it to remove the click listener.
   */
  private View viewBtnDone;

  public DecoMosaicSubmenuController_ViewBinding(final DecoMosaicSubmenuController target,
      View source) {
    this.target = target;

    View view;
    target.mViewTopSpace = Utils.findRequiredView(source, R.id.view_top_space, "field 'mViewTopSpace'");
    view = Utils.findRequiredView(source, R.id.btn_type_blur, "field 'mBtnTypeBlur' and method 'onBtnTypeBlur'");
    // castView throws if the view found is not a VLImageTextButton2.
    target.mBtnTypeBlur = Utils.castView(view, R.id.btn_type_blur, "field 'mBtnTypeBlur'", VLImageTextButton2.class);
    viewBtnTypeBlur = view;
    // DebouncingOnClickListener ignores a click that arrives while an earlier debounced click is
    // still being handled, so quick repeated taps call onBtnTypeBlur once. The listener captures
    // target, which is why unbind must remove it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnTypeBlur();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_type_pixel, "field 'mBtnTypePixel' and method 'onBtnTypePixel'");
    target.mBtnTypePixel = Utils.castView(view, R.id.btn_type_pixel, "field 'mBtnTypePixel'", VLImageTextButton2.class);
    viewBtnTypePixel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnTypePixel();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_shape_rect, "field 'mBtnShapeRect' and method 'onBtnShapeRect'");
    target.mBtnShapeRect = Utils.castView(view, R.id.btn_shape_rect, "field 'mBtnShapeRect'", VLImageTextButton2.class);
    viewBtnShapeRect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnShapeRect();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_shape_oval, "field 'mBtnShapeOval' and method 'onBtnShapeOval'");
    target.mBtnShapeOval = Utils.castView(view, R.id.btn_shape_oval, "field 'mBtnShapeOval'", VLImageTextButton2.class);
    viewBtnShapeOval = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnShapeOval();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_done, "method 'onBtnDone'");
    viewBtnDone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnDone();
      }
    });
  }

  @Override
  public void unbind() {
    DecoMosaicSubmenuController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later unbind call fails the check above instead of
    // touching views that are already nulled.
    this.target = null;

    target.mViewTopSpace = null;
    target.mBtnTypeBlur = null;
    target.mBtnTypePixel = null;
    target.mBtnShapeRect = null;
    target.mBtnShapeOval = null;

    // Removing each listener drops its captured reference to the controller, so these views no
    // longer keep the controller alive.
    viewBtnTypeBlur.setOnClickListener(null);
    viewBtnTypeBlur = null;
    viewBtnTypePixel.setOnClickListener(null);
    viewBtnTypePixel = null;
    viewBtnShapeRect.setOnClickListener(null);
    viewBtnShapeRect = null;
    viewBtnShapeOval.setOnClickListener(null);
    viewBtnShapeOval = null;
    viewBtnDone.setOnClickListener(null);
    viewBtnDone = null;
  }
}
