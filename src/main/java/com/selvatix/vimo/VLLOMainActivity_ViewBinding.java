/*
 * Binds the main activity's two container views by looking them up under a root view, and clears
 * both fields on unbind; a second unbind throws IllegalStateException.
 */
package com.selvatix.vimo;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public final class VLLOMainActivity_ViewBinding implements Unbinder {
  private VLLOMainActivity target;

  public VLLOMainActivity_ViewBinding(VLLOMainActivity target) {
    // Uses the window's decor view as the root, so the lookups search the whole activity window
    // and the content view must already be set, or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  public VLLOMainActivity_ViewBinding(VLLOMainActivity target, View source) {
    this.target = target;

    target.mContentView = Utils.findRequiredViewAsType(source, R.id.controller_container, "field 'mContentView'", ViewGroup.class);
    target.mAuxContentView = Utils.findRequiredViewAsType(source, R.id.aux_controller_container, "field 'mAuxContentView'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    VLLOMainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContentView = null;
    target.mAuxContentView = null;
  }
}
