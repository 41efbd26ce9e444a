/*
 * Attaches EventSplashController to its inflated layout: the constructor finds five views by id,
 * assigns them to the controller's fields and sends btn_start clicks through a debouncing listener
 * to onBtnStart. unbind reverses both steps.
 */
package com.selvatix.vimo.controllers;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvatix.swfinterface.SWFView;
import com.selvatix.vimo.R;

public class EventSplashController_ViewBinding implements Unbinder {
  private EventSplashController target;

  /**
   * Kept only so unbind can detach the start button's listener after the controller's field is
   * cleared.
   */
  private View btnStartView;

  @UiThread
  public EventSplashController_ViewBinding(final EventSplashController target, View source) {
    this.target = target;

    View view;
    target.mLogoView = Utils.findRequiredViewAsType(source, R.id.view_logo, "field 'mLogoView'", SWFView.class);
    target.mNameChange = Utils.findRequiredViewAsType(source, R.id.view_name_change, "field 'mNameChange'", SWFView.class);
    target.mTvDesc = Utils.findRequiredView(source, R.id.tv_desc, "field 'mTvDesc'");
    view = Utils.findRequiredView(source, R.id.btn_start, "field 'mBtnStart' and method 'onBtnStart'");
    target.mBtnStart = view;
    btnStartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnStart();
      }
    });
    target.mViewAction = Utils.findRequiredView(source, R.id.view_action, "field 'mViewAction'");
  }

  @Override
  @CallSuper
  public void unbind() {
    EventSplashController target = this.target;
    // Bindings can be cleared only once; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLogoView = null;
    target.mNameChange = null;
    target.mTvDesc = null;
    target.mBtnStart = null;
    target.mViewAction = null;

    btnStartView.setOnClickListener(null);
    btnStartView = null;
  }
}
