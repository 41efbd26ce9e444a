/*
 * Gives callers typed references to the views of the controller_tutorial_text_image layout: a
 * question, two answers, a close image, a content image and two guidelines. The inflate overloads
 * build the layout and pass its root to bind, which looks up each child by id and then constructs
 * the holder. bind either returns an instance with every reference set or throws naming a missing
 * id.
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

/**
 * A view binding class for the layout file {@code R.layout.controller_tutorial_text_image}.
 */
public final class ControllerTutorialTextImageBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout because bind casts the incoming root to that class before storing
   * it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline guideLeft;

  @NonNull
  public final Guideline guideRight;

  @NonNull
  public final TextView textImageAnswer1;

  @NonNull
  public final TextView textImageAnswer2;

  @NonNull
  public final ImageView textImageCloseBtn;

  @NonNull
  public final ImageView textImageIv;

  @NonNull
  public final TextView textImageQuestion;

  /**
   * Private, so the only way to get an instance is through bind, which checks every view first.
   */
  private ControllerTutorialTextImageBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guideLeft, @NonNull Guideline guideRight,
      @NonNull TextView textImageAnswer1, @NonNull TextView textImageAnswer2,
      @NonNull ImageView textImageCloseBtn, @NonNull ImageView textImageIv,
      @NonNull TextView textImageQuestion) {
    this.rootView = rootView;
    this.guideLeft = guideLeft;
    this.guideRight = guideRight;
    this.textImageAnswer1 = textImageAnswer1;
    this.textImageAnswer2 = textImageAnswer2;
    this.textImageCloseBtn = textImageCloseBtn;
    this.textImageIv = textImageIv;
    this.textImageQuestion = textImageQuestion;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerTutorialTextImageBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the root's layout parameters from the layout
    // are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerTutorialTextImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here so that the attach decision stays with the flag below rather than
    // with the inflater.
    View root = inflater.inflate(R.layout.controller_tutorial_text_image, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, since addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerTutorialTextImageBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    missingId: {
      // guide_left and guide_right are the same ids the text-only tutorial binding uses. The
      // search is confined to rootView's subtree, so each layout resolves its own guidelines.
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

      id = R.id.textImage_answer1;
      TextView textImageAnswer1 = ViewBindings.findChildViewById(rootView, id);
      if (textImageAnswer1 == null) {
        break missingId;
      }

      id = R.id.textImage_answer2;
      TextView textImageAnswer2 = ViewBindings.findChildViewById(rootView, id);
      if (textImageAnswer2 == null) {
        break missingId;
      }

      id = R.id.textImage_close_btn;
      ImageView textImageCloseBtn = ViewBindings.findChildViewById(rootView, id);
      if (textImageCloseBtn == null) {
        break missingId;
      }

      // textImage_iv is assigned to an ImageView. A view of another class under this id raises
      // ClassCastException at the assignment instead of being reported as missing.
      id = R.id.textImage_iv;
      ImageView textImageIv = ViewBindings.findChildViewById(rootView, id);
      if (textImageIv == null) {
        break missingId;
      }

      id = R.id.textImage_question;
      TextView textImageQuestion = ViewBindings.findChildViewById(rootView, id);
      if (textImageQuestion == null) {
        break missingId;
      }

      // This cast fails with ClassCastException if the root is not a ConstraintLayout, even after
      // all children were found.
      return new ControllerTutorialTextImageBinding((ConstraintLayout) rootView, guideLeft,
          guideRight, textImageAnswer1, textImageAnswer2, textImageCloseBtn, textImageIv,
          textImageQuestion);
    }
    // The message carries the full resource name, e.g. "com.selvatix.vimo:id/textImage_iv". With
    // several views missing, the one checked first is reported.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing keeps bind's @NonNull return contract.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
