/*
 * Binds the duration ruler and the transition item list of the JSON transition submenu from a root
 * view, and nulls both on unbind.
 */
package com.selvatix.vimo.controllers.editor.transition_menu;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.ruler_ui.RulerView;

public final class TransitionJSONSubmenuController_ViewBinding implements Unbinder {
  private TransitionJSONSubmenuController target;

  public TransitionJSONSubmenuController_ViewBinding(TransitionJSONSubmenuController target,
      View source) {
    this.target = target;

    target.rulerDuration = Utils.findRequiredViewAsType(source, R.id.ruler_duration, "field 'rulerDuration'", RulerView.class);
    // Looked up by the same id as the SWF submenu's item list.
    target.rvItems
        = Utils.findRequiredViewAsType(source, R.id.rv_trans_items, "field 'rvItems'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    TransitionJSONSubmenuController target = this.target;
    // Throwing here makes a second unbind fail loudly instead of silently nulling an already
    // cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rulerDuration = null;
    target.rvItems = null;
  }
}
