/*
 * Binds the deco_duration layout to typed fields. These are frame containers for the body, main,
 * key-frame and top areas, three image views, two text views, a waveform view, and two plain views
 * for a center line and a separator. inflate builds the tree without attaching it, adds it to the
 * parent only on request, and passes the layout root to bind. bind finds thirteen child views one
 * by one and builds the binding only when every one is present. Otherwise it throws, naming the
 * first missing ID.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.audio_waveform.AudioWaveformView;
import com.selvatix.vimo.utils.ui.NonOverlappingFrameLayout;

public final class DecoDurationBinding implements ViewBinding {
  /**
   * Typed as NonOverlappingFrameLayout, so getRoot returns that type without a cast by the caller.
   */
  @NonNull
  private final NonOverlappingFrameLayout rootView;

  @NonNull
  public final NonOverlappingFrameLayout bodyView;

  @NonNull
  public final ImageView ivError;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ImageView ivPreview;

  @NonNull
  public final NonOverlappingFrameLayout mainContainer;

  /**
   * Typed as a plain View, so callers get only View methods here unless they cast it themselves.
   */
  @NonNull
  public final View mainKeyFrameCenterLine;

  @NonNull
  public final NonOverlappingFrameLayout mainKeyFrameContainer;

  @NonNull
  public final NonOverlappingFrameLayout nonMainKeyFrameContainer;

  @NonNull
  public final View startSeparator;

  @NonNull
  public final NonOverlappingFrameLayout topContainer;

  @NonNull
  public final TextView tvDisplayName;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final AudioWaveformView viewWaveform;

  private DecoDurationBinding(@NonNull NonOverlappingFrameLayout rootView,
      @NonNull NonOverlappingFrameLayout bodyView, @NonNull ImageView ivError,
      @NonNull ImageView ivIcon, @NonNull ImageView ivPreview,
      @NonNull NonOverlappingFrameLayout mainContainer, @NonNull View mainKeyFrameCenterLine,
      @NonNull NonOverlappingFrameLayout mainKeyFrameContainer,
      @NonNull NonOverlappingFrameLayout nonMainKeyFrameContainer, @NonNull View startSeparator,
      @NonNull NonOverlappingFrameLayout topContainer, @NonNull TextView tvDisplayName,
      @NonNull TextView tvDuration, @NonNull AudioWaveformView viewWaveform) {
    this.rootView = rootView;
    this.bodyView = bodyView;
    this.ivError = ivError;
    this.ivIcon = ivIcon;
    this.ivPreview = ivPreview;
    this.mainContainer = mainContainer;
    this.mainKeyFrameCenterLine = mainKeyFrameCenterLine;
    this.mainKeyFrameContainer = mainKeyFrameContainer;
    this.nonMainKeyFrameContainer = nonMainKeyFrameContainer;
    this.startSeparator = startSeparator;
    this.topContainer = topContainer;
    this.tvDisplayName = tvDisplayName;
    this.tvDuration = tvDuration;
    this.viewWaveform = viewWaveform;
  }

  @Override
  @NonNull
  public NonOverlappingFrameLayout getRoot() {
    return rootView;
  }

  /**
   * No parent: the root gets no layout params and is not attached anywhere.
   */
  @NonNull
  public static DecoDurationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DecoDurationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the layout root itself, while a non-null parent
    // still provides layout params; if attachToParent is true with a null parent, addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.deco_duration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DecoDurationBinding bind(@NonNull View rootView) {
    // id holds the ID tried last, so the code after the block can name the view that was not
    // found.
    int id;
    missingId: {
      // Lookups run in alphabetical order of the IDs and stop at the first gap, so only one
      // missing ID is reported even when several are absent.
      id = R.id.body_view;
      // findChildViewById returns null when no view under rootView has this ID; a view of another
      // type with the ID fails with ClassCastException at the assignment.
      NonOverlappingFrameLayout bodyView = ViewBindings.findChildViewById(rootView, id);
      if (bodyView == null) {
        break missingId;
      }

      id = R.id.iv_error;
      ImageView ivError = ViewBindings.findChildViewById(rootView, id);
      if (ivError == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.iv_preview;
      ImageView ivPreview = ViewBindings.findChildViewById(rootView, id);
      if (ivPreview == null) {
        break missingId;
      }

      id = R.id.main_container;
      NonOverlappingFrameLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.main_key_frame_center_line;
      View mainKeyFrameCenterLine = ViewBindings.findChildViewById(rootView, id);
      if (mainKeyFrameCenterLine == null) {
        break missingId;
      }

      id = R.id.main_key_frame_container;
      NonOverlappingFrameLayout mainKeyFrameContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainKeyFrameContainer == null) {
        break missingId;
      }

      id = R.id.non_main_key_frame_container;
      NonOverlappingFrameLayout nonMainKeyFrameContainer = ViewBindings.findChildViewById(rootView, id);
      if (nonMainKeyFrameContainer == null) {
        break missingId;
      }

      id = R.id.start_separator;
      View startSeparator = ViewBindings.findChildViewById(rootView, id);
      if (startSeparator == null) {
        break missingId;
      }

      id = R.id.top_container;
      NonOverlappingFrameLayout topContainer = ViewBindings.findChildViewById(rootView, id);
      if (topContainer == null) {
        break missingId;
      }

      id = R.id.tv_display_name;
      TextView tvDisplayName = ViewBindings.findChildViewById(rootView, id);
      if (tvDisplayName == null) {
        break missingId;
      }

      id = R.id.tv_duration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.view_waveform;
      AudioWaveformView viewWaveform = ViewBindings.findChildViewById(rootView, id);
      if (viewWaveform == null) {
        break missingId;
      }

      // The root is cast only here, after all thirteen lookups succeed, so a root of another type
      // fails with ClassCastException rather than with the missing-view error.
      return new DecoDurationBinding((NonOverlappingFrameLayout) rootView, bodyView, ivError,
          ivIcon, ivPreview, mainContainer, mainKeyFrameCenterLine, mainKeyFrameContainer,
          nonMainKeyFrameContainer, startSeparator, topContainer, tvDisplayName, tvDuration,
          viewWaveform);
    }
    // Resolves the failed ID to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
