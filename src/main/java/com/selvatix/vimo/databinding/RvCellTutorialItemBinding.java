/*
 * Gives typed access to the rv_cell_tutorial_item layout: a ConstraintLayout root holding two
 * Guidelines, title and description TextViews, a ProgressBar, a VideoView and an ImageView. The
 * inflate overloads create the tree and call bind. bind finds each child by id and constructs the
 * binding only when all seven are present. Otherwise it throws a NullPointerException naming the
 * first missing id in lookup order.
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

public final class RvCellTutorialItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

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

  private RvCellTutorialItemBinding(@NonNull ConstraintLayout rootView,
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

  @NonNull
  public static RvCellTutorialItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a null parent with no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvCellTutorialItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because attachToRoot is false, the parent only provides layout params and the root is
    // returned unattached.
    View root = inflater.inflate(R.layout.rv_cell_tutorial_item, parent, false);
    // This branch requires a non-null parent; with null, addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvCellTutorialItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookups stop at the first miss, so if guide_top and item_video are both absent, only
    // guide_top is reported.
    missingId: {
      id = R.id.guide_bottom;
      // The guidelines are required like any other child: a layout without guide_bottom fails the
      // bind.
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
      // The found view is cast to VideoView on assignment, so a view of another class with this id
      // throws a ClassCastException.
      VideoView itemVideo = ViewBindings.findChildViewById(rootView, id);
      if (itemVideo == null) {
        break missingId;
      }

      id = R.id.thumbNail;
      ImageView thumbNail = ViewBindings.findChildViewById(rootView, id);
      if (thumbNail == null) {
        break missingId;
      }

      // The layout's root element must be a ConstraintLayout for this cast to succeed.
      return new RvCellTutorialItemBinding((ConstraintLayout) rootView, guideBottom, guideTop,
          itemDesc, itemProgress, itemTitle, itemVideo, thumbNail);
    }
    // id still holds the failed lookup, and it is converted to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
