/*
 * Binds the rv_cell_project_item_v2 layout to typed fields: inflate loads the layout and hands its
 * root to bind, which looks up each required child by id and builds the holder, or throws if any
 * is absent. The root must be a ConstraintLayout, and it is kept both as the private root returned
 * by getRoot and as mainContainer. Fields are final and set once in the private constructor, so a
 * holder can only come from bind.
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

public final class RvCellProjectItemV2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivCheckBox;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final ImageView ivTag;

  @NonNull
  public final ImageView ivThumbnail;

  /**
   * The same object as the root returned by getRoot, not a separate child; bind fills it by
   * casting the root rather than by an id lookup.
   */
  @NonNull
  public final ConstraintLayout mainContainer;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTimeRemaining;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View vFocus;

  private RvCellProjectItemV2Binding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivCheckBox, @NonNull ImageView ivMore, @NonNull ImageView ivTag,
      @NonNull ImageView ivThumbnail, @NonNull ConstraintLayout mainContainer,
      @NonNull TextView tvDate, @NonNull TextView tvDuration, @NonNull TextView tvTime,
      @NonNull TextView tvTimeRemaining, @NonNull TextView tvTitle, @NonNull View vFocus) {
    this.rootView = rootView;
    this.ivCheckBox = ivCheckBox;
    this.ivMore = ivMore;
    this.ivTag = ivTag;
    this.ivThumbnail = ivThumbnail;
    this.mainContainer = mainContainer;
    this.tvDate = tvDate;
    this.tvDuration = tvDuration;
    this.tvTime = tvTime;
    this.tvTimeRemaining = tvTimeRemaining;
    this.tvTitle = tvTitle;
    this.vFocus = vFocus;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from a container; use the
   * three-argument form when the row goes into a ViewGroup.
   */
  @NonNull
  public static RvCellProjectItemV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvCellProjectItemV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes the parent with attach false so the inflater can build layout params for the root
    // from it, then attaches by hand below; when attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.rv_cell_project_item_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvCellProjectItemV2Binding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress; whichever lookup fails first leaves its id here for
    // the error message after the labelled block.
    int id;
    // Each null lookup breaks out of this block and skips the constructor. For example, if
    // iv_check_box is found but iv_more is not, control jumps to the throw with id still equal to
    // R.id.iv_more, and the later ids are never searched.
    missingId: {
      id = R.id.iv_check_box;
      ImageView ivCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (ivCheckBox == null) {
        break missingId;
      }

      id = R.id.iv_more;
      ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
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

      // Casts the root itself; a root that is not a ConstraintLayout fails here with
      // ClassCastException instead of the missing-view error.
      ConstraintLayout mainContainer = (ConstraintLayout) rootView;

      id = R.id.tv_date;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tv_duration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tv_time_remaining;
      TextView tvTimeRemaining = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeRemaining == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.v_focus;
      View vFocus = ViewBindings.findChildViewById(rootView, id);
      if (vFocus == null) {
        break missingId;
      }

      // Reached only when all ten child lookups returned non-null views.
      return new RvCellProjectItemV2Binding((ConstraintLayout) rootView, ivCheckBox, ivMore, ivTag,
          ivThumbnail, mainContainer, tvDate, tvDuration, tvTime, tvTimeRemaining, tvTitle, vFocus);
    }
    // Turns the numeric id into its resource name, so a missing tv_date is reported by a name such
    // as "com.selvatix.vimo:id/tv_date" rather than by a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
