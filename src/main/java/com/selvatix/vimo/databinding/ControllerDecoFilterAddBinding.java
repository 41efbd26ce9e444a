/*
 * Binds the controller_deco_filter_add layout, whose root is itself a ChangeHandlerFrameLayout and
 * has no child views to look up. bind therefore only checks the root for null and casts it, and
 * the same object fills both rootView and subController.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bluelinelabs.conductor.ChangeHandlerFrameLayout;
import com.selvatix.vimo.R;

public final class ControllerDecoFilterAddBinding implements ViewBinding {
  private final ChangeHandlerFrameLayout rootView;

  @NonNull
  public final ChangeHandlerFrameLayout subController;

  private ControllerDecoFilterAddBinding(@NonNull ChangeHandlerFrameLayout rootView,
      @NonNull ChangeHandlerFrameLayout subController) {
    this.rootView = rootView;
    this.subController = subController;
  }

  @Override
  @NonNull
  public ChangeHandlerFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerDecoFilterAddBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerDecoFilterAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.controller_deco_filter_add, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerDecoFilterAddBinding bind(@NonNull View rootView) {
    // Casting null succeeds silently in Java, so this check is what keeps a null root out of both
    // fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // subController is the root itself, not a child, so getRoot() and subController return the
    // same view. A root of any other class fails this cast.
    ChangeHandlerFrameLayout subController = (ChangeHandlerFrameLayout) rootView;

    return new ControllerDecoFilterAddBinding((ChangeHandlerFrameLayout) rootView, subController);
  }
}
