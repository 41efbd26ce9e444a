/*
 * Binds the controller_project_settings_v3 layout, a ConstraintLayout root, to seventeen required
 * child views. These are area views, image and text buttons, title and content-mode texts, two
 * guidelines and two RecyclerViews. Both inflate overloads inflate the layout and hand the root to
 * bind, which callers may also use directly on an existing root. bind checks every view in field
 * order and throws a NullPointerException naming the first id not found. A returned binding
 * therefore has all seventeen fields set.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;

public final class ControllerProjectSettingsV3Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Held only as View, so callers get just the base View methods for this area; contentModeArea,
   * projectTitleArea and topMenuArea are typed the same way.
   */
  @NonNull
  public final View aspectRatioArea;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ImageView btnCancel;

  @NonNull
  public final TextView btnCreateProject;

  @NonNull
  public final ImageView btnDone;

  @NonNull
  public final View contentModeArea;

  /**
   * Held as a TextView because bind looks it up with that type, so callers see only TextView
   * methods on it.
   */
  @NonNull
  public final TextView etProjectTitle;

  /**
   * Both guidelines are required here, unlike the nullable ones in the loading binding; a layout
   * lacking either makes bind throw.
   */
  @NonNull
  public final Guideline guidelineLeft;

  @NonNull
  public final Guideline guidelineRight;

  @NonNull
  public final View projectTitleArea;

  /**
   * bind only locates the two RecyclerViews. Any layout manager and adapter must be set by the
   * caller before rows can appear.
   */
  @NonNull
  public final RecyclerView rvAspectRatio;

  @NonNull
  public final RecyclerView rvContentMode;

  @NonNull
  public final View topMenuArea;

  @NonNull
  public final TextView tvAspectRatioTitle;

  @NonNull
  public final TextView tvContentMode;

  @NonNull
  public final TextView tvContentModeDesc;

  @NonNull
  public final TextView tvProjectTitle;

  /**
   * Private, so instances come only from bind, after every one of the seventeen views has been
   * found.
   */
  private ControllerProjectSettingsV3Binding(@NonNull ConstraintLayout rootView,
      @NonNull View aspectRatioArea, @NonNull ImageView btnBack, @NonNull ImageView btnCancel,
      @NonNull TextView btnCreateProject, @NonNull ImageView btnDone,
      @NonNull View contentModeArea, @NonNull TextView etProjectTitle,
      @NonNull Guideline guidelineLeft, @NonNull Guideline guidelineRight,
      @NonNull View projectTitleArea, @NonNull RecyclerView rvAspectRatio,
      @NonNull RecyclerView rvContentMode, @NonNull View topMenuArea,
      @NonNull TextView tvAspectRatioTitle, @NonNull TextView tvContentMode,
      @NonNull TextView tvContentModeDesc, @NonNull TextView tvProjectTitle) {
    this.rootView = rootView;
    this.aspectRatioArea = aspectRatioArea;
    this.btnBack = btnBack;
    this.btnCancel = btnCancel;
    this.btnCreateProject = btnCreateProject;
    this.btnDone = btnDone;
    this.contentModeArea = contentModeArea;
    this.etProjectTitle = etProjectTitle;
    this.guidelineLeft = guidelineLeft;
    this.guidelineRight = guidelineRight;
    this.projectTitleArea = projectTitleArea;
    this.rvAspectRatio = rvAspectRatio;
    this.rvContentMode = rvContentMode;
    this.topMenuArea = topMenuArea;
    this.tvAspectRatioTitle = tvAspectRatioTitle;
    this.tvContentMode = tvContentMode;
    this.tvContentModeDesc = tvContentModeDesc;
    this.tvProjectTitle = tvProjectTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerProjectSettingsV3Binding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment; the caller places getRoot() in a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerProjectSettingsV3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and adds the view only if asked, so bind always works on the inflated
    // root, never on parent.
    View root = inflater.inflate(R.layout.controller_project_settings_v3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerProjectSettingsV3Binding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing required view.
    int id;
    // A null lookup breaks out of this block with id still set to that view's id. For example, if
    // rv_content_mode is missing, the first eleven checks pass, id becomes rv_content_mode, and
    // the last five lookups are skipped.
    missingId: {
      id = R.id.aspect_ratio_area;
      View aspectRatioArea = ViewBindings.findChildViewById(rootView, id);
      if (aspectRatioArea == null) {
        break missingId;
      }

      id = R.id.btn_back;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_cancel;
      ImageView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_create_project;
      TextView btnCreateProject = ViewBindings.findChildViewById(rootView, id);
      if (btnCreateProject == null) {
        break missingId;
      }

      id = R.id.btn_done;
      ImageView btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.content_mode_area;
      View contentModeArea = ViewBindings.findChildViewById(rootView, id);
      if (contentModeArea == null) {
        break missingId;
      }

      id = R.id.et_project_title;
      TextView etProjectTitle = ViewBindings.findChildViewById(rootView, id);
      if (etProjectTitle == null) {
        break missingId;
      }

      // Required here, so a layout without this guideline stops binding at this point.
      id = R.id.guideline_left;
      Guideline guidelineLeft = ViewBindings.findChildViewById(rootView, id);
      if (guidelineLeft == null) {
        break missingId;
      }

      id = R.id.guideline_right;
      Guideline guidelineRight = ViewBindings.findChildViewById(rootView, id);
      if (guidelineRight == null) {
        break missingId;
      }

      id = R.id.project_title_area;
      View projectTitleArea = ViewBindings.findChildViewById(rootView, id);
      if (projectTitleArea == null) {
        break missingId;
      }

      id = R.id.rv_aspect_ratio;
      RecyclerView rvAspectRatio = ViewBindings.findChildViewById(rootView, id);
      if (rvAspectRatio == null) {
        break missingId;
      }

      id = R.id.rv_content_mode;
      RecyclerView rvContentMode = ViewBindings.findChildViewById(rootView, id);
      if (rvContentMode == null) {
        break missingId;
      }

      id = R.id.top_menu_area;
      View topMenuArea = ViewBindings.findChildViewById(rootView, id);
      if (topMenuArea == null) {
        break missingId;
      }

      id = R.id.tv_aspect_ratio_title;
      TextView tvAspectRatioTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAspectRatioTitle == null) {
        break missingId;
      }

      id = R.id.tv_content_mode;
      TextView tvContentMode = ViewBindings.findChildViewById(rootView, id);
      if (tvContentMode == null) {
        break missingId;
      }

      id = R.id.tv_content_mode_desc;
      TextView tvContentModeDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvContentModeDesc == null) {
        break missingId;
      }

      id = R.id.tv_project_title;
      TextView tvProjectTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvProjectTitle == null) {
        break missingId;
      }

      // Reached only after all seventeen lookups succeed; the cast throws ClassCastException if
      // the layout root is not a ConstraintLayout.
      return new ControllerProjectSettingsV3Binding((ConstraintLayout) rootView, aspectRatioArea,
          btnBack, btnCancel, btnCreateProject, btnDone, contentModeArea, etProjectTitle,
          guidelineLeft, guidelineRight, projectTitleArea, rvAspectRatio, rvContentMode, topMenuArea,
          tvAspectRatioTitle, tvContentMode, tvContentModeDesc, tvProjectTitle);
    }
    // The package:type/entry name of the failing id makes the exception identify which view the
    // layout is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
