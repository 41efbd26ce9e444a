/*
 * Binds the six child views of the rv_cell_caption_item layout under a ConstraintLayout root,
 * among them a FrameLayout and four ImageViews. The inflate overloads inflate the root detached,
 * add it to a parent when asked, and hand it to bind. bind resolves the IDs in declaration order
 * and calls the private constructor only after every one is found.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;

public final class RvCellCaptionItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBookmark;

  @NonNull
  public final ImageView ivLockIcon;

  @NonNull
  public final ImageView ivReward;

  @NonNull
  public final ImageView ivThumb;

  @NonNull
  public final FrameLayout layoutLockOrReward;

  @NonNull
  public final View vBorderSelectedItem;

  /**
   * Private, so each instance comes from bind with all six views confirmed non-null.
   */
  private RvCellCaptionItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivBookmark, @NonNull ImageView ivLockIcon, @NonNull ImageView ivReward,
      @NonNull ImageView ivThumb, @NonNull FrameLayout layoutLockOrReward,
      @NonNull View vBorderSelectedItem) {
    this.rootView = rootView;
    this.ivBookmark = ivBookmark;
    this.ivLockIcon = ivLockIcon;
    this.ivReward = ivReward;
    this.ivThumb = ivThumb;
    this.layoutLockOrReward = layoutLockOrReward;
    this.vBorderSelectedItem = vBorderSelectedItem;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvCellCaptionItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is neither attached nor given parent-derived
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvCellCaptionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attachToParent is true. Attaching is done by addView, so
    // bind always receives the inflated root itself rather than the parent.
    View root = inflater.inflate(R.layout.rv_cell_caption_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvCellCaptionItemBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its ID.
    int id;
    // The first null lookup breaks out with id set to that view's ID. For example, id is
    // R.id.iv_reward when the bookmark and lock icons exist but the reward image does not.
    missingId: {
      id = R.id.iv_bookmark;
      ImageView ivBookmark = ViewBindings.findChildViewById(rootView, id);
      if (ivBookmark == null) {
        break missingId;
      }

      id = R.id.iv_lock_icon;
      ImageView ivLockIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivLockIcon == null) {
        break missingId;
      }

      id = R.id.iv_reward;
      ImageView ivReward = ViewBindings.findChildViewById(rootView, id);
      if (ivReward == null) {
        break missingId;
      }

      id = R.id.iv_thumb;
      ImageView ivThumb = ViewBindings.findChildViewById(rootView, id);
      if (ivThumb == null) {
        break missingId;
      }

      id = R.id.layout_lock_or_reward;
      FrameLayout layoutLockOrReward = ViewBindings.findChildViewById(rootView, id);
      if (layoutLockOrReward == null) {
        break missingId;
      }

      id = R.id.v_border_selected_item;
      View vBorderSelectedItem = ViewBindings.findChildViewById(rootView, id);
      if (vBorderSelectedItem == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a ConstraintLayout, even with
      // all six children present.
      return new RvCellCaptionItemBinding((ConstraintLayout) rootView, ivBookmark, ivLockIcon,
          ivReward, ivThumb, layoutLockOrReward, vBorderSelectedItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
