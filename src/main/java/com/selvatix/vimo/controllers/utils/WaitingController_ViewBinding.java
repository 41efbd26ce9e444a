/*
 * Binds a WaitingController's indicator view and description text from the given root into its
 * fields, and clears them in unbind. No listeners are attached, so unbind only drops the two
 * references.
 */
package com.selvatix.vimo.controllers.utils;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvatix.swfinterface.SWFView;
import com.selvatix.vimo.R;

public class WaitingController_ViewBinding implements Unbinder {
  private WaitingController target;

  public WaitingController_ViewBinding(WaitingController target, View source) {
    this.target = target;

    target.mViewIndicator = Utils.findRequiredViewAsType(source, R.id.view_indicator, "field 'mViewIndicator'", SWFView.class);
    target.mTvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'mTvDesc'", TextView.class);
  }

  @Override
  public void unbind() {
    WaitingController target = this.target;
    // Calling unbind a second time throws here, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewIndicator = null;
    target.mTvDesc = null;
  }
}
