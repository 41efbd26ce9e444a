/*
 * Binds the rv_cell_sticker_item layout to typed fields for a ConstraintLayout cell holding an
 * SWFView, bookmark, lock and reward icons, a FrameLayout at layout_lock_or_reward and a selection
 * border view. inflate loads the layout and hands the root to bind, which resolves six required
 * ids in order and builds the holder, or throws NullPointerException naming the first id it could
 * not find.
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
import com.syletia.swfinterface.SWFView;

public final class RvCellStickerItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBookmark;

  @NonNull
  public final ImageView ivLockIcon;

  @NonNull
  public final ImageView ivReward;

  @NonNull
  public final FrameLayout layoutLockOrReward;

  @NonNull
  public final View vBorderSelectedItem;

  /**
   * Typed as the library's SWFView; the lookup casts to it, so the layout must put an SWFView or
   * subclass at view_swf.
   */
  @NonNull
  public final SWFView viewSwf;

  private RvCellStickerItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivBookmark, @NonNull ImageView ivLockIcon, @NonNull ImageView ivReward,
      @NonNull FrameLayout layoutLockOrReward, @NonNull View vBorderSelectedItem,
      @NonNull SWFView viewSwf) {
    this.rootView = rootView;
    this.ivBookmark = ivBookmark;
    this.ivLockIcon = ivLockIcon;
    this.ivReward = ivReward;
    this.layoutLockOrReward = layoutLockOrReward;
    this.vBorderSelectedItem = vBorderSelectedItem;
    this.viewSwf = viewSwf;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvCellStickerItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvCellStickerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent; attaching is left to the check below, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.rv_cell_sticker_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvCellStickerItemBinding bind(@NonNull View rootView) {
    int id;
    // The six lookups run in the order iv_bookmark, iv_lock_icon, iv_reward,
    // layout_lock_or_reward, v_border_selected_item, view_swf. A break leaves id at the first one
    // missing, so with only view_swf absent the other five are found and then discarded.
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

      id = R.id.view_swf;
      SWFView viewSwf = ViewBindings.findChildViewById(rootView, id);
      if (viewSwf == null) {
        break missingId;
      }

      // The ConstraintLayout cast here is the only check on the root's own type.
      return new RvCellStickerItemBinding((ConstraintLayout) rootView, ivBookmark, ivLockIcon,
          ivReward, layoutLockOrReward, vBorderSelectedItem, viewSwf);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
