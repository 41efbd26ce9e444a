/*
 * Exposes the fourteen children of the controller_permission_desc layout as typed fields under a
 * ConstraintLayout root. They are a nested ConstraintLayout container, four Guidelines, an allow
 * Button, six TextViews and two ImageViews. The inflate overloads build the view tree and call
 * bind, which looks up all fourteen children in order. The binding is constructed only when none
 * is missing, so a caller holding one can use every field without null checks.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;

public final class ControllerPermissionDescBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A second ConstraintLayout inside the root, distinct from rootView, which is what getRoot
   * returns.
   */
  @NonNull
  public final ConstraintLayout containerWritePermission;

  /**
   * The four guide fields are Guidelines used as constraint anchors; bind requires them just like
   * the visible widgets.
   */
  @NonNull
  public final Guideline guideBottom;

  @NonNull
  public final Guideline guideLeft;

  @NonNull
  public final Guideline guideRight;

  @NonNull
  public final Guideline guideTop;

  @NonNull
  public final Button permissionAllowBtn;

  @NonNull
  public final TextView permissionMainTitle;

  @NonNull
  public final TextView permissionTitleMainDesc;

  @NonNull
  public final TextView permissionTitleSubDesc1;

  @NonNull
  public final TextView permissionTitleSubDesc2;

  @NonNull
  public final ImageView permissionTitleSubIcon1;

  @NonNull
  public final ImageView permissionTitleSubIcon2;

  @NonNull
  public final TextView permissionTitleSubTitle1;

  @NonNull
  public final TextView permissionTitleSubTitle2;

  /**
   * Takes the root plus the fourteen children in the same order bind finds them; only bind calls
   * it.
   */
  private ControllerPermissionDescBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout containerWritePermission, @NonNull Guideline guideBottom,
      @NonNull Guideline guideLeft, @NonNull Guideline guideRight, @NonNull Guideline guideTop,
      @NonNull Button permissionAllowBtn, @NonNull TextView permissionMainTitle,
      @NonNull TextView permissionTitleMainDesc, @NonNull TextView permissionTitleSubDesc1,
      @NonNull TextView permissionTitleSubDesc2, @NonNull ImageView permissionTitleSubIcon1,
      @NonNull ImageView permissionTitleSubIcon2, @NonNull TextView permissionTitleSubTitle1,
      @NonNull TextView permissionTitleSubTitle2) {
    this.rootView = rootView;
    this.containerWritePermission = containerWritePermission;
    this.guideBottom = guideBottom;
    this.guideLeft = guideLeft;
    this.guideRight = guideRight;
    this.guideTop = guideTop;
    this.permissionAllowBtn = permissionAllowBtn;
    this.permissionMainTitle = permissionMainTitle;
    this.permissionTitleMainDesc = permissionTitleMainDesc;
    this.permissionTitleSubDesc1 = permissionTitleSubDesc1;
    this.permissionTitleSubDesc2 = permissionTitleSubDesc2;
    this.permissionTitleSubIcon1 = permissionTitleSubIcon1;
    this.permissionTitleSubIcon2 = permissionTitleSubIcon2;
    this.permissionTitleSubTitle1 = permissionTitleSubTitle1;
    this.permissionTitleSubTitle2 = permissionTitleSubTitle2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the outer root, not containerWritePermission.
    return rootView;
  }

  @NonNull
  public static ControllerPermissionDescBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerPermissionDescBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the inflated root, which bind needs; with
    // true LayoutInflater would return the parent instead.
    View root = inflater.inflate(R.layout.controller_permission_desc, parent, false);
    if (attachToParent) {
      // A true flag with a null parent throws NullPointerException here, before bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerPermissionDescBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id set.
    int id;
    // After a break, id names the first absent child, and no child after it is examined.
    missingId: {
      id = R.id.container_write_permission;
      ConstraintLayout containerWritePermission = ViewBindings.findChildViewById(rootView, id);
      if (containerWritePermission == null) {
        break missingId;
      }

      id = R.id.guide_bottom;
      Guideline guideBottom = ViewBindings.findChildViewById(rootView, id);
      if (guideBottom == null) {
        break missingId;
      }

      id = R.id.guide_left;
      Guideline guideLeft = ViewBindings.findChildViewById(rootView, id);
      if (guideLeft == null) {
        break missingId;
      }

      id = R.id.guide_right;
      Guideline guideRight = ViewBindings.findChildViewById(rootView, id);
      if (guideRight == null) {
        break missingId;
      }

      id = R.id.guide_top;
      Guideline guideTop = ViewBindings.findChildViewById(rootView, id);
      if (guideTop == null) {
        break missingId;
      }

      // If the layout lacks permission_allow_btn, the five lookups before it succeed, this one
      // breaks out, and the exception message names permission_allow_btn.
      id = R.id.permission_allow_btn;
      Button permissionAllowBtn = ViewBindings.findChildViewById(rootView, id);
      if (permissionAllowBtn == null) {
        break missingId;
      }

      id = R.id.permission_main_title;
      TextView permissionMainTitle = ViewBindings.findChildViewById(rootView, id);
      if (permissionMainTitle == null) {
        break missingId;
      }

      id = R.id.permission_title_main_desc;
      TextView permissionTitleMainDesc = ViewBindings.findChildViewById(rootView, id);
      if (permissionTitleMainDesc == null) {
        break missingId;
      }

      id = R.id.permission_title_sub_desc1;
      TextView permissionTitleSubDesc1 = ViewBindings.findChildViewById(rootView, id);
      if (permissionTitleSubDesc1 == null) {
        break missingId;
      }

      id = R.id.permission_title_sub_desc2;
      TextView permissionTitleSubDesc2 = ViewBindings.findChildViewById(rootView, id);
      if (permissionTitleSubDesc2 == null) {
        break missingId;
      }

      id = R.id.permission_title_sub_icon1;
      ImageView permissionTitleSubIcon1 = ViewBindings.findChildViewById(rootView, id);
      if (permissionTitleSubIcon1 == null) {
        break missingId;
      }

      id = R.id.permission_title_sub_icon2;
      ImageView permissionTitleSubIcon2 = ViewBindings.findChildViewById(rootView, id);
      if (permissionTitleSubIcon2 == null) {
        break missingId;
      }

      id = R.id.permission_title_sub_title1;
      TextView permissionTitleSubTitle1 = ViewBindings.findChildViewById(rootView, id);
      if (permissionTitleSubTitle1 == null) {
        break missingId;
      }

      id = R.id.permission_title_sub_title2;
      TextView permissionTitleSubTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (permissionTitleSubTitle2 == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the inflated root is not a ConstraintLayout.
      return new ControllerPermissionDescBinding((ConstraintLayout) rootView,
          containerWritePermission, guideBottom, guideLeft, guideRight, guideTop, permissionAllowBtn,
          permissionMainTitle, permissionTitleMainDesc, permissionTitleSubDesc1,
          permissionTitleSubDesc2, permissionTitleSubIcon1, permissionTitleSubIcon2,
          permissionTitleSubTitle1, permissionTitleSubTitle2);
    }
    // Turns the int id into its resource name so the exception message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    // Removing or renaming any of these ids in the layout surfaces here, the first time bind runs.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
