/*
 * Binds the update-news screen by placing its list on an UpdateNewsController and wiring the
 * cancel button to onBtnCancel. unbind clears both, and a second call throws.
 */
package com.selvatix.vimo.controllers;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvatix.vimo.R;

public final class UpdateNewsController_ViewBinding implements Unbinder {
  private UpdateNewsController target;

  /**
   * The cancel button is kept here only so unbind can remove its listener. The controller has no
   * field for it.
   */
  private View btnCancelView;

  public UpdateNewsController_ViewBinding(UpdateNewsController target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks this id or the view is not a RecyclerView.
    target.rvUpdateNews = Utils.findRequiredViewAsType(source, R.id.rv_update_news, "field 'rvUpdateNews'", RecyclerView.class);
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
    UpdateNewsController target = this.target;
    // A null target marks an already-unbound binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvUpdateNews = null;

    // Detaching the listener releases the controller captured by the click handler.
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
  }
}
