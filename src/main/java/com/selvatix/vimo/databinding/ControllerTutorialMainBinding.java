/*
 * Binds the controller_tutorial_main layout to typed final fields: an ImageView btnBack, three
 * VLIconButtonWithTitle views, a TextView btnDone, a LinearLayout selectBtnList and a Conductor
 * ChangeHandlerFrameLayout tutorialMain, all under a ConstraintLayout root. The inflate overloads
 * inflate this layout and pass its root to bind, which checks the seven children by id in a fixed
 * order. Only when all seven are found is the binding built, so a caller never sees a null field.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bluelinelabs.conductor.ChangeHandlerFrameLayout;
import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.ui.VLIconButtonWithTitle;

public final class ControllerTutorialMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final VLIconButtonWithTitle btnCopyrights;

  @NonNull
  public final TextView btnDone;

  @NonNull
  public final VLIconButtonWithTitle btnFaq;

  @NonNull
  public final VLIconButtonWithTitle btnTutorial;

  @NonNull
  public final LinearLayout selectBtnList;

  @NonNull
  public final ChangeHandlerFrameLayout tutorialMain;

  private ControllerTutorialMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnBack, @NonNull VLIconButtonWithTitle btnCopyrights,
      @NonNull TextView btnDone, @NonNull VLIconButtonWithTitle btnFaq,
      @NonNull VLIconButtonWithTitle btnTutorial, @NonNull LinearLayout selectBtnList,
      @NonNull ChangeHandlerFrameLayout tutorialMain) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnCopyrights = btnCopyrights;
    this.btnDone = btnDone;
    this.btnFaq = btnFaq;
    this.btnTutorial = btnTutorial;
    this.selectBtnList = selectBtnList;
    this.tutorialMain = tutorialMain;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with no parent and attaching off.
   */
  @NonNull
  public static ControllerTutorialMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerTutorialMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; passing parent only lets it create layout parameters for
    // the root.
    View root = inflater.inflate(R.layout.controller_tutorial_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerTutorialMainBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run from btn_back to tutorial_main; if btn_faq is absent, btn_back, btn_copyrights
    // and btn_done are found first, the break leaves id equal to R.id.btn_faq, and btn_tutorial,
    // select_btn_list and tutorial_main are never searched.
    missingId: {
      id = R.id.btn_back;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_copyrights;
      // The generic lookup result is cast to the variable's type on assignment, so a view with
      // this id of another class fails here with ClassCastException instead of being reported as
      // missing.
      VLIconButtonWithTitle btnCopyrights = ViewBindings.findChildViewById(rootView, id);
      if (btnCopyrights == null) {
        break missingId;
      }

      id = R.id.btn_done;
      TextView btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.btn_faq;
      VLIconButtonWithTitle btnFaq = ViewBindings.findChildViewById(rootView, id);
      if (btnFaq == null) {
        break missingId;
      }

      id = R.id.btn_tutorial;
      VLIconButtonWithTitle btnTutorial = ViewBindings.findChildViewById(rootView, id);
      if (btnTutorial == null) {
        break missingId;
      }

      id = R.id.select_btn_list;
      LinearLayout selectBtnList = ViewBindings.findChildViewById(rootView, id);
      if (selectBtnList == null) {
        break missingId;
      }

      id = R.id.tutorial_main;
      ChangeHandlerFrameLayout tutorialMain = ViewBindings.findChildViewById(rootView, id);
      if (tutorialMain == null) {
        break missingId;
      }

      // The views go to the constructor in lookup order; the cast assumes the root is a
      // ConstraintLayout.
      return new ControllerTutorialMainBinding((ConstraintLayout) rootView, btnBack, btnCopyrights,
          btnDone, btnFaq, btnTutorial, selectBtnList, tutorialMain);
    }
    // Reached only by a break, so id names the missing view, and getResourceName gives its
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
