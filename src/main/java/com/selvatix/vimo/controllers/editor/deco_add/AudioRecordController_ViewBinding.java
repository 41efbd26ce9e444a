/*
 * Connects an AudioRecordController to its layout. Required lookups fill seven controller fields,
 * and the record-control container, cancel and done views get debounced click listeners that call
 * onBtnRecordControl, onBtnCancel and onBtnDone. Views that carry a listener are also saved in
 * private fields so unbind can remove those listeners. unbind nulls every controller field it set
 * and may run only once; a second call throws IllegalStateException because target is already
 * null.
 */
package com.selvatix.vimo.controllers.editor.deco_add;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvatix.vimo.R;

public class AudioRecordController_ViewBinding implements Unbinder {
  private AudioRecordController target;

  private View view7f07012f;

  private View view7f07007c;

  private View view7f070085;

  public AudioRecordController_ViewBinding(final AudioRecordController target, View source) {
    this.target = target;

    View view;
    // Stored as a plain View, so no type check is made on this container.
    target.mContainerSpace = Utils.findRequiredView(source, R.id.container_space, "field 'mContainerSpace'");
    view = Utils.findRequiredView(source, R.id.container_btn_record_control, "field 'mContainerBtnRecord' and method 'onBtnRecordControl'");
    // castView checks that the view is a ViewGroup and fails with a message naming the field if it
    // is not.
    target.mContainerBtnRecord = Utils.castView(view, R.id.container_btn_record_control, "field 'mContainerBtnRecord'", ViewGroup.class);
    view7f07012f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnRecordControl();
      }
    });
    target.mViewWaveform = Utils.findRequiredViewAsType(source, R.id.view_waveform, "field 'mViewWaveform'", ViewGroup.class);
    target.mIvRecordIcon = Utils.findRequiredViewAsType(source, R.id.iv_record_icon, "field 'mIvRecordIcon'", ImageView.class);
    target.mTvRecordTime = Utils.findRequiredViewAsType(source, R.id.tv_record_time, "field 'mTvRecordTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'mBtnCancel' and method 'onBtnCancel'");
    // Cancel and done are kept as plain Views, so the same object goes straight into the field and
    // into the listener reference.
    target.mBtnCancel = view;
    view7f07007c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_done, "field 'mBtnDone' and method 'onBtnDone'");
    target.mBtnDone = view;
    view7f070085 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnDone();
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local before this.target is nulled so the controller's fields can still be
    // cleared below.
    AudioRecordController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainerSpace = null;
    target.mContainerBtnRecord = null;
    target.mViewWaveform = null;
    target.mIvRecordIcon = null;
    target.mTvRecordTime = null;
    target.mBtnCancel = null;
    target.mBtnDone = null;

    view7f07012f.setOnClickListener(null);
    view7f07012f = null;
    view7f07007c.setOnClickListener(null);
    view7f07007c = null;
    view7f070085.setOnClickListener(null);
    view7f070085 = null;
  }
}
