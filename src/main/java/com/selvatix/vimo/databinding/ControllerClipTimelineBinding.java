/*
 * Wraps the inflated clip-timeline layout and exposes its root plus six looked-up child views,
 * including a custom ClipAdjustView, as typed final fields. Callers either call inflate, which
 * inflates the layout resource and passes the root to bind, or call bind directly on a root they
 * already have. bind resolves each required child by id in a fixed order and casts the root itself
 * to ConstraintLayout. It then either returns a fully populated binding or throws on the first
 * missing id, and instances share no state.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.selvatix.vimo.R;
import com.selvatix.vimo.editor.clip.timeline.ClipAdjustView;

public final class ControllerClipTimelineBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout containerClipTimeline;

  @NonNull
  public final LinearLayout containerClips;

  @NonNull
  public final FrameLayout containerTransitions;

  /**
   * Same object as rootView: bind casts the root to fill this field instead of searching for a
   * child.
   */
  @NonNull
  public final ConstraintLayout contentMain;

  @NonNull
  public final ClipAdjustView viewAdjust;

  @NonNull
  public final FrameLayout viewLeftDummy;

  @NonNull
  public final FrameLayout viewRightDummy;

  private ControllerClipTimelineBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout containerClipTimeline, @NonNull LinearLayout containerClips,
      @NonNull FrameLayout containerTransitions, @NonNull ConstraintLayout contentMain,
      @NonNull ClipAdjustView viewAdjust, @NonNull FrameLayout viewLeftDummy,
      @NonNull FrameLayout viewRightDummy) {
    this.rootView = rootView;
    this.containerClipTimeline = containerClipTimeline;
    this.containerClips = containerClips;
    this.containerTransitions = containerTransitions;
    this.contentMain = contentMain;
    this.viewAdjust = viewAdjust;
    this.viewLeftDummy = viewLeftDummy;
    this.viewRightDummy = viewRightDummy;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerClipTimelineBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root with no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerClipTimelineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching while still letting the parent supply layout
    // params; attachToParent true requires a non-null parent, since addView is called on it.
    View root = inflater.inflate(R.layout.controller_clip_timeline, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerClipTimelineBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so breaking out of this labeled block leaves it naming the
    // first missing view for the throw below.
    missingId: {
      id = R.id.container_clip_timeline;
      LinearLayout containerClipTimeline = rootView.findViewById(id);
      if (containerClipTimeline == null) {
        break missingId;
      }

      id = R.id.container_clips;
      LinearLayout containerClips = rootView.findViewById(id);
      if (containerClips == null) {
        break missingId;
      }

      id = R.id.container_transitions;
      FrameLayout containerTransitions = rootView.findViewById(id);
      if (containerTransitions == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here, not the missing-view
      // error.
      ConstraintLayout contentMain = (ConstraintLayout) rootView;

      id = R.id.view_adjust;
      ClipAdjustView viewAdjust = rootView.findViewById(id);
      if (viewAdjust == null) {
        break missingId;
      }

      id = R.id.view_left_dummy;
      FrameLayout viewLeftDummy = rootView.findViewById(id);
      if (viewLeftDummy == null) {
        break missingId;
      }

      id = R.id.view_right_dummy;
      FrameLayout viewRightDummy = rootView.findViewById(id);
      if (viewRightDummy == null) {
        break missingId;
      }

      return new ControllerClipTimelineBinding((ConstraintLayout) rootView, containerClipTimeline,
          containerClips, containerTransitions, contentMain, viewAdjust, viewLeftDummy,
          viewRightDummy);
    }
    // getResourceName maps the int id back to its full package:id/name form, so the message names
    // the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
