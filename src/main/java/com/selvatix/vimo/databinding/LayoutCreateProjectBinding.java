/*
 * Gives direct access to the create-project layout's clickable container, its plus icon and its
 * title and description texts, each looked up once in bind. Both inflate overloads produce the
 * view tree and hand its root to bind. bind checks btn_create_project, icon_plus, tv_desc and
 * tv_title in that order and throws a NullPointerException naming the first missing ID, so a
 * returned instance never holds a null view.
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

public final class LayoutCreateProjectBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Declared as a ConstraintLayout, not a Button subclass, so only View and ViewGroup methods such
   * as click listeners apply to it.
   */
  @NonNull
  public final ConstraintLayout btnCreateProject;

  @NonNull
  public final ImageView iconPlus;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvTitle;

  private LayoutCreateProjectBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout btnCreateProject, @NonNull ImageView iconPlus,
      @NonNull TextView tvDesc, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnCreateProject = btnCreateProject;
    this.iconPlus = iconPlus;
    this.tvDesc = tvDesc;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCreateProjectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCreateProjectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only so the root's layout params can be computed; false keeps inflate from
    // returning the parent. addView then attaches the root when asked, and that step needs parent
    // to be non-null.
    View root = inflater.inflate(R.layout.layout_create_project, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCreateProjectBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the ID last tried. For example, if tv_desc is missing, the message names
    // tv_desc and tv_title is never looked up.
    missingId: {
      id = R.id.btn_create_project;
      ConstraintLayout btnCreateProject = ViewBindings.findChildViewById(rootView, id);
      if (btnCreateProject == null) {
        break missingId;
      }

      id = R.id.icon_plus;
      ImageView iconPlus = ViewBindings.findChildViewById(rootView, id);
      if (iconPlus == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Casting fails with ClassCastException when the view given to bind is not a
      // ConstraintLayout.
      return new LayoutCreateProjectBinding((ConstraintLayout) rootView, btnCreateProject, iconPlus,
          tvDesc, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
