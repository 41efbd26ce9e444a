/*
 * Holds typed references to the fifteen child views of the project list layout, including an
 * SWFView from an external library, behind a FrameLayout root. inflate inflates the layout
 * resource without attaching, optionally adds the root to the given parent, then hands it to bind.
 * bind searches the root's tree for each id in a fixed order and builds the binding only when all
 * fifteen are found. Otherwise it throws a NullPointerException naming the first id that failed,
 * and instances hold nothing beyond these final view references.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.selvatix.vimo.R;
import com.syletia.swfinterface.SWFView;

public final class ControllerProjectListBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it typed as a FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final Button btnDelete;

  @NonNull
  public final Button btnDuplicate;

  @NonNull
  public final Button btnEdit;

  @NonNull
  public final Button btnEditDone;

  @NonNull
  public final Button btnSelectAll;

  @NonNull
  public final ConstraintLayout containerEditMenu;

  @NonNull
  public final LinearLayout containerNoProjects;

  @NonNull
  public final LinearLayout containerRecycleBin;

  @NonNull
  public final FrameLayout photoMainTopLayout;

  @NonNull
  public final FrameLayout projectItemContainer;

  @NonNull
  public final RecyclerView recyclerList;

  @NonNull
  public final FrameLayout screenTitleInput;

  @NonNull
  public final TextView tvTitle;

  /**
   * The assignment in bind casts to SWFView, so a different view class at view_logo fails with
   * ClassCastException rather than the missing-view error.
   */
  @NonNull
  public final SWFView viewLogo;

  /**
   * Private, so instances come only from bind, which passes each view only after confirming it is
   * non-null.
   */
  private ControllerProjectListBinding(@NonNull FrameLayout rootView,
      @NonNull ImageButton btnBack, @NonNull Button btnDelete, @NonNull Button btnDuplicate,
      @NonNull Button btnEdit, @NonNull Button btnEditDone, @NonNull Button btnSelectAll,
      @NonNull ConstraintLayout containerEditMenu, @NonNull LinearLayout containerNoProjects,
      @NonNull LinearLayout containerRecycleBin, @NonNull FrameLayout photoMainTopLayout,
      @NonNull FrameLayout projectItemContainer, @NonNull RecyclerView recyclerList,
      @NonNull FrameLayout screenTitleInput, @NonNull TextView tvTitle,
      @NonNull SWFView viewLogo) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnDelete = btnDelete;
    this.btnDuplicate = btnDuplicate;
    this.btnEdit = btnEdit;
    this.btnEditDone = btnEditDone;
    this.btnSelectAll = btnSelectAll;
    this.containerEditMenu = containerEditMenu;
    this.containerNoProjects = containerNoProjects;
    this.containerRecycleBin = containerRecycleBin;
    this.photoMainTopLayout = photoMainTopLayout;
    this.projectItemContainer = projectItemContainer;
    this.recyclerList = recyclerList;
    this.screenTitleInput = screenTitleInput;
    this.tvTitle = tvTitle;
    this.viewLogo = viewLogo;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerProjectListBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attach, so the returned root has no container-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerProjectListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching while the parent still shapes the root's layout
    // params; with attachToParent true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.controller_project_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerProjectListBinding bind(@NonNull View rootView) {
    int id;
    // Every failed lookup breaks to the code after this block, and because id is assigned before
    // each search it still holds the failing id. For example, if btn_back and btn_delete exist but
    // btn_duplicate does not, id is R.id.btn_duplicate at the throw.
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

      id = R.id.btn_duplicate;
      Button btnDuplicate = rootView.findViewById(id);
      if (btnDuplicate == null) {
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

      id = R.id.container_no_projects;
      LinearLayout containerNoProjects = rootView.findViewById(id);
      if (containerNoProjects == null) {
        break missingId;
      }

      id = R.id.container_recycle_bin;
      LinearLayout containerRecycleBin = rootView.findViewById(id);
      if (containerRecycleBin == null) {
        break missingId;
      }

      id = R.id.photo_main_topLayout;
      FrameLayout photoMainTopLayout = rootView.findViewById(id);
      if (photoMainTopLayout == null) {
        break missingId;
      }

      id = R.id.project_item_container;
      FrameLayout projectItemContainer = rootView.findViewById(id);
      if (projectItemContainer == null) {
        break missingId;
      }

      id = R.id.recycler_list;
      RecyclerView recyclerList = rootView.findViewById(id);
      if (recyclerList == null) {
        break missingId;
      }

      id = R.id.screen_title_input;
      FrameLayout screenTitleInput = rootView.findViewById(id);
      if (screenTitleInput == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // Checked last, so a layout missing both view_logo and an earlier id reports the earlier
      // one.
      id = R.id.view_logo;
      SWFView viewLogo = rootView.findViewById(id);
      if (viewLogo == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter list; several neighbours share a
      // type, so swapping two Buttons would still compile.
      return new ControllerProjectListBinding((FrameLayout) rootView, btnBack, btnDelete,
          btnDuplicate, btnEdit, btnEditDone, btnSelectAll, containerEditMenu, containerNoProjects,
          containerRecycleBin, photoMainTopLayout, projectItemContainer, recyclerList,
          screenTitleInput, tvTitle, viewLogo);
    }
    // getResourceName converts the numeric id to its package:type/entry name for the message, and
    // throws Resources.NotFoundException if the id is unknown to the resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
