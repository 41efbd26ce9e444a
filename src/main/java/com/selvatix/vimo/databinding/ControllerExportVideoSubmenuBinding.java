/*
 * Binds the views of the controller_export_video_submenu layout into one object, so callers reach
 * each widget through a typed final field instead of repeated id lookups. Callers start at either
 * inflate overload, which builds the view tree and hands its root to bind, or they call bind
 * directly on a tree built elsewhere. bind resolves every required id among the root's descendants
 * in a fixed order and stops at the first one it cannot find, reporting that id by resource name.
 * Only a fully resolved tree reaches the private constructor, so no field of a returned binding is
 * ever null.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;

/**
 * Meets the ViewBinding contract by returning the layout's top ConstraintLayout from getRoot. The
 * class is final and its constructor private, so instances come only from bind or from the inflate
 * overloads that delegate to it.
 */
public final class ControllerExportVideoSubmenuBinding implements ViewBinding {
  /**
   * Top of the bound layout, kept private and exposed only through getRoot. bind fills it by
   * casting the passed root to ConstraintLayout, so a layout whose top element is another type
   * fails there with a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Every public field below is final and assigned once in the constructor. Each comes from a view
   * that bind has already checked for null, so callers can use them without null checks for the
   * life of the binding.
   */
  @NonNull
  public final View alarmDividingLine;

  @NonNull
  public final ImageView btnExportFinishAlarmOff;

  @NonNull
  public final ImageView btnExportFinishAlarmOn;

  /**
   * Like every field, this is found by id among the root's descendants, not by position. Moving
   * the view elsewhere inside the layout does not affect binding as long as its id stays the same.
   */
  @NonNull
  public final ConstraintLayout containerBeta60fps;

  /**
   * The frame-rate rows fps18 through fps60 are separate fields, not a list. Adding a row means
   * adding a field, a constructor parameter, an assignment, a lookup in bind and an argument in
   * the constructor call, all kept in matching order.
   */
  @NonNull
  public final ConstraintLayout fps18;

  @NonNull
  public final ConstraintLayout fps24;

  @NonNull
  public final ConstraintLayout fps25;

  @NonNull
  public final ConstraintLayout fps30;

  @NonNull
  public final ConstraintLayout fps60;

  @NonNull
  public final ImageView ivBulletAlarm;

  @NonNull
  public final ImageView ivBulletFps;

  @NonNull
  public final ImageView ivBulletResolution;

  /**
   * The resolution rows follow the same pattern as the frame-rate rows: one container field per
   * option, with a matching Title and Value text view declared further down.
   */
  @NonNull
  public final ConstraintLayout resolutionFhd;

  @NonNull
  public final ConstraintLayout resolutionHd;

  @NonNull
  public final ConstraintLayout resolutionQhd;

  @NonNull
  public final ConstraintLayout resolutionSd;

  @NonNull
  public final ConstraintLayout resolutionUhd;

  @NonNull
  public final ScrollView svOptionArea;

  @NonNull
  public final TextView tvBeta60fpsDesc;

  @NonNull
  public final TextView tvBeta60fpsReqTitle;

  @NonNull
  public final TextView tvBeta60fpsTitle;

  @NonNull
  public final TextView tvCurrentFps;

  @NonNull
  public final TextView tvCurrentResolution;

  @NonNull
  public final TextView tvDescAlarm;

  @NonNull
  public final TextView tvDescFps;

  /**
   * Title and Value views are looked up separately, so a row missing either one makes bind fail
   * even if the row's container exists.
   */
  @NonNull
  public final TextView tvFps18Title;

  @NonNull
  public final TextView tvFps18Value;

  @NonNull
  public final TextView tvFps24Title;

  @NonNull
  public final TextView tvFps24Value;

  @NonNull
  public final TextView tvFps25Title;

  @NonNull
  public final TextView tvFps25Value;

  @NonNull
  public final TextView tvFps30Title;

  @NonNull
  public final TextView tvFps30Value;

  @NonNull
  public final TextView tvFps60Title;

  @NonNull
  public final TextView tvFps60Value;

  @NonNull
  public final TextView tvResolutionFhdTitle;

  @NonNull
  public final TextView tvResolutionFhdValue;

