/*
 * Gives typed access to the views of the controller_submenu_single_ruler layout: its
 * ConstraintLayout root and six children. inflate creates the tree and passes the root to bind.
 * bind resolves each id in turn and builds the binding only when every view is present; at the
 * first missing one it throws a NullPointerException with that id's name.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.done_button_ui.VLApplyAllDone;
import com.selvatix.vimo.utils.ruler_ui.RulerView;
import android.widget.ImageButton;

public final class ControllerSubmenuSingleRulerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout containerAddon;

  @NonNull
  public final VLApplyAllDone menuFinish;

  @NonNull
  public final View placeHolder;

  @NonNull
  public final RulerView rulerValue;

  @NonNull
  public final View viewTopSpace;

  /**
   * btnDone is last in the field list, the constructor and bind alike. A layout lacking only
   * btn_done therefore passes the five earlier lookups and fails at the final one.
   */
  @NonNull
  public final ImageButton btnDone;

  /**
   * Stores what bind hands over; it does not check for null because bind has already rejected
   * every missing view.
   */
  private ControllerSubmenuSingleRulerBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout containerAddon, @NonNull VLApplyAllDone menuFinish,
      @NonNull View placeHolder, @NonNull RulerView rulerValue, @NonNull View viewTopSpace, @NonNull ImageButton btnDone) {
    this.rootView = rootView;
    this.containerAddon = containerAddon;
    this.menuFinish = menuFinish;
    this.placeHolder = placeHolder;
    this.rulerValue = rulerValue;
    this.viewTopSpace = viewTopSpace;
    this.btnDone = btnDone;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerSubmenuSingleRulerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerSubmenuSingleRulerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates without attaching, so the parent contributes only layout parameters.
    // Attaching follows when asked, and a null parent with attachToParent set to true throws at
    // addView.
    View root = inflater.inflate(R.layout.controller_submenu_single_ruler, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerSubmenuSingleRulerBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    // Each id is stored before its lookup, so on a break id names the failed view. For example, if
    // both ruler_value and btn_done are missing, the walk stops at ruler_value and only that id
    // appears in the message.
    missingId: {
      id = R.id.container_addon;
      // The result is assigned to FrameLayout, so a view of an unrelated class under
      // container_addon throws ClassCastException here instead of reaching the missing-view path.
      FrameLayout containerAddon = ViewBindings.findChildViewById(rootView, id);
      if (containerAddon == null) {
        break missingId;
      }

      id = R.id.menu_finish;
      VLApplyAllDone menuFinish = ViewBindings.findChildViewById(rootView, id);
      if (menuFinish == null) {
        break missingId;
      }

      id = R.id.place_holder;
      View placeHolder = ViewBindings.findChildViewById(rootView, id);
      if (placeHolder == null) {
        break missingId;
      }

      id = R.id.ruler_value;
      RulerView rulerValue = ViewBindings.findChildViewById(rootView, id);
      if (rulerValue == null) {
        break missingId;
      }

      id = R.id.view_top_space;
      View viewTopSpace = ViewBindings.findChildViewById(rootView, id);
      if (viewTopSpace == null) {
        break missingId;
      }

      id = R.id.btn_done;
      ImageButton btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      // Runs only when all six lookups returned views. The root cast here throws
      // ClassCastException if the root is not a ConstraintLayout.
      return new ControllerSubmenuSingleRulerBinding((ConstraintLayout) rootView, containerAddon,
          menuFinish, placeHolder, rulerValue, viewTopSpace, btnDone);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName throws Resources.NotFoundException if the id is unknown to the root's
    // resources; otherwise the NullPointerException carries the id's name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
