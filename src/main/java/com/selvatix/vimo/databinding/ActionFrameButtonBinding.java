/*
 * Binds the action_frame_button layout, whose root view is itself the ImageView, so getRoot and
 * actionIv return the same object. Both inflate overloads pass the inflated view to bind, which
 * wraps it without looking up any child.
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

import java.util.Objects;

public final class ActionFrameButtonBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  @NonNull
  public final ImageView actionIv;

  private ActionFrameButtonBinding(@NonNull ImageView rootView, @NonNull ImageView actionIv) {
    this.rootView = rootView;
    this.actionIv = actionIv;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionFrameButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActionFrameButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout parameters here. Attaching happens next, so attachToParent true
    // with a null parent throws a NullPointerException.
    View root = inflater.inflate(R.layout.action_frame_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActionFrameButtonBinding bind(@NonNull View rootView) {
    Objects.requireNonNull(rootView, "rootView");
    // No findViewById is used, so a root that is not an ImageView fails with ClassCastException
    // rather than a missing-view message.
    ImageView actionIv = (ImageView) rootView;

    return new ActionFrameButtonBinding((ImageView) rootView, actionIv);
  }
}
