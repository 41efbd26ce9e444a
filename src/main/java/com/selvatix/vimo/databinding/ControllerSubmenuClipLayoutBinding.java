/*
 * Binds the controller_submenu_clip_layout layout: a ConstraintLayout root and six children found
 * by id. inflate builds the tree from the layout and hands its root to bind. bind walks the ids in
 * declared order and returns a binding only when all are present; otherwise it throws a
 * NullPointerException naming the first id missing.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.done_button_ui.VLApplyAllDone;
import com.selvatix.vimo.utils.ui.VLIconButtonWithTitle;

public final class ControllerSubmenuClipLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final VLIconButtonWithTitle btnCapture;

  /**
   * A nested ConstraintLayout found by its own id, separate from the root even though both have
   * the same type.
   */
  @NonNull
  public final ConstraintLayout containerLayoutMenu;

  @NonNull
  public final VLApplyAllDone menuFinish;

  @NonNull
  public final View placeHolder;

  /**
   * Only the reference is stored. No adapter or layout manager is set here, so callers must supply
   * both before any items appear.
   */
  @NonNull
  public final RecyclerView recyclerItems;

  @NonNull
  public final View viewTopSpace;

  /**
   * Private, so instances come only from bind, whose checks guarantee that no argument is null.
   */
  private ControllerSubmenuClipLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull VLIconButtonWithTitle btnCapture,
      @NonNull ConstraintLayout containerLayoutMenu, @NonNull VLApplyAllDone menuFinish,
      @NonNull View placeHolder, @NonNull RecyclerView recyclerItems,
      @NonNull View viewTopSpace) {
    this.rootView = rootView;
    this.btnCapture = btnCapture;
    this.containerLayoutMenu = containerLayoutMenu;
    this.menuFinish = menuFinish;
    this.placeHolder = placeHolder;
    this.recyclerItems = recyclerItems;
    this.viewTopSpace = viewTopSpace;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerSubmenuClipLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerSubmenuClipLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates without attaching, so a given parent only provides layout parameters. When
    // attachToParent is true, the root is added just after, and a null parent then throws at
    // addView.
    View root = inflater.inflate(R.layout.controller_submenu_clip_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerSubmenuClipLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    // id is updated before each lookup so that a break reports the right view. For example, a
    // layout lacking place_holder exits at the fourth step, after btn_capture,
    // container_layout_menu and menu_finish were found, and the message names place_holder.
    missingId: {
      id = R.id.btn_capture;
      VLIconButtonWithTitle btnCapture = ViewBindings.findChildViewById(rootView, id);
      if (btnCapture == null) {
        break missingId;
      }

      id = R.id.container_layout_menu;
      ConstraintLayout containerLayoutMenu = ViewBindings.findChildViewById(rootView, id);
      if (containerLayoutMenu == null) {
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

      id = R.id.recycler_items;
      RecyclerView recyclerItems = ViewBindings.findChildViewById(rootView, id);
      if (recyclerItems == null) {
        break missingId;
      }

      id = R.id.view_top_space;
      View viewTopSpace = ViewBindings.findChildViewById(rootView, id);
      if (viewTopSpace == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed. The root cast here throws ClassCastException
      // if the root is not a ConstraintLayout.
      return new ControllerSubmenuClipLayoutBinding((ConstraintLayout) rootView, btnCapture,
          containerLayoutMenu, menuFinish, placeHolder, recyclerItems, viewTopSpace);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException carries the missing id's resource name, so no half-filled binding
    // ever reaches callers.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
