/*
 * Holds typed references to the ten child views of the controller_project_rename layout: a title
 * EditText, two ImageButtons, two ImageViews, two TextViews, two plain Views and a nested
 * ConstraintLayout. Either inflate overload creates the layout and passes the new root to bind.
 * bind looks up each required child by id, stops at the first one it cannot find, and only then
 * builds the binding through the private constructor. getRoot returns the same root view that bind
 * received, so callers add and remove that view.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;

public final class ControllerProjectRenameBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View bottomArea;

  @NonNull
  public final ImageButton btnCancel;

  @NonNull
  public final ImageButton btnDone;

  @NonNull
  public final View containerKeyboard;

  @NonNull
  public final EditText etTitle;

  @NonNull
  public final ImageView ivTag;

  @NonNull
  public final ImageView ivThumbnail;

  @NonNull
  public final ConstraintLayout projectItemContainer;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvRenameTitle;

  /**
   * Private, so an instance exists only after bind has found every view; each reference is stored
   * once in a final field and never looked up again.
   */
  private ControllerProjectRenameBinding(@NonNull ConstraintLayout rootView,
      @NonNull View bottomArea, @NonNull ImageButton btnCancel, @NonNull ImageButton btnDone,
      @NonNull View containerKeyboard, @NonNull EditText etTitle, @NonNull ImageView ivTag,
      @NonNull ImageView ivThumbnail, @NonNull ConstraintLayout projectItemContainer,
      @NonNull TextView tvDuration, @NonNull TextView tvRenameTitle) {
    this.rootView = rootView;
    this.bottomArea = bottomArea;
    this.btnCancel = btnCancel;
    this.btnDone = btnDone;
    this.containerKeyboard = containerKeyboard;
    this.etTitle = etTitle;
    this.ivTag = ivTag;
    this.ivThumbnail = ivThumbnail;
    this.projectItemContainer = projectItemContainer;
    this.tvDuration = tvDuration;
    this.tvRenameTitle = tvRenameTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerProjectRenameBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no layout params from a container, and the caller must add
    // it to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerProjectRenameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params that fit it; attaching is
    // done by hand below, so a true attachToParent with a null parent fails in addView.
    View root = inflater.inflate(R.layout.controller_project_rename, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerProjectRenameBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so the error can name the missing view.
    int id;
    // Any failed lookup breaks out of this labeled block to the throw after it, skipping the
    // constructor; reaching the return means all ten views were found.
    missingId: {
      id = R.id.bottom_area;
      View bottomArea = ViewBindings.findChildViewById(rootView, id);
      if (bottomArea == null) {
        break missingId;
      }

      id = R.id.btn_cancel;
      ImageButton btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_done;
      ImageButton btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.container_keyboard;
      View containerKeyboard = ViewBindings.findChildViewById(rootView, id);
      if (containerKeyboard == null) {
        break missingId;
      }

      id = R.id.et_title;
      EditText etTitle = ViewBindings.findChildViewById(rootView, id);
      if (etTitle == null) {
        break missingId;
      }

      id = R.id.iv_tag;
      ImageView ivTag = ViewBindings.findChildViewById(rootView, id);
      if (ivTag == null) {
        break missingId;
      }

      id = R.id.iv_thumbnail;
      ImageView ivThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (ivThumbnail == null) {
        break missingId;
      }

      id = R.id.project_item_container;
      ConstraintLayout projectItemContainer = ViewBindings.findChildViewById(rootView, id);
      if (projectItemContainer == null) {
        break missingId;
      }

      id = R.id.tv_duration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tv_rename_title;
      TextView tvRenameTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRenameTitle == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root type raises
      // ClassCastException instead of the missing-view error.
      return new ControllerProjectRenameBinding((ConstraintLayout) rootView, bottomArea, btnCancel,
          btnDone, containerKeyboard, etTitle, ivTag, ivThumbnail, projectItemContainer, tvDuration,
          tvRenameTitle);
    }
    // Lookups run in a fixed order, so only the first absent view is reported: if et_title is
    // absent, the four lookups before it succeed, id still holds R.id.et_title, and
    // getResourceName gives its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
