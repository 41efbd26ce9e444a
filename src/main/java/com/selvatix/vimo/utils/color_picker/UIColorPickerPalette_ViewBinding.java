/*
 * Finds the palette picker's two recycler lists, its drag handle, its primary color containers and
 * its opacity picker under a source view, and assigns them to the target's fields. unbind releases
 * them.
 */
package com.selvatix.vimo.utils.color_picker;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvatix.vimo.R;

public class UIColorPickerPalette_ViewBinding implements Unbinder {
  private UIColorPickerPalette target;

  public UIColorPickerPalette_ViewBinding(UIColorPickerPalette target) {
    this(target, target);
  }

  /**
   * The source is the root searched for ids, and when built from the one-argument constructor it
   * is the palette view itself.
   */
  public UIColorPickerPalette_ViewBinding(UIColorPickerPalette target, View source) {
    this.target = target;

    target.mRecyclerRecentColors = Utils.findRequiredViewAsType(source, R.id.recycler_recent_colors, "field 'mRecyclerRecentColors'", RecyclerView.class);
    target.mRecyclerDetailColors = Utils.findRequiredViewAsType(source, R.id.recycler_detail_colors, "field 'mRecyclerDetailColors'", RecyclerView.class);
    // The handle is bound as a plain View, so a view of any type with this id is accepted.
    target.mHandle = Utils.findRequiredView(source, R.id.view_handle, "field 'mHandle'");
    target.mContainerPrimaryColors = Utils.findRequiredViewAsType(source, R.id.container_primary_colors, "field 'mContainerPrimaryColors'", ViewGroup.class);
    target.mPrimaryColorList = Utils.findRequiredViewAsType(source, R.id.container_primary_color_list, "field 'mPrimaryColorList'", FrameLayout.class);
    target.mOpacityPicker = Utils.findRequiredViewAsType(source, R.id.picker_opacity, "field 'mOpacityPicker'", UIOpacityPicker.class);
  }

  @Override
  public void unbind() {
    UIColorPickerPalette target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the binder's own reference first makes a second unbind call throw instead of
    // running again.
    this.target = null;

    target.mRecyclerRecentColors = null;
    target.mRecyclerDetailColors = null;
    target.mHandle = null;
    target.mContainerPrimaryColors = null;
    target.mPrimaryColorList = null;
    target.mOpacityPicker = null;
  }
}
