/*
 * Attaches an FxFilterController to its layout. It fills fields for the top space, reset button,
 * strength ruler, filter list, lock container and done button, and sets listeners on reset, done,
 * lock and cancel. Done and lock share onBtnDoneOrLock(), so either button leads to the same
 * target call. unbind() nulls the six fields, removes the four listeners, and throws on a second
 * call.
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

public class FxFilterController_ViewBinding implements Unbinder {
  private FxFilterController target;

  private View view7f0700c3;

  private View view7f070085;

  private View view7f0700a5;

  private View view7f07007c;

  public FxFilterController_ViewBinding(final FxFilterController target, View source) {
    this.target = target;

    View view;
    target.mViewTopSpace = Utils.findRequiredViewAsType(source, R.id.view_top_space, "field 'mViewTopSpace'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.btn_reset, "field 'mBtnReset' and method 'onBtnReset'");
    target.mBtnReset = Utils.castView(view, R.id.btn_reset, "field 'mBtnReset'", VLImageTextButton2.class);
    view7f0700c3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnReset();
      }
    });
    // These three views are looked up by type and get no listener; a missing id or a wrong type
    // throws IllegalStateException here.
    target.mRulerStrength = Utils.findRequiredViewAsType(source, R.id.ruler_filter_strength, "field 'mRulerStrength'", RulerView.class);
    target.mRecyclerFilters = Utils.findRequiredViewAsType(source, R.id.recycler_filters, "field 'mRecyclerFilters'", RecyclerView.class);
    target.mLockContainer = Utils.findRequiredViewAsType(source, R.id.container_lock_menu, "field 'mLockContainer'", FrameLayout.class);
    // btn_done is both a field and a click target, while btn_lock below reaches the same
    // onBtnDoneOrLock() without a field.
    view = Utils.findRequiredView(source, R.id.btn_done, "field 'mBtnDone' and method 'onBtnDoneOrLock'");
    target.mBtnDone = Utils.castView(view, R.id.btn_done, "field 'mBtnDone'", Button.class);
    view7f070085 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnDoneOrLock();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_lock, "method 'onBtnDoneOrLock'");
    view7f0700a5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnDoneOrLock();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onBtnCancel'");
    view7f07007c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnCancel();
      }
    });
  }

  @Override
  public void unbind() {
    FxFilterController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewTopSpace = null;
    target.mBtnReset = null;
    target.mRulerStrength = null;
    target.mRecyclerFilters = null;
    target.mLockContainer = null;
    target.mBtnDone = null;

    // Each listener is removed through its saved view because btn_lock and btn_cancel have no
    // target field to reach them by.
    view7f0700c3.setOnClickListener(null);
    view7f0700c3 = null;
    view7f070085.setOnClickListener(null);
    view7f070085 = null;
    view7f0700a5.setOnClickListener(null);
    view7f0700a5 = null;
    view7f07007c.setOnClickListener(null);
    view7f07007c = null;
  }
}
