/*
 * Wires a StickerAddController to its layout. The constructor finds the sticker list view and the
 * lock, done and cancel buttons, stores the list and the two buttons in the controller's fields,
 * and attaches debouncing listeners that forward each click to onBtnLock, onBtnDone or
 * onBtnCancel. unbind nulls those fields, then detaches each listener through the binding's own
 * view references. It works once; a second call throws IllegalStateException.
 */
package com.selvatix.vimo.controllers.editor.deco_add;

import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvatix.vimo.R;
import com.selvatix.vimo.editor.deco.decoAdd.DecoStickerListView;

public class StickerAddController_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, which uses it as the guard against being called twice.
   */
  private StickerAddController target;

  private View lockButtonView;

  private View doneButtonView;

  private View cancelButtonView;

  public StickerAddController_ViewBinding(final StickerAddController target, View source) {
    this.target = target;

    View view;
    target.mStickerListView = Utils.findRequiredViewAsType(source, R.id.view_sticker_list, "field 'mStickerListView'", DecoStickerListView.class);
    // The lock button is kept as a plain View, and its click calls onBtnLock, which in turn runs
    // the done path.
    view = Utils.findRequiredView(source, R.id.btn_lock, "field 'mBtnLock' and method 'onBtnLock'");
    target.mBtnLock = view;
    lockButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnLock();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_done, "field 'mBtnDone' and method 'onBtnDone'");
    target.mBtnDone = Utils.castView(view, R.id.btn_done, "field 'mBtnDone'", ImageButton.class);
    doneButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnDone();
      }
    });
    // Cancel has no controller field; only the listener is set, so the binding keeps the view
    // itself.
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onBtnCancel'");
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnCancel();
      }
    });
  }

  @Override
  public void unbind() {
    StickerAddController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStickerListView = null;
    target.mBtnLock = null;
    target.mBtnDone = null;

    // Listeners are detached so the views stop holding the anonymous callbacks that reference the
    // controller.
    lockButtonView.setOnClickListener(null);
    lockButtonView = null;
    doneButtonView.setOnClickListener(null);
    doneButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
  }
}
