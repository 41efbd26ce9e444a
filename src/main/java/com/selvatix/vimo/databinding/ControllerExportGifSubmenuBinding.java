/*
 * Binds the controller_export_gif_submenu layout, a ConstraintLayout root with twenty child views.
 * Callers inflate the layout or pass an existing root to bind. bind resolves each of the twenty
 * ids in a fixed order and constructs the binding only when every lookup succeeds; otherwise it
 * throws and names the first missing id. Because the constructor is private, the non-null promise
 * on the public fields holds for every instance.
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

public final class ControllerExportGifSubmenuBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as plain View, so a view of any class in the layout satisfies this lookup.
   */
  @NonNull
  public final View alarmDividingLine;

  /**
   * btnExportFinishAlarmOff and btnExportFinishAlarmOn are two separate ImageViews with their own
   * ids. bind requires both, so removing either from the layout breaks binding.
   */
  @NonNull
  public final ImageView btnExportFinishAlarmOff;

  @NonNull
  public final ImageView btnExportFinishAlarmOn;

  @NonNull
  public final ImageView ivBulletAlarm;

  @NonNull
  public final ImageView ivBulletResolution;

  /**
   * resolutionFhd and resolutionHd are declared as ConstraintLayout. Those ids must sit on
   * ConstraintLayout views or subclasses, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ConstraintLayout resolutionFhd;

  @NonNull
  public final ConstraintLayout resolutionHd;

  /**
   * The layout must use a ScrollView or a subclass for this id, or the assignment in bind fails
   * its cast.
   */
  @NonNull
  public final ScrollView svOptionArea;

  @NonNull
  public final TextView tvCurrentResolution;

  @NonNull
  public final TextView tvDescAlarm;

  @NonNull
  public final TextView tvGifWarning;

  @NonNull
  public final TextView tvResolutionFhdTitle;

  @NonNull
  public final TextView tvResolutionFhdValue;

  @NonNull
  public final TextView tvResolutionHdTitle;

  @NonNull
  public final TextView tvResolutionHdValue;

  @NonNull
  public final TextView tvTitleAlarm;

  @NonNull
  public final TextView tvTitleResolution;

  @NonNull
  public final ConstraintLayout viewAlarmOption;

  /**
   * The only LinearLayout field; viewAlarmOption, viewResolutionOption, resolutionFhd and
   * resolutionHd are ConstraintLayouts.
   */
  @NonNull
  public final LinearLayout viewResolutionDetail;

  @NonNull
  public final ConstraintLayout viewResolutionOption;

  /**
   * Private, so bind is the only way to build the binding, and every argument has already been
   * checked non-null.
   */
  private ControllerExportGifSubmenuBinding(@NonNull ConstraintLayout rootView,
      @NonNull View alarmDividingLine, @NonNull ImageView btnExportFinishAlarmOff,
      @NonNull ImageView btnExportFinishAlarmOn, @NonNull ImageView ivBulletAlarm,
      @NonNull ImageView ivBulletResolution, @NonNull ConstraintLayout resolutionFhd,
      @NonNull ConstraintLayout resolutionHd, @NonNull ScrollView svOptionArea,
      @NonNull TextView tvCurrentResolution, @NonNull TextView tvDescAlarm,
      @NonNull TextView tvGifWarning, @NonNull TextView tvResolutionFhdTitle,
      @NonNull TextView tvResolutionFhdValue, @NonNull TextView tvResolutionHdTitle,
      @NonNull TextView tvResolutionHdValue, @NonNull TextView tvTitleAlarm,
      @NonNull TextView tvTitleResolution, @NonNull ConstraintLayout viewAlarmOption,
      @NonNull LinearLayout viewResolutionDetail,
      @NonNull ConstraintLayout viewResolutionOption) {
    this.rootView = rootView;
    this.alarmDividingLine = alarmDividingLine;
    this.btnExportFinishAlarmOff = btnExportFinishAlarmOff;
    this.btnExportFinishAlarmOn = btnExportFinishAlarmOn;
    this.ivBulletAlarm = ivBulletAlarm;
    this.ivBulletResolution = ivBulletResolution;
    this.resolutionFhd = resolutionFhd;
    this.resolutionHd = resolutionHd;
    this.svOptionArea = svOptionArea;
    this.tvCurrentResolution = tvCurrentResolution;
    this.tvDescAlarm = tvDescAlarm;
    this.tvGifWarning = tvGifWarning;
    this.tvResolutionFhdTitle = tvResolutionFhdTitle;
    this.tvResolutionFhdValue = tvResolutionFhdValue;
    this.tvResolutionHdTitle = tvResolutionHdTitle;
    this.tvResolutionHdValue = tvResolutionHdValue;
    this.tvTitleAlarm = tvTitleAlarm;
    this.tvTitleResolution = tvTitleResolution;
    this.viewAlarmOption = viewAlarmOption;
    this.viewResolutionDetail = viewResolutionDetail;
    this.viewResolutionOption = viewResolutionOption;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerExportGifSubmenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attaching, so the caller places the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerExportGifSubmenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params. The new root is always what bind receives, and attaching
    // happens separately below.
    View root = inflater.inflate(R.layout.controller_export_gif_submenu, parent, false);
    // Calling with attachToParent set to true and a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerExportGifSubmenuBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // Lookups follow field order from alarm_dividing_line to view_resolution_option. If
      // tv_gif_warning and view_alarm_option are both missing, id holds tv_gif_warning when the
      // block is left, because it is checked eleventh and view_alarm_option eighteenth.
      id = R.id.alarm_dividing_line;
      View alarmDividingLine = ViewBindings.findChildViewById(rootView, id);
      if (alarmDividingLine == null) {
        break missingId;
      }

      id = R.id.btn_export_finish_alarm_off;
      ImageView btnExportFinishAlarmOff = ViewBindings.findChildViewById(rootView, id);
      if (btnExportFinishAlarmOff == null) {
        break missingId;
      }

      id = R.id.btn_export_finish_alarm_on;
      ImageView btnExportFinishAlarmOn = ViewBindings.findChildViewById(rootView, id);
      if (btnExportFinishAlarmOn == null) {
        break missingId;
      }

      id = R.id.iv_bullet_alarm;
      ImageView ivBulletAlarm = ViewBindings.findChildViewById(rootView, id);
      if (ivBulletAlarm == null) {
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

      id = R.id.sv_option_area;
      ScrollView svOptionArea = ViewBindings.findChildViewById(rootView, id);
      if (svOptionArea == null) {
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

      id = R.id.tv_gif_warning;
      TextView tvGifWarning = ViewBindings.findChildViewById(rootView, id);
      if (tvGifWarning == null) {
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

      id = R.id.tv_title_alarm;
      TextView tvTitleAlarm = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleAlarm == null) {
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

      id = R.id.view_resolution_detail;
      LinearLayout viewResolutionDetail = ViewBindings.findChildViewById(rootView, id);
      if (viewResolutionDetail == null) {
        break missingId;
      }

      // This is the last lookup. If it fails, id is view_resolution_option and every earlier view
      // was found.
      id = R.id.view_resolution_option;
      ConstraintLayout viewResolutionOption = ViewBindings.findChildViewById(rootView, id);
      if (viewResolutionOption == null) {
        break missingId;
      }

      // Reached only when all twenty lookups returned a view. The root cast throws
      // ClassCastException if the layout's root is not a ConstraintLayout.
      return new ControllerExportGifSubmenuBinding((ConstraintLayout) rootView, alarmDividingLine,
          btnExportFinishAlarmOff, btnExportFinishAlarmOn, ivBulletAlarm, ivBulletResolution,
          resolutionFhd, resolutionHd, svOptionArea, tvCurrentResolution, tvDescAlarm,
          tvGifWarning, tvResolutionFhdTitle, tvResolutionFhdValue, tvResolutionHdTitle,
          tvResolutionHdValue, tvTitleAlarm, tvTitleResolution, viewAlarmOption,
          viewResolutionDetail, viewResolutionOption);
    }
    // Converts the failing numeric id into its package:type/name resource name. Callers that catch
    // failures from bind therefore see a NullPointerException whose message carries the full
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
