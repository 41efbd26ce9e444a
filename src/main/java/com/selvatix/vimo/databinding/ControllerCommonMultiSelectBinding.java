/*
 * Inflates the multi-select layout and keeps direct references to its select-all button, icon and
 * label, its item and count labels, the top button row, the finish menu and the content list. Both
 * inflate overloads end in bind, which finds each view once by id and hands them all to the
 * private constructor, so the public fields are set once and never reassigned. A layout lacking
 * any of these ids makes bind throw rather than yield a binding with a null field.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.done_button_ui.VLTryCancelDone;

public final class ControllerCommonMultiSelectBinding implements ViewBinding {
  /**
   * Private so callers reach the root only through getRoot; it is the same object passed to bind,
   * cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout btnSelectAll;

  @NonNull
  public final View iconSelectAll;

  @NonNull
  public final VLTryCancelDone menuFinish;

  @NonNull
  public final RecyclerView rvContents;

  @NonNull
  public final ConstraintLayout topBtns;

  @NonNull
  public final TextView tvSelectAll;

  @NonNull
  public final TextView tvSelectItem;

  @NonNull
  public final TextView tvSelectedCount;

  private ControllerCommonMultiSelectBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout btnSelectAll, @NonNull View iconSelectAll,
      @NonNull VLTryCancelDone menuFinish, @NonNull RecyclerView rvContents,
      @NonNull ConstraintLayout topBtns, @NonNull TextView tvSelectAll,
      @NonNull TextView tvSelectItem, @NonNull TextView tvSelectedCount) {
    this.rootView = rootView;
    this.btnSelectAll = btnSelectAll;
    this.iconSelectAll = iconSelectAll;
    this.menuFinish = menuFinish;
    this.rvContents = rvContents;
    this.topBtns = topBtns;
    this.tvSelectAll = tvSelectAll;
    this.tvSelectItem = tvSelectItem;
    this.tvSelectedCount = tvSelectedCount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and the caller
   * must place it in a hierarchy.
   */
  @NonNull
  public static ControllerCommonMultiSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater always gets attach false and receives parent only for layout params; attaching is
   * done here by addView before bind, so attachToParent true with a null parent fails at addView.
   */
  @NonNull
  public static ControllerCommonMultiSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.controller_common_multi_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerCommonMultiSelectBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which names it in the exception.
    int id;
    missingId: {
      // Lookups run in field order and stop at the first miss: if btn_select_all exists but
      // icon_select_all does not, id holds icon_select_all's value at the break and only that name
      // appears in the message.
      id = R.id.btn_select_all;
      ConstraintLayout btnSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectAll == null) {
        break missingId;
      }

      id = R.id.icon_select_all;
      View iconSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (iconSelectAll == null) {
        break missingId;
      }

      id = R.id.menu_finish;
      VLTryCancelDone menuFinish = ViewBindings.findChildViewById(rootView, id);
      if (menuFinish == null) {
        break missingId;
      }

      id = R.id.rv_contents;
      RecyclerView rvContents = ViewBindings.findChildViewById(rootView, id);
      if (rvContents == null) {
        break missingId;
      }

      id = R.id.top_btns;
      ConstraintLayout topBtns = ViewBindings.findChildViewById(rootView, id);
      if (topBtns == null) {
        break missingId;
      }

      id = R.id.tv_select_all;
      TextView tvSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectAll == null) {
        break missingId;
      }

      id = R.id.tv_select_item;
      TextView tvSelectItem = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectItem == null) {
        break missingId;
      }

      id = R.id.tv_selected_count;
      TextView tvSelectedCount = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedCount == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here, after every child
      // was found.
      return new ControllerCommonMultiSelectBinding((ConstraintLayout) rootView, btnSelectAll,
          iconSelectAll, menuFinish, rvContents, topBtns, tvSelectAll, tvSelectItem,
          tvSelectedCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
