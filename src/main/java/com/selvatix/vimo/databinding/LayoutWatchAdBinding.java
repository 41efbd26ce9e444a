/*
 * Wraps layout_watch_ad and exposes a clickable container, a reward icon and title and description
 * texts. It mirrors LayoutCreateProjectBinding: the same shape, the same tv_desc and tv_title IDs,
 * and its own container and icon IDs. bind looks up btn_watch_ad, icon_reward, tv_desc and
 * tv_title in order and throws a NullPointerException naming the first absent one, so a returned
 * instance has every view set.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;

public final class LayoutWatchAdBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A ConstraintLayout rather than a Button, so click handling is attached to a layout group
   * through the View API.
   */
  @NonNull
  public final ConstraintLayout btnWatchAd;

  @NonNull
  public final ImageView iconReward;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvTitle;

  private LayoutWatchAdBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout btnWatchAd, @NonNull ImageView iconReward,
      @NonNull TextView tvDesc, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnWatchAd = btnWatchAd;
    this.iconReward = iconReward;
    this.tvDesc = tvDesc;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutWatchAdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutWatchAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root comes back from inflate because attachToParent is not passed through; it is added
    // to parent by hand, which needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_watch_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutWatchAdBinding bind(@NonNull View rootView) {
    int id;
    // Lookups stop at the first null. For example, a missing icon_reward is reported even if
    // tv_desc and tv_title are also absent.
    missingId: {
      id = R.id.btn_watch_ad;
      ConstraintLayout btnWatchAd = ViewBindings.findChildViewById(rootView, id);
      if (btnWatchAd == null) {
        break missingId;
      }

      id = R.id.icon_reward;
      ImageView iconReward = ViewBindings.findChildViewById(rootView, id);
      if (iconReward == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The ConstraintLayout cast throws ClassCastException for a root of another type.
      return new LayoutWatchAdBinding((ConstraintLayout) rootView, btnWatchAd, iconReward, tvDesc,
          tvTitle);
    }
    // The message is the fixed prefix plus the resource name of the missing ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
