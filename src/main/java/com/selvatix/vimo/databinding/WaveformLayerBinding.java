/*
 * Wraps an inflated waveform_layer view so callers reach its frame layout through typed fields.
 * inflate builds the view, optionally adds it to the parent, then passes it to bind, which casts
 * the root once and stores that same view in both fields.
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

/**
 * Binding for waveform_layer, whose root is also the only view it exposes.
 */
public final class WaveformLayerBinding implements ViewBinding {
  @NonNull
  private final NonOverlappingFrameLayout rootView;

  @NonNull
  public final NonOverlappingFrameLayout containerMain;

  private WaveformLayerBinding(@NonNull NonOverlappingFrameLayout rootView,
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
  public static WaveformLayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WaveformLayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Adding the view afterwards, instead of inflating with attach set, keeps the returned root
    // the inflated view; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.waveform_layer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WaveformLayerBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is containerMain itself, so no child lookup is needed; a root of any other class
    // fails this cast.
    NonOverlappingFrameLayout containerMain = (NonOverlappingFrameLayout) rootView;

    return new WaveformLayerBinding((NonOverlappingFrameLayout) rootView, containerMain);
  }
}
