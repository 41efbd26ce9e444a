/*
 * Wires the transition menu controller to its layout: navigation buttons, containers and the done
 * button go into controller fields, and debounced click listeners call the matching handlers.
 * Cancel and lock get listeners but no fields, so the binding keeps its own reference to every
 * clickable view. unbind nulls the controller fields, then detaches each listener through those
 * references, and may run only once.
 */
package com.selvatix.vimo.controllers.editor.transition_menu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvatix.vimo.R;

public class TransitionMenuController_ViewBinding implements Unbinder {
  private TransitionMenuController target;

  /**
   * Kept here so unbind can remove every listener, including those on cancel and lock, which the
   * controller has no field for.
   */
  private View btnPrevView;
  private View btnNextView;
  private View btnApplyAllView;
  private View btnDoneView;
  private View btnCancelView;
  private View btnLockView;

  public TransitionMenuController_ViewBinding(final TransitionMenuController target,
      View source) {
    this.target = target;

    // The top spacer is bound as a plain View, with no handler and no cast.
    target.mViewTopSpace = Utils.findRequiredView(source, R.id.view_top_space, "field 'mViewTopSpace'");

    // One local is reused for each button, so the same view reaches the field, the saved reference
    // and the listener.
    View view;
    target.mBtnPrev = view = Utils.findRequiredView(source, R.id.btn_prev, "field 'mBtnPrev' and method 'onBtnPrev'");
    btnPrevView = view;
    // The debouncing listener ignores taps that arrive before its posted re-enable runs, so a fast
    // double tap calls onBtnPrev once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnPrev();
      }
    });

    target.mBtnNext = view = Utils.findRequiredView(source, R.id.btn_next, "field 'mBtnNext' and method 'onBtnNext'");
    btnNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnNext();
      }
    });

    target.mBtnApplyAll = view = Utils.findRequiredView(source, R.id.btn_apply_all, "field 'mBtnApplyAll' and method 'onBtnApplyAll'");
    btnApplyAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnApplyAll();
      }
    });

    target.mContainerSubmenu = Utils.findRequiredViewAsType(source, R.id.container_sub_menu, "field 'mContainerSubmenu'", ViewGroup.class);
    target.mContainerTransPacks = Utils.findRequiredViewAsType(source, R.id.container_trans_packs, "field 'mContainerTransPacks'", ViewGroup.class);
    target.mContainerLockMenu = Utils.findRequiredViewAsType(source, R.id.container_lock_menu, "field 'mContainerLockMenu'", FrameLayout.class);

    // The raw view is kept for the listener while the field gets the Button cast; a view at this
    // id that is not a Button throws.
    target.mBtnDone = Utils.castView(view = Utils.findRequiredView(source, R.id.btn_done, "field 'mBtnDone' and method 'onBtnDone'"), R.id.btn_done, "field 'mBtnDone'", Button.class);
    btnDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnDone();
      }
    });

    // Only a listener is bound here; the controller receives cancel clicks through onBtnCancelLock
    // without holding the view.
    btnCancelView = view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onBtnCancelLock'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnCancelLock();
      }
    });

    btnLockView = view = Utils.findRequiredView(source, R.id.btn_lock, "method 'onBtnLock'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnLock();
      }
    });
  }

  @Override
  public void unbind() {
    TransitionMenuController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewTopSpace = null;
    target.mBtnPrev = null;
    target.mBtnNext = null;
    target.mBtnApplyAll = null;

    target.mContainerSubmenu = null;
    target.mContainerTransPacks = null;

    target.mContainerLockMenu = null;
    target.mBtnDone = null;

    // Listeners are detached so the views no longer hold callbacks into the controller after
    // unbinding.
    btnPrevView.setOnClickListener(null);
    btnPrevView = null;
    btnNextView.setOnClickListener(null);
    btnNextView = null;
    btnApplyAllView.setOnClickListener(null);
    btnApplyAllView = null;
    btnDoneView.setOnClickListener(null);
    btnDoneView = null;
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
    btnLockView.setOnClickListener(null);
    btnLockView = null;
  }
}
