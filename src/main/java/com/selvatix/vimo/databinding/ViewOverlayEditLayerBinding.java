/*
 * Gives typed access to the eight child views of the view_overlay_edit_layer layout: a Button, a
 * FrameLayout, an OverlayEditGrid, four ImageButtons and a TextView. inflate adds the layout's
 * views into the caller's parent and binds against that parent, so the parent becomes the root.
 * bind looks up each id in a fixed order and throws, naming the first missing id, unless all eight
 * are present.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;
import com.selvatix.vimo.editor.overlay_edit_layer.OverlayEditGrid;

public final class ViewOverlayEditLayerBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final Button btnFillMode;

  @NonNull
  public final FrameLayout containerControls;

  @NonNull
  public final OverlayEditGrid gridView;

  @NonNull
  public final ImageButton ibtnFillMode;

  @NonNull
  public final TextView tvFillMode;

  @NonNull
  public final ImageButton ibtnDecoVisibility;

  @NonNull
  public final ImageButton ibtnGrid;

  @NonNull
  public final ImageButton ibtnMagnet;

  /**
   * Parameter order matches the order in which bind looks up the views, and each argument has
   * already been checked for null.
   */
  private ViewOverlayEditLayerBinding(@NonNull View rootView, @NonNull Button btnFillMode,
      @NonNull FrameLayout containerControls, @NonNull OverlayEditGrid gridView,
      @NonNull ImageButton ibtnFillMode, @NonNull TextView tvFillMode, @NonNull ImageButton ibtnDecoVisibility, @NonNull ImageButton ibtnGrid, @NonNull ImageButton ibtnMagnet) {
    this.rootView = rootView;
    this.btnFillMode = btnFillMode;
    this.containerControls = containerControls;
    this.gridView = gridView;
    this.ibtnFillMode = ibtnFillMode;
    this.tvFillMode = tvFillMode;
    this.ibtnDecoVisibility = ibtnDecoVisibility;
    this.ibtnGrid = ibtnGrid;
    this.ibtnMagnet = ibtnMagnet;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewOverlayEditLayerBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The annotation is not checked at runtime, so a null parent is rejected here. The parent is
    // required because it becomes the root.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the views into parent, so only parent can be bound.
    inflater.inflate(R.layout.view_overlay_edit_layer, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewOverlayEditLayerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // btn_fill_mode and ibtn_fill_mode are distinct ids with different types, a Button and an
      // ImageButton, and both must be present.
      id = R.id.btn_fill_mode;
      Button btnFillMode = ViewBindings.findChildViewById(rootView, id);
      if (btnFillMode == null) {
        break missingId;
      }

      id = R.id.container_controls;
      FrameLayout containerControls = ViewBindings.findChildViewById(rootView, id);
      if (containerControls == null) {
        break missingId;
      }

      // gridView must be a OverlayEditGrid. Any other view type under grid_view fails with a
      // ClassCastException on this assignment instead of the missing-view error.
      id = R.id.grid_view;
      OverlayEditGrid gridView = ViewBindings.findChildViewById(rootView, id);
      if (gridView == null) {
        break missingId;
      }

      id = R.id.ibtn_fill_mode;
      ImageButton ibtnFillMode = ViewBindings.findChildViewById(rootView, id);
      if (ibtnFillMode == null) {
        break missingId;
      }

      // tv_fill_mode is checked fifth, so its absence is reported only if the four earlier ids
      // were all found.
      id = R.id.tv_fill_mode;
      TextView tvFillMode = ViewBindings.findChildViewById(rootView, id);
      if (tvFillMode == null) {
        break missingId;
      }
      id = R.id.ibtn_deco_visibility;
      ImageButton ibtnDecoVisibility = ViewBindings.findChildViewById(rootView, id);
      if (ibtnDecoVisibility == null) {
        break missingId;
      }

      id = R.id.ibtn_grid;
      ImageButton ibtnGrid = ViewBindings.findChildViewById(rootView, id);
      if (ibtnGrid == null) {
        break missingId;
      }

      // ibtn_magnet is the last lookup, so reaching the constructor proves that all eight views
      // exist.
      id = R.id.ibtn_magnet;
      ImageButton ibtnMagnet = ViewBindings.findChildViewById(rootView, id);
      if (ibtnMagnet == null) {
        break missingId;
      }


      return new ViewOverlayEditLayerBinding(rootView, btnFillMode, containerControls, gridView,
          ibtnFillMode, tvFillMode, ibtnDecoVisibility, ibtnGrid, ibtnMagnet);
    }
    // This is reached only by a break. id then names the first view, in lookup order, that was
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
