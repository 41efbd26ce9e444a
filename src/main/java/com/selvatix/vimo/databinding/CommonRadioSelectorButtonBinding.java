/*
 * Wraps the common_radio_selector_button layout, whose root is a single RadioButton. bind casts
 * the root once and stores that same object both as the root and as segRadioSample, so the two
 * always refer to one button and there is no ID lookup that can fail.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selvatix.vimo.R;

public final class CommonRadioSelectorButtonBinding implements ViewBinding {
  @NonNull
  private final RadioButton rootView;

  /**
   * Not a child view: bind sets it to the root itself, so it is identical to what getRoot returns.
   */
  @NonNull
  public final RadioButton segRadioSample;

  private CommonRadioSelectorButtonBinding(@NonNull RadioButton rootView,
      @NonNull RadioButton segRadioSample) {
    this.rootView = rootView;
    this.segRadioSample = segRadioSample;
  }

  @Override
  @NonNull
  public RadioButton getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonRadioSelectorButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonRadioSelectorButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached; with attachToParent true it is then added to parent, which
    // must be non-null.
    View root = inflater.inflate(R.layout.common_radio_selector_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonRadioSelectorButtonBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    RadioButton segRadioSample = (RadioButton) rootView;

    return new CommonRadioSelectorButtonBinding((RadioButton) rootView, segRadioSample);
  }
}
