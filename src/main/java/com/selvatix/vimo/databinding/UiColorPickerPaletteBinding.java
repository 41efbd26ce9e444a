/*
 * Binds the ui_color_picker_palette layout: two FrameLayout containers, an opacity picker, a
 * RecyclerView and a handle ImageView. inflate adds the layout's views to a required parent and
 * then binds against that parent, so the parent is what getRoot returns. bind looks up the five
 * children in a fixed order and builds the holder only when all are present. Otherwise it throws
 * an exception that names the first id not found.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.color_picker.UIOpacityPicker;

public final class UiColorPickerPaletteBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final FrameLayout containerPrimaryColorList;

  @NonNull
  public final FrameLayout containerPrimaryColors;

  @NonNull
  public final UIOpacityPicker pickerOpacity;

  @NonNull
  public final RecyclerView recyclerDetailColors;

  @NonNull
  public final ImageView viewHandle;

  private UiColorPickerPaletteBinding(@NonNull View rootView,
      @NonNull FrameLayout containerPrimaryColorList,
      @NonNull FrameLayout containerPrimaryColors, @NonNull UIOpacityPicker pickerOpacity,
      @NonNull RecyclerView recyclerDetailColors, @NonNull ImageView viewHandle) {
    this.rootView = rootView;
    this.containerPrimaryColorList = containerPrimaryColorList;
    this.containerPrimaryColors = containerPrimaryColors;
    this.pickerOpacity = pickerOpacity;
    this.recyclerDetailColors = recyclerDetailColors;
    this.viewHandle = viewHandle;
  }

  @Override
  @NonNull
  public View getRoot() {
    // Returns the view given to bind, which is the caller's parent when the binding came from
    // inflate.
    return rootView;
  }

  @NonNull
  public static UiColorPickerPaletteBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parent is mandatory because it becomes the root; a null is rejected with the message
    // parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // This overload attaches the inflated views to parent, so bind searches under parent for them.
    inflater.inflate(R.layout.ui_color_picker_palette, parent);
    return bind(parent);
  }

  @NonNull
  public static UiColorPickerPaletteBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A break out of this block jumps past the return to the throw, with id set to the lookup that
    // failed; no later lookup runs.
    missingId: {
      id = R.id.container_primary_color_list;
      FrameLayout containerPrimaryColorList = ViewBindings.findChildViewById(rootView, id);
      if (containerPrimaryColorList == null) {
        break missingId;
      }

      id = R.id.container_primary_colors;
      FrameLayout containerPrimaryColors = ViewBindings.findChildViewById(rootView, id);
      if (containerPrimaryColors == null) {
        break missingId;
      }

      id = R.id.picker_opacity;
      UIOpacityPicker pickerOpacity = ViewBindings.findChildViewById(rootView, id);
      if (pickerOpacity == null) {
        break missingId;
      }

      id = R.id.recycler_detail_colors;
      // findChildViewById yields null when no view below rootView has this id, which sends control
      // to the throw.
      RecyclerView recyclerDetailColors = ViewBindings.findChildViewById(rootView, id);
      if (recyclerDetailColors == null) {
        break missingId;
      }

      id = R.id.view_handle;
      ImageView viewHandle = ViewBindings.findChildViewById(rootView, id);
      if (viewHandle == null) {
        break missingId;
      }

      // This is reached only when all five lookups succeeded, in the order container list,
      // containers, opacity picker, recycler, handle.
      return new UiColorPickerPaletteBinding(rootView, containerPrimaryColorList,
          containerPrimaryColors, pickerOpacity, recyclerDetailColors, viewHandle);
    }
    // Example: if the first three views are found but recycler_detail_colors is not, id holds
    // R.id.recycler_detail_colors, view_handle is never looked up, and the message ends with the
    // recycler's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
