/*
 * Wraps the LinearLayout root of the controller_option layout, so a caller can inflate that layout
 * or adopt an existing view of it. The layout exposes no child views, so binding only checks the
 * root and casts it.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selvatix.vimo.R;

public final class ControllerOptionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ControllerOptionBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated detached and added afterwards, so the root comes from the
    // returned view. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.controller_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerOptionBinding bind(@NonNull View rootView) {
    // Checked at runtime because the annotation alone does not stop a null argument.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ControllerOptionBinding((LinearLayout) rootView);
  }
}
