/*
 * Wraps the toast_landscape_single_text layout and exposes only its ConstraintLayout root, since
 * no child views are bound. Both inflate overloads end in bind, which null-checks and casts the
 * root.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.selvatix.vimo.R;

public final class ToastLandscapeSingleTextBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private ToastLandscapeSingleTextBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToastLandscapeSingleTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToastLandscapeSingleTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false lets a parent give layout params without adding the view;
    // when attachToParent is true, parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.toast_landscape_single_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToastLandscapeSingleTextBinding bind(@NonNull View rootView) {
    // A null root is rejected here with the message rootView, before the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any type other than ConstraintLayout fails this cast with ClassCastException.
    return new ToastLandscapeSingleTextBinding((ConstraintLayout) rootView);
  }
}
