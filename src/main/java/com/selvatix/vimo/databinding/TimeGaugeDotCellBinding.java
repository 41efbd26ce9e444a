/*
 * Binds a layout that consists of a single ImageView with no children, so the binding holds only
 * that root. Both inflate overloads inflate it and pass it to bind, which does no id lookups.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selvatix.vimo.R;

public final class TimeGaugeDotCellBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  private TimeGaugeDotCellBinding(@NonNull ImageView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static TimeGaugeDotCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TimeGaugeDotCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.time_gauge_dot_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TimeGaugeDotCellBinding bind(@NonNull View rootView) {
    // With no child ids to report, a null root is rejected directly with the message "rootView"; a
    // root that is not an ImageView fails the cast below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new TimeGaugeDotCellBinding((ImageView) rootView);
  }
}