  @NonNull
  public final TextView tvResolutionHdTitle;

  @NonNull
  public final TextView tvResolutionHdValue;

  @NonNull
  public final TextView tvResolutionQhdTitle;

  @NonNull
  public final TextView tvResolutionQhdValue;

  @NonNull
  public final TextView tvResolutionSdTitle;

  @NonNull
  public final TextView tvResolutionSdValue;

  @NonNull
  public final TextView tvResolutionUhdTitle;

  @NonNull
  public final TextView tvResolutionUhdValue;

  @NonNull
  public final TextView tvTitleAlarm;

  @NonNull
  public final TextView tvTitleFps;

  @NonNull
  public final TextView tvTitleResolution;

  @NonNull
  public final ConstraintLayout viewAlarmOption;

  /**
   * Declared as LinearLayout, so the layout element with this id must be a LinearLayout or a
   * subclass of it. Any other view type fails with a ClassCastException when bind assigns it.
   */
  @NonNull
  public final LinearLayout viewFpsDetail;

  @NonNull
  public final ConstraintLayout viewFpsOption;

  @NonNull
  public final LinearLayout viewResolutionDetail;

  @NonNull
  public final ConstraintLayout viewResolutionOption;

  /**
   * The constructor is private, so the only path to an instance is through bind, which ensures
   * every argument is non-null. Parameters are positional and many share a type, so swapping two
   * ConstraintLayout or TextView arguments would still compile and silently bind the wrong view to
   * a field.
   */
  private ControllerExportVideoSubmenuBinding(@NonNull ConstraintLayout rootView,
      @NonNull View alarmDividingLine, @NonNull ImageView btnExportFinishAlarmOff,
      @NonNull ImageView btnExportFinishAlarmOn, @NonNull ConstraintLayout containerBeta60fps,
      @NonNull ConstraintLayout fps18, @NonNull ConstraintLayout fps24,
      @NonNull ConstraintLayout fps25, @NonNull ConstraintLayout fps30,
      @NonNull ConstraintLayout fps60, @NonNull ImageView ivBulletAlarm,
      @NonNull ImageView ivBulletFps, @NonNull ImageView ivBulletResolution,
      @NonNull ConstraintLayout resolutionFhd, @NonNull ConstraintLayout resolutionHd,
      @NonNull ConstraintLayout resolutionQhd, @NonNull ConstraintLayout resolutionSd,
      @NonNull ConstraintLayout resolutionUhd, @NonNull ScrollView svOptionArea,
      @NonNull TextView tvBeta60fpsDesc, @NonNull TextView tvBeta60fpsReqTitle,
      @NonNull TextView tvBeta60fpsTitle, @NonNull TextView tvCurrentFps,
      @NonNull TextView tvCurrentResolution, @NonNull TextView tvDescAlarm,
      @NonNull TextView tvDescFps, @NonNull TextView tvFps18Title, @NonNull TextView tvFps18Value,
      @NonNull TextView tvFps24Title, @NonNull TextView tvFps24Value,
      @NonNull TextView tvFps25Title, @NonNull TextView tvFps25Value,
      @NonNull TextView tvFps30Title, @NonNull TextView tvFps30Value,
      @NonNull TextView tvFps60Title, @NonNull TextView tvFps60Value,
      @NonNull TextView tvResolutionFhdTitle, @NonNull TextView tvResolutionFhdValue,
      @NonNull TextView tvResolutionHdTitle, @NonNull TextView tvResolutionHdValue,
      @NonNull TextView tvResolutionQhdTitle, @NonNull TextView tvResolutionQhdValue,
      @NonNull TextView tvResolutionSdTitle, @NonNull TextView tvResolutionSdValue,
      @NonNull TextView tvResolutionUhdTitle, @NonNull TextView tvResolutionUhdValue,
      @NonNull TextView tvTitleAlarm, @NonNull TextView tvTitleFps,
      @NonNull TextView tvTitleResolution, @NonNull ConstraintLayout viewAlarmOption,
      @NonNull LinearLayout viewFpsDetail, @NonNull ConstraintLayout viewFpsOption,
      @NonNull LinearLayout viewResolutionDetail, @NonNull ConstraintLayout viewResolutionOption) {
    // These are plain reference assignments with no checks. The binding only points at views that
    // remain part of the inflated tree.
    this.rootView = rootView;
    this.alarmDividingLine = alarmDividingLine;
    this.btnExportFinishAlarmOff = btnExportFinishAlarmOff;
    this.btnExportFinishAlarmOn = btnExportFinishAlarmOn;
    this.containerBeta60fps = containerBeta60fps;
    this.fps18 = fps18;
    this.fps24 = fps24;
    this.fps25 = fps25;
    this.fps30 = fps30;
    this.fps60 = fps60;
    this.ivBulletAlarm = ivBulletAlarm;
    this.ivBulletFps = ivBulletFps;
    this.ivBulletResolution = ivBulletResolution;
    this.resolutionFhd = resolutionFhd;
    this.resolutionHd = resolutionHd;
    this.resolutionQhd = resolutionQhd;
    this.resolutionSd = resolutionSd;
    this.resolutionUhd = resolutionUhd;
    this.svOptionArea = svOptionArea;
    this.tvBeta60fpsDesc = tvBeta60fpsDesc;
    this.tvBeta60fpsReqTitle = tvBeta60fpsReqTitle;
    this.tvBeta60fpsTitle = tvBeta60fpsTitle;
    this.tvCurrentFps = tvCurrentFps;
    this.tvCurrentResolution = tvCurrentResolution;
    this.tvDescAlarm = tvDescAlarm;
    this.tvDescFps = tvDescFps;
    this.tvFps18Title = tvFps18Title;
    this.tvFps18Value = tvFps18Value;
    this.tvFps24Title = tvFps24Title;
    this.tvFps24Value = tvFps24Value;
    this.tvFps25Title = tvFps25Title;
    this.tvFps25Value = tvFps25Value;
    this.tvFps30Title = tvFps30Title;
    this.tvFps30Value = tvFps30Value;
    this.tvFps60Title = tvFps60Title;
    this.tvFps60Value = tvFps60Value;
    this.tvResolutionFhdTitle = tvResolutionFhdTitle;
    this.tvResolutionFhdValue = tvResolutionFhdValue;
    this.tvResolutionHdTitle = tvResolutionHdTitle;
    this.tvResolutionHdValue = tvResolutionHdValue;
    this.tvResolutionQhdTitle = tvResolutionQhdTitle;
    this.tvResolutionQhdValue = tvResolutionQhdValue;
    this.tvResolutionSdTitle = tvResolutionSdTitle;
    this.tvResolutionSdValue = tvResolutionSdValue;
    this.tvResolutionUhdTitle = tvResolutionUhdTitle;
    this.tvResolutionUhdValue = tvResolutionUhdValue;
    this.tvTitleAlarm = tvTitleAlarm;
    this.tvTitleFps = tvTitleFps;
    this.tvTitleResolution = tvTitleResolution;
    this.viewAlarmOption = viewAlarmOption;
    this.viewFpsDetail = viewFpsDetail;
    this.viewFpsOption = viewFpsOption;
    this.viewResolutionDetail = viewResolutionDetail;
    this.viewResolutionOption = viewResolutionOption;
  }

