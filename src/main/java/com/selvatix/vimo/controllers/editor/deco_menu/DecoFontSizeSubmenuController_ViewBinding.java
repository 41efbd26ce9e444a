/*
 * Binds a DecoFontSizeSubmenuController to its layout. The top spacer, add-on container and ruler
 * fill the controller's fields, and the done button calls onBtnDone. unbind nulls the three
 * fields, detaches the done listener and throws if called twice.
 */
package com.selvatix.vimo.controllers.editor.deco_menu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.ruler_ui.RulerView;

public class DecoFontSizeSubmenuController_ViewBinding implements Unbinder {
  private DecoFontSizeSubmenuController target;

  private View view2131165274;

  @UiThread
  public DecoFontSizeSubmenuController_ViewBinding(final DecoFontSizeSubmenuController target,
      View source) {
    this.target = target;

    View view;
    target.mViewTopSpace = Utils.findRequiredViewAsType(source, R.id.view_top_space, "field 'mViewTopSpace'", ViewGroup.class);
    target.mContainerAddOn = Utils.findRequiredViewAsType(source, R.id.container_addon, "field 'mContainerAddOn'", ViewGroup.class);
    // findRequiredViewAsType throws if ruler_size is missing or is not a RulerView, so binding
    // fails here rather than on the first drag.
    target.mRulerSize = Utils.findRequiredViewAsType(source, R.id.ruler_size, "field 'mRulerSize'", RulerView.class);
    view = Utils.findRequiredView(source, R.id.btn_done, "method 'onBtnDone'");
    view2131165274 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnDone();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DecoFontSizeSubmenuController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // After unbind the controller's mContainerAddOn is null, which setAddOnView treats as not
    // bound.
    this.target = null;

    target.mViewTopSpace = null;
    target.mContainerAddOn = null;
    target.mRulerSize = null;

    view2131165274.setOnClickListener(null);
    view2131165274 = null;
  }
}
