/*
 * Binds the controller_project_recycle_bin_v3 layout, a ConstraintLayout root, to nine required
 * child views. These are two menu areas, a cancel image, three text buttons, a Conductor container
 * for a project list and two text views. Every path, through either inflate overload or a direct
 * call, ends in bind. bind looks the views up in field order and throws on the first one missing,
 * so a returned binding never holds a null field.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bluelinelabs.conductor.ChangeHandlerFrameLayout;
import com.selvatix.vimo.R;

public final class ControllerProjectRecycleBinV3Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed only as View, so callers get just the base View methods for this area; topMenuArea is
   * held the same way.
   */
  @NonNull
  public final View bottomMenuArea;

  @NonNull
  public final ImageView btnCancel;

  @NonNull
  public final TextView btnDelete;

  @NonNull
  public final TextView btnRestore;

  @NonNull
  public final TextView btnSelectAll;

  /**
   * A Conductor ChangeHandlerFrameLayout, the kind of container Conductor routes use to swap child
   * controllers.
   */
  @NonNull
  public final ChangeHandlerFrameLayout containerProjectList;

  @NonNull
  public final View topMenuArea;

  @NonNull
  public final TextView tvRecycleBinNofi;

  @NonNull
  public final TextView tvSelectedCount;

  /**
   * Private, so instances come only from bind, which has already confirmed that each argument is
   * non-null.
   */
  private ControllerProjectRecycleBinV3Binding(@NonNull ConstraintLayout rootView,
      @NonNull View bottomMenuArea, @NonNull ImageView btnCancel, @NonNull TextView btnDelete,
      @NonNull TextView btnRestore, @NonNull TextView btnSelectAll,
      @NonNull ChangeHandlerFrameLayout containerProjectList, @NonNull View topMenuArea,
      @NonNull TextView tvRecycleBinNofi, @NonNull TextView tvSelectedCount) {
    this.rootView = rootView;
    this.bottomMenuArea = bottomMenuArea;
    this.btnCancel = btnCancel;
    this.btnDelete = btnDelete;
    this.btnRestore = btnRestore;
    this.btnSelectAll = btnSelectAll;
    this.containerProjectList = containerProjectList;
    this.topMenuArea = topMenuArea;
    this.tvRecycleBinNofi = tvRecycleBinNofi;
    this.tvSelectedCount = tvSelectedCount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerProjectRecycleBinV3Binding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and attachToParent false, leaving the root unattached for the
    // caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerProjectRecycleBinV3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached and attaches manually afterwards, so bind receives the inflated
    // root itself rather than the parent.
    View root = inflater.inflate(R.layout.controller_project_recycle_bin_v3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerProjectRecycleBinV3Binding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing required view.
    int id;
    // Each failed lookup breaks out with id still holding that view's id. For example, if
    // btn_restore is absent, bottom_menu_area, btn_cancel and btn_delete pass, id becomes
    // btn_restore, and the remaining five lookups never run.
    missingId: {
      id = R.id.bottom_menu_area;
      View bottomMenuArea = ViewBindings.findChildViewById(rootView, id);
      if (bottomMenuArea == null) {
        break missingId;
      }

      id = R.id.btn_cancel;
      ImageView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_delete;
      TextView btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btn_restore;
      TextView btnRestore = ViewBindings.findChildViewById(rootView, id);
      if (btnRestore == null) {
        break missingId;
      }

      id = R.id.btn_select_all;
      TextView btnSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectAll == null) {
        break missingId;
      }

      id = R.id.container_project_list;
      ChangeHandlerFrameLayout containerProjectList = ViewBindings.findChildViewById(rootView, id);
      if (containerProjectList == null) {
        break missingId;
      }

      id = R.id.top_menu_area;
      View topMenuArea = ViewBindings.findChildViewById(rootView, id);
      if (topMenuArea == null) {
        break missingId;
      }

      id = R.id.tv_recycle_bin_nofi;
      TextView tvRecycleBinNofi = ViewBindings.findChildViewById(rootView, id);
      if (tvRecycleBinNofi == null) {
        break missingId;
      }

      id = R.id.tv_selected_count;
      TextView tvSelectedCount = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedCount == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeed; the cast fails with ClassCastException if the
      // layout root is not a ConstraintLayout.
      return new ControllerProjectRecycleBinV3Binding((ConstraintLayout) rootView, bottomMenuArea,
          btnCancel, btnDelete, btnRestore, btnSelectAll, containerProjectList, topMenuArea,
          tvRecycleBinNofi, tvSelectedCount);
    }
    // The full package:type/entry resource name of the failed id is placed in the message, so the
    // missing view can be found in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
