/*
 * Binds the ui_view_color_default_cell layout, rooted in a ConstraintLayout, to five child views.
 * Both inflate overloads go through the three-argument form. That form never lets the inflater
 * attach the root itself, adds it to the parent only on request, and then calls bind. bind either
 * returns a binding with every field set or throws NullPointerException naming the first child it
 * could not find.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;

public final class UiViewColorDefaultCellBinding implements ViewBinding {
  /**
   * The cast in bind guarantees this root is a ConstraintLayout; a root of any other class ends in
   * ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout defaultColorContainer;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final ImageView viewDefaultColor;

  @NonNull
  public final View viewDefaultFocus;

  @NonNull
  public final ImageView viewNoneColor;

  /**
   * Private, so an instance can be obtained only through bind, which supplies non-null arguments.
   */
  private UiViewColorDefaultCellBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout defaultColorContainer, @NonNull TextView tvDesc,
      @NonNull ImageView viewDefaultColor, @NonNull View viewDefaultFocus,
      @NonNull ImageView viewNoneColor) {
    this.rootView = rootView;
    this.defaultColorContainer = defaultColorContainer;
    this.tvDesc = tvDesc;
    this.viewDefaultColor = viewDefaultColor;
    this.viewDefaultFocus = viewDefaultFocus;
    this.viewNoneColor = viewNoneColor;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UiViewColorDefaultCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UiViewColorDefaultCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ui_view_color_default_cell, parent, false);
    // parent must be non-null whenever attachToParent is true. The one-argument overload passes
    // false, so it never reaches addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UiViewColorDefaultCellBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.default_color_container;
      FrameLayout defaultColorContainer = ViewBindings.findChildViewById(rootView, id);
      if (defaultColorContainer == null) {
        break missingId;
      }

      // The same id name is looked up by the color cell binding. Each binding searches only under
      // its own root, so the shared name does not clash.
      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.view_default_color;
      ImageView viewDefaultColor = ViewBindings.findChildViewById(rootView, id);
      if (viewDefaultColor == null) {
        break missingId;
      }

      id = R.id.view_default_focus;
      View viewDefaultFocus = ViewBindings.findChildViewById(rootView, id);
      if (viewDefaultFocus == null) {
        break missingId;
      }

      id = R.id.view_none_color;
      ImageView viewNoneColor = ViewBindings.findChildViewById(rootView, id);
      if (viewNoneColor == null) {
        break missingId;
      }

      // Both image views share a type, so swapping them here would still compile but bind the
      // wrong views; argument order must follow the constructor.
      return new UiViewColorDefaultCellBinding((ConstraintLayout) rootView, defaultColorContainer,
          tvDesc, viewDefaultColor, viewDefaultFocus, viewNoneColor);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
