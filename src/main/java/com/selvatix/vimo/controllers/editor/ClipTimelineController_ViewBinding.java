/*
 * Connects the timeline controller's view fields to views looked up by id under a root view, and
 * later disconnects them. The constructor fills eight fields through ButterKnife's Utils, which
 * throws if a required id is absent or the view has a different type. unbind() sets the same eight
 * fields back to null and may run only once per binding.
 */
package com.selvatix.vimo.controllers.editor;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.ui.PerformClickFrameLayout;

public class ClipTimelineController_ViewBinding implements Unbinder {
  /**
   * Holds the controller from construction until unbind(); null afterwards, which is how a
   * repeated unbind() is detected.
   */
  private ClipTimelineController target;

  public ClipTimelineController_ViewBinding(ClipTimelineController target, View source) {
    this.target = target;

    target.mContentMain = Utils.findRequiredViewAsType(source, R.id.content_main, "field 'mContentMain'", FrameLayout.class);
    target.mLeftDummy = Utils.findRequiredViewAsType(source, R.id.view_left_dummy, "field 'mLeftDummy'", FrameLayout.class);
    target.mRightDummy = Utils.findRequiredViewAsType(source, R.id.view_right_dummy, "field 'mRightDummy'", FrameLayout.class);
    target.mLeftDimView = Utils.findRequiredViewAsType(source, R.id.view_left_dim, "field 'mLeftDimView'", FrameLayout.class);
    target.mRightDimView = Utils.findRequiredViewAsType(source, R.id.view_right_dim, "field 'mRightDimView'", FrameLayout.class);
    target.mClipStackView = Utils.findRequiredViewAsType(source, R.id.container_clips, "field 'mClipStackView'", LinearLayout.class);
    target.mClipTransitionContainer = Utils.findRequiredViewAsType(source, R.id.container_transitions, "field 'mClipTransitionContainer'", FrameLayout.class);
    // The layout must declare this id as a PerformClickFrameLayout (or subclass), or the cast
    // check fails here.
    target.mGestureView = Utils.findRequiredViewAsType(source, R.id.view_gesture, "field 'mGestureView'", PerformClickFrameLayout.class);
  }

  @Override
  public void unbind() {
    ClipTimelineController target = this.target;
    // A second call throws instead of silently doing nothing, so double teardown shows up at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContentMain = null;
    target.mLeftDummy = null;
    target.mRightDummy = null;
    target.mLeftDimView = null;
    target.mRightDimView = null;
    target.mClipStackView = null;
    target.mClipTransitionContainer = null;
    target.mGestureView = null;
  }
}
