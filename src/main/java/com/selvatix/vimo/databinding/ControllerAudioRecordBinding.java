/*
 * Binds the views of the audio-recording controller layout to typed fields, so callers reach each
 * control without looking it up themselves. Callers either inflate the layout through one of the
 * two inflate methods or pass an already inflated view to bind. Both routes end in bind, which
 * checks that every required child exists and then calls the private constructor. The root must be
 * a ConstraintLayout, and only the two guidelines may be absent. Each field is final and set once,
 * so a binding keeps the views found when bind ran.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;

public final class ControllerAudioRecordBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot, which the ViewBinding interface requires; it is
   * the same view that was passed to bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View bottomMenuArea;

  @NonNull
  public final ImageButton btnCancel;

  @NonNull
  public final ImageButton btnDone;

  @NonNull
  public final FrameLayout containerBtnRecordControl;

  @NonNull
  public final View controlPanelArea;

  @NonNull
  public final View dividingLine;

  @NonNull
  public final TextView etRecordName;

  /**
   * Null when the inflated layout has no view with this ID, so callers must check before using it.
   */
  @Nullable
  public final Guideline guideLeft;

  /**
   * Null under the same condition as guideLeft.
   */
  @Nullable
  public final Guideline guideRight;

  @NonNull
  public final ImageView iconRecordName;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final ImageView ivGoToStart;

  @NonNull
  public final ImageView ivRecordIcon;

  @NonNull
  public final ConstraintLayout recordNameContainer;

  @NonNull
  public final TextView tvCountDown;

  @NonNull
  public final TextView tvFileName;

  @NonNull
  public final TextView tvRecordTime;

  @NonNull
  public final View viewTopSpace;

  @NonNull
  public final FrameLayout viewWaveform;

  private ControllerAudioRecordBinding(@NonNull ConstraintLayout rootView,
      @NonNull View bottomMenuArea, @NonNull ImageButton btnCancel, @NonNull ImageButton btnDone,
      @NonNull FrameLayout containerBtnRecordControl, @NonNull View controlPanelArea,
      @NonNull View dividingLine, @NonNull TextView etRecordName, @Nullable Guideline guideLeft,
      @Nullable Guideline guideRight, @NonNull ImageView iconRecordName, @NonNull ImageView ivDelete,
      @NonNull ImageView ivGoToStart, @NonNull ImageView ivRecordIcon,
      @NonNull ConstraintLayout recordNameContainer, @NonNull TextView tvCountDown,
      @NonNull TextView tvFileName, @NonNull TextView tvRecordTime, @NonNull View viewTopSpace,
      @NonNull FrameLayout viewWaveform) {
    this.rootView = rootView;
    this.bottomMenuArea = bottomMenuArea;
    this.btnCancel = btnCancel;
    this.btnDone = btnDone;
    this.containerBtnRecordControl = containerBtnRecordControl;
    this.controlPanelArea = controlPanelArea;
    this.dividingLine = dividingLine;
    this.etRecordName = etRecordName;
    this.guideLeft = guideLeft;
    this.guideRight = guideRight;
    this.iconRecordName = iconRecordName;
    this.ivDelete = ivDelete;
    this.ivGoToStart = ivGoToStart;
    this.ivRecordIcon = ivRecordIcon;
    this.recordNameContainer = recordNameContainer;
    this.tvCountDown = tvCountDown;
    this.tvFileName = tvFileName;
    this.tvRecordTime = tvRecordTime;
    this.viewTopSpace = viewTopSpace;
    this.viewWaveform = viewWaveform;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerAudioRecordBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes are not turned into layout params and the root
    // stays detached, so the caller must add getRoot() to a view tree itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerAudioRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach because attaching there would make it return the parent
    // instead of the new root. The parent is still passed so the root's layout attributes become
    // proper layout params for it.
    View root = inflater.inflate(R.layout.controller_audio_record, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerAudioRecordBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first one missing is reported by its ID.
    int id;
    // Each failed lookup leaves the ID it tried in id and breaks out of this block, skipping the
    // constructor call and reaching the exception below. Example: if btn_cancel is missing, id
    // holds R.id.btn_cancel when the break runs, so the message names that entry even though
    // bottom_menu_area was found.
    missingId: {
      id = R.id.bottom_menu_area;
      View bottomMenuArea = ViewBindings.findChildViewById(rootView, id);
      if (bottomMenuArea == null) {
        break missingId;
      }

      id = R.id.btn_cancel;
      ImageButton btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_done;
      ImageButton btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.container_btn_record_control;
      FrameLayout containerBtnRecordControl = ViewBindings.findChildViewById(rootView, id);
      if (containerBtnRecordControl == null) {
        break missingId;
      }

      id = R.id.control_panel_area;
      View controlPanelArea = ViewBindings.findChildViewById(rootView, id);
      if (controlPanelArea == null) {
        break missingId;
      }

      id = R.id.dividing_line;
      View dividingLine = ViewBindings.findChildViewById(rootView, id);
      if (dividingLine == null) {
        break missingId;
      }

      id = R.id.et_record_name;
      TextView etRecordName = ViewBindings.findChildViewById(rootView, id);
      if (etRecordName == null) {
        break missingId;
      }

      // The guidelines are optional and may be null.
      Guideline guideLeft = ViewBindings.findChildViewById(rootView, R.id.guide_left);

      // Like the left guideline, this lookup neither writes id nor breaks, so a null result is
      // kept; id still holds R.id.et_record_name until the icon_record_name step overwrites it.
      Guideline guideRight = ViewBindings.findChildViewById(rootView, R.id.guide_right);

      id = R.id.icon_record_name;
      ImageView iconRecordName = ViewBindings.findChildViewById(rootView, id);
      if (iconRecordName == null) {
        break missingId;
      }

      id = R.id.iv_delete;
      ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.iv_go_to_start;
      ImageView ivGoToStart = ViewBindings.findChildViewById(rootView, id);
      if (ivGoToStart == null) {
        break missingId;
      }

      id = R.id.iv_record_icon;
      ImageView ivRecordIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivRecordIcon == null) {
        break missingId;
      }

      id = R.id.record_name_container;
      ConstraintLayout recordNameContainer = ViewBindings.findChildViewById(rootView, id);
      if (recordNameContainer == null) {
        break missingId;
      }

      id = R.id.tv_count_down;
      TextView tvCountDown = ViewBindings.findChildViewById(rootView, id);
      if (tvCountDown == null) {
        break missingId;
      }

      id = R.id.tv_file_name;
      TextView tvFileName = ViewBindings.findChildViewById(rootView, id);
      if (tvFileName == null) {
        break missingId;
      }

      id = R.id.tv_record_time;
      TextView tvRecordTime = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordTime == null) {
        break missingId;
      }

      id = R.id.view_top_space;
      View viewTopSpace = ViewBindings.findChildViewById(rootView, id);
      if (viewTopSpace == null) {
        break missingId;
      }

      id = R.id.view_waveform;
      FrameLayout viewWaveform = ViewBindings.findChildViewById(rootView, id);
      if (viewWaveform == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout; every required
      // view has been checked non-null by this point.
      return new ControllerAudioRecordBinding((ConstraintLayout) rootView, bottomMenuArea,
          btnCancel, btnDone, containerBtnRecordControl, controlPanelArea, dividingLine,
          etRecordName, guideLeft, guideRight, iconRecordName, ivDelete, ivGoToStart, ivRecordIcon,
          recordNameContainer, tvCountDown, tvFileName, tvRecordTime, viewTopSpace, viewWaveform);
    }
    // getResourceName gives the full package:type/entry name of the last ID tried, which is the
    // one that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here, rather than returning a binding with null fields, makes a layout that lacks a
    // required view fail at bind instead of at a later field access.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
