/*
 * Gives typed access to the views of the controller_common_menu_settings layout under a
 * ConstraintLayout root, among them a reset text view, a title area, a finish control and a
 * RecyclerView for the menu entries. inflate creates the layout and routes it through bind, which
 * can also wrap an existing tree. bind finds all six required children by id before constructing,
 * so a binding is either complete or not created at all.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.done_button_ui.VLTryCancelDone;

public final class ControllerCommonMenuSettingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as TextView, so any TextView subclass placed at btn_reset satisfies bind.
   */
  @NonNull
  public final TextView btnReset;

  @NonNull
  public final FrameLayout listTitleArea;

  @NonNull
  public final TextView menuArrangementDesc;

  /**
   * Same control type as the finish view in the deco add binding, found under the same menu_finish
   * id.
   */
  @NonNull
  public final VLTryCancelDone menuFinish;

  @NonNull
  public final TextView menuTitle;

  @NonNull
  public final RecyclerView rvMenuList;

  private ControllerCommonMenuSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnReset, @NonNull FrameLayout listTitleArea,
      @NonNull TextView menuArrangementDesc, @NonNull VLTryCancelDone menuFinish,
      @NonNull TextView menuTitle, @NonNull RecyclerView rvMenuList) {
    this.rootView = rootView;
    this.btnReset = btnReset;
    this.listTitleArea = listTitleArea;
    this.menuArrangementDesc = menuArrangementDesc;
    this.menuFinish = menuFinish;
    this.menuTitle = menuTitle;
    this.rvMenuList = rvMenuList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerCommonMenuSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerCommonMenuSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater, so the inflater returns the layout root
    // rather than the parent. The view is added explicitly below, and bind therefore works on the
    // inflated root.
    View root = inflater.inflate(R.layout.controller_common_menu_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerCommonMenuSettingsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.btn_reset;
      TextView btnReset = ViewBindings.findChildViewById(rootView, id);
      if (btnReset == null) {
        break missingId;
      }

      id = R.id.list_title_area;
      FrameLayout listTitleArea = ViewBindings.findChildViewById(rootView, id);
      if (listTitleArea == null) {
        break missingId;
      }

      id = R.id.menu_arrangement_desc;
      TextView menuArrangementDesc = ViewBindings.findChildViewById(rootView, id);
      if (menuArrangementDesc == null) {
        break missingId;
      }

      id = R.id.menu_finish;
      // The assignment target fixes the type expected at menu_finish. Any other view class there
      // fails with ClassCastException rather than with the missing-view exception.
      VLTryCancelDone menuFinish = ViewBindings.findChildViewById(rootView, id);
      if (menuFinish == null) {
        break missingId;
      }

      id = R.id.menu_title;
      TextView menuTitle = ViewBindings.findChildViewById(rootView, id);
      if (menuTitle == null) {
        break missingId;
      }

      id = R.id.rv_menu_list;
      RecyclerView rvMenuList = ViewBindings.findChildViewById(rootView, id);
      if (rvMenuList == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameters. Several parameters share the
      // TextView type, so a swap would still compile.
      return new ControllerCommonMenuSettingsBinding((ConstraintLayout) rootView, btnReset,
          listTitleArea, menuArrangementDesc, menuFinish, menuTitle, rvMenuList);
    }
    // This is reached only through a break, so id names the first required view that was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
