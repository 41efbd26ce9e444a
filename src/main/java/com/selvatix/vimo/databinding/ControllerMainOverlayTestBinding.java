/*
 * Binds the controller_main_overlay_test layout, exposing its Button and TextureView under a
 * ConstraintLayout root. inflate produces the root view and hands it to bind, which looks up
 * btn_refresh first and texture_view second. It returns a binding only when both exist and
 * otherwise throws with the resource name of the first missing id.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;

public final class ControllerMainOverlayTestBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnRefresh;

  @NonNull
  public final TextureView textureView;

  private ControllerMainOverlayTestBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnRefresh, @NonNull TextureView textureView) {
    this.rootView = rootView;
    this.btnRefresh = btnRefresh;
    this.textureView = textureView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerMainOverlayTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerMainOverlayTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here even when attachToParent is true, because inflating with attach true
    // would return the parent rather than this layout's root. The root is added to parent by hand
    // afterwards.
    View root = inflater.inflate(R.layout.controller_main_overlay_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerMainOverlayTestBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view, if any.
    int id;
    missingId: {
      id = R.id.btn_refresh;
      Button btnRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnRefresh == null) {
        break missingId;
      }

      // Reached only if btnRefresh was found, so when both views are absent the error names
      // btn_refresh alone.
      id = R.id.texture_view;
      TextureView textureView = ViewBindings.findChildViewById(rootView, id);
      if (textureView == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root and throws ClassCastException otherwise.
      return new ControllerMainOverlayTestBinding((ConstraintLayout) rootView, btnRefresh,
          textureView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
