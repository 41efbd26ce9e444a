/*
 * Wraps the time_gauge_text_cell layout, whose root is a single TextView with no child views to
 * look up. Both inflate overloads end in bind, which only null-checks and casts that root.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selvatix.vimo.R;

public final class TimeGaugeTextCellBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private TimeGaugeTextCellBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static TimeGaugeTextCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TimeGaugeTextCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached so that one path serves both cases; when attachToParent is
    // true, parent must be non-null for addView to work.
    View root = inflater.inflate(R.layout.time_gauge_text_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TimeGaugeTextCellBinding bind(@NonNull View rootView) {
    // A null root is rejected here with the message rootView, before the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A layout whose root is not a TextView fails this cast with ClassCastException.
    return new TimeGaugeTextCellBinding((TextView) rootView);
  }
}
