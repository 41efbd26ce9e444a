/*
 * Binds the deco_layer layout, a frame whose root also serves as containerMain and which holds
 * active and inactive layer frames and a dim view. inflate creates the tree, attaches it only on
 * request, and hands the root to bind. bind resolves the three children by ID and throws on the
 * first one missing.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.ui.NonOverlappingFrameLayout;
import com.selvatix.vimo.utils.ui.NonOverlappingView;

public final class DecoLayerBinding implements ViewBinding {
  @NonNull
  private final NonOverlappingFrameLayout rootView;

  @NonNull
  public final NonOverlappingFrameLayout activeLayer;

  /**
   * Same object as rootView, because bind assigns the cast root here.
   */
  @NonNull
  public final NonOverlappingFrameLayout containerMain;

  @NonNull
  public final NonOverlappingView dimView;

  @NonNull
  public final NonOverlappingFrameLayout inactiveLayer;

  private DecoLayerBinding(@NonNull NonOverlappingFrameLayout rootView,
      @NonNull NonOverlappingFrameLayout activeLayer,
      @NonNull NonOverlappingFrameLayout containerMain, @NonNull NonOverlappingView dimView,
      @NonNull NonOverlappingFrameLayout inactiveLayer) {
    this.rootView = rootView;
    this.activeLayer = activeLayer;
    this.containerMain = containerMain;
    this.dimView = dimView;
    this.inactiveLayer = inactiveLayer;
  }

  @Override
  @NonNull
  public NonOverlappingFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DecoLayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DecoLayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the layout root itself; attaching happens only through addView
    // below, which throws if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.deco_layer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DecoLayerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id tracks the ID tried last, so the exception after the block names the view that was
      // missing.
      id = R.id.active_layer;
      NonOverlappingFrameLayout activeLayer = ViewBindings.findChildViewById(rootView, id);
      if (activeLayer == null) {
        break missingId;
      }

      // The cast sits between lookups: a missing active_layer is reported before a wrong root type
      // is noticed, and after it a non-NonOverlappingFrameLayout root fails with
      // ClassCastException before dim_view is checked.
      NonOverlappingFrameLayout containerMain = (NonOverlappingFrameLayout) rootView;

      id = R.id.dim_view;
      NonOverlappingView dimView = ViewBindings.findChildViewById(rootView, id);
      if (dimView == null) {
        break missingId;
      }

      id = R.id.inactive_layer;
      NonOverlappingFrameLayout inactiveLayer = ViewBindings.findChildViewById(rootView, id);
      if (inactiveLayer == null) {
        break missingId;
      }

      // rootView is passed twice, as the root and as containerMain.
      return new DecoLayerBinding((NonOverlappingFrameLayout) rootView, activeLayer, containerMain,
          dimView, inactiveLayer);
    }
    // Resolves the failed ID to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
