/*
 * Connects the caption-adding controller to its views. The constructor finds a recycler view and
 * three buttons inside the source view, stores them in the controller's fields, and gives each
 * button a debounced click listener that calls the controller's lock, done or cancel handler. A
 * single unbind call undoes this; a second call throws.
 */
package com.selvatix.vimo.controllers.editor.deco_add;

import android.view.View;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvatix.vimo.R;

public class DecoCaptionAddController_ViewBinding implements Unbinder {
  private DecoCaptionAddController target;

  /**
   * Raw button references are kept so unbind can remove their listeners. The cancel button has no
   * field on the target, so btnCancelView is the only reference to it.
   */
  private View btnLockView;
  private View btnDoneView;
  private View btnCancelView;

  public DecoCaptionAddController_ViewBinding(final DecoCaptionAddController target,
      View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    View view;
    target.mBtnLock = view = Utils.findRequiredView(source, R.id.btn_lock, "field 'mBtnLock' and method 'onBtnLock'");
    btnLockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnLock();
      }
    });
    // The done button is cast to ImageButton for the field, while the uncast view is saved for
    // unbind.
    target.mBtnDone = Utils.castView(view = Utils.findRequiredView(source, R.id.btn_done, "field 'mBtnDone' and method 'onBtnDone'"), R.id.btn_done, "field 'mBtnDone'", ImageButton.class);
    btnDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnDone();
      }
    });
    btnCancelView = view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onBtnCancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnCancel();
      }
    });
  }

  @Override
  public void unbind() {
    DecoCaptionAddController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any repeat call fail the check above.
    this.target = null;

    target.mRecyclerView = null;
    target.mBtnLock = null;
    target.mBtnDone = null;

    // Removing the listeners stops the views from keeping the controller reachable through the
    // anonymous listener classes.
    btnLockView.setOnClickListener(null);
    btnLockView = null;
    btnDoneView.setOnClickListener(null);
    btnDoneView = null;
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
  }
}
