/*
 * Binds a DecoOrderSubmenuController to its layout. The constructor stores the top space container
 * in the controller and attaches debounced click listeners to the done button and four order
 * buttons, each forwarding to one controller handler. The clicked views are kept only in this
 * class so that unbind, which may run once, can clear the controller's field and detach every
 * listener.
 */
package com.selvatix.vimo.controllers.editor.deco_menu;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvatix.vimo.R;

public class DecoOrderSubmenuController_ViewBinding implements Unbinder {
  private DecoOrderSubmenuController target;

  private View doneButtonView;
  private View bringToFrontButtonView;
  private View bringUpButtonView;
  private View pushDownButtonView;
  private View pushToLastButtonView;

  /**
   * A missing id throws IllegalStateException during construction, with the field or method named
   * in the message.
   */
  public DecoOrderSubmenuController_ViewBinding(final DecoOrderSubmenuController target,
      View source) {
    this.target = target;

    View view;
    target.mViewTopSpace = Utils.findRequiredViewAsType(source, R.id.view_top_space, "field 'mViewTopSpace'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.btn_done, "method 'onBtnDone'");
    doneButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnDone();
      }
    });
    // Layout ids and handler names differ in wording: btn_bring_to_front calls onBtnBringToTop and
    // btn_push_to_last calls onBtnPushToBottom.
    view = Utils.findRequiredView(source, R.id.btn_bring_to_front, "method 'onBtnBringToTop'");
    bringToFrontButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnBringToTop();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_bring_up, "method 'onBtnBringUp'");
    bringUpButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnBringUp();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_push_down, "method 'onBtnPushDown'");
    pushDownButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnPushDown();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_push_to_last, "method 'onBtnPushToBottom'");
    pushToLastButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnPushToBottom();
      }
    });
  }

  @Override
  public void unbind() {
    DecoOrderSubmenuController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewTopSpace = null;

    doneButtonView.setOnClickListener(null);
    doneButtonView = null;
    bringToFrontButtonView.setOnClickListener(null);
    bringToFrontButtonView = null;
    bringUpButtonView.setOnClickListener(null);
    bringUpButtonView = null;
    pushDownButtonView.setOnClickListener(null);
    pushDownButtonView = null;
    pushToLastButtonView.setOnClickListener(null);
    pushToLastButtonView = null;
  }
}
