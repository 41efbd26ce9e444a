/*
 * Binds the seven required child views of the controller_clip_timeline_v2 layout to typed final
 * fields under a FrameLayout root. These include a ClipAdjustView and five FrameLayouts. inflate
 * builds the tree and passes the root to bind, which checks the views in a fixed order and raises
 * a NullPointerException naming the first one it cannot find. A returned binding therefore has all
 * fields set, each pointing into the one inflated hierarchy.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;
import com.selvatix.vimo.editor.clip.timeline.ClipAdjustView;

public final class ControllerClipTimelineV2Binding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout containerClipTimeline;

  @NonNull
  public final FrameLayout containerClips;

  @NonNull
  public final FrameLayout containerContent;

  @NonNull
  public final FrameLayout containerTransitions;

  @NonNull
  public final ClipAdjustView viewAdjust;

  @NonNull
  public final FrameLayout viewLeftDummy;

  @NonNull
  public final FrameLayout viewRightDummy;

  private ControllerClipTimelineV2Binding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout containerClipTimeline, @NonNull FrameLayout containerClips,
      @NonNull FrameLayout containerContent, @NonNull FrameLayout containerTransitions,
      @NonNull ClipAdjustView viewAdjust, @NonNull FrameLayout viewLeftDummy,
      @NonNull FrameLayout viewRightDummy) {
    this.rootView = rootView;
    this.containerClipTimeline = containerClipTimeline;
    this.containerClips = containerClips;
    this.containerContent = containerContent;
    this.containerTransitions = containerTransitions;
    this.viewAdjust = viewAdjust;
    this.viewLeftDummy = viewLeftDummy;
    this.viewRightDummy = viewRightDummy;
  }

  /**
   * Returns the root typed as FrameLayout, narrowing the View that ViewBinding declares, so
   * callers need no cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerClipTimelineV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only informs the root's layout parameters during inflation. The root is added to it
   * afterwards, and only if attachToParent is true, which then requires a non-null parent.
   */
  @NonNull
  public static ControllerClipTimelineV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.controller_clip_timeline_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerClipTimelineV2Binding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A null result breaks out here with id left on that view's id. For example, if
    // container_clip_timeline and container_clips are found but container_content is not, the
    // message names container_content and the remaining four lookups do not run.
    missingId: {
      id = R.id.container_clip_timeline;
      LinearLayout containerClipTimeline = ViewBindings.findChildViewById(rootView, id);
      if (containerClipTimeline == null) {
        break missingId;
      }

      id = R.id.container_clips;
      FrameLayout containerClips = ViewBindings.findChildViewById(rootView, id);
      if (containerClips == null) {
        break missingId;
      }

      id = R.id.container_content;
      FrameLayout containerContent = ViewBindings.findChildViewById(rootView, id);
      if (containerContent == null) {
        break missingId;
      }

      id = R.id.container_transitions;
      FrameLayout containerTransitions = ViewBindings.findChildViewById(rootView, id);
      if (containerTransitions == null) {
        break missingId;
      }

      id = R.id.view_adjust;
      // The ClipAdjustView type is applied at this assignment, so a different view class under
      // view_adjust throws ClassCastException instead of the missing-view error.
      ClipAdjustView viewAdjust = ViewBindings.findChildViewById(rootView, id);
      if (viewAdjust == null) {
        break missingId;
      }

      id = R.id.view_left_dummy;
      FrameLayout viewLeftDummy = ViewBindings.findChildViewById(rootView, id);
      if (viewLeftDummy == null) {
        break missingId;
      }

      id = R.id.view_right_dummy;
      FrameLayout viewRightDummy = ViewBindings.findChildViewById(rootView, id);
      if (viewRightDummy == null) {
        break missingId;
      }

      // Reached only if all seven views were found; rootView must itself be a FrameLayout for the
      // cast to succeed.
      return new ControllerClipTimelineV2Binding((FrameLayout) rootView, containerClipTimeline,
          containerClips, containerContent, containerTransitions, viewAdjust, viewLeftDummy,
          viewRightDummy);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
