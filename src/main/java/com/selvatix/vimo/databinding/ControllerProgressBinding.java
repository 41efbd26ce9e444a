/*
 * Binds the controller_progress layout: a ConstraintLayout root holding a cancel ImageButton, a
 * ProgressBar, a warning ImageView, three TextViews and two Guidelines. Either inflate overload
 * ends in bind, which finds the eight children by id in a fixed order. It builds the binding only
 * when all eight are present, and otherwise throws with the first missing id's name.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;

public final class ControllerProgressBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnCancel;

  @NonNull
  public final Guideline guidelineLeftAlign;

  @NonNull
  public final Guideline guidelineRightAlign;

  @NonNull
  public final ImageView ivWarning;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvProgress;

  @NonNull
  public final TextView tvWarning;

  /**
   * Only bind calls this, after every argument has passed its null check.
   */
  private ControllerProgressBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnCancel, @NonNull Guideline guidelineLeftAlign,
      @NonNull Guideline guidelineRightAlign, @NonNull ImageView ivWarning,
      @NonNull ProgressBar progressBar, @NonNull TextView tvMessage, @NonNull TextView tvProgress,
      @NonNull TextView tvWarning) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.guidelineLeftAlign = guidelineLeftAlign;
    this.guidelineRightAlign = guidelineRightAlign;
    this.ivWarning = ivWarning;
    this.progressBar = progressBar;
    this.tvMessage = tvMessage;
    this.tvProgress = tvProgress;
    this.tvWarning = tvWarning;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerProgressBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root is created without parent layout parameters and left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the return value is the layout root, which bind requires;
    // attaching is a separate step.
    View root = inflater.inflate(R.layout.controller_progress, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerProgressBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id set.
    int id;
    // If only iv_warning is absent, the first three lookups pass and the fourth breaks with id
    // equal to R.id.iv_warning, so progress_bar and the TextViews are not searched.
    missingId: {
      id = R.id.btn_cancel;
      ImageButton btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.guideline_left_align;
      Guideline guidelineLeftAlign = ViewBindings.findChildViewById(rootView, id);
      if (guidelineLeftAlign == null) {
        break missingId;
      }

      id = R.id.guideline_right_align;
      Guideline guidelineRightAlign = ViewBindings.findChildViewById(rootView, id);
      if (guidelineRightAlign == null) {
        break missingId;
      }

      id = R.id.iv_warning;
      ImageView ivWarning = ViewBindings.findChildViewById(rootView, id);
      if (ivWarning == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tv_message;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tv_progress;
      TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      id = R.id.tv_warning;
      TextView tvWarning = ViewBindings.findChildViewById(rootView, id);
      if (tvWarning == null) {
        break missingId;
      }

      // Reached only when all eight lookups returned views; the root cast throws
      // ClassCastException if the root is not a ConstraintLayout.
      return new ControllerProgressBinding((ConstraintLayout) rootView, btnCancel,
          guidelineLeftAlign, guidelineRightAlign, ivWarning, progressBar, tvMessage, tvProgress,
          tvWarning);
    }
    // Resolves the failed id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
