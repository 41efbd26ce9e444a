/*
 * Binds a TextEditController2's add-on container, horizontal-align button, text field and keyboard
 * container, and forwards align and done clicks to onBtnHAlign() and onBtnDone(). The align button
 * is kept both as a typed target field and in view7f07009c, while done exists only in
 * view7f070085. unbind() nulls the four fields and detaches both listeners, and throws if called
 * again.
 */
package com.selvatix.vimo.controllers.editor.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvatix.vimo.R;

public class TextEditController2_ViewBinding implements Unbinder {
  private TextEditController2 target;

  private View view7f07009c;

  private View view7f070085;

  public TextEditController2_ViewBinding(final TextEditController2 target, View source) {
    this.target = target;

    View view;
    target.mContainerAddOn = Utils.findRequiredViewAsType(source, R.id.container_addon, "field 'mContainerAddOn'", ViewGroup.class);
    // The view found once is cast to ImageButton for the field and keeps its uncast reference for
    // the listener, so both use the same view.
    view = Utils.findRequiredView(source, R.id.btn_h_align, "field 'mBtnHAlign' and method 'onBtnHAlign'");
    target.mBtnHAlign = Utils.castView(view, R.id.btn_h_align, "field 'mBtnHAlign'", ImageButton.class);
    view7f07009c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnHAlign();
      }
    });
    // The text field and keyboard container are type-checked lookups with no listener; a missing
    // id or a wrong type throws IllegalStateException.
    target.mEtText = Utils.findRequiredViewAsType(source, R.id.et_text, "field 'mEtText'", EditText.class);
    target.mContainerKeyboard = Utils.findRequiredViewAsType(source, R.id.container_keyboard, "field 'mContainerKeyboard'", ViewGroup.class);
    // btn_done has no target field, so view7f070085 is the only reference unbind() can use to
    // clear its listener.
    view = Utils.findRequiredView(source, R.id.btn_done, "method 'onBtnDone'");
    view7f070085 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnDone();
      }
    });
  }

  @Override
  public void unbind() {
    TextEditController2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainerAddOn = null;
    target.mBtnHAlign = null;
    target.mEtText = null;
    target.mContainerKeyboard = null;

    view7f07009c.setOnClickListener(null);
    view7f07009c = null;
    view7f070085.setOnClickListener(null);
    view7f070085 = null;
  }
}
