/*
 * Fills a ColorPickerController's picker, done-button and cancel/done-container fields from a view
 * tree and wires three click targets. Two done buttons both call onBtnDone() and one cancel button
 * calls onBtnCancel(). unbind() nulls the three fields and detaches all three listeners, and
 * throws if called again.
 */
package com.selvatix.vimo.controllers.editor.common;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.color_picker.UIColorPickerView;

public class ColorPickerController_ViewBinding implements Unbinder {
  private ColorPickerController target;

  private View view7f070085;

  private View view7f070086;

  private View view7f07007d;

  public ColorPickerController_ViewBinding(final ColorPickerController target, View source) {
    this.target = target;

    View view;
    target.mColorPicker = Utils.findRequiredViewAsType(source, R.id.view_color_picker, "field 'mColorPicker'", UIColorPickerView.class);
    // btn_done is stored as a plain View with no castView step, so any view type with that id is
    // accepted.
    view = Utils.findRequiredView(source, R.id.btn_done, "field 'mBtnDone' and method 'onBtnDone'");
    target.mBtnDone = view;
    view7f070085 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnDone();
      }
    });
    target.mContainerCancelDone = Utils.findRequiredViewAsType(source, R.id.container_cancel_done, "field 'mContainerCancelDone'", ViewGroup.class);
    // btn_done2 and btn_cancel2 are wired only to methods and have no field, so view7f070086 and
    // view7f07007d are the only references unbind() can use to clear their listeners.
    view = Utils.findRequiredView(source, R.id.btn_done2, "method 'onBtnDone'");
    view7f070086 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnDone();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel2, "method 'onBtnCancel'");
    view7f07007d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnCancel();
      }
    });
  }

  @Override
  public void unbind() {
    ColorPickerController target = this.target;
    // The first unbind() nulls target, so any later call fails here before touching views that
    // were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mColorPicker = null;
    target.mBtnDone = null;
    target.mContainerCancelDone = null;

    view7f070085.setOnClickListener(null);
    view7f070085 = null;
    view7f070086.setOnClickListener(null);
    view7f070086 = null;
    view7f07007d.setOnClickListener(null);
    view7f07007d = null;
  }
}
