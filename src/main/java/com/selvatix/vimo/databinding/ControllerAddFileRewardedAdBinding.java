/*
 * Wraps the controller_add_file_rewarded_ad layout in a typed object: inflate builds the view tree
 * and hands it to bind, which looks up the back button and the failure text by ID and throws if
 * either is absent. Callers reach the views through the final fields, and getRoot gives the top
 * FrameLayout to put on screen.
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

public final class ControllerAddFileRewardedAdBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final TextView tvAdFailedToShow;

  private ControllerAddFileRewardedAdBinding(@NonNull FrameLayout rootView,
      @NonNull ImageButton btnBack, @NonNull TextView tvAdFailedToShow) {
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
  public static ControllerAddFileRewardedAdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerAddFileRewardedAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false still lets the parent supply layout parameters for the root, while the addView
    // below does any attaching, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.controller_add_file_rewarded_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerAddFileRewardedAdBinding bind(@NonNull View rootView) {
    // id holds the first required view that could not be found.
    int id;
    // Any failed lookup breaks out of this block with id left at the missing view, so only a
    // complete set of views reaches the constructor.
    missingId: {
      id = R.id.btn_back;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.tv_ad_failed_to_show;
      TextView tvAdFailedToShow = ViewBindings.findChildViewById(rootView, id);
      if (tvAdFailedToShow == null) {
        break missingId;
      }

      // The cast assumes the layout's top element is a FrameLayout; another root type throws
      // ClassCastException here.
      return new ControllerAddFileRewardedAdBinding((FrameLayout) rootView, btnBack,
          tvAdFailedToShow);
    }
    // The numeric ID is turned into its resource name so the message names the missing view rather
    // than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
