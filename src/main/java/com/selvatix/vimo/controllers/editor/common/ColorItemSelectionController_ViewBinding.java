/*
 * Finds a ColorItemSelectionController's recycler view and done button in an inflated view tree,
 * stores them in the target's fields, and sends done clicks to target.onBtnDone(). unbind()
 * reverses this and works only once after the constructor has run; a second call throws.
 */
package com.selvatix.vimo.controllers.editor.common;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvatix.vimo.R;

public final class ColorItemSelectionController_ViewBinding implements Unbinder {
  private ColorItemSelectionController target;

  private View view7f070085;

  public ColorItemSelectionController_ViewBinding(final ColorItemSelectionController target,
      View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    // One lookup serves both the field and the click listener, and view7f070085 keeps the uncast
    // view so unbind() can later detach that listener.
    view = Utils.findRequiredView(source, R.id.btn_done, "field 'btnDone' and method 'onBtnDone'");
    target.btnDone = Utils.castView(view, R.id.btn_done, "field 'btnDone'", Button.class);
    view7f070085 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnDone();
      }
    });
  }

  @Override
  public void unbind() {
    ColorItemSelectionController target = this.target;
    // The null check makes unbind() one-shot, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.btnDone = null;

    view7f070085.setOnClickListener(null);
    view7f070085 = null;
  }
}
