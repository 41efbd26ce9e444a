/*
 * Fills a page controller's layer container and three DecoLayer2 fields from one root view; each
 * layer is looked up by its own id and cast to DecoLayer2, so the layout must declare those views
 * with that class or binding throws. unbind clears all four fields once.
 */
package com.selvatix.vimo.controllers.editor.deco_timeline;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvatix.vimo.R;

public class DecoTimelinePageController_ViewBinding implements Unbinder {
  private DecoTimelinePageController target;

  public DecoTimelinePageController_ViewBinding(DecoTimelinePageController target, View source) {
    this.target = target;

    target.mLayerContainer = Utils.findRequiredViewAsType(source, R.id.container_layer, "field 'mLayerContainer'", LinearLayout.class);
    // The three layers share one type but have distinct ids, so swapping ids swaps which layer
    // each field holds.
    target.mLayer1 = Utils.findRequiredViewAsType(source, R.id.view_layer1, "field 'mLayer1'", DecoLayer2.class);
    target.mLayer2 = Utils.findRequiredViewAsType(source, R.id.view_layer2, "field 'mLayer2'", DecoLayer2.class);
    target.mLayer3 = Utils.findRequiredViewAsType(source, R.id.view_layer3, "field 'mLayer3'", DecoLayer2.class);
  }

  @Override
  public void unbind() {
    DecoTimelinePageController target = this.target;
    // Guards against clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayerContainer = null;
    target.mLayer1 = null;
    target.mLayer2 = null;
    target.mLayer3 = null;
  }
}
