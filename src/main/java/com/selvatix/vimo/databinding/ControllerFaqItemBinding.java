/*
 * Gives typed access to the views of the controller_faq_item layout: a ConstraintLayout root
 * holding a LinearLayout, two Guidelines, an ImageView and a TextView. Either inflate overload
 * creates the view tree and then hands it to bind. bind looks up each child by ID and is the only
 * caller of the private constructor, so every instance holds five non-null children. Instances
 * keep only these final references, which never change after construction.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;

public final class ControllerFaqItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout answerList;

  @NonNull
  public final Guideline guideLeft;

  @NonNull
  public final Guideline guideRight;

  @NonNull
  public final ImageView textCloseBtn;

  @NonNull
  public final TextView textQuestion;

  private ControllerFaqItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout answerList, @NonNull Guideline guideLeft,
      @NonNull Guideline guideRight, @NonNull ImageView textCloseBtn,
      @NonNull TextView textQuestion) {
    // Fields are assigned once here; since only bind calls this constructor, after checking each
    // argument for null, none of them is ever null.
    this.rootView = rootView;
    this.answerList = answerList;
    this.guideLeft = guideLeft;
    this.guideRight = guideRight;
    this.textCloseBtn = textCloseBtn;
    this.textQuestion = textQuestion;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerFaqItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerFaqItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToParent false, so it only supplies layout params for the
    // root; attaching, when asked, happens in addView below. Passing true with a null parent fails
    // there with a NullPointerException.
    View root = inflater.inflate(R.layout.controller_faq_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerFaqItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every failed lookup breaks out of this labeled block with id still set to the ID just tried.
    // The message below therefore names the first missing view in lookup order, starting with
    // answer_list.
    missingId: {
      id = R.id.answer_list;
      LinearLayout answerList = ViewBindings.findChildViewById(rootView, id);
      if (answerList == null) {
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

      return new ControllerFaqItemBinding((ConstraintLayout) rootView, answerList, guideLeft,
          guideRight, textCloseBtn, textQuestion);
    }
    // getResourceName turns the int ID into its full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
