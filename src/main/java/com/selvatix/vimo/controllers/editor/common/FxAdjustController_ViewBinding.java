/*
 * Connects an FxAdjustController to its inflated layout: a top-space group, an adjustment ruler, a
 * lock container, a reset button, ten adjustment-option buttons, and done, cancel and lock
 * buttons. Each clickable view is looked up once, stored in the target field when it has one and
 * in a private view7f… field, and given a debouncing listener that forwards to the target. The ten
 * option buttons all call onBtnAdjustOption with the clicked view, so the target tells them apart
 * by the view it receives. unbind() reverses every step and may run only once.
 */
package com.selvatix.vimo.controllers.editor.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.ruler_ui.RulerView;
import com.selvatix.vimo.utils.ui.VLImageTextButton2;
import com.selvatix.vimo.utils.ui.VLTextButtonWithSub;

public class FxAdjustController_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind(), which is how a second unbind() call is detected.
   */
  private FxAdjustController target;

  /**
   * Each view7f… field keeps one clickable view so unbind() can remove its listener, including
   * cancel and lock, which have no field on the target.
   */
  private View view7f0700c3;

  private View view7f070062;

  private View view7f070079;

  private View view7f070082;

  private View view7f0700d0;

  private View view7f0700a0;

  private View view7f07009d;

  private View view7f0700dc;

  private View view7f070103;

  private View view7f0700e8;

  private View view7f0700f5;

  private View view7f070085;

  private View view7f07007c;

  private View view7f0700a5;

  /**
   * If any required id is absent or has the wrong type, Utils throws IllegalStateException; fields
   * and listeners set before that point stay assigned.
   */
  public FxAdjustController_ViewBinding(final FxAdjustController target, View source) {
    this.target = target;

    View view;
    target.mViewTopSpace = Utils.findRequiredViewAsType(source, R.id.view_top_space, "field 'mViewTopSpace'", ViewGroup.class);
    target.mRulerAdjust = Utils.findRequiredViewAsType(source, R.id.ruler_adjust_option, "field 'mRulerAdjust'", RulerView.class);
    // The reset view is found once and then cast to VLImageTextButton2, and the uncast reference
    // gets the listener, so the field and the listener refer to the same view.
    view = Utils.findRequiredView(source, R.id.btn_reset, "field 'mBtnReset' and method 'onBtnReset'");
    target.mBtnReset = Utils.castView(view, R.id.btn_reset, "field 'mBtnReset'", VLImageTextButton2.class);
    view7f0700c3 = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous debounced click
    // has been handled, so a rapid double tap reaches onBtnReset once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnReset();
      }
    });
    // The description string names both the field and the method, so the exception message for a
    // missing view reports both.
    view = Utils.findRequiredView(source, R.id.btn_apply_ratio, "field 'mBtnApplyRatio' and method 'onBtnAdjustOption'");
    target.mBtnApplyRatio = Utils.castView(view, R.id.btn_apply_ratio, "field 'mBtnApplyRatio'", VLTextButtonWithSub.class);
    view7f070062 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes p0, the clicked view, so onBtnAdjustOption can tell which option fired;
        // brightness through tint below repeat this pattern with their own views.
        target.onBtnAdjustOption(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_brightness, "field 'mBtnBrightness' and method 'onBtnAdjustOption'");
    target.mBtnBrightness = Utils.castView(view, R.id.btn_brightness, "field 'mBtnBrightness'", VLTextButtonWithSub.class);
    view7f070079 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnAdjustOption(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_contrast, "field 'mBtnContrast' and method 'onBtnAdjustOption'");
    target.mBtnContrast = Utils.castView(view, R.id.btn_contrast, "field 'mBtnContrast'", VLTextButtonWithSub.class);
    view7f070082 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnAdjustOption(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_saturation, "field 'mBtnSaturation' and method 'onBtnAdjustOption'");
    target.mBtnSaturation = Utils.castView(view, R.id.btn_saturation, "field 'mBtnSaturation'", VLTextButtonWithSub.class);
    view7f0700d0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnAdjustOption(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_hue, "field 'mBtnHue' and method 'onBtnAdjustOption'");
    target.mBtnHue = Utils.castView(view, R.id.btn_hue, "field 'mBtnHue'", VLTextButtonWithSub.class);
    view7f0700a0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnAdjustOption(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_highlight, "field 'mBtnHighlight' and method 'onBtnAdjustOption'");
    target.mBtnHighlight = Utils.castView(view, R.id.btn_highlight, "field 'mBtnHighlight'", VLTextButtonWithSub.class);
    view7f07009d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnAdjustOption(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_shadows, "field 'mBtnShadows' and method 'onBtnAdjustOption'");
    target.mBtnShadows = Utils.castView(view, R.id.btn_shadows, "field 'mBtnShadows'", VLTextButtonWithSub.class);
    view7f0700dc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnAdjustOption(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_vibrance, "field 'mBtnVibrance' and method 'onBtnAdjustOption'");
    target.mBtnVibrance = Utils.castView(view, R.id.btn_vibrance, "field 'mBtnVibrance'", VLTextButtonWithSub.class);
    view7f070103 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnAdjustOption(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_temperature, "field 'mBtnTemperature' and method 'onBtnAdjustOption'");
    target.mBtnTemperature = Utils.castView(view, R.id.btn_temperature, "field 'mBtnTemperature'", VLTextButtonWithSub.class);
    view7f0700e8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnAdjustOption(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_tint, "field 'mBtnTint' and method 'onBtnAdjustOption'");
    target.mBtnTint = Utils.castView(view, R.id.btn_tint, "field 'mBtnTint'", VLTextButtonWithSub.class);
    view7f0700f5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnAdjustOption(p0);
      }
    });
    // The lock container only fills a field and gets no listener; clicks on btn_lock are handled
    // separately further down.
    target.mLockContainer = Utils.findRequiredViewAsType(source, R.id.container_lock_menu, "field 'mLockContainer'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_done, "field 'mBtnDone' and method 'onBtnDone'");
    // The cast to Button fails with IllegalStateException if the btn_done view has another type.
    target.mBtnDone = Utils.castView(view, R.id.btn_done, "field 'mBtnDone'", Button.class);
    view7f070085 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnDone();
      }
    });
    // Cancel and lock are bound only to methods, so view7f07007c and view7f0700a5 are the only
    // references to these views.
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onBtnCancel'");
    view7f07007c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_lock, "method 'onBtnLock'");
    view7f0700a5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnLock();
      }
    });
  }

  /**
   * Clears the target's fields and then detaches all fourteen listeners, so the constructor must
   * have completed before this runs.
   */
  @Override
  public void unbind() {
    FxAdjustController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewTopSpace = null;
    target.mRulerAdjust = null;
    target.mBtnReset = null;
    target.mBtnApplyRatio = null;
    target.mBtnBrightness = null;
    target.mBtnContrast = null;
    target.mBtnSaturation = null;
    target.mBtnHue = null;
    target.mBtnHighlight = null;
    target.mBtnShadows = null;
    target.mBtnVibrance = null;
    target.mBtnTemperature = null;
    target.mBtnTint = null;
    target.mLockContainer = null;
    target.mBtnDone = null;

    // Setting each listener to null drops the anonymous listener that holds the target, so the
    // view no longer keeps the controller reachable.
    view7f0700c3.setOnClickListener(null);
    view7f0700c3 = null;
    view7f070062.setOnClickListener(null);
    view7f070062 = null;
    view7f070079.setOnClickListener(null);
    view7f070079 = null;
    view7f070082.setOnClickListener(null);
    view7f070082 = null;
    view7f0700d0.setOnClickListener(null);
    view7f0700d0 = null;
    view7f0700a0.setOnClickListener(null);
    view7f0700a0 = null;
    view7f07009d.setOnClickListener(null);
    view7f07009d = null;
    view7f0700dc.setOnClickListener(null);
    view7f0700dc = null;
    view7f070103.setOnClickListener(null);
    view7f070103 = null;
    view7f0700e8.setOnClickListener(null);
    view7f0700e8 = null;
    view7f0700f5.setOnClickListener(null);
    view7f0700f5 = null;
    view7f070085.setOnClickListener(null);
    view7f070085 = null;
    view7f07007c.setOnClickListener(null);
    view7f07007c = null;
    view7f0700a5.setOnClickListener(null);
    view7f0700a5 = null;
  }
}
