/*
 * Gives typed access to the thirteen child views of the rv_cell_multi_select_item_transition
 * layout. They come as mirrored prev and next groups (clip, container, trans view, anchor border,
 * selected border), plus a shared dim view, a transition view and an index text. The clips are
 * TimelineView instances and the transition is a TransitionView, both from the editor's clip
 * timeline package. The inflate overloads build the tree and pass its root to bind. bind resolves
 * all children by id and only then calls the private constructor, so a partly matching layout
 * never yields an instance. The root must be a ConstraintLayout.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;
import com.selvatix.vimo.editor.clip.timeline.TimelineView;
import com.selvatix.vimo.editor.clip.timeline.TransitionView;

public final class RvCellMultiSelectItemTransitionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View dimView;

  @NonNull
  public final TimelineView nextClip;

  /**
   * Declared as FrameLayout, so next_clip_container in the layout must be that type or the
   * assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final FrameLayout nextClipContainer;

  @NonNull
  public final View nextTransView;

  @NonNull
  public final TimelineView prevClip;

  @NonNull
  public final FrameLayout prevClipContainer;

  @NonNull
  public final View prevTransView;

  @NonNull
  public final TransitionView transition;

  @NonNull
  public final TextView tvIndex;

  /**
   * vAnchorBorderNext and vAnchorBorderPrev are plain Views, so any view type in the layout binds
   * to them.
   */
  @NonNull
  public final View vAnchorBorderNext;

  @NonNull
  public final View vAnchorBorderPrev;

  @NonNull
  public final View vNextSelectedBorder;

  @NonNull
  public final View vPrevSelectedBorder;

  private RvCellMultiSelectItemTransitionBinding(@NonNull ConstraintLayout rootView,
      @NonNull View dimView, @NonNull TimelineView nextClip,
      @NonNull FrameLayout nextClipContainer, @NonNull View nextTransView,
      @NonNull TimelineView prevClip, @NonNull FrameLayout prevClipContainer,
      @NonNull View prevTransView, @NonNull TransitionView transition, @NonNull TextView tvIndex,
      @NonNull View vAnchorBorderNext, @NonNull View vAnchorBorderPrev,
      @NonNull View vNextSelectedBorder, @NonNull View vPrevSelectedBorder) {
    this.rootView = rootView;
    this.dimView = dimView;
    this.nextClip = nextClip;
    this.nextClipContainer = nextClipContainer;
    this.nextTransView = nextTransView;
    this.prevClip = prevClip;
    this.prevClipContainer = prevClipContainer;
    this.prevTransView = prevTransView;
    this.transition = transition;
    this.tvIndex = tvIndex;
    this.vAnchorBorderNext = vAnchorBorderNext;
    this.vAnchorBorderPrev = vAnchorBorderPrev;
    this.vNextSelectedBorder = vNextSelectedBorder;
    this.vPrevSelectedBorder = vPrevSelectedBorder;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvCellMultiSelectItemTransitionBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root has no container layout params and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvCellMultiSelectItemTransitionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params for parent.
    // attachToParent then triggers addView below, which requires a non-null parent.
    View root = inflater.inflate(R.layout.rv_cell_multi_select_item_transition, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvCellMultiSelectItemTransitionBinding bind(@NonNull View rootView) {
    int id;
    // id is set before every lookup, so leaving the block by break keeps id on the first missing
    // view. The order written here is dim_view, the three next_ ids, the three prev_ ids,
    // transition, tv_index, then the four v_ border ids. If next_clip and prev_clip were both
    // missing, next_clip would be reported.
    missingId: {
      id = R.id.dim_view;
      View dimView = ViewBindings.findChildViewById(rootView, id);
      if (dimView == null) {
        break missingId;
      }

      id = R.id.next_clip;
      TimelineView nextClip = ViewBindings.findChildViewById(rootView, id);
      if (nextClip == null) {
        break missingId;
      }

      id = R.id.next_clip_container;
      FrameLayout nextClipContainer = ViewBindings.findChildViewById(rootView, id);
      if (nextClipContainer == null) {
        break missingId;
      }

      id = R.id.next_trans_view;
      View nextTransView = ViewBindings.findChildViewById(rootView, id);
      if (nextTransView == null) {
        break missingId;
      }

      id = R.id.prev_clip;
      TimelineView prevClip = ViewBindings.findChildViewById(rootView, id);
      if (prevClip == null) {
        break missingId;
      }

      id = R.id.prev_clip_container;
      FrameLayout prevClipContainer = ViewBindings.findChildViewById(rootView, id);
      if (prevClipContainer == null) {
        break missingId;
      }

      id = R.id.prev_trans_view;
      View prevTransView = ViewBindings.findChildViewById(rootView, id);
      if (prevTransView == null) {
        break missingId;
      }

      id = R.id.transition;
      TransitionView transition = ViewBindings.findChildViewById(rootView, id);
      if (transition == null) {
        break missingId;
      }

      id = R.id.tv_index;
      TextView tvIndex = ViewBindings.findChildViewById(rootView, id);
      if (tvIndex == null) {
        break missingId;
      }

      id = R.id.v_anchor_border_next;
      View vAnchorBorderNext = ViewBindings.findChildViewById(rootView, id);
      if (vAnchorBorderNext == null) {
        break missingId;
      }

      id = R.id.v_anchor_border_prev;
      View vAnchorBorderPrev = ViewBindings.findChildViewById(rootView, id);
      if (vAnchorBorderPrev == null) {
        break missingId;
      }

      id = R.id.v_next_selected_border;
      View vNextSelectedBorder = ViewBindings.findChildViewById(rootView, id);
      if (vNextSelectedBorder == null) {
        break missingId;
      }

      id = R.id.v_prev_selected_border;
      View vPrevSelectedBorder = ViewBindings.findChildViewById(rootView, id);
      if (vPrevSelectedBorder == null) {
        break missingId;
      }

      // The root is cast rather than looked up and throws ClassCastException if it is not a
      // ConstraintLayout.
      return new RvCellMultiSelectItemTransitionBinding((ConstraintLayout) rootView, dimView,
          nextClip, nextClipContainer, nextTransView, prevClip, prevClipContainer, prevTransView,
          transition, tvIndex, vAnchorBorderNext, vAnchorBorderPrev, vNextSelectedBorder,
          vPrevSelectedBorder);
    }
    // getResourceName gives the package:type/entry form of the missing id for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
