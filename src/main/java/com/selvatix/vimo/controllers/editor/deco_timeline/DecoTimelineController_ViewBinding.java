/*
 * Binds the deco timeline controller's pager field from a given root view and clears it on unbind,
 * which may run only once per binding.
 */
package com.selvatix.vimo.controllers.editor.deco_timeline;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.ui.EventViewPager;

public class DecoTimelineController_ViewBinding implements Unbinder {
  private DecoTimelineController target;

  public DecoTimelineController_ViewBinding(DecoTimelineController target, View source) {
    this.target = target;

    target.mDecoPager = Utils.findRequiredViewAsType(source, R.id.view_pager_deco, "field 'mDecoPager'", EventViewPager.class);
  }

  @Override
  public void unbind() {
    DecoTimelineController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is nulled before the field, so a second unbind hits the check above and throws.
    this.target = null;

    target.mDecoPager = null;
  }
}
