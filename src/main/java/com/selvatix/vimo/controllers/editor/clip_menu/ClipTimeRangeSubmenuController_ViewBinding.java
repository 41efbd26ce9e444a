/*
 * Binds a ClipTimeRangeSubmenuController to its layout, assigning the from-now and to-now buttons
 * to fields and wiring five buttons to the controller's click handlers. Each wired view is also
 * kept in its own field so unbind can strip its listener; unbind then nulls the two controller
 * fields and throws if called a second time.
 */
package com.selvatix.vimo.controllers.editor.clip_menu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.ui.VLImageTextButton2;

public class ClipTimeRangeSubmenuController_ViewBinding implements Unbinder {
  private ClipTimeRangeSubmenuController target;

  private View view2131165288;

  private View view2131165274;

  private View view2131165289;

  private View view2131165335;

  private View view2131165336;

  @UiThread
  public ClipTimeRangeSubmenuController_ViewBinding(final ClipTimeRangeSubmenuController target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout, so the layout must contain
    // every button bound here; castView then fails if the view is not a VLImageTextButton2.
    view = Utils.findRequiredView(source, R.id.btn_from_now, "field 'mFromNowBtn' and method 'onBtnFromNow'");
    target.mFromNowBtn = Utils.castView(view, R.id.btn_from_now, "field 'mFromNowBtn'", VLImageTextButton2.class);
    view2131165288 = view;
    // DebouncingOnClickListener drops clicks that arrive before the main thread re-enables it, so
    // a quick double tap calls onBtnFromNow once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnFromNow();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_to_now, "field 'mUntilNowBtn' and method 'onBtnToNow'");
    target.mUntilNowBtn = Utils.castView(view, R.id.btn_to_now, "field 'mUntilNowBtn'", VLImageTextButton2.class);
    view2131165336 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnToNow();
      }
    });
    // Done, from-start and to-end are wired for clicks only, and the controller gets no field for
    // them.
    view = Utils.findRequiredView(source, R.id.btn_done, "method 'onBtnDone'");
    view2131165274 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnDone();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_from_start, "method 'onBtnFromStart'");
    view2131165289 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnFromStart();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_to_end, "method 'onBtnToEnd'");
    view2131165335 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnToEnd();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ClipTimeRangeSubmenuController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Because target is nulled before anything else, any later unbind hits the check above and
    // throws.
    this.target = null;

    target.mFromNowBtn = null;
    target.mUntilNowBtn = null;

    view2131165288.setOnClickListener(null);
    view2131165288 = null;
    view2131165336.setOnClickListener(null);
    view2131165336 = null;
    view2131165274.setOnClickListener(null);
    view2131165274 = null;
    view2131165289.setOnClickListener(null);
    view2131165289 = null;
    view2131165335.setOnClickListener(null);
    view2131165335 = null;
  }
}
