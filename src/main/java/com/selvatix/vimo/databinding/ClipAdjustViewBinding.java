/*
 * Binds the clip_adjust_view layout, whose views are inflated straight into a caller-supplied
 * parent that then serves as the root. It exposes a body container, left and right
 * PerformClickFrameLayout handle containers, and for each side a handle, an expand and a shrink
 * ImageView. bind checks the nine required ids one after another. It throws with the resource name
 * of the first one it cannot find.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.ui.NonOverlappingFrameLayout;
import com.selvatix.vimo.utils.ui.PerformClickFrameLayout;

public final class ClipAdjustViewBinding implements ViewBinding {
  /**
   * Holds whatever view was passed to bind. After inflate this is the caller's parent ViewGroup,
   * not a view created from the layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final NonOverlappingFrameLayout bodyContainer;

  @NonNull
  public final PerformClickFrameLayout containerHandleLeft;

  @NonNull
  public final PerformClickFrameLayout containerHandleRight;

  @NonNull
  public final ImageView ivLeftExpand;

  @NonNull
  public final ImageView ivLeftHandle;

  @NonNull
  public final ImageView ivLeftShrink;

  @NonNull
  public final ImageView ivRightExpand;

  @NonNull
  public final ImageView ivRightHandle;

  @NonNull
  public final ImageView ivRightShrink;

  private ClipAdjustViewBinding(@NonNull View rootView,
      @NonNull NonOverlappingFrameLayout bodyContainer,
      @NonNull PerformClickFrameLayout containerHandleLeft,
      @NonNull PerformClickFrameLayout containerHandleRight, @NonNull ImageView ivLeftExpand,
      @NonNull ImageView ivLeftHandle, @NonNull ImageView ivLeftShrink,
      @NonNull ImageView ivRightExpand, @NonNull ImageView ivRightHandle,
      @NonNull ImageView ivRightShrink) {
    this.rootView = rootView;
    this.bodyContainer = bodyContainer;
    this.containerHandleLeft = containerHandleLeft;
    this.containerHandleRight = containerHandleRight;
    this.ivLeftExpand = ivLeftExpand;
    this.ivLeftHandle = ivLeftHandle;
    this.ivLeftShrink = ivLeftShrink;
    this.ivRightExpand = ivRightExpand;
    this.ivRightHandle = ivRightHandle;
    this.ivRightShrink = ivRightShrink;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * There is no overload without a parent, because the layout's views end up as the parent's
   * children and there is no separate root to return.
   */
  @NonNull
  public static ClipAdjustViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // @NonNull is only an annotation, so null is rejected here before inflate would use it.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent. That is why bind runs on
    // parent rather than on the view inflate returns.
    inflater.inflate(R.layout.clip_adjust_view, parent);
    return bind(parent);
  }

  @NonNull
  public static ClipAdjustViewBinding bind(@NonNull View rootView) {
    // id is updated before every lookup so that after a break it names the missing view. Lookups
    // run in this order: body, the two handle containers, then the left and the right images.
    int id;
    missingId: {
      id = R.id.body_container;
      NonOverlappingFrameLayout bodyContainer = (NonOverlappingFrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (bodyContainer == null) {
        break missingId;
      }

      id = R.id.container_handle_left;
      PerformClickFrameLayout containerHandleLeft = (PerformClickFrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (containerHandleLeft == null) {
        break missingId;
      }

      id = R.id.container_handle_right;
      PerformClickFrameLayout containerHandleRight = (PerformClickFrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (containerHandleRight == null) {
        break missingId;
      }

      id = R.id.iv_left_expand;
      ImageView ivLeftExpand = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivLeftExpand == null) {
        break missingId;
      }

      id = R.id.iv_left_handle;
      ImageView ivLeftHandle = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivLeftHandle == null) {
        break missingId;
      }

      id = R.id.iv_left_shrink;
      ImageView ivLeftShrink = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivLeftShrink == null) {
        break missingId;
      }

      id = R.id.iv_right_expand;
      ImageView ivRightExpand = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivRightExpand == null) {
        break missingId;
      }

      id = R.id.iv_right_handle;
      ImageView ivRightHandle = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivRightHandle == null) {
        break missingId;
      }

      id = R.id.iv_right_shrink;
      ImageView ivRightShrink = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivRightShrink == null) {
        break missingId;
      }

      return new ClipAdjustViewBinding(rootView, bodyContainer, containerHandleLeft,
          containerHandleRight, ivLeftExpand, ivLeftHandle, ivLeftShrink, ivRightExpand,
          ivRightHandle, ivRightShrink);
    }
    // For example, if the left shrink image is absent, the first five lookups succeed, id equals
    // R.id.iv_left_shrink, and its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
