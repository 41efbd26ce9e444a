/*
 * Holds typed references for the tutorial item layout: a ConstraintLayout root with two
 * guidelines, title and description text, a progress bar, a video view and a thumbnail image.
 * Every inflation path ends in bind, which fetches all seven children by ID in a fixed order. bind
 * throws NullPointerException naming the first one it cannot find, so a returned binding never has
 * a null field.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;

public final class ControllerTutorialItemsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Guidelines are looked up like any other child, so removing one from the layout makes bind fail
   * even though a guideline draws nothing.
   */
  @NonNull
  public final Guideline guideBottom;

  @NonNull
  public final Guideline guideTop;

  @NonNull
  public final TextView itemDesc;

  @NonNull
  public final ProgressBar itemProgress;

  @NonNull
  public final TextView itemTitle;

  @NonNull
  public final VideoView itemVideo;

  @NonNull
  public final ImageView thumbNail;

  private ControllerTutorialItemsBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guideBottom, @NonNull Guideline guideTop, @NonNull TextView itemDesc,
      @NonNull ProgressBar itemProgress, @NonNull TextView itemTitle, @NonNull VideoView itemVideo,
      @NonNull ImageView thumbNail) {
    this.rootView = rootView;
    this.guideBottom = guideBottom;
    this.guideTop = guideTop;
    this.itemDesc = itemDesc;
    this.itemProgress = itemProgress;
    this.itemTitle = itemTitle;
    this.itemVideo = itemVideo;
    this.thumbNail = thumbNail;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with no parent and no attach.
   */
  @NonNull
  public static ControllerTutorialItemsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerTutorialItemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; attaching happens below and needs a non-null
    // parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.controller_tutorial_items, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerTutorialItemsBinding bind(@NonNull View rootView) {
    // Set before each lookup so the failure path can report exactly which ID was missing.
    int id;
    // Each null check breaks out of this block, so only a complete set of seven views reaches the
    // constructor.
    missingId: {
      id = R.id.guide_bottom;
      Guideline guideBottom = ViewBindings.findChildViewById(rootView, id);
      if (guideBottom == null) {
        break missingId;
      }

      id = R.id.guide_top;
      Guideline guideTop = ViewBindings.findChildViewById(rootView, id);
      if (guideTop == null) {
        break missingId;
      }

      id = R.id.item_desc;
      TextView itemDesc = ViewBindings.findChildViewById(rootView, id);
      if (itemDesc == null) {
        break missingId;
      }

      id = R.id.item_progress;
      ProgressBar itemProgress = ViewBindings.findChildViewById(rootView, id);
      if (itemProgress == null) {
        break missingId;
      }

      id = R.id.item_title;
      TextView itemTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemTitle == null) {
        break missingId;
      }

      id = R.id.item_video;
      VideoView itemVideo = ViewBindings.findChildViewById(rootView, id);
      if (itemVideo == null) {
        break missingId;
      }

      id = R.id.thumbNail;
      ImageView thumbNail = ViewBindings.findChildViewById(rootView, id);
      if (thumbNail == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so a layout with a different root type fails here
      // with ClassCastException.
      return new ControllerTutorialItemsBinding((ConstraintLayout) rootView, guideBottom, guideTop,
          itemDesc, itemProgress, itemTitle, itemVideo, thumbNail);
    }
    // Reached only via a break. The resource name identifies the view, e.g. it ends in item_video
    // when the video view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
