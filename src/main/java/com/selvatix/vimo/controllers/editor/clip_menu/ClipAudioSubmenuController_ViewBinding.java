/*
 * Connects the audio submenu's view fields by id and attaches click listeners that forward to its
 * button handlers. Each clickable view is looked up once and serves both the field and the
 * listener, and a reference to it is kept so unbind() can remove the listener. unbind() nulls the
 * six fields, clears all five listeners, and throws if called twice.
 */
package com.selvatix.vimo.controllers.editor.clip_menu;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.ruler_ui.RulerView;
import com.selvatix.vimo.utils.ui.VLImageTextButton2;

public class ClipAudioSubmenuController_ViewBinding implements Unbinder {
  private ClipAudioSubmenuController target;

  /**
   * References kept only so unbind() can detach the listeners; the done button has no controller
   * field, so this is its only reference.
   */
  private View muteBtnView;
  private View fadeInBtnView;
  private View fadeOutBtnView;
  private View resetBtnView;
  private View doneBtnView;

  public ClipAudioSubmenuController_ViewBinding(final ClipAudioSubmenuController target, View source) {
    this.target = target;

    target.mViewTopSpace = Utils.findRequiredViewAsType(source, R.id.view_top_space, "field 'mViewTopSpace'", ViewGroup.class);
    View view;
    // One lookup per id: findRequiredView fetches the view, castView checks its type for the
    // field, and the same view gets the click listener.
    view = Utils.findRequiredView(source, R.id.btn_mute, "field 'mMuteBtn' and method 'onBtnMute'");
    target.mMuteBtn = Utils.castView(view, R.id.btn_mute, "field 'mMuteBtn'", VLImageTextButton2.class);
    muteBtnView = view;
    // ButterKnife's debouncing listener drops a click that arrives while an earlier click is still
    // being dispatched, so a double tap does not toggle mute twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnMute();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_audio_fade_in, "field 'mFadeInBtn' and method 'onBtnFadeIn'");
    target.mFadeInBtn = Utils.castView(view, R.id.btn_audio_fade_in, "field 'mFadeInBtn'", VLImageTextButton2.class);
    fadeInBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnFadeIn();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_audio_fade_out, "field 'mFadeOutBtn' and method 'onBtnFadeOut'");
    target.mFadeOutBtn = Utils.castView(view, R.id.btn_audio_fade_out, "field 'mFadeOutBtn'", VLImageTextButton2.class);
    fadeOutBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnFadeOut();
      }
    });
    target.mRulerVolume = Utils.findRequiredViewAsType(source, R.id.ruler_volume, "field 'mRulerVolume'", RulerView.class);
    view = Utils.findRequiredView(source, R.id.btn_reset, "field 'mBtnReset' and method 'onBtnReset'");
    target.mBtnReset = Utils.castView(view, R.id.btn_reset, "field 'mBtnReset'", VLImageTextButton2.class);
    resetBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnReset();
      }
    });
    // The done button has a handler but no field, so only the listener is attached.
    view = Utils.findRequiredView(source, R.id.btn_done, "method 'onBtnDone'");
    doneBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnDone();
      }
    });
  }

  @Override
  public void unbind() {
    ClipAudioSubmenuController target = this.target;
    // Clearing this.target first makes a second unbind() throw rather than run the teardown again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewTopSpace = null;
    target.mMuteBtn = null;
    target.mFadeInBtn = null;
    target.mFadeOutBtn = null;
    target.mRulerVolume = null;
    target.mBtnReset = null;

    // Removing the listeners stops the views from still calling into the controller after
    // unbind().
    muteBtnView.setOnClickListener(null);
    muteBtnView = null;
    fadeInBtnView.setOnClickListener(null);
    fadeInBtnView = null;
    fadeOutBtnView.setOnClickListener(null);
    fadeOutBtnView = null;
    resetBtnView.setOnClickListener(null);
    resetBtnView = null;
    doneBtnView.setOnClickListener(null);
    doneBtnView = null;
  }
}
