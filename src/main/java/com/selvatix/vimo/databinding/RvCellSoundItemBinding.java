/*
 * Binds the rv_cell_sound_item layout, a ConstraintLayout row, to typed fields for its four icons,
 * a progress bar and two text labels. inflate loads the layout from the given inflater and passes
 * the root to bind. bind looks up seven required ids in a fixed order, stops at the first one not
 * found and throws with that id's resource name. Only when all seven resolve does it build the
 * holder, whose fields are final and set once.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;

public final class RvCellSoundItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBookmark;

  @NonNull
  public final ImageView ivDownload;

  @NonNull
  public final ImageView ivPremium;

  @NonNull
  public final ImageView ivReward;

  /**
   * Its id is progressBar rather than snake case like the others, so the layout id and
   * R.id.progressBar must match exactly.
   */
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvSoundName;

  private RvCellSoundItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivBookmark,
      @NonNull ImageView ivDownload, @NonNull ImageView ivPremium, @NonNull ImageView ivReward,
      @NonNull ProgressBar progressBar, @NonNull TextView tvDuration,
      @NonNull TextView tvSoundName) {
    this.rootView = rootView;
    this.ivBookmark = ivBookmark;
    this.ivDownload = ivDownload;
    this.ivPremium = ivPremium;
    this.ivReward = ivReward;
    this.progressBar = progressBar;
    this.tvDuration = tvDuration;
    this.tvSoundName = tvSoundName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Leaves the root without a parent, so its layout params are not built from any container.
   */
  @NonNull
  public static RvCellSoundItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvCellSoundItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false even when attachToParent is true; attaching is done by addView
    // below, and then parent must be non-null.
    View root = inflater.inflate(R.layout.rv_cell_sound_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvCellSoundItemBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before searching, so a break leaves id on the view that was not found. For
    // example, with iv_bookmark, iv_download and iv_premium present but iv_reward absent,
    // progressBar and the later ids are never looked up and the message names iv_reward.
    missingId: {
      id = R.id.iv_bookmark;
      ImageView ivBookmark = ViewBindings.findChildViewById(rootView, id);
      if (ivBookmark == null) {
        break missingId;
      }

      id = R.id.iv_download;
      ImageView ivDownload = ViewBindings.findChildViewById(rootView, id);
      if (ivDownload == null) {
        break missingId;
      }

      id = R.id.iv_premium;
      ImageView ivPremium = ViewBindings.findChildViewById(rootView, id);
      if (ivPremium == null) {
        break missingId;
      }

      id = R.id.iv_reward;
      ImageView ivReward = ViewBindings.findChildViewById(rootView, id);
      if (ivReward == null) {
        break missingId;
      }

      id = R.id.progressBar;
      // The result is cast to ProgressBar on assignment, so a view of another type under this id
      // throws ClassCastException here rather than the missing-view error.
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tv_duration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tv_sound_name;
      TextView tvSoundName = ViewBindings.findChildViewById(rootView, id);
      if (tvSoundName == null) {
        break missingId;
      }

      // The root cast requires the layout's root to be a ConstraintLayout.
      return new RvCellSoundItemBinding((ConstraintLayout) rootView, ivBookmark, ivDownload,
          ivPremium, ivReward, progressBar, tvDuration, tvSoundName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
