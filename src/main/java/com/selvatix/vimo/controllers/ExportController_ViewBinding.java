/*
 * Connects an ExportController to its layout. The constructor looks up each required view by id,
 * stores it in the controller's fields cast to the declared type (RadioButton, ViewGroup,
 * TextView, ImageView, SWFView, SegmentedGroup or RulerView), and attaches a debouncing click
 * listener to each of sixteen clickable views that calls the matching onBtn method. Each clickable
 * view is also kept in a private field of this class so unbind can later detach its listener.
 * unbind may run only once: it clears the target, nulls every controller field the constructor set
 * and removes all sixteen listeners.
 */
package com.selvatix.vimo.controllers;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvatix.swfinterface.SWFView;
import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.ruler_ui.RulerView;

import info.hoang8f.android.segmented.SegmentedGroup;

public class ExportController_ViewBinding implements Unbinder {
  /**
   * The controller being bound; set to null by unbind and used there as the guard against a second
   * call.
   */
  private ExportController target;

  /**
   * The sixteen View fields below hold the clickable views only for unbinding. For cancel, export,
   * watermark-on, remove-ads and remove-watermark they are the only references, because those
   * buttons get no controller field.
   */
  private View formatGifBtnView;

  private View formatVideoBtnView;

  private View resTitleView;

  private View resLowView;

  private View resMediumView;

  private View resHighView;

  private View resQHDView;

  private View resBestView;

  private View timeTitleView;

  private View waterTitleView;

  private View waterOffTv;

  private View cancelBtnView;

  private View exportBtnView;

  private View watermarkOnBtnView;

  private View removeAdsBtnView;

  private View removeWatermarkBtnView;

