/*
 * Wraps the vl_deco_empty_layer_button layout, whose root is itself a TextView, so there is no
 * child lookup: both inflate methods pass the inflated view to bind, which only checks it and
 * casts it.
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

public final class VlDecoEmptyLayerButtonBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private VlDecoEmptyLayerButtonBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static VlDecoEmptyLayerButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VlDecoEmptyLayerButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, parent must be non-null because addView is then called on it.
    View root = inflater.inflate(R.layout.vl_deco_empty_layer_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VlDecoEmptyLayerButtonBinding bind(@NonNull View rootView) {
    // A null argument is reported here as NullPointerException with the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other class makes this cast throw ClassCastException.
    return new VlDecoEmptyLayerButtonBinding((TextView) rootView);
  }
}
