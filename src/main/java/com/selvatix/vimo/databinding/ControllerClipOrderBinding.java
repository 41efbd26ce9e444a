/*
 * Binds the controller_clip_order layout, rooted at a ConstraintLayout, to a holder of a bottom
 * container, a Guideline, two ImageViews and a RecyclerView. inflate creates the tree, optionally
 * attaches it to a parent, and hands it to bind. bind looks up all five views by id, in a fixed
 * order, before building the binding. The first view not found makes bind throw with that view's
 * resource name.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.selvatix.vimo.R;

public final class ControllerClipOrderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout containerBottomMenu;

  /**
   * The Guideline is a ConstraintLayout helper view, but it is looked up like the others. Its
   * absence throws the same way.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ImageView ivCancel;

  @NonNull
  public final ImageView ivDone;

  @NonNull
  public final RecyclerView rvClips;

  private ControllerClipOrderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout containerBottomMenu, @NonNull Guideline guideline,
      @NonNull ImageView ivCancel, @NonNull ImageView ivDone, @NonNull RecyclerView rvClips) {
    this.rootView = rootView;
    this.containerBottomMenu = containerBottomMenu;
    this.guideline = guideline;
    this.ivCancel = ivCancel;
    this.ivDone = ivDone;
    this.rvClips = rvClips;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerClipOrderBinding inflate(@NonNull LayoutInflater inflater) {
    // Calls the three-argument form with no parent, so the caller must attach getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerClipOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false uses parent only for layout params. Actual attachment depends on
    // the flag below, and needs a non-null parent.
    View root = inflater.inflate(R.layout.controller_clip_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerClipOrderBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block to report its resource name.
    int id;
    missingId: {
      id = R.id.container_bottom_menu;
      ConstraintLayout containerBottomMenu = rootView.findViewById(id);
      if (containerBottomMenu == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = rootView.findViewById(id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.iv_cancel;
      ImageView ivCancel = rootView.findViewById(id);
      if (ivCancel == null) {
        break missingId;
      }

      id = R.id.iv_done;
      ImageView ivDone = rootView.findViewById(id);
      if (ivDone == null) {
        break missingId;
      }

      id = R.id.rv_clips;
      RecyclerView rvClips = rootView.findViewById(id);
      if (rvClips == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout, otherwise ClassCastException is
      // thrown here.
      return new ControllerClipOrderBinding((ConstraintLayout) rootView, containerBottomMenu,
          guideline, ivCancel, ivDone, rvClips);
    }
    // Example: when iv_done is missing, id still equals R.id.iv_done after the break, so the
    // message names iv_done and rv_clips is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
