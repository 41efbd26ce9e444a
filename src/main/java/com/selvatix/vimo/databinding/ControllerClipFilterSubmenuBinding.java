/*
 * Gives typed access to the clip-filter submenu layout. The inflate overloads build the tree from
 * R.layout.controller_clip_filter_submenu and hand its root to bind. bind resolves nine children
 * by ID, in the order written. One child, deleted_filter_item, is an included layout, so it is
 * stored as its own nested RvCellFilterItemBinding rather than as a View. Because that nested bind
 * runs in the middle of the sequence, a failure inside the included layout surfaces from
 * RvCellFilterItemBinding before any later ID here is checked.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bluelinelabs.conductor.ChangeHandlerFrameLayout;
import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.done_button_ui.VLApplyAllDone;
import com.selvatix.vimo.utils.ruler_ui.RulerView;

public final class ControllerClipFilterSubmenuBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View bottomArea;

  @NonNull
  public final ConstraintLayout containerDeletedFilter;

  @NonNull
  public final ChangeHandlerFrameLayout containerSelector;

  /**
   * Holds the nested binding for the included cell, not the included view itself; reach its views
   * through this object.
   */
  @NonNull
  public final RvCellFilterItemBinding deletedFilterItem;

  @NonNull
  public final View dividingLine;

  @NonNull
  public final VLApplyAllDone finishApplyAllDone;

  @NonNull
  public final RulerView rulerFilterStrength;

  @NonNull
  public final TextView topArea;

  @NonNull
  public final View viewTopSpace;

  /**
   * Private, so instances are built only in bind, after every lookup and the nested bind have
   * succeeded.
   */
  private ControllerClipFilterSubmenuBinding(@NonNull ConstraintLayout rootView,
      @NonNull View bottomArea, @NonNull ConstraintLayout containerDeletedFilter,
      @NonNull ChangeHandlerFrameLayout containerSelector,
      @NonNull RvCellFilterItemBinding deletedFilterItem, @NonNull View dividingLine,
      @NonNull VLApplyAllDone finishApplyAllDone, @NonNull RulerView rulerFilterStrength,
      @NonNull TextView topArea, @NonNull View viewTopSpace) {
    this.rootView = rootView;
    this.bottomArea = bottomArea;
    this.containerDeletedFilter = containerDeletedFilter;
    this.containerSelector = containerSelector;
    this.deletedFilterItem = deletedFilterItem;
    this.dividingLine = dividingLine;
    this.finishApplyAllDone = finishApplyAllDone;
    this.rulerFilterStrength = rulerFilterStrength;
    this.topArea = topArea;
    this.viewTopSpace = viewTopSpace;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerClipFilterSubmenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerClipFilterSubmenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so parent only lends layout params. A true attachToParent needs
    // a non-null parent for the addView call below.
    View root = inflater.inflate(R.layout.controller_clip_filter_submenu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerClipFilterSubmenuBinding bind(@NonNull View rootView) {
    int id;
    // Each break leaves id set to the ID that was not found. For example, if container_selector is
    // missing, the exception names container_selector, and no later lookup runs.
    missingId: {
      id = R.id.bottom_area;
      View bottomArea = ViewBindings.findChildViewById(rootView, id);
      if (bottomArea == null) {
        break missingId;
      }

      id = R.id.container_deleted_filter;
      ConstraintLayout containerDeletedFilter = ViewBindings.findChildViewById(rootView, id);
      if (containerDeletedFilter == null) {
        break missingId;
      }

      id = R.id.container_selector;
      ChangeHandlerFrameLayout containerSelector = ViewBindings.findChildViewById(rootView, id);
      if (containerSelector == null) {
        break missingId;
      }

      // The include's root is first found as a plain View. It is then bound with
      // RvCellFilterItemBinding.bind, and the resulting binding, not the View, is what reaches the
      // constructor.
      id = R.id.deleted_filter_item;
      View deletedFilterItem = ViewBindings.findChildViewById(rootView, id);
      if (deletedFilterItem == null) {
        break missingId;
      }
      // This line is reached only after the null check above, so the nested bind never receives a
      // null view. Any exception it throws propagates straight out of this method.
      RvCellFilterItemBinding binding_deletedFilterItem = RvCellFilterItemBinding.bind(deletedFilterItem);

      id = R.id.dividing_line;
      View dividingLine = ViewBindings.findChildViewById(rootView, id);
      if (dividingLine == null) {
        break missingId;
      }

      id = R.id.finish_apply_all_done;
      // The declared VLApplyAllDone type fixes the cast. A view of another class under this ID
      // throws ClassCastException rather than taking the missing-ID path.
      VLApplyAllDone finishApplyAllDone = ViewBindings.findChildViewById(rootView, id);
      if (finishApplyAllDone == null) {
        break missingId;
      }

      id = R.id.ruler_filter_strength;
      RulerView rulerFilterStrength = ViewBindings.findChildViewById(rootView, id);
      if (rulerFilterStrength == null) {
        break missingId;
      }

      id = R.id.top_area;
      TextView topArea = ViewBindings.findChildViewById(rootView, id);
      if (topArea == null) {
        break missingId;
      }

      id = R.id.view_top_space;
      View viewTopSpace = ViewBindings.findChildViewById(rootView, id);
      if (viewTopSpace == null) {
        break missingId;
      }

      // binding_deletedFilterItem is passed where the View would otherwise go, and the cast
      // requires the root element to be a ConstraintLayout.
      return new ControllerClipFilterSubmenuBinding((ConstraintLayout) rootView, bottomArea,
          containerDeletedFilter, containerSelector, binding_deletedFilterItem, dividingLine,
          finishApplyAllDone, rulerFilterStrength, topArea, viewTopSpace);
    }
    // Turns the saved int ID into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
