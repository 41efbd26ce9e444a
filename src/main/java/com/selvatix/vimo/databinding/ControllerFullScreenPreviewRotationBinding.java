/*
 * Provides typed views for the controller_full_screen_preview_rotation layout, with the same ten
 * child IDs, field types and lookup order as ControllerFullScreenPreviewNoRotationBinding, but
 * inflating its own layout resource. inflate builds the tree from that resource and passes it to
 * bind. bind finds each child by ID, throws on the first one absent, and otherwise builds an
 * instance whose final fields never change. Because both classes use the same R.id names, each
 * layout must declare all ten IDs with matching view types for its bind to succeed.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bluelinelabs.conductor.ChangeHandlerFrameLayout;
import com.selvatix.vimo.R;

public final class ControllerFullScreenPreviewRotationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final ImageButton btnPlay;

  @NonNull
  public final Button btnScreen;

  @NonNull
  public final ImageButton btnScreenshot;

  @NonNull
  public final FrameLayout containerControl;

  /**
   * ChangeHandlerFrameLayout is a Conductor FrameLayout subclass; the view with container_video
   * must be of that class.
   */
  @NonNull
  public final ChangeHandlerFrameLayout containerVideo;

  @NonNull
  public final LinearLayout controlHolder;

  @NonNull
  public final SeekBar sliderPosition;

  @NonNull
  public final TextView tvCurTime;

  @NonNull
  public final TextView tvDuration;

  private ControllerFullScreenPreviewRotationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnClose, @NonNull ImageButton btnPlay, @NonNull Button btnScreen,
      @NonNull ImageButton btnScreenshot, @NonNull FrameLayout containerControl,
      @NonNull ChangeHandlerFrameLayout containerVideo, @NonNull LinearLayout controlHolder,
      @NonNull SeekBar sliderPosition, @NonNull TextView tvCurTime, @NonNull TextView tvDuration) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnPlay = btnPlay;
    this.btnScreen = btnScreen;
    this.btnScreenshot = btnScreenshot;
    this.containerControl = containerControl;
    this.containerVideo = containerVideo;
    this.controlHolder = controlHolder;
    this.sliderPosition = sliderPosition;
    this.tvCurTime = tvCurTime;
    this.tvDuration = tvDuration;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerFullScreenPreviewRotationBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerFullScreenPreviewRotationBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, then attaches with addView only when requested; a null parent
    // with attachToParent true ends in NullPointerException.
    View root = inflater.inflate(R.layout.controller_full_screen_preview_rotation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerFullScreenPreviewRotationBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups follow field order, btn_close through tv_duration. On a break, id still holds the ID
    // of the view not found, which the code after this block turns into the exception message.
    missingId: {
      id = R.id.btn_close;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_play;
      ImageButton btnPlay = ViewBindings.findChildViewById(rootView, id);
      if (btnPlay == null) {
        break missingId;
      }

      id = R.id.btn_screen;
      Button btnScreen = ViewBindings.findChildViewById(rootView, id);
      if (btnScreen == null) {
        break missingId;
      }

      id = R.id.btn_screenshot;
      ImageButton btnScreenshot = ViewBindings.findChildViewById(rootView, id);
      if (btnScreenshot == null) {
        break missingId;
      }

      id = R.id.container_control;
      FrameLayout containerControl = ViewBindings.findChildViewById(rootView, id);
      if (containerControl == null) {
        break missingId;
      }

      id = R.id.container_video;
      // The declared type fixes what findChildViewById returns; a FrameLayout under
      // container_video that is not a ChangeHandlerFrameLayout throws ClassCastException here.
      ChangeHandlerFrameLayout containerVideo = ViewBindings.findChildViewById(rootView, id);
      if (containerVideo == null) {
        break missingId;
      }

      id = R.id.control_holder;
      LinearLayout controlHolder = ViewBindings.findChildViewById(rootView, id);
      if (controlHolder == null) {
        break missingId;
      }

      id = R.id.slider_position;
      SeekBar sliderPosition = ViewBindings.findChildViewById(rootView, id);
      if (sliderPosition == null) {
        break missingId;
      }

      id = R.id.tv_cur_time;
      TextView tvCurTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCurTime == null) {
        break missingId;
      }

      id = R.id.tv_duration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      // All ten views are present at this point, so the constructor gets only non-null arguments;
      // the root cast still throws if the root is not a ConstraintLayout.
      return new ControllerFullScreenPreviewRotationBinding((ConstraintLayout) rootView, btnClose,
          btnPlay, btnScreen, btnScreenshot, containerControl, containerVideo, controlHolder,
          sliderPosition, tvCurTime, tvDuration);
    }
    // getResourceName yields the full package:id/name form of the ID, which the exception message
    // appends.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
