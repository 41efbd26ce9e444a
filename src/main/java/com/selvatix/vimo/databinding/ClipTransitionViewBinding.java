/*
 * Binds the clip_transition_view layout, whose FrameLayout root holds two ImageViews looked up by
 * ID. Both inflate overloads go through bind, which checks iv_bg before iv_transition and throws
 * with the name of the first one absent. containerMain is not a separate child but the root
 * FrameLayout itself, so it and getRoot return the same object.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;

public final class ClipTransitionViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same object as rootView; bind takes it from the root by cast, not by an ID lookup.
   */
  @NonNull
  public final FrameLayout containerMain;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final ImageView ivTransition;

  private ClipTransitionViewBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout containerMain, @NonNull ImageView ivBg,
      @NonNull ImageView ivTransition) {
    this.rootView = rootView;
    this.containerMain = containerMain;
    this.ivBg = ivBg;
    this.ivTransition = ivTransition;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ClipTransitionViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ClipTransitionViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is created unattached even when attachToParent is true and is added afterwards, so
    // parent must be non-null in that case.
    View root = inflater.inflate(R.layout.clip_transition_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ClipTransitionViewBinding bind(@NonNull View rootView) {
    // Breaks out of the block at the first missing view and reports its ID.
    int id;
    missingId: {
      // The cast happens before any lookup, so a root that is not a FrameLayout fails with
      // ClassCastException rather than the missing-view message.
      FrameLayout containerMain = (FrameLayout) rootView;

      id = R.id.iv_bg;
      ImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.iv_transition;
      ImageView ivTransition = ViewBindings.findChildViewById(rootView, id);
      if (ivTransition == null) {
        break missingId;
      }

      return new ClipTransitionViewBinding((FrameLayout) rootView, containerMain, ivBg,
          ivTransition);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
