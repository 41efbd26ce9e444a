/*
 * Binds the controller_tutorial_faq layout, a ConstraintLayout root with a TextView btnSendMail,
 * an ExpandableListView and a title TextView, to typed final fields. bind is the single
 * construction path: both inflate overloads end in it, and it throws rather than return a partly
 * filled binding.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;

public final class ControllerTutorialFaqBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnSendMail;

  @NonNull
  public final ExpandableListView faqExlist;

  @NonNull
  public final TextView faqTitle;

  /**
   * Private, so instances come only from bind, after every view has been checked for null.
   */
  private ControllerTutorialFaqBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnSendMail, @NonNull ExpandableListView faqExlist,
      @NonNull TextView faqTitle) {
    this.rootView = rootView;
    this.btnSendMail = btnSendMail;
    this.faqExlist = faqExlist;
    this.faqTitle = faqTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerTutorialFaqBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerTutorialFaqBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, supplies layout parameters for the root even though the inflater does
    // not attach it.
    View root = inflater.inflate(R.layout.controller_tutorial_faq, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerTutorialFaqBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run btn_send_mail, faq_exlist, faq_title; the first one that returns null ends the
    // block, so the later ids are not searched.
    missingId: {
      id = R.id.btn_send_mail;
      TextView btnSendMail = ViewBindings.findChildViewById(rootView, id);
      if (btnSendMail == null) {
        break missingId;
      }

      id = R.id.faq_exlist;
      ExpandableListView faqExlist = ViewBindings.findChildViewById(rootView, id);
      if (faqExlist == null) {
        break missingId;
      }

      id = R.id.faq_title;
      TextView faqTitle = ViewBindings.findChildViewById(rootView, id);
      if (faqTitle == null) {
        break missingId;
      }

      // Casting rootView assumes the layout's root is a ConstraintLayout; any other root type
      // would throw ClassCastException here.
      return new ControllerTutorialFaqBinding((ConstraintLayout) rootView, btnSendMail, faqExlist,
          faqTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
