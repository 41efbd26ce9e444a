/*
 * Binds the second version of the project settings layout, whose ConstraintLayout root holds
 * image-view buttons, guidelines, two recycler views and three text views. inflate inflates
 * without attaching, optionally adds the root to the parent, and calls bind. bind looks up each
 * child by id in order and throws on the first required one missing, except guideline_end, which
 * may be absent and is stored as null. Callers therefore must null-check guidelineEnd before use,
 * while every other field is non-null.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.selvatix.vimo.R;

public final class ControllerProjectSettingsV2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ImageView btnCancel;

  @NonNull
  public final ImageView btnDone;

  @NonNull
  public final ImageView btnNext;

  /**
   * Typed as plain View, so bind accepts any view class at dividing_line without a cast failure.
   */
  @NonNull
  public final View dividingLine;

  @NonNull
  public final Guideline guidelineBegin;

  /**
   * Null when the inflated layout has no guideline_end; bind does not fail in that case, so every
   * use must check for null.
   */
  @Nullable
  public final Guideline guidelineEnd;

  @NonNull
  public final RecyclerView rvAspectRatio;

  @NonNull
  public final RecyclerView rvContentMode;

  @NonNull
  public final View topMenuArea;

  @NonNull
  public final TextView tvAspectRatioTitle;

  @NonNull
  public final TextView tvContentMode;

  @NonNull
  public final TextView tvContentModeDesc;

  private ControllerProjectSettingsV2Binding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnBack, @NonNull ImageView btnCancel, @NonNull ImageView btnDone,
      @NonNull ImageView btnNext, @NonNull View dividingLine, @NonNull Guideline guidelineBegin,
      @Nullable Guideline guidelineEnd, @NonNull RecyclerView rvAspectRatio,
      @NonNull RecyclerView rvContentMode, @NonNull View topMenuArea,
      @NonNull TextView tvAspectRatioTitle, @NonNull TextView tvContentMode,
      @NonNull TextView tvContentModeDesc) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnCancel = btnCancel;
    this.btnDone = btnDone;
    this.btnNext = btnNext;
    this.dividingLine = dividingLine;
    this.guidelineBegin = guidelineBegin;
    this.guidelineEnd = guidelineEnd;
    this.rvAspectRatio = rvAspectRatio;
    this.rvContentMode = rvContentMode;
    this.topMenuArea = topMenuArea;
    this.tvAspectRatioTitle = tvAspectRatioTitle;
    this.tvContentMode = tvContentMode;
    this.tvContentModeDesc = tvContentModeDesc;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerProjectSettingsV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerProjectSettingsV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false so attachment is handled here; attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.controller_project_settings_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerProjectSettingsV2Binding bind(@NonNull View rootView) {
    int id;
    // id tracks the required view being looked up, so a break leaves it naming the missing one for
    // the message after the block.
    missingId: {
      id = R.id.btn_back;
      ImageView btnBack = rootView.findViewById(id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_cancel;
      ImageView btnCancel = rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_done;
      ImageView btnDone = rootView.findViewById(id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.btn_next;
      ImageView btnNext = rootView.findViewById(id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.dividing_line;
      View dividingLine = rootView.findViewById(id);
      if (dividingLine == null) {
        break missingId;
      }

      id = R.id.guideline_begin;
      Guideline guidelineBegin = rootView.findViewById(id);
      if (guidelineBegin == null) {
        break missingId;
      }

      // Optional view: not present in every layout variant
      Guideline guidelineEnd = rootView.findViewById(R.id.guideline_end);

      // id was not updated for guideline_end, so it still holds guideline_begin until this
      // assignment; that is harmless because no break can occur in between.
      id = R.id.rv_aspect_ratio;
      RecyclerView rvAspectRatio = rootView.findViewById(id);
      if (rvAspectRatio == null) {
        break missingId;
      }

      id = R.id.rv_content_mode;
      RecyclerView rvContentMode = rootView.findViewById(id);
      if (rvContentMode == null) {
        break missingId;
      }

      // Like dividing_line, a plain View type, so only its absence, not its class, can make bind
      // fail.
      id = R.id.top_menu_area;
      View topMenuArea = rootView.findViewById(id);
      if (topMenuArea == null) {
        break missingId;
      }

      id = R.id.tv_aspect_ratio_title;
      TextView tvAspectRatioTitle = rootView.findViewById(id);
      if (tvAspectRatioTitle == null) {
        break missingId;
      }

      id = R.id.tv_content_mode;
      TextView tvContentMode = rootView.findViewById(id);
      if (tvContentMode == null) {
        break missingId;
      }

      id = R.id.tv_content_mode_desc;
      TextView tvContentModeDesc = rootView.findViewById(id);
      if (tvContentModeDesc == null) {
        break missingId;
      }

      // guidelineEnd is passed through possibly null; every other argument has passed its null
      // check.
      return new ControllerProjectSettingsV2Binding((ConstraintLayout) rootView, btnBack, btnCancel,
          btnDone, btnNext, dividingLine, guidelineBegin, guidelineEnd, rvAspectRatio, rvContentMode,
          topMenuArea, tvAspectRatioTitle, tvContentMode, tvContentModeDesc);
    }
    // Resolves the failing id to its resource name for the message; guideline_end never reaches
    // here, since its absence does not break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
