/*
 * Holds only the root for the clip_timeline_view layout and keeps no child views; inflate adds the
 * layout's views straight into the given parent and then binds that parent, so getRoot returns the
 * caller's own ViewGroup.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.selvatix.vimo.R;

public final class ClipTimelineViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private ClipTimelineViewBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ClipTimelineViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the content to parent, which is why parent is required and
    // becomes the root.
    inflater.inflate(R.layout.clip_timeline_view, parent);
    return bind(parent);
  }

  @NonNull
  public static ClipTimelineViewBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ClipTimelineViewBinding(rootView);
  }
}
