/*
 * Wraps a view tree inflated from R.layout.controller_cut_edit in an object whose final fields
 * hold typed references to its child views, so callers resolve each view once. Control enters
 * through either inflate overload, which builds the tree and hands its root to bind. bind can also
 * be called directly on a tree inflated elsewhere. bind resolves every child in a fixed order and
 * either builds the binding through the private constructor or throws on the first absent id, so a
 * returned instance never holds a null view. The root must be a ConstraintLayout, because bind
 * casts it to one.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bluelinelabs.conductor.ChangeHandlerFrameLayout;
import com.selvatix.vimo.R;
import com.selvatix.vimo.editor.clip.timeline.ClipView;
import com.selvatix.vimo.utils.done_button_ui.VLTryCancelDone;
import com.selvatix.vimo.utils.ui.VLHScrollView;

public final class ControllerCutEditBinding implements ViewBinding {
  /**
   * Root of the bound tree, reachable only through getRoot, so callers attach or detach the whole
   * screen as a single view.
   */
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ImageView btnForward;

  @NonNull
  public final ImageView btnPlay;

  @NonNull
  public final ImageView btnRewind;

  @NonNull
  public final FrameLayout clipRangeView;

  /**
   * ClipView, VLTryCancelDone and VLHScrollView are the app's own view classes. bind casts each
   * found view to the field's type, so the layout must declare these ids with these classes or a
   * ClassCastException is thrown.
   */
  @NonNull
  public final ClipView clipView;

  @NonNull
  public final LinearLayout containerClipTimeline;

  @NonNull
  public final ChangeHandlerFrameLayout containerVideo;

  @NonNull
  public final VLTryCancelDone finishBtn;

  @NonNull
  public final Guideline guideRangeLeft;

  @NonNull
  public final Guideline guideRangeRight;

  @NonNull
  public final FrameLayout playIndicator;

  @NonNull
  public final VLHScrollView scrollviewTimeline;

  @NonNull
  public final TextView tvEndTime;

  @NonNull
  public final TextView tvSelectedDuration;

  @NonNull
  public final TextView tvStartTime;

  @NonNull
  public final View viewLeftDummy;

  @NonNull
  public final View viewRightDummy;

  /**
   * Private so that instances only come from bind, which has already null-checked every argument.
   * It only stores the references and performs no lookups of its own.
   */
  private ControllerCutEditBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnBack,
      @NonNull ImageView btnForward, @NonNull ImageView btnPlay, @NonNull ImageView btnRewind,
      @NonNull FrameLayout clipRangeView, @NonNull ClipView clipView,
      @NonNull LinearLayout containerClipTimeline,
      @NonNull ChangeHandlerFrameLayout containerVideo, @NonNull VLTryCancelDone finishBtn,
      @NonNull Guideline guideRangeLeft, @NonNull Guideline guideRangeRight,
      @NonNull FrameLayout playIndicator, @NonNull VLHScrollView scrollviewTimeline,
      @NonNull TextView tvEndTime, @NonNull TextView tvSelectedDuration,
      @NonNull TextView tvStartTime, @NonNull View viewLeftDummy, @NonNull View viewRightDummy) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnForward = btnForward;
    this.btnPlay = btnPlay;
    this.btnRewind = btnRewind;
    this.clipRangeView = clipRangeView;
    this.clipView = clipView;
    this.containerClipTimeline = containerClipTimeline;
    this.containerVideo = containerVideo;
    this.finishBtn = finishBtn;
    this.guideRangeLeft = guideRangeLeft;
    this.guideRangeRight = guideRangeRight;
    this.playIndicator = playIndicator;
    this.scrollviewTimeline = scrollviewTimeline;
    this.tvEndTime = tvEndTime;
    this.tvSelectedDuration = tvSelectedDuration;
    this.tvStartTime = tvStartTime;
    this.viewLeftDummy = viewLeftDummy;
    this.viewRightDummy = viewRightDummy;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerCutEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes are not resolved against any
    // container and the caller must add getRoot() to a parent itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerCutEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so parent only supplies layout params and the returned
    // view is the layout root rather than the parent. Attaching is done separately below, which
    // needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.controller_cut_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerCutEditBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // The labelled block lets any failed lookup jump past the constructor call straight to the
    // error path after the block.
    missingId: {
      id = R.id.btn_back;
      // findChildViewById searches the root's descendants but not the root itself. Its generic
      // result is cast to the declared type on assignment, so a view of the wrong class fails here
      // before the null check.
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_forward;
      ImageView btnForward = ViewBindings.findChildViewById(rootView, id);
      if (btnForward == null) {
        break missingId;
      }

      id = R.id.btn_play;
      ImageView btnPlay = ViewBindings.findChildViewById(rootView, id);
      if (btnPlay == null) {
        break missingId;
      }

      id = R.id.btn_rewind;
      ImageView btnRewind = ViewBindings.findChildViewById(rootView, id);
      if (btnRewind == null) {
        break missingId;
      }

      id = R.id.clip_range_view;
      FrameLayout clipRangeView = ViewBindings.findChildViewById(rootView, id);
      if (clipRangeView == null) {
        break missingId;
      }

      id = R.id.clip_view;
      ClipView clipView = ViewBindings.findChildViewById(rootView, id);
      if (clipView == null) {
        break missingId;
      }

      id = R.id.container_clip_timeline;
      LinearLayout containerClipTimeline = ViewBindings.findChildViewById(rootView, id);
      if (containerClipTimeline == null) {
        break missingId;
      }

      id = R.id.container_video;
      ChangeHandlerFrameLayout containerVideo = ViewBindings.findChildViewById(rootView, id);
      if (containerVideo == null) {
        break missingId;
      }

      id = R.id.finish_btn;
      VLTryCancelDone finishBtn = ViewBindings.findChildViewById(rootView, id);
      if (finishBtn == null) {
        break missingId;
      }

      id = R.id.guide_range_left;
      Guideline guideRangeLeft = ViewBindings.findChildViewById(rootView, id);
      if (guideRangeLeft == null) {
        break missingId;
      }

      id = R.id.guide_range_right;
      Guideline guideRangeRight = ViewBindings.findChildViewById(rootView, id);
      if (guideRangeRight == null) {
        break missingId;
      }

      id = R.id.play_indicator;
      FrameLayout playIndicator = ViewBindings.findChildViewById(rootView, id);
      if (playIndicator == null) {
        break missingId;
      }

      id = R.id.scrollview_timeline;
      VLHScrollView scrollviewTimeline = ViewBindings.findChildViewById(rootView, id);
      if (scrollviewTimeline == null) {
        break missingId;
      }

      id = R.id.tv_end_time;
      TextView tvEndTime = ViewBindings.findChildViewById(rootView, id);
      if (tvEndTime == null) {
        break missingId;
      }

      id = R.id.tv_selected_duration;
      TextView tvSelectedDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedDuration == null) {
        break missingId;
      }

      id = R.id.tv_start_time;
      TextView tvStartTime = ViewBindings.findChildViewById(rootView, id);
      if (tvStartTime == null) {
        break missingId;
      }

      id = R.id.view_left_dummy;
      View viewLeftDummy = ViewBindings.findChildViewById(rootView, id);
      if (viewLeftDummy == null) {
        break missingId;
      }

      id = R.id.view_right_dummy;
      View viewRightDummy = ViewBindings.findChildViewById(rootView, id);
      if (viewRightDummy == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The cast requires the layout's top element to be
      // a ConstraintLayout.
      return new ControllerCutEditBinding((ConstraintLayout) rootView, btnBack, btnForward, btnPlay,
          btnRewind, clipRangeView, clipView, containerClipTimeline, containerVideo, finishBtn,
          guideRangeLeft, guideRangeRight, playIndicator, scrollviewTimeline, tvEndTime,
          tvSelectedDuration, tvStartTime, viewLeftDummy, viewRightDummy);
    }
    // Converts the numeric id into its full resource name, such as com.selvatix.vimo:id/btn_play,
    // so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a partly bound object. Only
    // the first missing view is named, even if later ones are also absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
