/*
 * Holds typed references to the recycle bin layout, whose root is a FrameLayout. Its views are a
 * back ImageButton, five action Buttons, a ConstraintLayout edit menu, a Conductor
 * ChangeHandlerFrameLayout, a FrameLayout and a notice TextView. inflate builds the tree and
 * passes it to bind. bind resolves all ten views in order and returns the holder only if none is
 * missing; otherwise it throws, naming the first absent id.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.bluelinelabs.conductor.ChangeHandlerFrameLayout;
import com.selvatix.vimo.R;

public final class ControllerProjectRecycleBinV2Binding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final Button btnDelete;

  @NonNull
  public final Button btnEdit;

  @NonNull
  public final Button btnEditDone;

  @NonNull
  public final Button btnRestore;

  @NonNull
  public final Button btnSelectAll;

  @NonNull
  public final ConstraintLayout containerEditMenu;

  /**
   * Typed as Conductor's ChangeHandlerFrameLayout, so the view with this id must be of that class
   * or the lookup's cast fails.
   */
  @NonNull
  public final ChangeHandlerFrameLayout containerProjectList;

  @NonNull
  public final FrameLayout photoMainTopLayout;

  @NonNull
  public final TextView tvRecycleBinNofi;

  /**
   * Private, so instances exist only after bind has found every view.
   */
  private ControllerProjectRecycleBinV2Binding(@NonNull FrameLayout rootView,
      @NonNull ImageButton btnBack, @NonNull Button btnDelete, @NonNull Button btnEdit,
      @NonNull Button btnEditDone, @NonNull Button btnRestore, @NonNull Button btnSelectAll,
      @NonNull ConstraintLayout containerEditMenu,
      @NonNull ChangeHandlerFrameLayout containerProjectList,
      @NonNull FrameLayout photoMainTopLayout, @NonNull TextView tvRecycleBinNofi) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnDelete = btnDelete;
    this.btnEdit = btnEdit;
    this.btnEditDone = btnEditDone;
    this.btnRestore = btnRestore;
    this.btnSelectAll = btnSelectAll;
    this.containerEditMenu = containerEditMenu;
    this.containerProjectList = containerProjectList;
    this.photoMainTopLayout = photoMainTopLayout;
    this.tvRecycleBinNofi = tvRecycleBinNofi;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerProjectRecycleBinV2Binding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): no parent, so the root is not attached and has
    // no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerProjectRecycleBinV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, so the root is added to the parent at most once, in the
    // branch below.
    View root = inflater.inflate(R.layout.controller_project_recycle_bin_v2, parent, false);
    // Requires a non-null parent when attachToParent is true, since addView is called on it
    // without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * All ten views are required and are checked in field order. The first null result breaks out of
   * the block, and later views are not looked up.
   */
  @NonNull
  public static ControllerProjectRecycleBinV2Binding bind(@NonNull View rootView) {
    // The id of the view being looked up is kept so a missing one can be reported by name.
    int id;
    missingId: {
      // Ids such as btn_back also appear in other layouts in this package. findViewById searches
      // only under rootView, so those other layouts do not affect this lookup.
      id = R.id.btn_back;
      ImageButton btnBack = rootView.findViewById(id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_delete;
      Button btnDelete = rootView.findViewById(id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btn_edit;
      Button btnEdit = rootView.findViewById(id);
      if (btnEdit == null) {
        break missingId;
      }

      id = R.id.btn_edit_done;
      Button btnEditDone = rootView.findViewById(id);
      if (btnEditDone == null) {
        break missingId;
      }

      // Example: if every view up to btn_edit_done is found but btn_restore is not, id holds
      // R.id.btn_restore at the break and the message names it.
      id = R.id.btn_restore;
      Button btnRestore = rootView.findViewById(id);
      if (btnRestore == null) {
        break missingId;
      }

      id = R.id.btn_select_all;
      Button btnSelectAll = rootView.findViewById(id);
      if (btnSelectAll == null) {
        break missingId;
      }

      id = R.id.container_edit_menu;
      ConstraintLayout containerEditMenu = rootView.findViewById(id);
      if (containerEditMenu == null) {
        break missingId;
      }

      id = R.id.container_project_list;
      ChangeHandlerFrameLayout containerProjectList = rootView.findViewById(id);
      if (containerProjectList == null) {
        break missingId;
      }

      id = R.id.photo_main_topLayout;
      FrameLayout photoMainTopLayout = rootView.findViewById(id);
      if (photoMainTopLayout == null) {
        break missingId;
      }

      id = R.id.tv_recycle_bin_nofi;
      TextView tvRecycleBinNofi = rootView.findViewById(id);
      if (tvRecycleBinNofi == null) {
        break missingId;
      }

      // The cast requires the layout root itself to be a FrameLayout, or ClassCastException is
      // thrown.
      return new ControllerProjectRecycleBinV2Binding((FrameLayout) rootView, btnBack, btnDelete,
          btnEdit, btnEditDone, btnRestore, btnSelectAll, containerEditMenu, containerProjectList,
          photoMainTopLayout, tvRecycleBinNofi);
    }
    // Reached only through a break, so id is the one lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
