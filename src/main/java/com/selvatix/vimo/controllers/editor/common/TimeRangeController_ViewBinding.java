/*
 * Wires a TimeRangeController to its inflated view. The constructor looks up the top spacer and
 * five buttons by resource id and stores the two labelled buttons into the controller's fields. It
 * also attaches debounced click listeners that forward each tap to the matching controller
 * handler, and keeps each clicked view in a private field so unbind can detach its listener later.
 * Every lookup is required, so the source view must contain every id. unbind may run only once,
 * because a second call finds target null and throws IllegalStateException.
 */
package com.selvatix.vimo.controllers.editor.common;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.ui.VLImageTextButton2;

public class TimeRangeController_ViewBinding implements Unbinder {
  /**
   * Controller that receives the views and clicks. unbind sets it to null, which is how a repeated
   * unbind is detected.
   */
  private TimeRangeController target;

  private View view7f070098;

  private View view7f0700f8;

  private View view7f070085;

  private View view7f070099;

  private View view7f0700f7;

  public TimeRangeController_ViewBinding(final TimeRangeController target, View source) {
    this.target = target;

    View view;
    target.mViewTopSpace = Utils.findRequiredViewAsType(source, R.id.view_top_space, "field 'mViewTopSpace'", ViewGroup.class);
    // This view is both a field and a click source, so it is fetched once untyped, then cast for
    // the field while the raw view takes the listener.
    view = Utils.findRequiredView(source, R.id.btn_from_now, "field 'mFromNowBtn' and method 'onBtnFromNow'");
    target.mFromNowBtn = Utils.castView(view, R.id.btn_from_now, "field 'mFromNowBtn'", VLImageTextButton2.class);
    view7f070098 = view;
    // The debouncing listener ignores a click that arrives before the previous one has been
    // handled, so a quick double tap reaches onBtnFromNow only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnFromNow();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_to_now, "field 'mUntilNowBtn' and method 'onBtnToNow'");
    target.mUntilNowBtn = Utils.castView(view, R.id.btn_to_now, "field 'mUntilNowBtn'", VLImageTextButton2.class);
    view7f0700f8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnToNow();
      }
    });
    // The done, from-start and to-end buttons are only click sources, not fields, so their views
    // are found without a type cast.
    view = Utils.findRequiredView(source, R.id.btn_done, "method 'onBtnDone'");
    view7f070085 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnDone();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_from_start, "method 'onBtnFromStart'");
    view7f070099 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnFromStart();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_to_end, "method 'onBtnToEnd'");
    view7f0700f7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnToEnd();
      }
    });
  }

  @Override
  public void unbind() {
    TimeRangeController target = this.target;
    // A null target means unbind already ran, since the first call clears it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewTopSpace = null;
    target.mFromNowBtn = null;
    target.mUntilNowBtn = null;

    // Listeners are detached so the views no longer hold the anonymous listeners, which reference
    // the controller, after unbinding.
    view7f070098.setOnClickListener(null);
    view7f070098 = null;
    view7f0700f8.setOnClickListener(null);
    view7f0700f8 = null;
    view7f070085.setOnClickListener(null);
    view7f070085 = null;
    view7f070099.setOnClickListener(null);
    view7f070099 = null;
    view7f0700f7.setOnClickListener(null);
    view7f0700f7 = null;
  }
}
