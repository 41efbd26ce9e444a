/*
 * Holds typed references to the views of the main menu layout, whose root is a ConstraintLayout.
 * The views are four buttons, two FrameLayout containers, two inner ConstraintLayouts, a project
 * RecyclerView, a welcome TextView and two Guidelines. inflate builds the view tree and hands it
 * to bind. bind resolves each view by id in a fixed order and stops at the first required view
 * that is missing, throwing an exception that names it. Only the two Guideline fields can be null.
 * Every other field is non-null once an instance exists.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.selvatix.vimo.R;

public final class ControllerMainmenuV3Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnPremium;

  @NonNull
  public final Button btnProjects;

  @NonNull
  public final ImageButton btnSettings;

  @NonNull
  public final ImageButton btnUpdateNews;

  @NonNull
  public final FrameLayout containerVideoSection;

  @NonNull
  public final FrameLayout flGreatVideoContainer;

  /**
   * Nullable because bind stores the raw lookup result, which is null when the inflated layout has
   * no guide_left view. Callers must check it before use, and the same holds for guideRight.
   */
  @Nullable
  public final Guideline guideLeft;

  @Nullable
  public final Guideline guideRight;

  @NonNull
  public final ConstraintLayout myProjectsArea;

  @NonNull
  public final RecyclerView rvProjectList;

  @NonNull
  public final ConstraintLayout topContainer;

  @NonNull
  public final TextView tvWelcomeMessage;

  /**
   * Private so instances come only from bind, which has already rejected a null for every argument
   * marked NonNull.
   */
  private ControllerMainmenuV3Binding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnPremium, @NonNull Button btnProjects,
      @NonNull ImageButton btnSettings, @NonNull ImageButton btnUpdateNews,
      @NonNull FrameLayout containerVideoSection, @NonNull FrameLayout flGreatVideoContainer,
      @Nullable Guideline guideLeft, @Nullable Guideline guideRight,
      @NonNull ConstraintLayout myProjectsArea, @NonNull RecyclerView rvProjectList,
      @NonNull ConstraintLayout topContainer, @NonNull TextView tvWelcomeMessage) {
    this.rootView = rootView;
    this.btnPremium = btnPremium;
    this.btnProjects = btnProjects;
    this.btnSettings = btnSettings;
    this.btnUpdateNews = btnUpdateNews;
    this.containerVideoSection = containerVideoSection;
    this.flGreatVideoContainer = flGreatVideoContainer;
    this.guideLeft = guideLeft;
    this.guideRight = guideRight;
    this.myProjectsArea = myProjectsArea;
    this.rvProjectList = rvProjectList;
    this.topContainer = topContainer;
    this.tvWelcomeMessage = tvWelcomeMessage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerMainmenuV3Binding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the root is neither attached nor given layout params
    // by a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerMainmenuV3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so adding to the parent happens at most once, in the branch
    // below.
    View root = inflater.inflate(R.layout.controller_mainmenu_v3, parent, false);
    // A true attachToParent with a null parent makes addView run on null and throw
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Required views are checked in field order, and the first null result ends the labeled block.
   * Only that one id is reported, even if later views are also absent.
   */
  @NonNull
  public static ControllerMainmenuV3Binding bind(@NonNull View rootView) {
    // The id of the view being looked up is kept so a missing one can be reported by name.
    int id;
    // Example: btn_premium is found but btn_projects is not. At the break, id holds
    // R.id.btn_projects, so the message names btn_projects and the lookups after it never run.
    missingId: {
      id = R.id.btn_premium;
      ImageButton btnPremium = rootView.findViewById(id);
      if (btnPremium == null) {
        break missingId;
      }

      id = R.id.btn_projects;
      Button btnProjects = rootView.findViewById(id);
      if (btnProjects == null) {
        break missingId;
      }

      id = R.id.btn_settings;
      ImageButton btnSettings = rootView.findViewById(id);
      if (btnSettings == null) {
        break missingId;
      }

      id = R.id.btn_update_news;
      ImageButton btnUpdateNews = rootView.findViewById(id);
      if (btnUpdateNews == null) {
        break missingId;
      }

      id = R.id.container_video_section;
      FrameLayout containerVideoSection = rootView.findViewById(id);
      if (containerVideoSection == null) {
        break missingId;
      }

      id = R.id.fl_great_video_container;
      FrameLayout flGreatVideoContainer = rootView.findViewById(id);
      if (flGreatVideoContainer == null) {
        break missingId;
      }

      // The guidelines are optional and may be missing from some layout variants.
      Guideline guideLeft = rootView.findViewById(R.id.guide_left);

      // Neither guideline lookup assigns id, so a missing guideline can never be the view reported
      // and never stops binding.
      Guideline guideRight = rootView.findViewById(R.id.guide_right);

      id = R.id.my_projects_area;
      ConstraintLayout myProjectsArea = rootView.findViewById(id);
      if (myProjectsArea == null) {
        break missingId;
      }

      id = R.id.rv_project_list;
      RecyclerView rvProjectList = rootView.findViewById(id);
      if (rvProjectList == null) {
        break missingId;
      }

      id = R.id.top_container;
      ConstraintLayout topContainer = rootView.findViewById(id);
      if (topContainer == null) {
        break missingId;
      }

      id = R.id.tv_welcome_message;
      TextView tvWelcomeMessage = rootView.findViewById(id);
      if (tvWelcomeMessage == null) {
        break missingId;
      }

      // The cast requires the layout root itself to be a ConstraintLayout. Otherwise
      // ClassCastException is thrown even when every view was found.
      return new ControllerMainmenuV3Binding((ConstraintLayout) rootView, btnPremium, btnProjects,
          btnSettings, btnUpdateNews, containerVideoSection, flGreatVideoContainer, guideLeft,
          guideRight, myProjectsArea, rvProjectList, topContainer, tvWelcomeMessage);
    }
    // Reached only through a break. id then holds the last lookup attempted, which is the missing
    // one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
