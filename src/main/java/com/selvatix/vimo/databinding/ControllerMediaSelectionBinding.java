/*
 * Provides typed references to nineteen children of the controller_media_selection layout and to
 * its ConstraintLayout root. Callers either use inflate, which creates the tree and forwards its
 * root to bind, or call bind on an existing root. bind looks up each child in a fixed order, stops
 * at the first one not found and throws with that view's resource name. The constructor therefore
 * only ever receives a complete set. Three children are ChangeHandlerFrameLayout containers, one
 * is a RecyclerView, and five are typed only as View.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bluelinelabs.conductor.ChangeHandlerFrameLayout;
import com.selvatix.vimo.R;

public final class ControllerMediaSelectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ImageButton btnDone;

  /**
   * One of three ChangeHandlerFrameLayout fields. The generic lookup in bind assigns to this type,
   * so a view with this id of a different class fails there.
   */
  @NonNull
  public final ChangeHandlerFrameLayout containerAlbum;

  @NonNull
  public final LinearLayout containerBottomMenu;

  @NonNull
  public final ConstraintLayout containerBtnSelectAlbum;

  @NonNull
  public final ChangeHandlerFrameLayout containerProjectList;

  @NonNull
  public final ConstraintLayout containerTopMenu;

  @NonNull
  public final ChangeHandlerFrameLayout containerVlloStock;

  /**
   * One of five fields typed only as View, so any view class with this id passes the lookup.
   */
  @NonNull
  public final View focusProject;

  @NonNull
  public final View focusSelectAlbum;

  @NonNull
  public final View focusVlloStock;

  @NonNull
  public final ImageView ivAlbumExpand;

  /**
   * Holds the RecyclerView exactly as found; nothing in this class sets an adapter or layout
   * manager on it.
   */
  @NonNull
  public final RecyclerView recyclerSelectedList;

  @NonNull
  public final View splitLine1;

  @NonNull
  public final View splitLine2;

  @NonNull
  public final TextView tvCurrentAlbum;

  @NonNull
  public final TextView tvProject;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvVlloStock;

  /**
   * Parameter order matches the argument order of the call in bind. Reordering one without the
   * other would swap same-typed views, for example two of the TextViews or two of the plain Views,
   * without a compile error.
   */
  private ControllerMediaSelectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnBack, @NonNull ImageButton btnDone,
      @NonNull ChangeHandlerFrameLayout containerAlbum, @NonNull LinearLayout containerBottomMenu,
      @NonNull ConstraintLayout containerBtnSelectAlbum,
      @NonNull ChangeHandlerFrameLayout containerProjectList,
      @NonNull ConstraintLayout containerTopMenu,
      @NonNull ChangeHandlerFrameLayout containerVlloStock, @NonNull View focusProject,
      @NonNull View focusSelectAlbum, @NonNull View focusVlloStock,
      @NonNull ImageView ivAlbumExpand, @NonNull RecyclerView recyclerSelectedList,
      @NonNull View splitLine1, @NonNull View splitLine2, @NonNull TextView tvCurrentAlbum,
      @NonNull TextView tvProject, @NonNull TextView tvTitle, @NonNull TextView tvVlloStock) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnDone = btnDone;
    this.containerAlbum = containerAlbum;
    this.containerBottomMenu = containerBottomMenu;
    this.containerBtnSelectAlbum = containerBtnSelectAlbum;
    this.containerProjectList = containerProjectList;
    this.containerTopMenu = containerTopMenu;
    this.containerVlloStock = containerVlloStock;
    this.focusProject = focusProject;
    this.focusSelectAlbum = focusSelectAlbum;
    this.focusVlloStock = focusVlloStock;
    this.ivAlbumExpand = ivAlbumExpand;
    this.recyclerSelectedList = recyclerSelectedList;
    this.splitLine1 = splitLine1;
    this.splitLine2 = splitLine2;
    this.tvCurrentAlbum = tvCurrentAlbum;
    this.tvProject = tvProject;
    this.tvTitle = tvTitle;
    this.tvVlloStock = tvVlloStock;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerMediaSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerMediaSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params to the new root, and attaching is done as a separate step.
    // That step calls addView on parent, so passing true with a null parent fails.
    View root = inflater.inflate(R.layout.controller_media_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerMediaSelectionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // id is overwritten before each lookup, so a break leaves it on the first child that was not
      // found. For example, if btn_back and btn_done exist but container_album does not, the
      // message names container_album and the remaining sixteen children are not searched.
      id = R.id.btn_back;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_done;
      ImageButton btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.container_album;
      ChangeHandlerFrameLayout containerAlbum = ViewBindings.findChildViewById(rootView, id);
      if (containerAlbum == null) {
        break missingId;
      }

      id = R.id.container_bottom_menu;
      LinearLayout containerBottomMenu = ViewBindings.findChildViewById(rootView, id);
      if (containerBottomMenu == null) {
        break missingId;
      }

      id = R.id.container_btn_select_album;
      ConstraintLayout containerBtnSelectAlbum = ViewBindings.findChildViewById(rootView, id);
      if (containerBtnSelectAlbum == null) {
        break missingId;
      }

      id = R.id.container_project_list;
      ChangeHandlerFrameLayout containerProjectList = ViewBindings.findChildViewById(rootView, id);
      if (containerProjectList == null) {
        break missingId;
      }

      id = R.id.container_top_menu;
      ConstraintLayout containerTopMenu = ViewBindings.findChildViewById(rootView, id);
      if (containerTopMenu == null) {
        break missingId;
      }

      id = R.id.container_vllo_stock;
      ChangeHandlerFrameLayout containerVlloStock = ViewBindings.findChildViewById(rootView, id);
      if (containerVlloStock == null) {
        break missingId;
      }

      id = R.id.focus_project;
      View focusProject = ViewBindings.findChildViewById(rootView, id);
      if (focusProject == null) {
        break missingId;
      }

      id = R.id.focus_select_album;
      View focusSelectAlbum = ViewBindings.findChildViewById(rootView, id);
      if (focusSelectAlbum == null) {
        break missingId;
      }

      id = R.id.focus_vllo_stock;
      View focusVlloStock = ViewBindings.findChildViewById(rootView, id);
      if (focusVlloStock == null) {
        break missingId;
      }

      id = R.id.iv_album_expand;
      ImageView ivAlbumExpand = ViewBindings.findChildViewById(rootView, id);
      if (ivAlbumExpand == null) {
        break missingId;
      }

      id = R.id.recycler_selected_list;
      // The assignment converts the generic result to RecyclerView, so a view with this id that is
      // not a RecyclerView fails here.
      RecyclerView recyclerSelectedList = ViewBindings.findChildViewById(rootView, id);
      if (recyclerSelectedList == null) {
        break missingId;
      }

      id = R.id.split_line1;
      View splitLine1 = ViewBindings.findChildViewById(rootView, id);
      if (splitLine1 == null) {
        break missingId;
      }

      id = R.id.split_line2;
      View splitLine2 = ViewBindings.findChildViewById(rootView, id);
      if (splitLine2 == null) {
        break missingId;
      }

      id = R.id.tv_current_album;
      TextView tvCurrentAlbum = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentAlbum == null) {
        break missingId;
      }

      id = R.id.tv_project;
      TextView tvProject = ViewBindings.findChildViewById(rootView, id);
      if (tvProject == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_vllo_stock;
      TextView tvVlloStock = ViewBindings.findChildViewById(rootView, id);
      if (tvVlloStock == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a ConstraintLayout. Arguments follow the
      // constructor's parameter order.
      return new ControllerMediaSelectionBinding((ConstraintLayout) rootView, btnBack, btnDone,
          containerAlbum, containerBottomMenu, containerBtnSelectAlbum, containerProjectList,
          containerTopMenu, containerVlloStock, focusProject, focusSelectAlbum, focusVlloStock,
          ivAlbumExpand, recyclerSelectedList, splitLine1, splitLine2, tvCurrentAlbum, tvProject,
          tvTitle, tvVlloStock);
    }
    // Runs only after a break, with id holding the missing child's id. getResourceName resolves it
    // to the full resource name used in the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
