/*
 * Binds the `controller_main_v6_extended` layout to typed fields, one for each view with an id,
 * under a ConstraintLayout root. Both inflate overloads inflate without attaching, optionally add
 * the root to the parent, and then call bind. bind looks up each required view in turn and throws
 * with the name of the first one that is absent. The four guidelines are looked up too, but may be
 * null, because the layout may leave them out.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bluelinelabs.conductor.ChangeHandlerFrameLayout;
import com.selvatix.vimo.R;

public final class ControllerMainV6ExtendedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnExtendedDelete;

  @NonNull
  public final TextView btnExtendedDuplicate;

  @NonNull
  public final TextView btnExtendedSelectAll;

  @NonNull
  public final ImageView btnMyProjectCancel;

  @NonNull
  public final ImageView btnMyProjectMore;

  @NonNull
  public final ImageButton btnPremium;

  @NonNull
  public final ImageButton btnSettings;

  @NonNull
  public final ConstraintLayout containerExtendedBtns;

  @NonNull
  public final ChangeHandlerFrameLayout containerProjectList;

  @NonNull
  public final ChangeHandlerFrameLayout containerUpdateBanner;

  /**
   * Nullable, unlike the other fields: bind stores whatever the lookup returns, so code using any
   * of the four guidelines must check for null.
   */
  @Nullable
  public final Guideline guideLeft;

  @Nullable
  public final Guideline guideRight;

  @Nullable
  public final Guideline innerGuideLeft;

  @Nullable
  public final Guideline innerGuideRight;

  @NonNull
  public final ConstraintLayout myProjectsArea;

  /**
   * Typed only as View, so no method of a specific widget class is available on it without a cast.
   */
  @NonNull
  public final View myProjectsTitleArea;

  @NonNull
  public final FrameLayout projectItemContainer;

  @NonNull
  public final ConstraintLayout screenTitleInput;

  @NonNull
  public final ConstraintLayout topContainer;

  /**
   * Private; instances come only from bind, which has already checked that every non-null argument
   * was found.
   */
  private ControllerMainV6ExtendedBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnExtendedDelete, @NonNull TextView btnExtendedDuplicate,
      @NonNull TextView btnExtendedSelectAll, @NonNull ImageView btnMyProjectCancel,
      @NonNull ImageView btnMyProjectMore, @NonNull ImageButton btnPremium,
      @NonNull ImageButton btnSettings, @NonNull ConstraintLayout containerExtendedBtns,
      @NonNull ChangeHandlerFrameLayout containerProjectList,
      @NonNull ChangeHandlerFrameLayout containerUpdateBanner, @Nullable Guideline guideLeft,
      @Nullable Guideline guideRight, @Nullable Guideline innerGuideLeft,
      @Nullable Guideline innerGuideRight, @NonNull ConstraintLayout myProjectsArea,
      @NonNull View myProjectsTitleArea, @NonNull FrameLayout projectItemContainer,
      @NonNull ConstraintLayout screenTitleInput, @NonNull ConstraintLayout topContainer) {
    this.rootView = rootView;
    this.btnExtendedDelete = btnExtendedDelete;
    this.btnExtendedDuplicate = btnExtendedDuplicate;
    this.btnExtendedSelectAll = btnExtendedSelectAll;
    this.btnMyProjectCancel = btnMyProjectCancel;
    this.btnMyProjectMore = btnMyProjectMore;
    this.btnPremium = btnPremium;
    this.btnSettings = btnSettings;
    this.containerExtendedBtns = containerExtendedBtns;
    this.containerProjectList = containerProjectList;
    this.containerUpdateBanner = containerUpdateBanner;
    this.guideLeft = guideLeft;
    this.guideRight = guideRight;
    this.innerGuideLeft = innerGuideLeft;
    this.innerGuideRight = innerGuideRight;
    this.myProjectsArea = myProjectsArea;
    this.myProjectsTitleArea = myProjectsTitleArea;
    this.projectItemContainer = projectItemContainer;
    this.screenTitleInput = screenTitleInput;
    this.topContainer = topContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerMainV6ExtendedBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent, so the root gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerMainV6ExtendedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated without attaching and added afterwards only when asked; an
    // attachToParent value of true therefore requires a non-null parent.
    View root = inflater.inflate(R.layout.controller_main_v6_extended, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerMainV6ExtendedBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id for the error message;
    // the guidelines are optional.
    int id;
    // `id` is set before each required lookup, so when a lookup returns null the break leaves `id`
    // pointing at that view; the error then names the first missing one, in field order.
    missingId: {
      id = R.id.btn_extended_delete;
      TextView btnExtendedDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnExtendedDelete == null) {
        break missingId;
      }

      id = R.id.btn_extended_duplicate;
      TextView btnExtendedDuplicate = ViewBindings.findChildViewById(rootView, id);
      if (btnExtendedDuplicate == null) {
        break missingId;
      }

      id = R.id.btn_extended_select_all;
      TextView btnExtendedSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (btnExtendedSelectAll == null) {
        break missingId;
      }

      id = R.id.btn_my_project_cancel;
      ImageView btnMyProjectCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnMyProjectCancel == null) {
        break missingId;
      }

      id = R.id.btn_my_project_more;
      ImageView btnMyProjectMore = ViewBindings.findChildViewById(rootView, id);
      if (btnMyProjectMore == null) {
        break missingId;
      }

      id = R.id.btn_premium;
      ImageButton btnPremium = ViewBindings.findChildViewById(rootView, id);
      if (btnPremium == null) {
        break missingId;
      }

      id = R.id.btn_settings;
      ImageButton btnSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnSettings == null) {
        break missingId;
      }

      id = R.id.container_extended_btns;
      ConstraintLayout containerExtendedBtns = ViewBindings.findChildViewById(rootView, id);
      if (containerExtendedBtns == null) {
        break missingId;
      }

      id = R.id.container_project_list;
      ChangeHandlerFrameLayout containerProjectList = ViewBindings.findChildViewById(rootView, id);
      if (containerProjectList == null) {
        break missingId;
      }

      id = R.id.container_update_banner;
      ChangeHandlerFrameLayout containerUpdateBanner = ViewBindings.findChildViewById(rootView, id);
      if (containerUpdateBanner == null) {
        break missingId;
      }

      // The guideline lookups do not set `id` and never break, so a missing guideline yields null
      // instead of an exception.
      Guideline guideLeft = ViewBindings.findChildViewById(rootView, R.id.guide_left);

      Guideline guideRight = ViewBindings.findChildViewById(rootView, R.id.guide_right);

      Guideline innerGuideLeft = ViewBindings.findChildViewById(rootView, R.id.inner_guide_left);

      Guideline innerGuideRight = ViewBindings.findChildViewById(rootView, R.id.inner_guide_right);

      // From here on, `id` again tracks the required view being looked up.
      id = R.id.my_projects_area;
      ConstraintLayout myProjectsArea = ViewBindings.findChildViewById(rootView, id);
      if (myProjectsArea == null) {
        break missingId;
      }

      id = R.id.my_projects_title_area;
      View myProjectsTitleArea = ViewBindings.findChildViewById(rootView, id);
      if (myProjectsTitleArea == null) {
        break missingId;
      }

      id = R.id.project_item_container;
      FrameLayout projectItemContainer = ViewBindings.findChildViewById(rootView, id);
      if (projectItemContainer == null) {
        break missingId;
      }

      id = R.id.screen_title_input;
      ConstraintLayout screenTitleInput = ViewBindings.findChildViewById(rootView, id);
      if (screenTitleInput == null) {
        break missingId;
      }

      id = R.id.top_container;
      ConstraintLayout topContainer = ViewBindings.findChildViewById(rootView, id);
      if (topContainer == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new ControllerMainV6ExtendedBinding((ConstraintLayout) rootView, btnExtendedDelete,
          btnExtendedDuplicate, btnExtendedSelectAll, btnMyProjectCancel, btnMyProjectMore,
          btnPremium, btnSettings, containerExtendedBtns, containerProjectList,
          containerUpdateBanner, guideLeft, guideRight, innerGuideLeft, innerGuideRight,
          myProjectsArea, myProjectsTitleArea, projectItemContainer, screenTitleInput, topContainer);
    }
    // Reached only through a break; the id becomes its resource name, for example the name of
    // `top_container` if only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