  /**
   * Returns the same root instance on every call; this is the view a caller adds to or shows on
   * screen.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root's layout_ attributes get no container to produce layout
   * params from, and the root is left detached. The caller must add getRoot() to a view hierarchy
   * itself.
   */
  @NonNull
  public static ControllerExportVideoSubmenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates, optionally attaches, then binds. The returned binding wraps exactly the root that
   * was inflated here.
   */
  @NonNull
  public static ControllerExportVideoSubmenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, even when attachToParent is true, so here parent
    // only supplies layout params. Attaching is done by hand below, which keeps root pointing at
    // the inflated layout: if inflate attached, it would return parent instead.
    View root = inflater.inflate(R.layout.controller_export_video_submenu, parent, false);
    // When attachToParent is true, parent must be non-null. Otherwise addView is called on null
    // and throws a NullPointerException before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after attaching. If bind throws for a missing id, the inflated root has
    // already been added to parent.
    return bind(root);
  }

  /**
   * Also usable on a root inflated elsewhere, as long as it is a ConstraintLayout whose
   * descendants carry every required id. The root view itself is never matched against any of
   * those ids.
   */
  @NonNull
  public static ControllerExportVideoSubmenuBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // The labeled block acts as a single failure exit. Each null check breaks out of it and lands
    // on the error path after the block, while the success path returns from inside and never
    // reaches that code.
    missingId: {
      // Lookups run in a fixed order and stop at the first absent id, so when several ids are
      // missing only the first in this order is reported. For example, if both fps_24 and
      // tv_title_fps are absent, the message names fps_24.
      id = R.id.alarm_dividing_line;
      // The variable is typed only as View, so a view of any kind carrying this id is accepted.
      View alarmDividingLine = ViewBindings.findChildViewById(rootView, id);
      if (alarmDividingLine == null) {
        break missingId;
      }

      id = R.id.btn_export_finish_alarm_off;
      // findChildViewById is generic, so its result is cast to the declared variable type at this
      // assignment. An id that exists but belongs to a different kind of view throws a
      // ClassCastException here rather than taking the missing-id path.
      ImageView btnExportFinishAlarmOff = ViewBindings.findChildViewById(rootView, id);
      if (btnExportFinishAlarmOff == null) {
        break missingId;
      }

      id = R.id.btn_export_finish_alarm_on;
      ImageView btnExportFinishAlarmOn = ViewBindings.findChildViewById(rootView, id);
      if (btnExportFinishAlarmOn == null) {
        break missingId;
      }

      id = R.id.container_beta_60fps;
      ConstraintLayout containerBeta60fps = ViewBindings.findChildViewById(rootView, id);
      if (containerBeta60fps == null) {
        break missingId;
      }

      id = R.id.fps_18;
      ConstraintLayout fps18 = ViewBindings.findChildViewById(rootView, id);
      if (fps18 == null) {
        break missingId;
      }

      id = R.id.fps_24;
      ConstraintLayout fps24 = ViewBindings.findChildViewById(rootView, id);
      if (fps24 == null) {
        break missingId;
      }

      id = R.id.fps_25;
      ConstraintLayout fps25 = ViewBindings.findChildViewById(rootView, id);
      if (fps25 == null) {
        break missingId;
      }

      id = R.id.fps_30;
      ConstraintLayout fps30 = ViewBindings.findChildViewById(rootView, id);
      if (fps30 == null) {
        break missingId;
      }

      id = R.id.fps_60;
      ConstraintLayout fps60 = ViewBindings.findChildViewById(rootView, id);
      if (fps60 == null) {
        break missingId;
      }

      id = R.id.iv_bullet_alarm;
      ImageView ivBulletAlarm = ViewBindings.findChildViewById(rootView, id);
      if (ivBulletAlarm == null) {
        break missingId;
      }

      id = R.id.iv_bullet_fps;
      ImageView ivBulletFps = ViewBindings.findChildViewById(rootView, id);
      if (ivBulletFps == null) {
        break missingId;
      }

      id = R.id.iv_bullet_resolution;
      ImageView ivBulletResolution = ViewBindings.findChildViewById(rootView, id);
      if (ivBulletResolution == null) {
        break missingId;
      }

      id = R.id.resolution_fhd;
      ConstraintLayout resolutionFhd = ViewBindings.findChildViewById(rootView, id);
      if (resolutionFhd == null) {
        break missingId;
      }

      id = R.id.resolution_hd;
      ConstraintLayout resolutionHd = ViewBindings.findChildViewById(rootView, id);
      if (resolutionHd == null) {
        break missingId;
      }

      id = R.id.resolution_qhd;
      ConstraintLayout resolutionQhd = ViewBindings.findChildViewById(rootView, id);
      if (resolutionQhd == null) {
        break missingId;
      }

      id = R.id.resolution_sd;
      ConstraintLayout resolutionSd = ViewBindings.findChildViewById(rootView, id);
      if (resolutionSd == null) {
        break missingId;
      }

      id = R.id.resolution_uhd;
      ConstraintLayout resolutionUhd = ViewBindings.findChildViewById(rootView, id);
      if (resolutionUhd == null) {
        break missingId;
      }

      id = R.id.sv_option_area;
      ScrollView svOptionArea = ViewBindings.findChildViewById(rootView, id);
      if (svOptionArea == null) {
        break missingId;
      }

      id = R.id.tv_beta_60fps_desc;
      TextView tvBeta60fpsDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvBeta60fpsDesc == null) {
        break missingId;
      }

      id = R.id.tv_beta_60fps_req_title;
      TextView tvBeta60fpsReqTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBeta60fpsReqTitle == null) {
        break missingId;
      }

      id = R.id.tv_beta_60fps_title;
      TextView tvBeta60fpsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBeta60fpsTitle == null) {
        break missingId;
      }

      id = R.id.tv_current_fps;
      TextView tvCurrentFps = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentFps == null) {
        break missingId;
      }

      id = R.id.tv_current_resolution;
      TextView tvCurrentResolution = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentResolution == null) {
        break missingId;
      }

      id = R.id.tv_desc_alarm;
      TextView tvDescAlarm = ViewBindings.findChildViewById(rootView, id);
      if (tvDescAlarm == null) {
        break missingId;
      }

      id = R.id.tv_desc_fps;
      TextView tvDescFps = ViewBindings.findChildViewById(rootView, id);
      if (tvDescFps == null) {
        break missingId;
      }

      id = R.id.tv_fps_18_title;
      TextView tvFps18Title = ViewBindings.findChildViewById(rootView, id);
      if (tvFps18Title == null) {
        break missingId;
      }

      id = R.id.tv_fps_18_value;
      TextView tvFps18Value = ViewBindings.findChildViewById(rootView, id);
      if (tvFps18Value == null) {
        break missingId;
      }

      id = R.id.tv_fps_24_title;
      TextView tvFps24Title = ViewBindings.findChildViewById(rootView, id);
      if (tvFps24Title == null) {
        break missingId;
      }

      id = R.id.tv_fps_24_value;
      TextView tvFps24Value = ViewBindings.findChildViewById(rootView, id);
      if (tvFps24Value == null) {
        break missingId;
      }

      id = R.id.tv_fps_25_title;
      TextView tvFps25Title = ViewBindings.findChildViewById(rootView, id);
      if (tvFps25Title == null) {
        break missingId;
      }

      id = R.id.tv_fps_25_value;
      TextView tvFps25Value = ViewBindings.findChildViewById(rootView, id);
      if (tvFps25Value == null) {
        break missingId;
      }

      id = R.id.tv_fps_30_title;
      TextView tvFps30Title = ViewBindings.findChildViewById(rootView, id);
      if (tvFps30Title == null) {
        break missingId;
      }

      id = R.id.tv_fps_30_value;
      TextView tvFps30Value = ViewBindings.findChildViewById(rootView, id);
      if (tvFps30Value == null) {
        break missingId;
      }

      id = R.id.tv_fps_60_title;
      TextView tvFps60Title = ViewBindings.findChildViewById(rootView, id);
      if (tvFps60Title == null) {
        break missingId;
      }

      id = R.id.tv_fps_60_value;
      TextView tvFps60Value = ViewBindings.findChildViewById(rootView, id);
      if (tvFps60Value == null) {
        break missingId;
      }

      id = R.id.tv_resolution_fhd_title;
      TextView tvResolutionFhdTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvResolutionFhdTitle == null) {
        break missingId;
      }

      id = R.id.tv_resolution_fhd_value;
      TextView tvResolutionFhdValue = ViewBindings.findChildViewById(rootView, id);
      if (tvResolutionFhdValue == null) {
        break missingId;
      }

      id = R.id.tv_resolution_hd_title;
      TextView tvResolutionHdTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvResolutionHdTitle == null) {
        break missingId;
      }

      id = R.id.tv_resolution_hd_value;
      TextView tvResolutionHdValue = ViewBindings.findChildViewById(rootView, id);
      if (tvResolutionHdValue == null) {
        break missingId;
      }

      id = R.id.tv_resolution_qhd_title;
      TextView tvResolutionQhdTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvResolutionQhdTitle == null) {
        break missingId;
      }

      id = R.id.tv_resolution_qhd_value;
      TextView tvResolutionQhdValue = ViewBindings.findChildViewById(rootView, id);
      if (tvResolutionQhdValue == null) {
        break missingId;
      }

      id = R.id.tv_resolution_sd_title;
      TextView tvResolutionSdTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvResolutionSdTitle == null) {
        break missingId;
      }

      id = R.id.tv_resolution_sd_value;
      TextView tvResolutionSdValue = ViewBindings.findChildViewById(rootView, id);
      if (tvResolutionSdValue == null) {
        break missingId;
      }

      id = R.id.tv_resolution_uhd_title;
      TextView tvResolutionUhdTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvResolutionUhdTitle == null) {
        break missingId;
      }

      id = R.id.tv_resolution_uhd_value;
      TextView tvResolutionUhdValue = ViewBindings.findChildViewById(rootView, id);
      if (tvResolutionUhdValue == null) {
        break missingId;
      }

      id = R.id.tv_title_alarm;
      TextView tvTitleAlarm = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleAlarm == null) {
        break missingId;
      }

      id = R.id.tv_title_fps;
      TextView tvTitleFps = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleFps == null) {
        break missingId;
      }

      id = R.id.tv_title_resolution;
      TextView tvTitleResolution = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleResolution == null) {
        break missingId;
      }

      id = R.id.view_alarm_option;
      ConstraintLayout viewAlarmOption = ViewBindings.findChildViewById(rootView, id);
      if (viewAlarmOption == null) {
        break missingId;
      }

      id = R.id.view_fps_detail;
      LinearLayout viewFpsDetail = ViewBindings.findChildViewById(rootView, id);
      if (viewFpsDetail == null) {
        break missingId;
      }

      id = R.id.view_fps_option;
      ConstraintLayout viewFpsOption = ViewBindings.findChildViewById(rootView, id);
      if (viewFpsOption == null) {
        break missingId;
      }

      id = R.id.view_resolution_detail;
      LinearLayout viewResolutionDetail = ViewBindings.findChildViewById(rootView, id);
      if (viewResolutionDetail == null) {
        break missingId;
      }

      // This is the last required id. A view added to the layout without a matching lookup here is
      // simply not exposed by the binding. A view listed here but deleted from the layout makes
      // every bind call throw.
      id = R.id.view_resolution_option;
      ConstraintLayout viewResolutionOption = ViewBindings.findChildViewById(rootView, id);
      if (viewResolutionOption == null) {
        break missingId;
      }

      // Reached only after all lookups succeed. The cast of rootView can still fail here, so a
      // wrong root type is reported only when every id is present; arguments must line up exactly
      // with the constructor's parameter order.
      return new ControllerExportVideoSubmenuBinding((ConstraintLayout) rootView, alarmDividingLine,
          btnExportFinishAlarmOff, btnExportFinishAlarmOn, containerBeta60fps, fps18, fps24, fps25,
          fps30, fps60, ivBulletAlarm, ivBulletFps, ivBulletResolution, resolutionFhd, resolutionHd,
          resolutionQhd, resolutionSd, resolutionUhd, svOptionArea, tvBeta60fpsDesc,
          tvBeta60fpsReqTitle, tvBeta60fpsTitle, tvCurrentFps, tvCurrentResolution, tvDescAlarm,
          tvDescFps, tvFps18Title, tvFps18Value, tvFps24Title, tvFps24Value, tvFps25Title,
          tvFps25Value, tvFps30Title, tvFps30Value, tvFps60Title, tvFps60Value, tvResolutionFhdTitle,
          tvResolutionFhdValue, tvResolutionHdTitle, tvResolutionHdValue, tvResolutionQhdTitle,
          tvResolutionQhdValue, tvResolutionSdTitle, tvResolutionSdValue, tvResolutionUhdTitle,
          tvResolutionUhdValue, tvTitleAlarm, tvTitleFps, tvTitleResolution, viewAlarmOption,
          viewFpsDetail, viewFpsOption, viewResolutionDetail, viewResolutionOption);
    }
    // id still holds the value assigned just before the failing lookup. getResourceName turns it
    // into the package:type/entry form, so a missing fps_30 is reported with type id and entry
    // fps_30.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as a NullPointerException, so callers that want to handle failures
    // from bind or inflate must catch that type. The message is the fixed prefix followed by the
    // resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
