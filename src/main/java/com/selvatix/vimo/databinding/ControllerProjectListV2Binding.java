/*
 * Holds typed references to the project list layout, whose root is a FrameLayout. Its views are a
 * back ImageButton, five text Buttons, a ConstraintLayout edit menu, a Conductor
 * ChangeHandlerFrameLayout, a LinearLayout for the recycle bin, three FrameLayouts and a title
 * TextView. inflate creates the tree and hands it to bind. bind finds the views one by one in
 * field order and builds the holder only when all thirteen are present. The first missing view
 * ends the search and is reported by name in a NullPointerException.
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
import androidx.viewbinding.ViewBinding;

import com.bluelinelabs.conductor.ChangeHandlerFrameLayout;
import com.selvatix.vimo.R;

public final class ControllerProjectListV2Binding implements ViewBinding {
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

  /**
   * Declared as Conductor's ChangeHandlerFrameLayout, so the view with id container_project_list
   * must be that class. The lookup's assignment casts it and throws ClassCastException for any
   * other type.
   */
  @NonNull
  public final ChangeHandlerFrameLayout containerProjectList;

  @NonNull
  public final LinearLayout containerRecycleBin;

  @NonNull
  public final FrameLayout photoMainTopLayout;

  @NonNull
  public final FrameLayout projectItemContainer;

  @NonNull
  public final FrameLayout screenTitleInput;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so the only way to get an instance is through bind after every view has been found.
   */
  private ControllerProjectListV2Binding(@NonNull FrameLayout rootView,
      @NonNull ImageButton btnBack, @NonNull Button btnDelete, @NonNull Button btnDuplicate,
      @NonNull Button btnEdit, @NonNull Button btnEditDone, @NonNull Button btnSelectAll,
      @NonNull ConstraintLayout containerEditMenu,
      @NonNull ChangeHandlerFrameLayout containerProjectList,
      @NonNull LinearLayout containerRecycleBin, @NonNull FrameLayout photoMainTopLayout,
      @NonNull FrameLayout projectItemContainer, @NonNull FrameLayout screenTitleInput,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnDelete = btnDelete;
    this.btnDuplicate = btnDuplicate;
    this.btnEdit = btnEdit;
    this.btnEditDone = btnEditDone;
    this.btnSelectAll = btnSelectAll;
    this.containerEditMenu = containerEditMenu;
    this.containerProjectList = containerProjectList;
    this.containerRecycleBin = containerRecycleBin;
    this.photoMainTopLayout = photoMainTopLayout;
    this.projectItemContainer = projectItemContainer;
    this.screenTitleInput = screenTitleInput;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerProjectListV2Binding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root stays detached and gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerProjectListV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not handed to the inflater. The branch below does the attaching, while a
    // non-null parent still shapes the root's layout params.
    View root = inflater.inflate(R.layout.controller_project_list_v2, parent, false);
    // This branch needs a non-null parent. With attachToParent true and parent null, addView
    // throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks thirteen required views in field order. The first null lookup breaks out, so later
   * views are not searched and only one id is reported.
   */
  @NonNull
  public static ControllerProjectListV2Binding bind(@NonNull View rootView) {
    // The id of the view being looked up is kept so a missing one can be reported by name.
    int id;
    // Example: btn_back and btn_delete are found but btn_duplicate is not. id holds
    // R.id.btn_duplicate at the break, so the message names btn_duplicate.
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

      id = R.id.container_project_list;
      // The assignment casts the found view to ChangeHandlerFrameLayout. A view with this id of
      // another class fails here with ClassCastException, not with the missing-view message.
      ChangeHandlerFrameLayout containerProjectList = rootView.findViewById(id);
      if (containerProjectList == null) {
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

      // The root must itself be a FrameLayout. Otherwise this cast throws ClassCastException even
      // though every child was found.
      return new ControllerProjectListV2Binding((FrameLayout) rootView, btnBack, btnDelete,
          btnDuplicate, btnEdit, btnEditDone, btnSelectAll, containerEditMenu, containerProjectList,
          containerRecycleBin, photoMainTopLayout, projectItemContainer, screenTitleInput, tvTitle);
    }
    // Reached only through a break, so id names the view whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
