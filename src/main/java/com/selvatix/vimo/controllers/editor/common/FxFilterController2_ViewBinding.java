/*
 * Binds the filter controller's top spacer, ruler, filter list, lock container and buttons under a
 * caller-supplied root view, and sends clicks from the reset, done, lock and cancel views to the
 * controller. Only a two-argument constructor exists, so the caller chooses the root. Done and
 * lock share one handler, onBtnDoneOrLock, so either press leads to the same controller logic.
 * Unbind clears the view fields and detaches all four listeners, and throws if run a second time.
 */
package com.selvatix.vimo.controllers.editor.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.ruler_ui.RulerView;
import com.selvatix.vimo.utils.ui.VLImageTextButton2;

public class FxFilterController2_ViewBinding implements Unbinder {
  private FxFilterController2 target;

  private View btnResetView;

  private View btnDoneView;

  private View btnLockView;

  private View btnCancelView;

  /**
   * Every lookup here is required: a missing id or wrong type throws IllegalStateException and
   * leaves the controller with only the fields assigned before the failure.
   */
  public FxFilterController2_ViewBinding(final FxFilterController2 target, View source) {
    this.target = target;

    View view;
    target.mViewTopSpace = Utils.findRequiredViewAsType(source, R.id.view_top_space, "field 'mViewTopSpace'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.btn_reset, "field 'mBtnReset' and method 'onBtnReset'");
    target.mBtnReset = Utils.castView(view, R.id.btn_reset, "field 'mBtnReset'", VLImageTextButton2.class);
    btnResetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnReset();
      }
    });
    target.mRulerStrength = Utils.findRequiredViewAsType(source, R.id.ruler_filter_strength, "field 'mRulerStrength'", RulerView.class);
    target.mRecyclerFilters = Utils.findRequiredViewAsType(source, R.id.recycler_filters, "field 'mRecyclerFilters'", RecyclerView.class);
    target.mLockContainer = Utils.findRequiredViewAsType(source, R.id.container_lock_menu, "field 'mLockContainer'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_done, "field 'mBtnDone' and method 'onBtnDoneOrLock'");
    target.mBtnDone = Utils.castView(view, R.id.btn_done, "field 'mBtnDone'", Button.class);
    btnDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnDoneOrLock();
      }
    });
    // The lock view gets no field on the controller; only its listener is set, and btnLockView
    // holds the view so unbind can detach it.
    view = Utils.findRequiredView(source, R.id.btn_lock, "method 'onBtnDoneOrLock'");
    btnLockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnDoneOrLock();
      }
    });
    // Cancel is likewise bound only for its click, with the view held in btnCancelView for later
    // detaching.
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onBtnCancel'");
    btnCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnCancel();
      }
    });
  }

  @Override
  public void unbind() {
    FxFilterController2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewTopSpace = null;
    target.mBtnReset = null;
    target.mRulerStrength = null;
    target.mRecyclerFilters = null;
    target.mLockContainer = null;
    target.mBtnDone = null;

    // All four saved views get their listeners removed, including lock and cancel, which have no
    // target field to clear.
    btnResetView.setOnClickListener(null);
    btnResetView = null;
    btnDoneView.setOnClickListener(null);
    btnDoneView = null;
    btnLockView.setOnClickListener(null);
    btnLockView = null;
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
  }
}
