/*
 * Binds the project recycle bin layout: a FrameLayout root plus ten child views, among them back,
 * delete, restore and select-all buttons, an edit menu container, a recycler view and a text view.
 * inflate inflates without attaching, optionally adds the root to the parent itself, and passes it
 * to bind. bind finds each child by id in a fixed order and throws on the first one missing.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.selvatix.vimo.R;

public final class ControllerProjectRecycleBinBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * An ImageButton, unlike the plain Buttons below; bind's assignment casts to this type, so a
   * different class in the layout fails with ClassCastException.
   */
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

  @NonNull
  public final FrameLayout photoMainTopLayout;

  @NonNull
  public final RecyclerView rvDeletedProjectList;

  @NonNull
  public final TextView tvRecycleBinNofi;

  /**
   * Private; reached only from bind once all ten lookups have succeeded.
   */
  private ControllerProjectRecycleBinBinding(@NonNull FrameLayout rootView,
      @NonNull ImageButton btnBack, @NonNull Button btnDelete, @NonNull Button btnEdit,
      @NonNull Button btnEditDone, @NonNull Button btnRestore, @NonNull Button btnSelectAll,
      @NonNull ConstraintLayout containerEditMenu, @NonNull FrameLayout photoMainTopLayout,
      @NonNull RecyclerView rvDeletedProjectList, @NonNull TextView tvRecycleBinNofi) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnDelete = btnDelete;
    this.btnEdit = btnEdit;
    this.btnEditDone = btnEditDone;
    this.btnRestore = btnRestore;
    this.btnSelectAll = btnSelectAll;
    this.containerEditMenu = containerEditMenu;
    this.photoMainTopLayout = photoMainTopLayout;
    this.rvDeletedProjectList = rvDeletedProjectList;
    this.tvRecycleBinNofi = tvRecycleBinNofi;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerProjectRecycleBinBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, the one combination where a null
    // parent is acceptable.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerProjectRecycleBinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, so the returned root has a parent only when attachToParent
    // is true and addView below runs.
    View root = inflater.inflate(R.layout.controller_project_recycle_bin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerProjectRecycleBinBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run top to bottom and id is updated before each one, so the error names the first
    // absent view; a layout missing both btn_restore and tv_recycle_bin_nofi reports btn_restore.
    missingId: {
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

      id = R.id.photo_main_topLayout;
      FrameLayout photoMainTopLayout = rootView.findViewById(id);
      if (photoMainTopLayout == null) {
        break missingId;
      }

      id = R.id.rv_deleted_project_list;
      RecyclerView rvDeletedProjectList = rootView.findViewById(id);
      if (rvDeletedProjectList == null) {
        break missingId;
      }

      id = R.id.tv_recycle_bin_nofi;
      TextView tvRecycleBinNofi = rootView.findViewById(id);
      if (tvRecycleBinNofi == null) {
        break missingId;
      }

      // The root must be a FrameLayout or this cast throws; it is reached only after every lookup
      // above returned non-null.
      return new ControllerProjectRecycleBinBinding((FrameLayout) rootView, btnBack, btnDelete,
          btnEdit, btnEditDone, btnRestore, btnSelectAll, containerEditMenu, photoMainTopLayout,
          rvDeletedProjectList, tvRecycleBinNofi);
    }
    // Converts the failing numeric id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
