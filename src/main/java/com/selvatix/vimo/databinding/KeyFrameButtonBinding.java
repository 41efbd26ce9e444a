/*
 * Wraps the key_frame_button layout, whose root is itself an ImageView, so keyFrameIcon and
 * getRoot refer to the same object. Both inflate overloads end in bind, which only null-checks and
 * casts the root.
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

public final class KeyFrameButtonBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  @NonNull
  public final ImageView keyFrameIcon;

  /**
   * Both parameters receive the same ImageView from bind.
   */
  private KeyFrameButtonBinding(@NonNull ImageView rootView, @NonNull ImageView keyFrameIcon) {
    this.rootView = rootView;
    this.keyFrameIcon = keyFrameIcon;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static KeyFrameButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KeyFrameButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached and added afterwards only if attachToParent is true. That case
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.key_frame_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KeyFrameButtonBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not an ImageView throws ClassCastException here instead of yielding a
    // binding.
    ImageView keyFrameIcon = (ImageView) rootView;

    return new KeyFrameButtonBinding((ImageView) rootView, keyFrameIcon);
  }
}
