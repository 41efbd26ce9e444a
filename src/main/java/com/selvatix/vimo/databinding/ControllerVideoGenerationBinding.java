/*
 * Binds the controller_video_generation layout, whose FrameLayout root holds a cancel button, a
 * content container, a progress bar with its container, an SWFView and three text views. bind
 * checks the eight required ids in order, while the two guidelines are looked up without a check
 * and may be null. A successful bind returns an object whose required fields are all non-null.
 * Otherwise it throws with the resource name of the first required id that was missing.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;
import com.syletia.swfinterface.SWFView;

public final class ControllerVideoGenerationBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton btnCancel;

  /**
   * This field is typed as a plain View, so any view class carrying container_content satisfies
   * the check.
   */
  @NonNull
  public final View containerContent;

  /**
   * This field is null when the layout has no guide_left, and bind does not fail in that case;
   * guideRight behaves the same way.
   */
  @Nullable
  public final Guideline guideLeft;

  @Nullable
  public final Guideline guideRight;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final LinearLayout progressContainer;

  @NonNull
  public final SWFView swfIndicator;

  @NonNull
  public final TextView tvProgressValue;

  @NonNull
  public final TextView tvTimeRemaining;

  @NonNull
  public final TextView tvTitle;

  private ControllerVideoGenerationBinding(@NonNull FrameLayout rootView,
      @NonNull ImageButton btnCancel, @NonNull View containerContent, @Nullable Guideline guideLeft,
      @Nullable Guideline guideRight, @NonNull ProgressBar progressBar,
      @NonNull LinearLayout progressContainer, @NonNull SWFView swfIndicator,
      @NonNull TextView tvProgressValue, @NonNull TextView tvTimeRemaining,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.containerContent = containerContent;
    this.guideLeft = guideLeft;
    this.guideRight = guideRight;
    this.progressBar = progressBar;
    this.progressContainer = progressContainer;
    this.swfIndicator = swfIndicator;
    this.tvProgressValue = tvProgressValue;
    this.tvTimeRemaining = tvTimeRemaining;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerVideoGenerationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerVideoGenerationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here, and attaching is done by addView below, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.controller_video_generation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerVideoGenerationBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its id set.
    int id;
    missingId: {
      // The cancel button is checked first, so it is the name reported when the layout lacks every
      // required view.
      id = R.id.btn_cancel;
      ImageButton btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      // Any view class is accepted for this id; only its absence breaks out of the block.
      id = R.id.container_content;
      View containerContent = ViewBindings.findChildViewById(rootView, id);
      if (containerContent == null) {
        break missingId;
      }

      // Optional views: may be absent in some layout variants.
      Guideline guideLeft = ViewBindings.findChildViewById(rootView, R.id.guide_left);

      // This lookup passes its id directly without updating id, so a later failure still reports
      // the required view that caused it.
      Guideline guideRight = ViewBindings.findChildViewById(rootView, R.id.guide_right);

      // Checks resume after the optional guidelines; for example, if progress_bar is absent, the
      // message names progress_bar even though both guidelines came back null.
      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progress_container;
      LinearLayout progressContainer = ViewBindings.findChildViewById(rootView, id);
      if (progressContainer == null) {
        break missingId;
      }

      id = R.id.swf_indicator;
      SWFView swfIndicator = ViewBindings.findChildViewById(rootView, id);
      if (swfIndicator == null) {
        break missingId;
      }

      id = R.id.tv_progress_value;
      TextView tvProgressValue = ViewBindings.findChildViewById(rootView, id);
      if (tvProgressValue == null) {
        break missingId;
      }

      id = R.id.tv_time_remaining;
      TextView tvTimeRemaining = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeRemaining == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The FrameLayout cast is unchecked and throws a ClassCastException for any other root type.
      return new ControllerVideoGenerationBinding((FrameLayout) rootView, btnCancel, containerContent,
          guideLeft, guideRight, progressBar, progressContainer, swfIndicator, tvProgressValue,
          tvTimeRemaining, tvTitle);
    }
    // The id left by the failed step is turned into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
