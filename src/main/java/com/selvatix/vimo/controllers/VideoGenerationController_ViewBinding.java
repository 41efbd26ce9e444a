/*
 * Connects a VideoGenerationController to its inflated layout. The constructor fills the
 * controller's indicator, progress bar and progress text fields and routes taps on the cancel
 * button to onBtnCancel; unbind undoes all of it. Each binding may be unbound once, after which
 * the controller holds no views.
 */
package com.selvatix.vimo.controllers;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvatix.swfinterface.SWFView;
import com.selvatix.vimo.R;

public class VideoGenerationController_ViewBinding implements Unbinder {
  private VideoGenerationController target;

  private View view2131165269;

  @UiThread
  public VideoGenerationController_ViewBinding(final VideoGenerationController target,
      View source) {
    this.target = target;

    View view;
    target.mIndicatorSwf = Utils.findRequiredViewAsType(source, R.id.swf_indicator, "field 'mIndicatorSwf'", SWFView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mProgressTv = Utils.findRequiredViewAsType(source, R.id.tv_progress_value, "field 'mProgressTv'", TextView.class);
    // The cancel button gets no field on the controller and is kept only in view2131165269, so
    // unbind can later detach its listener.
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onBtnCancel'");
    view2131165269 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnCancel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoGenerationController target = this.target;
    // Clearing target first makes a second unbind throw here instead of touching the
    // already-cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIndicatorSwf = null;
    target.mProgressBar = null;
    target.mProgressTv = null;

    view2131165269.setOnClickListener(null);
    view2131165269 = null;
  }
}
