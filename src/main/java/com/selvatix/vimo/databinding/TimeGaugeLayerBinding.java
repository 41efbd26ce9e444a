/*
 * Wraps the time_gauge_layer layout, whose root is a NonOverlappingFrameLayout and has no child
 * views to look up. Both inflate overloads end in bind, which casts the root and stores it twice,
 * once as the root and once as containerMain.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.ui.NonOverlappingFrameLayout;

public final class TimeGaugeLayerBinding implements ViewBinding {
  @NonNull
  private final NonOverlappingFrameLayout rootView;

  @NonNull
  public final NonOverlappingFrameLayout containerMain;

  private TimeGaugeLayerBinding(@NonNull NonOverlappingFrameLayout rootView,
      @NonNull NonOverlappingFrameLayout containerMain) {
    this.rootView = rootView;
    this.containerMain = containerMain;
  }

  @Override
  @NonNull
  public NonOverlappingFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TimeGaugeLayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TimeGaugeLayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the view, so a given parent only supplies
    // layout params; attaching is done by hand below.
    View root = inflater.inflate(R.layout.time_gauge_layer, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TimeGaugeLayerBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // containerMain is the root itself rather than a child, so both fields hold the same object. A
    // root of any other type fails this cast with ClassCastException.
    NonOverlappingFrameLayout containerMain = (NonOverlappingFrameLayout) rootView;

    return new TimeGaugeLayerBinding((NonOverlappingFrameLayout) rootView, containerMain);
  }
}
