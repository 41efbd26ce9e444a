/*
 * Binds a DecoCaptionSubmenuController to its layout. The top spacer and three position buttons go
 * into the controller's fields, all three position buttons call onBtnPosTop with the tapped
 * button, and done calls onBtnDone. unbind nulls those four fields, detaches the four click
 * listeners and throws on a second call.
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
import com.selvatix.vimo.utils.ui.VLImageTextButton2;

public class DecoCaptionSubmenuController_ViewBinding implements Unbinder {
  private DecoCaptionSubmenuController target;

  private View view2131165302;

  private View view2131165301;

  private View view2131165300;

  private View view2131165274;

  @UiThread
  public DecoCaptionSubmenuController_ViewBinding(final DecoCaptionSubmenuController target,
      View source) {
    this.target = target;

    View view;
    target.mViewTopSpace = Utils.findRequiredViewAsType(source, R.id.view_top_space, "field 'mViewTopSpace'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.btn_pos_top, "field 'mTopBtn' and method 'onBtnPosTop'");
    // castView fails if this id's view is not a VLImageTextButton2, the type onBtnPosTop needs in
    // order to compare the sender against the fields.
    target.mTopBtn = Utils.castView(view, R.id.btn_pos_top, "field 'mTopBtn'", VLImageTextButton2.class);
    view2131165302 = view;
    // Each listener captures target, so the controller stays reachable from the button until
    // unbind clears the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam casts the clicked view to VLImageTextButton2 and throws if it has another
        // type.
        target.onBtnPosTop(Utils.castParam(p0, "doClick", 0, "onBtnPosTop", 0, VLImageTextButton2.class));
      }
    });
    // Center and bottom reuse onBtnPosTop, and the handler tells the three apart by which field
    // the sender equals.
    view = Utils.findRequiredView(source, R.id.btn_pos_center, "field 'mCenterBtn' and method 'onBtnPosTop'");
    target.mCenterBtn = Utils.castView(view, R.id.btn_pos_center, "field 'mCenterBtn'", VLImageTextButton2.class);
    view2131165301 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnPosTop(Utils.castParam(p0, "doClick", 0, "onBtnPosTop", 0, VLImageTextButton2.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_pos_bottom, "field 'mBottomBtn' and method 'onBtnPosTop'");
    target.mBottomBtn = Utils.castView(view, R.id.btn_pos_bottom, "field 'mBottomBtn'", VLImageTextButton2.class);
    view2131165300 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnPosTop(Utils.castParam(p0, "doClick", 0, "onBtnPosTop", 0, VLImageTextButton2.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_done, "method 'onBtnDone'");
    view2131165274 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Calling the protected handlers directly works because this class is in the controller's
        // package.
        target.onBtnDone();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DecoCaptionSubmenuController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind fail at the check rather than dereference the
    // null view fields.
    this.target = null;

    target.mViewTopSpace = null;
    target.mTopBtn = null;
    target.mCenterBtn = null;
    target.mBottomBtn = null;

    // Removing the listeners drops the references they hold to the controller.
    view2131165302.setOnClickListener(null);
    view2131165302 = null;
    view2131165301.setOnClickListener(null);
    view2131165301 = null;
    view2131165300.setOnClickListener(null);
    view2131165300 = null;
    view2131165274.setOnClickListener(null);
    view2131165274 = null;
  }
}
