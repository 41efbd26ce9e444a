/*
 * Binds the clip_clipview layout, inflated directly into a caller-supplied parent that then serves
 * as the root. It exposes twenty-two views: frame containers for border, dim, bottom and main
 * areas, main and non-main key-frame containers with a center-line view, start and end transition
 * views, a LinearLayout of info icons, a TimelineView, an AudioWaveformView, two duration text
 * views, and premium, error and action views. inflate attaches the layout and then calls bind.
 * bind walks every id in a fixed order and either builds the binding or throws a
 * NullPointerException naming the first id not found.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;
import com.selvatix.vimo.editor.clip.timeline.TimelineView;
import com.selvatix.vimo.utils.audio_waveform.AudioWaveformView;
import com.selvatix.vimo.utils.ui.NonOverlappingFrameLayout;
import android.widget.FrameLayout;

public final class ClipClipviewBinding implements ViewBinding {
  /**
   * Set to the parent passed through inflate, or to whatever view a caller hands to bind directly.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final NonOverlappingFrameLayout borderView;

  @NonNull
  public final NonOverlappingFrameLayout bottomContainer;

  @NonNull
  public final LinearLayout clipInformation;

  @NonNull
  public final NonOverlappingFrameLayout dimView;

  @NonNull
  public final View endTransView;

  @NonNull
  public final ImageView ivError;

  @NonNull
  public final ImageView ivInfoAudio;

  @NonNull
  public final ImageView ivInfoMute;

  @NonNull
  public final ImageView ivInfoPremium;

  @NonNull
  public final ImageView ivInfoReverse;

  @NonNull
  public final ImageView ivInfoSpeed;

  @NonNull
  public final NonOverlappingFrameLayout mainContainer;

  @NonNull
  public final View mainKeyFrameCenterLine;

  @NonNull
  public final NonOverlappingFrameLayout mainKeyFrameContainer;

  @NonNull
  public final NonOverlappingFrameLayout nonMainKeyFrameContainer;

  @NonNull
  public final View startTransView;

  @NonNull
  public final TimelineView timelineView;

  /**
   * Separate from durationTv below. The two come from different ids, tv_duration and duration_tv,
   * and both must be present for bind to succeed.
   */
  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final AudioWaveformView viewWaveform;

  @NonNull
  public final FrameLayout actionFrameContainer;

  @NonNull
  public final TextView durationTv;

  @NonNull
  public final ImageView ivPremium;

  /**
   * Arguments are positional and many share a type. Swapping two NonOverlappingFrameLayout or
   * ImageView arguments would still compile but would store views in the wrong fields, so the call
   * in bind must keep this order.
   */
  private ClipClipviewBinding(@NonNull View rootView,
      @NonNull NonOverlappingFrameLayout borderView,
      @NonNull NonOverlappingFrameLayout bottomContainer, @NonNull LinearLayout clipInformation,
      @NonNull NonOverlappingFrameLayout dimView, @NonNull View endTransView,
      @NonNull ImageView ivError, @NonNull ImageView ivInfoAudio, @NonNull ImageView ivInfoMute,
      @NonNull ImageView ivInfoPremium, @NonNull ImageView ivInfoReverse,
      @NonNull ImageView ivInfoSpeed, @NonNull NonOverlappingFrameLayout mainContainer,
      @NonNull View mainKeyFrameCenterLine,
      @NonNull NonOverlappingFrameLayout mainKeyFrameContainer,
      @NonNull NonOverlappingFrameLayout nonMainKeyFrameContainer, @NonNull View startTransView,
      @NonNull TimelineView timelineView, @NonNull TextView tvDuration,
      @NonNull AudioWaveformView viewWaveform, @NonNull FrameLayout actionFrameContainer, @NonNull TextView durationTv, @NonNull ImageView ivPremium) {
    this.rootView = rootView;
    this.borderView = borderView;
    this.bottomContainer = bottomContainer;
    this.clipInformation = clipInformation;
    this.dimView = dimView;
    this.endTransView = endTransView;
    this.ivError = ivError;
    this.ivInfoAudio = ivInfoAudio;
    this.ivInfoMute = ivInfoMute;
    this.ivInfoPremium = ivInfoPremium;
    this.ivInfoReverse = ivInfoReverse;
    this.ivInfoSpeed = ivInfoSpeed;
    this.mainContainer = mainContainer;
    this.mainKeyFrameCenterLine = mainKeyFrameCenterLine;
    this.mainKeyFrameContainer = mainKeyFrameContainer;
    this.nonMainKeyFrameContainer = nonMainKeyFrameContainer;
    this.startTransView = startTransView;
    this.timelineView = timelineView;
    this.tvDuration = tvDuration;
    this.viewWaveform = viewWaveform;
    this.actionFrameContainer = actionFrameContainer;
    this.durationTv = durationTv;
    this.ivPremium = ivPremium;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * A parent is required because the layout's views become its children, and there is no overload
   * that returns a detached root.
   */
  @NonNull
  public static ClipClipviewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A runtime null check that backs the @NonNull annotation, which the compiler does not
    // enforce.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to parent. Its return value is ignored and parent itself
    // is bound.
    inflater.inflate(R.layout.clip_clipview, parent);
    return bind(parent);
  }

  @NonNull
  public static ClipClipviewBinding bind(@NonNull View rootView) {
    // id always holds the id being resolved at that moment, so the code after the labeled block
    // can report it.
    int id;
    missingId: {
      // Lookups run in field-declaration order. The first absent id stops the walk, so later views
      // are never checked and only one missing view is reported per failure.
      id = R.id.border_view;
      NonOverlappingFrameLayout borderView = (NonOverlappingFrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (borderView == null) {
        break missingId;
      }

      id = R.id.bottom_container;
      NonOverlappingFrameLayout bottomContainer = (NonOverlappingFrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomContainer == null) {
        break missingId;
      }

      id = R.id.clip_information;
      LinearLayout clipInformation = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (clipInformation == null) {
        break missingId;
      }

      id = R.id.dim_view;
      NonOverlappingFrameLayout dimView = (NonOverlappingFrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (dimView == null) {
        break missingId;
      }

      id = R.id.end_trans_view;
      View endTransView = ViewBindings.findChildViewById(rootView, id);
      if (endTransView == null) {
        break missingId;
      }

      id = R.id.iv_error;
      ImageView ivError = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivError == null) {
        break missingId;
      }

      id = R.id.iv_info_audio;
      ImageView ivInfoAudio = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivInfoAudio == null) {
        break missingId;
      }

      id = R.id.iv_info_mute;
      ImageView ivInfoMute = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivInfoMute == null) {
        break missingId;
      }

      id = R.id.iv_info_premium;
      ImageView ivInfoPremium = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivInfoPremium == null) {
        break missingId;
      }

      id = R.id.iv_info_reverse;
      ImageView ivInfoReverse = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivInfoReverse == null) {
        break missingId;
      }

      id = R.id.iv_info_speed;
      ImageView ivInfoSpeed = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivInfoSpeed == null) {
        break missingId;
      }

      id = R.id.main_container;
      NonOverlappingFrameLayout mainContainer = (NonOverlappingFrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.main_key_frame_center_line;
      View mainKeyFrameCenterLine = ViewBindings.findChildViewById(rootView, id);
      if (mainKeyFrameCenterLine == null) {
        break missingId;
      }

      id = R.id.main_key_frame_container;
      NonOverlappingFrameLayout mainKeyFrameContainer = (NonOverlappingFrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (mainKeyFrameContainer == null) {
        break missingId;
      }

      id = R.id.non_main_key_frame_container;
      NonOverlappingFrameLayout nonMainKeyFrameContainer = (NonOverlappingFrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (nonMainKeyFrameContainer == null) {
        break missingId;
      }

      id = R.id.start_trans_view;
      View startTransView = ViewBindings.findChildViewById(rootView, id);
      if (startTransView == null) {
        break missingId;
      }

      // Custom view types are cast directly. A view found under this id but of another class
      // throws ClassCastException instead of producing the missing-id message.
      id = R.id.timeline_view;
      TimelineView timelineView = (TimelineView) ViewBindings.findChildViewById(rootView, id);
      if (timelineView == null) {
        break missingId;
      }

      id = R.id.tv_duration;
      TextView tvDuration = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.view_waveform;
      AudioWaveformView viewWaveform = (AudioWaveformView) ViewBindings.findChildViewById(rootView, id);
      if (viewWaveform == null) {
        break missingId;
      }
      // From here the lookups omit an explicit cast, because findChildViewById's generic return
      // type is inferred from the local variable's declared type.
      id = R.id.action_frame_container;
      FrameLayout actionFrameContainer = ViewBindings.findChildViewById(rootView, id);
      if (actionFrameContainer == null) {
        break missingId;
      }

      id = R.id.duration_tv;
      TextView durationTv = ViewBindings.findChildViewById(rootView, id);
      if (durationTv == null) {
        break missingId;
      }

      id = R.id.iv_premium;
      ImageView ivPremium = ViewBindings.findChildViewById(rootView, id);
      if (ivPremium == null) {
        break missingId;
      }


      // Reaching this point means all twenty-two lookups returned non-null views, which keeps the
      // @NonNull contract on every public field.
      return new ClipClipviewBinding(rootView, borderView, bottomContainer, clipInformation,
          dimView, endTransView, ivError, ivInfoAudio, ivInfoMute, ivInfoPremium, ivInfoReverse,
          ivInfoSpeed, mainContainer, mainKeyFrameCenterLine, mainKeyFrameContainer,
          nonMainKeyFrameContainer, startTransView, timelineView, tvDuration, viewWaveform, actionFrameContainer, durationTv, ivPremium);
    }
    // Example: if view_waveform is absent, the first eighteen lookups succeed, the nineteenth
    // breaks with id equal to R.id.view_waveform, and the message carries that resource's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
