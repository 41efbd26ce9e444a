/*
 * Looks up the main container and the dim overlay inside a DecoLayer2's own view tree, stores them
 * in its fields, and unbind clears them again; a missing or mistyped view throws instead of
 * leaving a field null.
 */
package com.selvatix.vimo.controllers.editor.deco_timeline;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvatix.vimo.R;

public class DecoLayer2_ViewBinding implements Unbinder {
  private DecoLayer2 target;

  public DecoLayer2_ViewBinding(DecoLayer2 target) {
    // The layer is passed as its own root, so the lookups search only the layer's own children.
    this(target, target);
  }

  public DecoLayer2_ViewBinding(DecoLayer2 target, View source) {
    this.target = target;

    target.mMainContainer = Utils.findRequiredViewAsType(source, R.id.container_main, "field 'mMainContainer'", ViewGroup.class);
    target.mViewDim = Utils.findRequiredView(source, R.id.view_dim, "field 'mViewDim'");
  }

  @Override
  public void unbind() {
    DecoLayer2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMainContainer = null;
    target.mViewDim = null;
  }
}
