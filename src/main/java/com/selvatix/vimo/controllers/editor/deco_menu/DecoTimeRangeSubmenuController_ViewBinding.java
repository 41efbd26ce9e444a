/*
 * Binds a DecoTimeRangeSubmenuController to its layout. The top spacer and the from-now and to-now
 * buttons become controller fields, and five buttons are wired to its from-now, to-now, done,
 * from-start and to-end handlers. Every wired view is also kept here so unbind can remove its
 * listener; unbind nulls the three fields and throws on a second call.
 */
package com.selvatix.vimo.controllers.editor.deco_menu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.ui.VLImageTextButton2;

public class DecoTimeRangeSubmenuController_ViewBinding implements Unbinder {
  private DecoTimeRangeSubmenuController target;

  private View view2131165288;

  private View view2131165274;

  private View view2131165289;

  private View view2131165335;

  private View view2131165336;

  @UiThread
  public DecoTimeRangeSubmenuController_ViewBinding(final DecoTimeRangeSubmenuController target,
      View source) {
    this.target = target;

    View view;
    // If view_top_space is missing or is not a ViewGroup, this throws and none of the buttons get
    // wired.
    target.mViewTopSpace = Utils.findRequiredViewAsType(source, R.id.view_top_space, "field 'mViewTopSpace'", ViewGroup.class);
    // The description string names both the field and the method, so a failure message says which
    // binding broke.
    view = Utils.findRequiredView(source, R.id.btn_from_now, "field 'mFromNowBtn' and method 'onBtnFromNow'");
    target.mFromNowBtn = Utils.castView(view, R.id.btn_from_now, "field 'mFromNowBtn'", VLImageTextButton2.class);
    view2131165288 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnFromNow();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_to_now, "field 'mUntilNowBtn' and method 'onBtnToNow'");
    target.mUntilNowBtn = Utils.castView(view, R.id.btn_to_now, "field 'mUntilNowBtn'", VLImageTextButton2.class);
    view2131165336 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnToNow();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_done, "method 'onBtnDone'");
    view2131165274 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnDone();
      }
    });
    // From-start and to-end only trigger handlers; the controller keeps no field for them, so only
    // this binding can detach them.
    view = Utils.findRequiredView(source, R.id.btn_from_start, "method 'onBtnFromStart'");
    view2131165289 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnFromStart();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_to_end, "method 'onBtnToEnd'");
    view2131165335 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnToEnd();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DecoTimeRangeSubmenuController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first turns any repeated unbind into the exception above instead of a null
    // dereference on the cleared view fields.
    this.target = null;

    target.mViewTopSpace = null;
    target.mFromNowBtn = null;
    target.mUntilNowBtn = null;

    // Each listener holds the controller through the captured target, so removing the listeners
    // stops the buttons from keeping the controller reachable.
    view2131165288.setOnClickListener(null);
    view2131165288 = null;
    view2131165336.setOnClickListener(null);
    view2131165336 = null;
    view2131165274.setOnClickListener(null);
    view2131165274 = null;
    view2131165289.setOnClickListener(null);
    view2131165289 = null;
    view2131165335.setOnClickListener(null);
    view2131165335 = null;
  }
}
