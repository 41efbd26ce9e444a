/*
 * Gives callers typed references to the views of the controller_tutorial_text layout: a question
 * text, three answer texts, a close image and two guidelines. Both inflate overloads create the
 * layout and pass its root to bind. bind finds each child by id and hands the views to the private
 * constructor. bind either returns a holder whose views are all present or throws, so callers
 * never have to null-check a field.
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
 * A view binding class for the layout file {@code R.layout.controller_tutorial_text}.
 */
public final class ControllerTutorialTextBinding implements ViewBinding {
  /**
   * Kept private and typed as ConstraintLayout because bind casts the view it receives; callers
   * reach it only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline guideLeft;

  @NonNull
  public final Guideline guideRight;

  @NonNull
  public final TextView textAnswer1;

  @NonNull
  public final TextView textAnswer2;

  @NonNull
  public final TextView textAnswer3;

  @NonNull
  public final ImageView textCloseBtn;

  @NonNull
  public final TextView textQuestion;

  /**
   * Only bind calls this, and only after every lookup has succeeded, so no argument is null.
   */
  private ControllerTutorialTextBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guideLeft, @NonNull Guideline guideRight, @NonNull TextView textAnswer1,
      @NonNull TextView textAnswer2, @NonNull TextView textAnswer3,
      @NonNull ImageView textCloseBtn, @NonNull TextView textQuestion) {
    this.rootView = rootView;
    this.guideLeft = guideLeft;
    this.guideRight = guideRight;
    this.textAnswer1 = textAnswer1;
    this.textAnswer2 = textAnswer2;
    this.textAnswer3 = textAnswer3;
    this.textCloseBtn = textCloseBtn;
    this.textQuestion = textQuestion;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerTutorialTextBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with no parent means the root gets no layout parameters from a container and is
    // not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerTutorialTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can build layout parameters for the root. Attaching is
    // left to the next step, so the view is added to parent at most once.
    View root = inflater.inflate(R.layout.controller_tutorial_text, parent, false);
    // With attachToParent true the caller must supply a non-null parent, because it is
    // dereferenced here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerTutorialTextBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    missingId: {
      // Each step sets id before searching, so a break leaves behind the id that failed.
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

      id = R.id.text_answer1;
      TextView textAnswer1 = ViewBindings.findChildViewById(rootView, id);
      if (textAnswer1 == null) {
        break missingId;
      }

      id = R.id.text_answer2;
      TextView textAnswer2 = ViewBindings.findChildViewById(rootView, id);
      if (textAnswer2 == null) {
        break missingId;
      }

      id = R.id.text_answer3;
      TextView textAnswer3 = ViewBindings.findChildViewById(rootView, id);
      if (textAnswer3 == null) {
        break missingId;
      }

      id = R.id.text_close_btn;
      ImageView textCloseBtn = ViewBindings.findChildViewById(rootView, id);
      if (textCloseBtn == null) {
        break missingId;
      }

      id = R.id.text_question;
      TextView textQuestion = ViewBindings.findChildViewById(rootView, id);
      if (textQuestion == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout. Any other root type raises
      // ClassCastException here even when every child was found.
      return new ControllerTutorialTextBinding((ConstraintLayout) rootView, guideLeft, guideRight,
          textAnswer1, textAnswer2, textAnswer3, textCloseBtn, textQuestion);
    }
    // getResourceName gives package:type/entry, e.g. "Missing required view with ID:
    // com.selvatix.vimo:id/guide_left". When several views are absent, the lookup order decides
    // which one is named.
    String missingId = rootView.getResources().getResourceName(id);
    // bind throws instead of returning null, which keeps its @NonNull contract.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
