/*
 * Binds one inflated rv_cell_frame_item layout to typed fields for its root ConstraintLayout and
 * ten descendant views. Every field, including the inner clContentContainer, is found by ID under
 * the root. inflate produces the tree and passes it to bind, which looks up the ten IDs in a fixed
 * order. If all of them are found, bind creates the instance through the private constructor. If
 * any lookup fails, bind throws an exception that names the first missing ID.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;

public final class RvCellFrameItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Found by ID below the root, so this is a separate ConstraintLayout nested inside rootView and
   * not the root itself.
   */
  @NonNull
  public final ConstraintLayout clContentContainer;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final ImageView ivBookmark;

  @NonNull
  public final ImageView ivLockIcon;

  @NonNull
  public final ImageView ivReward;

  @NonNull
  public final FrameLayout layoutLockOrReward;

  /**
   * v16To9, v1To1 and v9To16 are all required, so bind fails if any one of these three is absent
   * from the layout.
   */
  @NonNull
  public final View v16To9;

  @NonNull
  public final View v1To1;

  @NonNull
  public final View v9To16;

  /**
   * Declared as LinearLayout in this binding, so the view with this ID in rv_cell_frame_item must
   * be a LinearLayout or a subclass of it.
   */
  @NonNull
  public final LinearLayout vBorderSelectedItem;

  private RvCellFrameItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clContentContainer, @NonNull ImageView ivBg,
      @NonNull ImageView ivBookmark, @NonNull ImageView ivLockIcon, @NonNull ImageView ivReward,
      @NonNull FrameLayout layoutLockOrReward, @NonNull View v16To9, @NonNull View v1To1,
      @NonNull View v9To16, @NonNull LinearLayout vBorderSelectedItem) {
    this.rootView = rootView;
    this.clContentContainer = clContentContainer;
    this.ivBg = ivBg;
    this.ivBookmark = ivBookmark;
    this.ivLockIcon = ivLockIcon;
    this.ivReward = ivReward;
    this.layoutLockOrReward = layoutLockOrReward;
    this.v16To9 = v16To9;
    this.v1To1 = v1To1;
    this.v9To16 = v9To16;
    this.vBorderSelectedItem = vBorderSelectedItem;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvCellFrameItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Calls the three-argument form with a null parent and no attaching, so the returned root has
    // no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvCellFrameItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the cell root. The parent, when given, only
    // supplies its layout params.
    View root = inflater.inflate(R.layout.rv_cell_frame_item, parent, false);
    // Adds the root to parent manually; with attachToParent true, parent must not be null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvCellFrameItemBinding bind(@NonNull View rootView) {
    int id;
    // Ten lookups run in the order written. id is set before each one, so a break leaves it on the
    // first ID not found. For example, if iv_reward and v_1_to_1 are both missing, only iv_reward
    // is reported.
    missingId: {
      id = R.id.cl_content_container;
      ConstraintLayout clContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (clContentContainer == null) {
        break missingId;
      }

      id = R.id.iv_bg;
      ImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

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

      id = R.id.layout_lock_or_reward;
      FrameLayout layoutLockOrReward = ViewBindings.findChildViewById(rootView, id);
      if (layoutLockOrReward == null) {
        break missingId;
      }

      id = R.id.v_16_to_9;
      View v16To9 = ViewBindings.findChildViewById(rootView, id);
      if (v16To9 == null) {
        break missingId;
      }

      id = R.id.v_1_to_1;
      View v1To1 = ViewBindings.findChildViewById(rootView, id);
      if (v1To1 == null) {
        break missingId;
      }

      id = R.id.v_9_to_16;
      View v9To16 = ViewBindings.findChildViewById(rootView, id);
      if (v9To16 == null) {
        break missingId;
      }

      id = R.id.v_border_selected_item;
      LinearLayout vBorderSelectedItem = ViewBindings.findChildViewById(rootView, id);
      if (vBorderSelectedItem == null) {
        break missingId;
      }

      // If rootView is not a ConstraintLayout, this cast throws ClassCastException even though
      // every child was found.
      return new RvCellFrameItemBinding((ConstraintLayout) rootView, clContentContainer, ivBg,
          ivBookmark, ivLockIcon, ivReward, layoutLockOrReward, v16To9, v1To1, v9To16,
          vBorderSelectedItem);
    }
    // Resolves the numeric ID to its resource name, for example com.selvatix.vimo:id/v_9_to_16, so
    // the thrown message can name the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
