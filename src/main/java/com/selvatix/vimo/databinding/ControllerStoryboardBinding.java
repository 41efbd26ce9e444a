/*
 * Holds typed references to the views of the controller_storyboard layout, including several
 * app-specific view classes. inflate creates the layout, optionally adds it to a parent, and hands
 * the root to bind. bind resolves twenty child ids in a fixed order and stops at the first one
 * that is absent. It reports that id by its resource name in a NullPointerException. Once
 * constructed, the instance only exposes the resolved views; no lookups happen later.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;
import com.selvatix.vimo.editor.clip.timeline.ThumbnailView;
import com.selvatix.vimo.utils.done_button_ui.VLTryCancelDone;
import com.selvatix.vimo.utils.ui.VLIconButtonWithTitle;

/**
 * Requires a ConstraintLayout root, which bind enforces with a cast. Unlike the store binding,
 * this one has no nested bindings, so every field is a direct view reference.
 */
public final class ControllerStoryboardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View bottomArea;

  @NonNull
  public final View bottomAreaCover;

  @NonNull
  public final ImageButton btnCancelAll;

  /**
   * These fields use app-specific view types. The lookup's generic result is cast to them at
   * assignment, so a layout that puts another class at these ids fails inside bind.
   */
  @NonNull
  public final VLIconButtonWithTitle btnCopy;

  @NonNull
  public final VLIconButtonWithTitle btnDelete;

  @NonNull
  public final View btnFold;

  @NonNull
  public final ConstraintLayout btnMultiSelect;

  @NonNull
  public final TextView dragNDropNum;

  @NonNull
  public final ConstraintLayout dragNDropTarget;

  @NonNull
  public final ThumbnailView dragNDropThumbnail;

  @NonNull
  public final ImageView iconFold;

  @NonNull
  public final View iconMultiSelect;

  @NonNull
  public final VLTryCancelDone menuFinish;

  @NonNull
  public final RecyclerView rvContents;

  @NonNull
  public final TextView textMultiSelect;

  @NonNull
  public final View topArea;

  @NonNull
  public final ThumbnailView topPreview;

  @NonNull
  public final TextView topPreviewMsg;

  @NonNull
  public final TextView tvProcessing;

  @NonNull
  public final ConstraintLayout viewTopSpace;

  /**
   * Private, so bind is the only way to build an instance. It only stores references, and each one
   * has already passed the null check.
   */
  private ControllerStoryboardBinding(@NonNull ConstraintLayout rootView,
      @NonNull View bottomArea, @NonNull View bottomAreaCover, @NonNull ImageButton btnCancelAll,
      @NonNull VLIconButtonWithTitle btnCopy, @NonNull VLIconButtonWithTitle btnDelete,
      @NonNull View btnFold, @NonNull ConstraintLayout btnMultiSelect,
      @NonNull TextView dragNDropNum, @NonNull ConstraintLayout dragNDropTarget,
      @NonNull ThumbnailView dragNDropThumbnail, @NonNull ImageView iconFold,
      @NonNull View iconMultiSelect, @NonNull VLTryCancelDone menuFinish,
      @NonNull RecyclerView rvContents, @NonNull TextView textMultiSelect, @NonNull View topArea,
      @NonNull ThumbnailView topPreview, @NonNull TextView topPreviewMsg,
      @NonNull TextView tvProcessing, @NonNull ConstraintLayout viewTopSpace) {
    this.rootView = rootView;
    this.bottomArea = bottomArea;
    this.bottomAreaCover = bottomAreaCover;
    this.btnCancelAll = btnCancelAll;
    this.btnCopy = btnCopy;
    this.btnDelete = btnDelete;
    this.btnFold = btnFold;
    this.btnMultiSelect = btnMultiSelect;
    this.dragNDropNum = dragNDropNum;
    this.dragNDropTarget = dragNDropTarget;
    this.dragNDropThumbnail = dragNDropThumbnail;
    this.iconFold = iconFold;
    this.iconMultiSelect = iconMultiSelect;
    this.menuFinish = menuFinish;
    this.rvContents = rvContents;
    this.textMultiSelect = textMultiSelect;
    this.topArea = topArea;
    this.topPreview = topPreview;
    this.topPreviewMsg = topPreviewMsg;
    this.tvProcessing = tvProcessing;
    this.viewTopSpace = viewTopSpace;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent and no attach, so the returned root has no container layout params until the
   * caller adds it somewhere.
   */
  @NonNull
  public static ControllerStoryboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerStoryboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent lets LayoutInflater give the root suitable layout params. The false flag
    // leaves attaching to the addView below, so the root is never added twice.
    View root = inflater.inflate(R.layout.controller_storyboard, parent, false);
    // attachToParent true only works with a non-null parent, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on the same root in both the attached and unattached cases.
    return bind(root);
  }

  /**
   * Usable on a root inflated elsewhere, as long as it is a ConstraintLayout containing every
   * listed id. The first one missing aborts the whole bind with no partial result.
   */
  @NonNull
  public static ControllerStoryboardBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out
    // with its id so the error can name it.
    int id;
    // id is reassigned before each lookup, so when a break leaves the block it still holds the
    // failing id. For example, if bottom_area and bottom_area_cover are found but btn_cancel_all
    // is not, the message names btn_cancel_all and the remaining seventeen lookups never run.
    missingId: {
      id = R.id.bottom_area;
      View bottomArea = ViewBindings.findChildViewById(rootView, id);
      if (bottomArea == null) {
        break missingId;
      }

      id = R.id.bottom_area_cover;
      View bottomAreaCover = ViewBindings.findChildViewById(rootView, id);
      if (bottomAreaCover == null) {
        break missingId;
      }

      id = R.id.btn_cancel_all;
      ImageButton btnCancelAll = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelAll == null) {
        break missingId;
      }

      id = R.id.btn_copy;
      // btnCopy and btnDelete share a type, so only the id decides which view lands in which
      // field.
      VLIconButtonWithTitle btnCopy = ViewBindings.findChildViewById(rootView, id);
      if (btnCopy == null) {
        break missingId;
      }

      id = R.id.btn_delete;
      VLIconButtonWithTitle btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btn_fold;
      View btnFold = ViewBindings.findChildViewById(rootView, id);
      if (btnFold == null) {
        break missingId;
      }

      id = R.id.btn_multi_select;
      ConstraintLayout btnMultiSelect = ViewBindings.findChildViewById(rootView, id);
      if (btnMultiSelect == null) {
        break missingId;
      }

      id = R.id.drag_n_drop_num;
      TextView dragNDropNum = ViewBindings.findChildViewById(rootView, id);
      if (dragNDropNum == null) {
        break missingId;
      }

      id = R.id.drag_n_drop_target;
      ConstraintLayout dragNDropTarget = ViewBindings.findChildViewById(rootView, id);
      if (dragNDropTarget == null) {
        break missingId;
      }

      id = R.id.drag_n_drop_thumbnail;
      ThumbnailView dragNDropThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (dragNDropThumbnail == null) {
        break missingId;
      }

      id = R.id.icon_fold;
      ImageView iconFold = ViewBindings.findChildViewById(rootView, id);
      if (iconFold == null) {
        break missingId;
      }

      id = R.id.icon_multi_select;
      View iconMultiSelect = ViewBindings.findChildViewById(rootView, id);
      if (iconMultiSelect == null) {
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

      id = R.id.text_multi_select;
      TextView textMultiSelect = ViewBindings.findChildViewById(rootView, id);
      if (textMultiSelect == null) {
        break missingId;
      }

      id = R.id.top_area;
      View topArea = ViewBindings.findChildViewById(rootView, id);
      if (topArea == null) {
        break missingId;
      }

      id = R.id.top_preview;
      ThumbnailView topPreview = ViewBindings.findChildViewById(rootView, id);
      if (topPreview == null) {
        break missingId;
      }

      id = R.id.top_preview_msg;
      TextView topPreviewMsg = ViewBindings.findChildViewById(rootView, id);
      if (topPreviewMsg == null) {
        break missingId;
      }

      id = R.id.tv_processing;
      TextView tvProcessing = ViewBindings.findChildViewById(rootView, id);
      if (tvProcessing == null) {
        break missingId;
      }

      id = R.id.view_top_space;
      ConstraintLayout viewTopSpace = ViewBindings.findChildViewById(rootView, id);
      if (viewTopSpace == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null. The argument order must match the
      // constructor's, because many neighbouring parameters share types like View or TextView and
      // a swap would still compile.
      return new ControllerStoryboardBinding((ConstraintLayout) rootView, bottomArea,
          bottomAreaCover, btnCancelAll, btnCopy, btnDelete, btnFold, btnMultiSelect, dragNDropNum,
          dragNDropTarget, dragNDropThumbnail, iconFold, iconMultiSelect, menuFinish, rvContents,
          textMultiSelect, topArea, topPreview, topPreviewMsg, tvProcessing, viewTopSpace);
    }
    // Reached only through a break. getResourceName turns the int id into a readable resource name
    // so the message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
