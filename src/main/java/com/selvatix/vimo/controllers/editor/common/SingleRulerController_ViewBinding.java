/*
 * Fills a SingleRulerController's top-space, add-on container and ruler fields from a view tree
 * and sends done and reset clicks to onBtnDone() and onBtnReset(). Neither button has a target
 * field, so the two view7f… fields are the only handles unbind() has on them. unbind() may run
 * once; a second call throws.
 */
package com.selvatix.vimo.controllers.editor.common;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.ruler_ui.RulerView;

public class SingleRulerController_ViewBinding implements Unbinder {
  private SingleRulerController target;

  private View view7f070085;

  private View view7f0700c3;

  public SingleRulerController_ViewBinding(final SingleRulerController target, View source) {
    this.target = target;

    View view;
    // findRequiredView does no type check, so mViewTopSpace accepts any View with that id, whereas
    // the next two lookups also check that the view is a ViewGroup or a RulerView.
    target.mViewTopSpace = Utils.findRequiredView(source, R.id.view_top_space, "field 'mViewTopSpace'");
    target.mContainerAddOn = Utils.findRequiredViewAsType(source, R.id.container_addon, "field 'mContainerAddOn'", ViewGroup.class);
    target.mRulerValue = Utils.findRequiredViewAsType(source, R.id.ruler_value, "field 'mRulerValue'", RulerView.class);
    view = Utils.findRequiredView(source, R.id.btn_done, "method 'onBtnDone'");
    view7f070085 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnDone();
      }
    });
    // The reset view is looked up after done, so a missing btn_reset throws only after done's
    // listener is already attached.
    view = Utils.findRequiredView(source, R.id.btn_reset, "method 'onBtnReset'");
    view7f0700c3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnReset();
      }
    });
  }

  @Override
  public void unbind() {
    SingleRulerController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewTopSpace = null;
    target.mContainerAddOn = null;
    target.mRulerValue = null;

    // The listeners are cleared through the saved views, since the target keeps no reference to
    // either button.
    view7f070085.setOnClickListener(null);
    view7f070085 = null;
    view7f0700c3.setOnClickListener(null);
    view7f0700c3 = null;
  }
}
