/*
 * Binds the views of the controller_project_loading layout into typed final fields. Both inflate
 * overloads inflate that layout and pass its root to bind, and callers holding an existing root
 * can call bind directly. bind looks up each child by id. It requires five views and lets three
 * stay null, then casts the root to FrameLayout. A missing required view ends in a
 * NullPointerException that names the resource id of the first one absent.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;
import com.syletia.swfinterface.SWFView;

public final class ControllerProjectLoadingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  /**
   * May be null, because bind stores whatever the lookup returns for this id without checking it;
   * the same holds for both guidelines, so code using any of the three must test for null first.
   */
  @Nullable
  public final FrameLayout containerProgress;

  @Nullable
  public final Guideline guideLeft;

  @Nullable
  public final Guideline guideRight;

  @NonNull
  public final ProgressBar progressLoading;

  @NonNull
  public final TextView tvLoadingWarning;

  @NonNull
  public final TextView tvProgress;

  @NonNull
  public final SWFView viewIndicator;

  private ControllerProjectLoadingBinding(@NonNull FrameLayout rootView,
      @NonNull ImageButton btnBack, @Nullable FrameLayout containerProgress,
      @Nullable Guideline guideLeft, @Nullable Guideline guideRight,
      @NonNull ProgressBar progressLoading, @NonNull TextView tvLoadingWarning,
      @NonNull TextView tvProgress, @NonNull SWFView viewIndicator) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.containerProgress = containerProgress;
    this.guideLeft = guideLeft;
    this.guideRight = guideRight;
    this.progressLoading = progressLoading;
    this.tvLoadingWarning = tvLoadingWarning;
    this.tvProgress = tvProgress;
    this.viewIndicator = viewIndicator;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerProjectLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so layout attributes on the layout's root have no container to turn them
    // into layout params until the view is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerProjectLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached and adds the view afterwards only when asked. The binding is built
    // the same way either way, while a non-null parent still supplies layout params for the root.
    View root = inflater.inflate(R.layout.controller_project_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerProjectLoadingBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing required view.
    int id;
    // A break leaves this labeled block as soon as a required lookup returns null, and id still
    // holds that lookup's id for the message below. For example, if progress_loading is absent,
    // btn_back passes, the three optional lookups run, id becomes progress_loading and the break
    // skips everything after it.
    missingId: {
      id = R.id.btn_back;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      // These views are optional.
      FrameLayout containerProgress = ViewBindings.findChildViewById(rootView, R.id.container_progress);
      Guideline guideLeft = ViewBindings.findChildViewById(rootView, R.id.guide_left);
      Guideline guideRight = ViewBindings.findChildViewById(rootView, R.id.guide_right);

      id = R.id.progress_loading;
      ProgressBar progressLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressLoading == null) {
        break missingId;
      }

      id = R.id.tv_loading_warning;
      TextView tvLoadingWarning = ViewBindings.findChildViewById(rootView, id);
      if (tvLoadingWarning == null) {
        break missingId;
      }

      id = R.id.tv_progress;
      TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      id = R.id.view_indicator;
      SWFView viewIndicator = ViewBindings.findChildViewById(rootView, id);
      if (viewIndicator == null) {
        break missingId;
      }

      // Reached only when all five required views were found; the cast assumes the layout root is
      // a FrameLayout and throws ClassCastException otherwise.
      return new ControllerProjectLoadingBinding((FrameLayout) rootView, btnBack, containerProgress,
          guideLeft, guideRight, progressLoading, tvLoadingWarning, tvProgress, viewIndicator);
    }
    // getResourceName gives the full package:type/entry name of the id, so the message points at
    // the exact view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
