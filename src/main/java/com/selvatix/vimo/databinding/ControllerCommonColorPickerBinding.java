/*
 * Binds the controller_common_color_picker layout by resolving three required children of its root
 * ConstraintLayout by id and exposing them as final fields. inflate builds the tree and delegates
 * to bind. bind returns a binding only when every lookup succeeds; otherwise it throws, naming the
 * first absent id.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.color_picker.UIColorPickerView;

public final class ControllerCommonColorPickerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnDone;

  @NonNull
  public final FrameLayout containerAddon;

  @NonNull
  public final UIColorPickerView viewColorPicker;

  private ControllerCommonColorPickerBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnDone, @NonNull FrameLayout containerAddon,
      @NonNull UIColorPickerView viewColorPicker) {
    this.rootView = rootView;
    this.btnDone = btnDone;
    this.containerAddon = containerAddon;
    this.viewColorPicker = viewColorPicker;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerCommonColorPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater never attaches, so parent, when given, only shapes the root's LayoutParams.
   * Attaching is left to addView, so attachToParent true needs a non-null parent.
   */
  @NonNull
  public static ControllerCommonColorPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.controller_common_color_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerCommonColorPickerBinding bind(@NonNull View rootView) {
    // Any missing child leaves the block with its id set, and that id is reported.
    int id;
    // Checked in the order btn_done, container_addon, view_color_picker. If container_addon is
    // missing, it is the id reported even when view_color_picker is also missing, because the
    // search stops at the first null.
    missingId: {
      id = R.id.btn_done;
      Button btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.container_addon;
      FrameLayout containerAddon = ViewBindings.findChildViewById(rootView, id);
      if (containerAddon == null) {
        break missingId;
      }

      id = R.id.view_color_picker;
      UIColorPickerView viewColorPicker = ViewBindings.findChildViewById(rootView, id);
      if (viewColorPicker == null) {
        break missingId;
      }

      // The cast requires the bound root to be a ConstraintLayout. Any other root type throws
      // ClassCastException here, after the three children were already found.
      return new ControllerCommonColorPickerBinding((ConstraintLayout) rootView, btnDone,
          containerAddon, viewColorPicker);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
