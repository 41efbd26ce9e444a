/*
 * Gives typed access to the five children of the view_overlay_spoid_layer layout: two ImageViews,
 * an OverlaySpoidView, a Guideline and a plain View with id touch_area. The layout's root must be
 * a ConstraintLayout. inflate builds a standalone root and attaches it to a parent only when
 * asked. bind finds each child by id and casts the root only after all of them are found.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;
import com.selvatix.vimo.editor.overlay_spoid_layer.OverlaySpoidView;

public final class ViewOverlaySpoidLayerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBitmap;

  @NonNull
  public final ImageView pickedColor;

  @NonNull
  public final OverlaySpoidView spoidView;

  @NonNull
  public final Guideline topSpaceGuide;

  @NonNull
  public final View touchArea;

  private ViewOverlaySpoidLayerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivBitmap, @NonNull ImageView pickedColor,
      @NonNull OverlaySpoidView spoidView, @NonNull Guideline topSpaceGuide,
      @NonNull View touchArea) {
    this.rootView = rootView;
    this.ivBitmap = ivBitmap;
    this.pickedColor = pickedColor;
    this.spoidView = spoidView;
    this.topSpaceGuide = topSpaceGuide;
    this.touchArea = touchArea;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewOverlaySpoidLayerBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is inflated detached and without parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewOverlaySpoidLayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, is passed only to shape layout params; attaching is done separately
    // below.
    View root = inflater.inflate(R.layout.view_overlay_spoid_layer, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewOverlaySpoidLayerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_bitmap;
      ImageView ivBitmap = ViewBindings.findChildViewById(rootView, id);
      if (ivBitmap == null) {
        break missingId;
      }

      id = R.id.picked_color;
      ImageView pickedColor = ViewBindings.findChildViewById(rootView, id);
      if (pickedColor == null) {
        break missingId;
      }

      id = R.id.spoid_view;
      OverlaySpoidView spoidView = ViewBindings.findChildViewById(rootView, id);
      if (spoidView == null) {
        break missingId;
      }

      id = R.id.top_space_guide;
      // A Guideline is a View in the ConstraintLayout hierarchy, so it is found by id like the
      // others and must be present.
      Guideline topSpaceGuide = ViewBindings.findChildViewById(rootView, id);
      if (topSpaceGuide == null) {
        break missingId;
      }

      id = R.id.touch_area;
      // touch_area is typed as a plain View, so any view type under that id satisfies this lookup.
      View touchArea = ViewBindings.findChildViewById(rootView, id);
      if (touchArea == null) {
        break missingId;
      }

      // The ConstraintLayout cast comes last. A root of another type passes every lookup and then
      // fails with ClassCastException.
      return new ViewOverlaySpoidLayerBinding((ConstraintLayout) rootView, ivBitmap, pickedColor,
          spoidView, topSpaceGuide, touchArea);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
