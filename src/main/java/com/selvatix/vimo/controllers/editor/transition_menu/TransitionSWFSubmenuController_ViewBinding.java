/*
 * Binds the SWF transition submenu's item list from a root view and nulls it on unbind; unlike the
 * JSON submenu binding, it has no duration ruler.
 */
package com.selvatix.vimo.controllers.editor.transition_menu;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvatix.vimo.R;

public final class TransitionSWFSubmenuController_ViewBinding implements Unbinder {
  private TransitionSWFSubmenuController target;

  public TransitionSWFSubmenuController_ViewBinding(TransitionSWFSubmenuController target,
      View source) {
    this.target = target;

    target.rvItems
        = Utils.findRequiredViewAsType(source, R.id.rv_trans_items, "field 'rvItems'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    TransitionSWFSubmenuController target = this.target;
    // A second unbind throws, because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvItems = null;
  }
}
