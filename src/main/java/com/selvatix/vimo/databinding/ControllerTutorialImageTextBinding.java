/*
 * Binds the tutorial image-and-text layout: two guidelines, a question text, an answer text, an
 * image and a close image, all required. bind checks each ID in order and throws a
 * NullPointerException naming the first missing one; otherwise it builds the binding through the
 * private constructor. The inflate methods only create the layout and hand its root to bind.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;

public final class ControllerTutorialImageTextBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Required here, so a layout without it fails in bind rather than leaving this field null.
   */
  @NonNull
  public final Guideline guideLeft;

  @NonNull
  public final Guideline guideRight;

  @NonNull
  public final TextView imageTextAnswer;

  @NonNull
  public final ImageView imageTextCloseBtn;

  @NonNull
  public final ImageView imageTextIv;

  @NonNull
  public final TextView imageTextQuestion;

  /**
   * Reached only from bind, after all six lookups have returned non-null views.
   */
  private ControllerTutorialImageTextBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guideLeft, @NonNull Guideline guideRight, @NonNull TextView imageTextAnswer,
      @NonNull ImageView imageTextCloseBtn, @NonNull ImageView imageTextIv,
      @NonNull TextView imageTextQuestion) {
    this.rootView = rootView;
    this.guideLeft = guideLeft;
    this.guideRight = guideRight;
    this.imageTextAnswer = imageTextAnswer;
    this.imageTextCloseBtn = imageTextCloseBtn;
    this.imageTextIv = imageTextIv;
    this.imageTextQuestion = imageTextQuestion;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerTutorialImageTextBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached and without parent layout params; the caller must add it to a view
    // tree.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerTutorialImageTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach so that it returns the new root, which bind needs,
    // instead of the parent.
    View root = inflater.inflate(R.layout.controller_tutorial_image_text, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerTutorialImageTextBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first one missing is reported by its ID.
    int id;
    // Breaking out skips the return, so control reaches the throw with id naming the failed
    // lookup. Example: if imageText_iv is missing, id is R.id.imageText_iv, and the close-button
    // check before it has already passed.
    missingId: {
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

      id = R.id.imageText_answer;
      TextView imageTextAnswer = ViewBindings.findChildViewById(rootView, id);
      if (imageTextAnswer == null) {
        break missingId;
      }

      id = R.id.imageText_close_btn;
      ImageView imageTextCloseBtn = ViewBindings.findChildViewById(rootView, id);
      if (imageTextCloseBtn == null) {
        break missingId;
      }

      id = R.id.imageText_iv;
      ImageView imageTextIv = ViewBindings.findChildViewById(rootView, id);
      if (imageTextIv == null) {
        break missingId;
      }

      id = R.id.imageText_question;
      TextView imageTextQuestion = ViewBindings.findChildViewById(rootView, id);
      if (imageTextQuestion == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new ControllerTutorialImageTextBinding((ConstraintLayout) rootView, guideLeft,
          guideRight, imageTextAnswer, imageTextCloseBtn, imageTextIv, imageTextQuestion);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
