/*
 * Binds the controller_rewarded_ad layout: a FrameLayout root with two required children, an
 * ImageButton and a TextView. inflate creates the tree and passes it to bind. bind looks up
 * btn_back, then tv_ad_failed_to_show, and throws a NullPointerException naming the first one that
 * is absent.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;

public final class ControllerRewardedAdBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final TextView tvAdFailedToShow;

  private ControllerRewardedAdBinding(@NonNull FrameLayout rootView, @NonNull ImageButton btnBack,
      @NonNull TextView tvAdFailedToShow) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.tvAdFailedToShow = tvAdFailedToShow;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerRewardedAdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerRewardedAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached even when attachToParent is true, because the parent only shapes the
    // root's layout params. A true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.controller_rewarded_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerRewardedAdBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first, so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btn_back;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      // Checked only after btn_back was found.
      id = R.id.tv_ad_failed_to_show;
      TextView tvAdFailedToShow = ViewBindings.findChildViewById(rootView, id);
      if (tvAdFailedToShow == null) {
        break missingId;
      }

      // Throws ClassCastException if the root handed to bind is not a FrameLayout.
      return new ControllerRewardedAdBinding((FrameLayout) rootView, btnBack, tvAdFailedToShow);
    }
    // id still holds the lookup that broke out. If btn_back is missing, the message names btn_back
    // and tv_ad_failed_to_show is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
