/*
 * Binds the controller_actionframe_tutorial screen: a ConstraintLayout root holding a background
 * view, a cancel button, title, description and lower texts, an image, a VideoView, a nested
 * ConstraintLayout and six Guidelines. Both inflate overloads route through bind, which resolves
 * fourteen IDs in a fixed sequence and fails on the first absent one, so a holder that is returned
 * has every field set. The holder only stores references and changes none of the views.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;

public final class ControllerActionframeTutorialBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as plain View, so a view of any class under bg_view satisfies bind.
   */
  @NonNull
  public final View bgView;

  @NonNull
  public final ImageButton cancelBtn;

  /**
   * Lookups search the whole tree under the root, so the guidelines named after this view may sit
   * inside it or beside it; bind does not check which.
   */
  @NonNull
  public final ConstraintLayout contentCover;

  @NonNull
  public final Guideline contentCoverGuideline;

  @NonNull
  public final Guideline contentCoverGuideline2;

  @NonNull
  public final TextView descTv;

  @NonNull
  public final Guideline guideBottom;

  @NonNull
  public final Guideline guideLeft;

  @NonNull
  public final Guideline guideRight;

  @NonNull
  public final Guideline guideTop;

  @NonNull
  public final TextView lowerText;

  @NonNull
  public final TextView titleTv;

  @NonNull
  public final ImageView tutorialBtnImage;

  /**
   * Found by vv_video; the holder only stores it and starts no playback.
   */
  @NonNull
  public final VideoView vvVideo;

  private ControllerActionframeTutorialBinding(@NonNull ConstraintLayout rootView,
      @NonNull View bgView, @NonNull ImageButton cancelBtn,
      @NonNull ConstraintLayout contentCover, @NonNull Guideline contentCoverGuideline,
      @NonNull Guideline contentCoverGuideline2, @NonNull TextView descTv,
      @NonNull Guideline guideBottom, @NonNull Guideline guideLeft, @NonNull Guideline guideRight,
      @NonNull Guideline guideTop, @NonNull TextView lowerText, @NonNull TextView titleTv,
      @NonNull ImageView tutorialBtnImage, @NonNull VideoView vvVideo) {
    this.rootView = rootView;
    this.bgView = bgView;
    this.cancelBtn = cancelBtn;
    this.contentCover = contentCover;
    this.contentCoverGuideline = contentCoverGuideline;
    this.contentCoverGuideline2 = contentCoverGuideline2;
    this.descTv = descTv;
    this.guideBottom = guideBottom;
    this.guideLeft = guideLeft;
    this.guideRight = guideRight;
    this.guideTop = guideTop;
    this.lowerText = lowerText;
    this.titleTv = titleTv;
    this.tutorialBtnImage = tutorialBtnImage;
    this.vvVideo = vvVideo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerActionframeTutorialBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached root with no parent layout params; the caller attaches it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerActionframeTutorialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the root can be added afterwards by addView; when attachToParent is
    // true, parent must be non-null.
    View root = inflater.inflate(R.layout.controller_actionframe_tutorial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerActionframeTutorialBinding bind(@NonNull View rootView) {
    // Breaks out of the block at the first missing view and reports its ID.
    int id;
    missingId: {
      // The lookup order decides the reported ID: if both desc_tv and vv_video were absent, the
      // break at desc_tv leaves id at desc_tv and vv_video is never searched.
      id = R.id.bg_view;
      View bgView = ViewBindings.findChildViewById(rootView, id);
      if (bgView == null) {
        break missingId;
      }

      id = R.id.cancel_btn;
      ImageButton cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.content_cover;
      ConstraintLayout contentCover = ViewBindings.findChildViewById(rootView, id);
      if (contentCover == null) {
        break missingId;
      }

      id = R.id.content_cover_guideline;
      // A view of the wrong class under an ID, such as a non-Guideline tagged
      // content_cover_guideline, fails with ClassCastException at this assignment rather than with
      // the missing-view message.
      Guideline contentCoverGuideline = ViewBindings.findChildViewById(rootView, id);
      if (contentCoverGuideline == null) {
        break missingId;
      }

      id = R.id.content_cover_guideline2;
      Guideline contentCoverGuideline2 = ViewBindings.findChildViewById(rootView, id);
      if (contentCoverGuideline2 == null) {
        break missingId;
      }

      id = R.id.desc_tv;
      TextView descTv = ViewBindings.findChildViewById(rootView, id);
      if (descTv == null) {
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

      id = R.id.lower_text;
      TextView lowerText = ViewBindings.findChildViewById(rootView, id);
      if (lowerText == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      id = R.id.tutorial_btn_image;
      ImageView tutorialBtnImage = ViewBindings.findChildViewById(rootView, id);
      if (tutorialBtnImage == null) {
        break missingId;
      }

      id = R.id.vv_video;
      VideoView vvVideo = ViewBindings.findChildViewById(rootView, id);
      if (vvVideo == null) {
        break missingId;
      }

      // All fourteen views are non-null here; the root itself must be a ConstraintLayout for this
      // cast.
      return new ControllerActionframeTutorialBinding((ConstraintLayout) rootView, bgView,
          cancelBtn, contentCover, contentCoverGuideline, contentCoverGuideline2, descTv,
          guideBottom, guideLeft, guideRight, guideTop, lowerText, titleTv, tutorialBtnImage,
          vvVideo);
    }
    // The resource name is looked up only on the failure path, so a successful bind does no string
    // work.
    String missingId = rootView.getResources().getResourceName(id);
    // Failure is reported as a NullPointerException, so callers catching a missing view must catch
    // that class.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
