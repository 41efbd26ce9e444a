/*
 * Connects a VideoGenerationController to its layout. The constructor finds the indicator,
 * progress bar and progress text views under the given root and stores them in the controller's
 * fields. It also gives the cancel button a click listener that calls onBtnCancel. unbind runs
 * once to reverse this, clearing those fields and the listener.
 */
package com.selvatix.vimo.controllers.export;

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

  private View btnCancelView;

  public VideoGenerationController_ViewBinding(final VideoGenerationController target, View source) {
    this.target = target;

    // Each required lookup throws if the id is absent or the view is of another type, so a layout
    // missing one of these views fails here at bind time rather than on first use.
    target.mIndicatorSwf = Utils.findRequiredViewAsType(source, R.id.swf_indicator, "field 'mIndicatorSwf'", SWFView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mProgressTv = Utils.findRequiredViewAsType(source, R.id.tv_progress_value, "field 'mProgressTv'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onBtnCancel'");
    btnCancelView = view;
    // The debouncing listener drops clicks that arrive before the previous one has been handled,
    // so a quick double tap reaches onBtnCancel once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnCancel();
      }
    });
  }

  @Override
  public void unbind() {
    VideoGenerationController target = this.target;
    // The first unbind sets target to null, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIndicatorSwf = null;
    target.mProgressBar = null;
    target.mProgressTv = null;

    // btnCancelView is kept only so this step can detach the listener, whose anonymous class holds
    // the controller.
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
  }
}
