/*
 * Connects a DialogController to its layout. The constructor binds the title and description text
 * views and three button slots, each made of a container ViewGroup and a Button. Each button also
 * gets a click listener that calls onBtn1, onBtn2 or onBtn3. unbind runs once to clear every field
 * and detach the three listeners.
 */
package com.selvatix.vimo.controllers.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvatix.vimo.R;

public class DialogController_ViewBinding implements Unbinder {
  private DialogController target;

  private View btn1View;
  private View btn2View;
  private View btn3View;

  public DialogController_ViewBinding(final DialogController target, View source) {
    this.target = target;

    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'mTvDesc'", TextView.class);
    target.mContainerBtn1 = Utils.findRequiredViewAsType(source, R.id.container_btn_1, "field 'mContainerBtn1'", ViewGroup.class);
    // The button is found once as a plain View and then cast, so the same instance fills mBtn1 and
    // receives the listener. A view that is not a Button fails in castView.
    View btn1View = Utils.findRequiredView(source, R.id.btn_1, "field 'mBtn1' and method 'onBtn1'");
    target.mBtn1 = Utils.castView(btn1View, R.id.btn_1, "field 'mBtn1'", Button.class);
    // The local btn1View shadows the field of the same name, so the explicit this. is what keeps
    // the view for unbind.
    this.btn1View = btn1View;
    // The listener captures the final target parameter rather than the field, so it still reaches
    // the controller after unbind nulls this.target, until the listener itself is removed.
    btn1View.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtn1();
      }
    });
    target.mContainerBtn2 = Utils.findRequiredViewAsType(source, R.id.container_btn_2, "field 'mContainerBtn2'", ViewGroup.class);
    View btn2View = Utils.findRequiredView(source, R.id.btn_2, "field 'mBtn2' and method 'onBtn2'");
    target.mBtn2 = Utils.castView(btn2View, R.id.btn_2, "field 'mBtn2'", Button.class);
    this.btn2View = btn2View;
    btn2View.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtn2();
      }
    });
    target.mContainerBtn3 = Utils.findRequiredViewAsType(source, R.id.container_btn_3, "field 'mContainerBtn3'", ViewGroup.class);
    View btn3View = Utils.findRequiredView(source, R.id.btn_3, "field 'mBtn3' and method 'onBtn3'");
    target.mBtn3 = Utils.castView(btn3View, R.id.btn_3, "field 'mBtn3'", Button.class);
    this.btn3View = btn3View;
    btn3View.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtn3();
      }
    });
  }

  @Override
  public void unbind() {
    DialogController target = this.target;
    // The first unbind sets target to null, so a second call throws here before anything else is
    // touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mTvDesc = null;
    target.mContainerBtn1 = null;
    target.mBtn1 = null;
    target.mContainerBtn2 = null;
    target.mBtn2 = null;
    target.mContainerBtn3 = null;
    target.mBtn3 = null;

    // Listeners are removed after the fields are cleared. The order does not matter, but both
    // steps are needed, because a view left attached would keep the controller reachable.
    btn1View.setOnClickListener(null);
    btn1View = null;
    btn2View.setOnClickListener(null);
    btn2View = null;
    btn3View.setOnClickListener(null);
    btn3View = null;
  }
}
