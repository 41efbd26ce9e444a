/*
 * Wires MainMenuController's view fields and click methods to the inflated layout. The constructor
 * looks up each required view by id, assigns it to the controller's field, and gives each button a
 * debouncing listener that calls the controller's handler. unbind undoes this by nulling the
 * fields and listeners, and works only once.
 */
package com.selvatix.vimo.controllers;

import android.view.View;
import android.widget.Button;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvatix.swfinterface.SWFView;
import com.selvatix.vimo.R;

public class MainMenuController_ViewBinding implements Unbinder {
  private MainMenuController target;

  /**
   * These hold the four clickable views so unbind can remove their listeners.
   */
  private View view7f0700af;
  private View view7f0700ca;
  private View view7f07009f;
  private View view7f070093;

  public MainMenuController_ViewBinding(final MainMenuController target, View source) {
    this.target = target;

    View view;
    target.mVideoViewMotionPhoto = Utils.findRequiredViewAsType(source, R.id.videoview_motion_photo, "field 'mVideoViewMotionPhoto'", VideoView.class);
    target.mVideoViewGreatVideo = Utils.findRequiredViewAsType(source, R.id.videoview_great_video, "field 'mVideoViewGreatVideo'", VideoView.class);
    // The projects view is looked up once and then cast, because it serves both the mBtnProject
    // field and the onBtnProject click.
    view = Utils.findRequiredView(source, R.id.btn_projects, "field 'mBtnProject' and method 'onBtnProject'");
    target.mBtnProject = Utils.castView(view, R.id.btn_projects, "field 'mBtnProject'", Button.class);
    view7f0700af = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBtnProject(clicked);
      }
    });
    target.mViewLogo = Utils.findRequiredViewAsType(source, R.id.view_logo, "field 'mViewLogo'", SWFView.class);
    view = Utils.findRequiredView(source, R.id.btn_settings, "method 'onBtnSettings'");
    view7f0700ca = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBtnSettings(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_motion_photo, "method 'onBtnNewMotionPhoto'");
    view7f07009f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBtnNewMotionPhoto(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_great_video, "method 'onBtnNewGreatVideo'");
    view7f070093 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // onBtnNewGreatVideo takes no arguments, so the clicked view is dropped.
        target.onBtnNewGreatVideo();
      }
    });
  }

  @Override
  public void unbind() {
    MainMenuController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any second unbind hit the exception above instead of touching
    // views that are already cleared.
    this.target = null;

    target.mVideoViewMotionPhoto = null;
    target.mVideoViewGreatVideo = null;
    target.mBtnProject = null;
    target.mViewLogo = null;

    view7f0700af.setOnClickListener(null);
    view7f0700af = null;
    view7f0700ca.setOnClickListener(null);
    view7f0700ca = null;
    view7f07009f.setOnClickListener(null);
    view7f07009f = null;
    view7f070093.setOnClickListener(null);
    view7f070093 = null;
  }
}
