/*
 * Binds one inflated rv_cell_mainmenu_project_item layout to its root ConstraintLayout and three
 * child views. inflate builds the tree and passes it to bind, which finds each child by ID and
 * then calls the private constructor. bind throws on the first child that is missing, so a
 * returned binding never holds null fields.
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

import com.selvatix.vimo.R;

public final class RvCellMainmenuProjectItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivProjectThumbnail;

  @NonNull
  public final TextView tvProjectInfo;

  @NonNull
  public final View vNewProject;

  private RvCellMainmenuProjectItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivProjectThumbnail, @NonNull TextView tvProjectInfo,
      @NonNull View vNewProject) {
    this.rootView = rootView;
    this.ivProjectThumbnail = ivProjectThumbnail;
    this.tvProjectInfo = tvProjectInfo;
    this.vNewProject = vNewProject;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvCellMainmenuProjectItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root has no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvCellMainmenuProjectItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the project cell root is returned; the parent only contributes its
    // layout params.
    View root = inflater.inflate(R.layout.rv_cell_mainmenu_project_item, parent, false);
    // A null parent with attachToParent true fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvCellMainmenuProjectItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The three IDs are checked in this order, and id is set before each check so that the error
      // path can name the first one missing.
      id = R.id.iv_project_thumbnail;
      ImageView ivProjectThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (ivProjectThumbnail == null) {
        break missingId;
      }

      id = R.id.tv_project_info;
      TextView tvProjectInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvProjectInfo == null) {
        break missingId;
      }

      id = R.id.v_new_project;
      View vNewProject = ViewBindings.findChildViewById(rootView, id);
      if (vNewProject == null) {
        break missingId;
      }

      // Casts the root only after all three children are found, so a root that is not a
      // ConstraintLayout throws ClassCastException here.
      return new RvCellMainmenuProjectItemBinding((ConstraintLayout) rootView, ivProjectThumbnail,
          tvProjectInfo, vNewProject);
    }
    // Converts the failed ID into a name like com.selvatix.vimo:id/v_new_project for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
