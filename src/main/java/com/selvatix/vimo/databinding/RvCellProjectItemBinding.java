/*
 * Builds typed references to the views of one project list cell, a layout whose root is a
 * FrameLayout. Both inflate overloads create the view tree and pass it to bind, which finds each
 * child by ID and hands them to the private constructor. The fields are filled once there and
 * never reassigned. If any expected child is absent, bind throws a NullPointerException naming the
 * missing ID's resource, so a layout edit that drops or renames one of these IDs fails at bind
 * time rather than later on first use.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.selvatix.vimo.R;

public final class RvCellProjectItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivCheck;

  @NonNull
  public final ImageView ivFish;

  @NonNull
  public final ImageView ivProjectType;

  @NonNull
  public final ImageView ivThumbnail;

  @NonNull
  public final FrameLayout mainContainer;

  @NonNull
  public final ConstraintLayout projectContainer;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvDisplayName;

  @NonNull
  public final TextView tvDuration;

  private RvCellProjectItemBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivCheck,
      @NonNull ImageView ivFish, @NonNull ImageView ivProjectType, @NonNull ImageView ivThumbnail,
      @NonNull FrameLayout mainContainer, @NonNull ConstraintLayout projectContainer,
      @NonNull TextView tvDate, @NonNull TextView tvDisplayName, @NonNull TextView tvDuration) {
    this.rootView = rootView;
    this.ivCheck = ivCheck;
    this.ivFish = ivFish;
    this.ivProjectType = ivProjectType;
    this.ivThumbnail = ivThumbnail;
    this.mainContainer = mainContainer;
    this.projectContainer = projectContainer;
    this.tvDate = tvDate;
    this.tvDisplayName = tvDisplayName;
    this.tvDuration = tvDuration;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvCellProjectItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root's layout_* attributes have nothing to be resolved against, and
    // the caller must set suitable layout params before adding the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvCellProjectItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates without attaching, so the parent only supplies layout params; attaching is
    // done separately below. Calling with attachToParent true and a null parent reaches
    // parent.addView with null.
    View root = inflater.inflate(R.layout.rv_cell_project_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvCellProjectItemBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block so its resource name can be reported.
    int id;
    // Lookups run in this order and stop at the first missing view, so only that first missing ID
    // is reported even when several are absent.
    missingId: {
      id = R.id.iv_check;
      ImageView ivCheck = rootView.findViewById(id);
      if (ivCheck == null) {
        break missingId;
      }

      id = R.id.iv_fish;
      ImageView ivFish = rootView.findViewById(id);
      if (ivFish == null) {
        break missingId;
      }

      id = R.id.iv_project_type;
      ImageView ivProjectType = rootView.findViewById(id);
      if (ivProjectType == null) {
        break missingId;
      }

      id = R.id.iv_thumbnail;
      ImageView ivThumbnail = rootView.findViewById(id);
      if (ivThumbnail == null) {
        break missingId;
      }

      // The main container is not looked up; it is the root itself, so getRoot() and mainContainer
      // return the same object. A root that is not a FrameLayout throws ClassCastException here.
      FrameLayout mainContainer = (FrameLayout) rootView;

      id = R.id.project_container;
      ConstraintLayout projectContainer = rootView.findViewById(id);
      if (projectContainer == null) {
        break missingId;
      }

      id = R.id.tv_date;
      TextView tvDate = rootView.findViewById(id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tv_display_name;
      TextView tvDisplayName = rootView.findViewById(id);
      if (tvDisplayName == null) {
        break missingId;
      }

      id = R.id.tv_duration;
      TextView tvDuration = rootView.findViewById(id);
      if (tvDuration == null) {
        break missingId;
      }

      return new RvCellProjectItemBinding((FrameLayout) rootView, ivCheck, ivFish, ivProjectType,
          ivThumbnail, mainContainer, projectContainer, tvDate, tvDisplayName, tvDuration);
    }
    // id still holds the last ID assigned before the break, which is the one whose lookup failed;
    // for example, a missing tv_date yields its resource name in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
