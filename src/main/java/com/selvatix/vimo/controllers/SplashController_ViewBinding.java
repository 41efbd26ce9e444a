/*
 * Binds SplashController's mLogoView field to the required view_logo view when constructed,
 * failing if the layout lacks it. unbind nulls that field and throws IllegalStateException if the
 * bindings were already cleared.
 */
package com.selvatix.vimo.controllers;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvatix.swfinterface.SWFView;
import com.selvatix.vimo.R;

public class SplashController_ViewBinding implements Unbinder {
  private SplashController target;

  public SplashController_ViewBinding(SplashController target, View source) {
    this.target = target;

    target.mLogoView = Utils.findRequiredViewAsType(source, R.id.view_logo, "field 'mLogoView'", SWFView.class);
  }

  @Override
  public void unbind() {
    SplashController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLogoView = null;
  }
}