  /**
   * Must run on the UI thread with source already inflated. findRequiredView throws if an id is
   * absent, and castView throws if the found view is not of the requested class, so a layout
   * change that drops or retypes any of these ids fails here rather than later in the controller.
   */
  @UiThread
  public ExportController_ViewBinding(final ExportController target, View source) {
    this.target = target;

    // Scratch variable reused for each clickable view so the same instance is cast, stored and
    // given a listener.
    View view;
    target.mFormatTitleView = Utils.findRequiredViewAsType(source, R.id.view_format_option, "field 'mFormatTitleView'", ViewGroup.class);
    target.mFormatSegGroup = Utils.findRequiredViewAsType(source, R.id.segment_format, "field 'mFormatSegGroup'", SegmentedGroup.class);
    // Clickable views follow one pattern: find as a plain View, cast for the controller field,
    // keep the uncast reference here, then set the listener on it.
    view = Utils.findRequiredView(source, R.id.btn_format_gif, "field 'mFormatGifBtn' and method 'onBtnFormatGIF'");
    target.mFormatGifBtn = Utils.castView(view, R.id.btn_format_gif, "field 'mFormatGifBtn'", RadioButton.class);
    formatGifBtnView = view;
    // ButterKnife's DebouncingOnClickListener shares one enabled flag across all its instances and
    // re-enables it from a post on the clicked view. A second click on any of these views before
    // that post runs is dropped, so two taps in the same frame run only the first handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnFormatGIF();
      }
    });
    // The video format button is bound the same way as the GIF button; both sit in the segmented
    // group bound above.
    view = Utils.findRequiredView(source, R.id.btn_format_video, "field 'mFormatVideoBtn' and method 'onBtnVideoFormat'");
    target.mFormatVideoBtn = Utils.castView(view, R.id.btn_format_video, "field 'mFormatVideoBtn'", RadioButton.class);
    formatVideoBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnVideoFormat();
      }
    });
    // The resolution header is both a controller field and a click target for
    // onBtnResolutionOption.
    view = Utils.findRequiredView(source, R.id.view_resolution_option, "field 'mResTitleView' and method 'onBtnResolutionOption'");
    target.mResTitleView = Utils.castView(view, R.id.view_resolution_option, "field 'mResTitleView'", ViewGroup.class);
    resTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnResolutionOption();
      }
    });
    // Icon, current-resolution text and detail container are field-only and get no listener.
    target.mResolutionIconIv = Utils.findRequiredViewAsType(source, R.id.iv_icon_resolution, "field 'mResolutionIconIv'", ImageView.class);
    target.mResSelectTv = Utils.findRequiredViewAsType(source, R.id.tv_current_resolution, "field 'mResSelectTv'", TextView.class);
    target.mResDetailView = Utils.findRequiredViewAsType(source, R.id.view_resolution_detail, "field 'mResDetailView'", ViewGroup.class);
    // Each of the five resolution rows (low, medium, high, QHD, best) is a clickable ViewGroup
    // with its own handler, followed by its title and value TextViews.
    view = Utils.findRequiredView(source, R.id.resolution_low, "field 'mResLowView' and method 'onBtnLowResolution'");
    target.mResLowView = Utils.castView(view, R.id.resolution_low, "field 'mResLowView'", ViewGroup.class);
    resLowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnLowResolution();
      }
    });
    target.mResLowTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_resolution_low_title, "field 'mResLowTitleTv'", TextView.class);
    target.mResLowNumberTv = Utils.findRequiredViewAsType(source, R.id.tv_resolution_low_value, "field 'mResLowNumberTv'", TextView.class);
    // Medium row, bound like the low row.
    view = Utils.findRequiredView(source, R.id.resolution_medium, "field 'mResMediumView' and method 'onBtnMediumResolution'");
    target.mResMediumView = Utils.castView(view, R.id.resolution_medium, "field 'mResMediumView'", ViewGroup.class);
    resMediumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnMediumResolution();
      }
    });
    target.mResMediumTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_resolution_medium_title, "field 'mResMediumTitleTv'", TextView.class);
    target.mResMediumNumberTv = Utils.findRequiredViewAsType(source, R.id.tv_resolution_medium_value, "field 'mResMediumNumberTv'", TextView.class);
    // High row, bound like the low row.
    view = Utils.findRequiredView(source, R.id.resolution_high, "field 'mResHighView' and method 'onBtnHighResolution'");
    target.mResHighView = Utils.castView(view, R.id.resolution_high, "field 'mResHighView'", ViewGroup.class);
    resHighView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnHighResolution();
      }
    });
    target.mResHighTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_resolution_high_title, "field 'mResHighTitleTv'", TextView.class);
    target.mResHighNumberTv = Utils.findRequiredViewAsType(source, R.id.tv_resolution_high_value, "field 'mResHighNumberTv'", TextView.class);
    // QHD row, bound like the low row.
    view = Utils.findRequiredView(source, R.id.resolution_qhd, "field 'mResQHDView' and method 'onBtnQHDResolution'");
    target.mResQHDView = Utils.castView(view, R.id.resolution_qhd, "field 'mResQHDView'", ViewGroup.class);
    resQHDView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnQHDResolution();
      }
    });
    target.mResQHDTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_resolution_qhd_title, "field 'mResQHDTitleTv'", TextView.class);
    target.mResQHDNumberTv = Utils.findRequiredViewAsType(source, R.id.tv_resolution_qhd_value, "field 'mResQHDNumberTv'", TextView.class);
    // The best row and its title and value views are looked up by the resolution_uhd ids.
    view = Utils.findRequiredView(source, R.id.resolution_uhd, "field 'mResBestView' and method 'onBtnBestResolution'");
    target.mResBestView = Utils.castView(view, R.id.resolution_uhd, "field 'mResBestView'", ViewGroup.class);
    resBestView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnBestResolution();
      }
    });
    target.mResBestTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_resolution_uhd_title, "field 'mResBestTitleTv'", TextView.class);
    target.mResBestNumberTv = Utils.findRequiredViewAsType(source, R.id.tv_resolution_uhd_value, "field 'mResBestNumberTv'", TextView.class);
    // The time header is clickable; the icon, current-time text and RulerView after it are
    // field-only.
    view = Utils.findRequiredView(source, R.id.view_time_option, "field 'mTimeTitleView' and method 'onBtnTimeOption'");
    target.mTimeTitleView = Utils.castView(view, R.id.view_time_option, "field 'mTimeTitleView'", ViewGroup.class);
    timeTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnTimeOption();
      }
    });
    target.mTimeIconIv = Utils.findRequiredViewAsType(source, R.id.iv_icon_time, "field 'mTimeIconIv'", ImageView.class);
    target.mTimeSelectTv = Utils.findRequiredViewAsType(source, R.id.tv_current_time, "field 'mTimeSelectTv'", TextView.class);
    target.mRulerDuration = Utils.findRequiredViewAsType(source, R.id.ruler_duration, "field 'mRulerDuration'", RulerView.class);
    // The remove-ads container and price text get no listener here; clicks in that area reach the
    // controller only through btn_remove_ads, bound further down.
    target.mRemoveAdsView = Utils.findRequiredViewAsType(source, R.id.view_remove_ads_option, "field 'mRemoveAdsView'", ViewGroup.class);
    target.mTvRemoveAdsPrice = Utils.findRequiredViewAsType(source, R.id.tv_remove_ads_price, "field 'mTvRemoveAdsPrice'", TextView.class);
    // The watermark header is clickable and calls onBtnWatermarkOption.
    view = Utils.findRequiredView(source, R.id.view_watermark_option, "field 'mWaterTitleView' and method 'onBtnWatermarkOption'");
    target.mWaterTitleView = Utils.castView(view, R.id.view_watermark_option, "field 'mWaterTitleView'", ViewGroup.class);
    waterTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnWatermarkOption();
      }
    });
    target.mWaterSelectTv = Utils.findRequiredViewAsType(source, R.id.tv_watermark_state, "field 'mWaterSelectTv'", TextView.class);
    target.mWaterDetailView = Utils.findRequiredViewAsType(source, R.id.view_watermark_detail, "field 'mWaterDetailView'", ViewGroup.class);
    // The off choice is both a TextView field and a click target. The on choice, tv_watermark_on,
    // is field-only; its clicks come from btn_watermark_on.
    view = Utils.findRequiredView(source, R.id.tv_watermark_off, "field 'mWaterOffTv' and method 'onBtnWatermarkOff'");
    target.mWaterOffTv = Utils.castView(view, R.id.tv_watermark_off, "field 'mWaterOffTv'", TextView.class);
    waterOffTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnWatermarkOff();
      }
    });
    target.mWaterOnTv = Utils.findRequiredViewAsType(source, R.id.tv_watermark_on, "field 'mWaterOnTv'", TextView.class);
    // Field-only SWF icons and the remove-watermark container with its price text.
    target.mWaterOnSwfIcon = Utils.findRequiredViewAsType(source, R.id.swf_watermark, "field 'mWaterOnSwfIcon'", SWFView.class);
    target.mWaterRemoveView = Utils.findRequiredViewAsType(source, R.id.view_remove_watermark_option, "field 'mWaterRemoveView'", ViewGroup.class);
    target.mWaterRemoveSwfIcon = Utils.findRequiredViewAsType(source, R.id.swf_remove_watermark, "field 'mWaterRemoveSwfIcon'", SWFView.class);
    target.mWaterPriceTv = Utils.findRequiredViewAsType(source, R.id.tv_watermark_price, "field 'mWaterPriceTv'", TextView.class);
    // The last five buttons are bound only for their click methods: the description names just the
    // method, and no controller field is assigned.
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onBtnCancel'");
    cancelBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnCancel();
      }
    });
    // Export button, bound the same way as cancel.
    view = Utils.findRequiredView(source, R.id.btn_export, "method 'onBtnExport'");
    exportBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnExport();
      }
    });
    // Watermark-on button, bound the same way as cancel.
    view = Utils.findRequiredView(source, R.id.btn_watermark_on, "method 'onBtnWatermarkOn'");
    watermarkOnBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnWatermarkOn();
      }
    });
    // Remove-ads button, bound the same way as cancel.
    view = Utils.findRequiredView(source, R.id.btn_remove_ads, "method 'onBtnRemoveAds'");
    removeAdsBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnRemoveAds();
      }
    });
    // Remove-watermark button, bound the same way as cancel.
    view = Utils.findRequiredView(source, R.id.btn_remove_watermark, "method 'onBtnRemoveWatermark'");
    removeWatermarkBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnRemoveWatermark();
      }
    });
  }

  /**
   * Reads and clears target first, so a repeated call throws IllegalStateException before touching
   * any view.
   */
  @Override
  @CallSuper
  public void unbind() {
    ExportController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Controller fields are nulled in the same order they were bound, including the field-only
    // views that never had a listener.
    target.mFormatTitleView = null;
    target.mFormatSegGroup = null;
    target.mFormatGifBtn = null;
    target.mFormatVideoBtn = null;
    target.mResTitleView = null;
    target.mResolutionIconIv = null;
    target.mResSelectTv = null;
    target.mResDetailView = null;
    target.mResLowView = null;
    target.mResLowTitleTv = null;
    target.mResLowNumberTv = null;
    target.mResMediumView = null;
    target.mResMediumTitleTv = null;
    target.mResMediumNumberTv = null;
    target.mResHighView = null;
    target.mResHighTitleTv = null;
    target.mResHighNumberTv = null;
    target.mResQHDView = null;
    target.mResQHDTitleTv = null;
    target.mResQHDNumberTv = null;
    target.mResBestView = null;
    target.mResBestTitleTv = null;
    target.mResBestNumberTv = null;
    target.mTimeTitleView = null;
    target.mTimeIconIv = null;
    target.mTimeSelectTv = null;
    target.mRulerDuration = null;
    target.mRemoveAdsView = null;
    target.mTvRemoveAdsPrice = null;
    target.mWaterTitleView = null;
    target.mWaterSelectTv = null;
    target.mWaterDetailView = null;
    target.mWaterOffTv = null;
    target.mWaterOnTv = null;
    target.mWaterOnSwfIcon = null;
    target.mWaterRemoveView = null;
    target.mWaterRemoveSwfIcon = null;
    target.mWaterPriceTv = null;

    // Each stored clickable view has its listener removed and the reference dropped, so no later
    // click can reach the controller through this binding.
    formatGifBtnView.setOnClickListener(null);
    formatGifBtnView = null;
    formatVideoBtnView.setOnClickListener(null);
    formatVideoBtnView = null;
    resTitleView.setOnClickListener(null);
    resTitleView = null;
    resLowView.setOnClickListener(null);
    resLowView = null;
    resMediumView.setOnClickListener(null);
    resMediumView = null;
    resHighView.setOnClickListener(null);
    resHighView = null;
    resQHDView.setOnClickListener(null);
    resQHDView = null;
    resBestView.setOnClickListener(null);
    resBestView = null;
    timeTitleView.setOnClickListener(null);
    timeTitleView = null;
    waterTitleView.setOnClickListener(null);
    waterTitleView = null;
    waterOffTv.setOnClickListener(null);
    waterOffTv = null;
    cancelBtnView.setOnClickListener(null);
    cancelBtnView = null;
    exportBtnView.setOnClickListener(null);
    exportBtnView = null;
    watermarkOnBtnView.setOnClickListener(null);
    watermarkOnBtnView = null;
    removeAdsBtnView.setOnClickListener(null);
    removeAdsBtnView = null;
    removeWatermarkBtnView.setOnClickListener(null);
    removeWatermarkBtnView = null;
  }
}
