/*
 * Gives typed access to nineteen child views of the controller_main_v6 layout and to its
 * ConstraintLayout root. inflate builds the view tree and hands its root to bind. bind resolves
 * the children in a fixed order and only then calls the private constructor. One child is not kept
 * as a view: the view found under layout_create_project is wrapped in its own
 * LayoutCreateProjectBinding, so callers reach its children through that nested object. Any absent
 * child stops binding with an exception that names the first missing id.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bluelinelabs.conductor.ChangeHandlerFrameLayout;
import com.selvatix.vimo.R;
import com.syletia.swfinterface.SWFView;

public final class ControllerMainV6Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  public final TextView btnExtendedDelete;

  public final TextView btnExtendedDuplicate;

  public final TextView btnExtendedSelectAll;

  public final TextView btnMyProjectSelect;

  public final ImageButton btnPremiumIcon;

  public final SWFView btnPremiumSwf;

  public final ImageView btnProjectSort;

  public final ImageView btnScaleType;

  public final ImageButton btnSettings;

  public final ConstraintLayout containerExtendedBtns;

  public final ChangeHandlerFrameLayout containerProjectList;

  public final ChangeHandlerFrameLayout containerUpdateBanner;

  /**
   * Typed only as View, so any view class with this id satisfies the lookup, and callers get only
   * View methods without a cast.
   */
  public final View dimView;

  /**
   * Holds the nested binding built from the included layout's root, not that root View itself. The
   * View found by id is not stored on this object.
   */
  public final LayoutCreateProjectBinding layoutCreateProject;

  public final ConstraintLayout myProjectSection;

  public final CoordinatorLayout scrollableArea;

  public final ConstraintLayout topContainer;

  public final TextView tvProjectTitle;

  public final TextView tvSelectedCount;

  /**
   * Parameter order matches both the field order and the argument order of the call in bind.
   * Reordering one without the others could swap views of the same type, such as two TextViews,
   * with no compile error.
   */
  private ControllerMainV6Binding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnExtendedDelete, @NonNull TextView btnExtendedDuplicate,
      @NonNull TextView btnExtendedSelectAll, @NonNull TextView btnMyProjectSelect,
      @NonNull ImageButton btnPremiumIcon, @NonNull SWFView btnPremiumSwf,
      @NonNull ImageView btnProjectSort, @NonNull ImageView btnScaleType,
      @NonNull ImageButton btnSettings, @NonNull ConstraintLayout containerExtendedBtns,
      @NonNull ChangeHandlerFrameLayout containerProjectList,
      @NonNull ChangeHandlerFrameLayout containerUpdateBanner, @NonNull View dimView,
      @NonNull LayoutCreateProjectBinding layoutCreateProject,
      @NonNull ConstraintLayout myProjectSection, @NonNull CoordinatorLayout scrollableArea,
      @NonNull ConstraintLayout topContainer, @NonNull TextView tvProjectTitle,
      @NonNull TextView tvSelectedCount) {
    this.rootView = rootView;
    this.btnExtendedDelete = btnExtendedDelete;
    this.btnExtendedDuplicate = btnExtendedDuplicate;
    this.btnExtendedSelectAll = btnExtendedSelectAll;
    this.btnMyProjectSelect = btnMyProjectSelect;
    this.btnPremiumIcon = btnPremiumIcon;
    this.btnPremiumSwf = btnPremiumSwf;
    this.btnProjectSort = btnProjectSort;
    this.btnScaleType = btnScaleType;
    this.btnSettings = btnSettings;
    this.containerExtendedBtns = containerExtendedBtns;
    this.containerProjectList = containerProjectList;
    this.containerUpdateBanner = containerUpdateBanner;
    this.dimView = dimView;
    this.layoutCreateProject = layoutCreateProject;
    this.myProjectSection = myProjectSection;
    this.scrollableArea = scrollableArea;
    this.topContainer = topContainer;
    this.tvProjectTitle = tvProjectTitle;
    this.tvSelectedCount = tvSelectedCount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerMainV6Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerMainV6Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params for the root, while attaching happens in the next step.
    // That step calls addView on parent, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.controller_main_v6, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerMainV6Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The lookups run in the order listed, and id is overwritten before each one, so the
      // exception reports only the first missing child. For example, if btn_extended_delete is
      // present but btn_extended_duplicate is absent, the other seventeen children are never
      // searched.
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

      id = R.id.btn_my_project_select;
      TextView btnMyProjectSelect = ViewBindings.findChildViewById(rootView, id);
      if (btnMyProjectSelect == null) {
        break missingId;
      }

      id = R.id.btn_premium_icon;
      ImageButton btnPremiumIcon = ViewBindings.findChildViewById(rootView, id);
      if (btnPremiumIcon == null) {
        break missingId;
      }

      id = R.id.btn_premium_swf;
      SWFView btnPremiumSwf = ViewBindings.findChildViewById(rootView, id);
      if (btnPremiumSwf == null) {
        break missingId;
      }

      id = R.id.btn_project_sort;
      ImageView btnProjectSort = ViewBindings.findChildViewById(rootView, id);
      if (btnProjectSort == null) {
        break missingId;
      }

      id = R.id.btn_scale_type;
      ImageView btnScaleType = ViewBindings.findChildViewById(rootView, id);
      if (btnScaleType == null) {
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
      // The lookup is generic, so the result is converted to ChangeHandlerFrameLayout by this
      // assignment. A view with this id of another class fails here rather than at the null check.
      ChangeHandlerFrameLayout containerProjectList = ViewBindings.findChildViewById(rootView, id);
      if (containerProjectList == null) {
        break missingId;
      }

      id = R.id.container_update_banner;
      ChangeHandlerFrameLayout containerUpdateBanner = ViewBindings.findChildViewById(rootView, id);
      if (containerUpdateBanner == null) {
        break missingId;
      }
      id = R.id.dim_view;
      View dimView = ViewBindings.findChildViewById(rootView, id);
      if (dimView == null) {
        break missingId;
      }

      id = R.id.layout_create_project;
      // Fetched as a plain View because it only serves as input to the nested bind call below.
      View layoutCreateProject = ViewBindings.findChildViewById(rootView, id);
      if (layoutCreateProject == null) {
        break missingId;
      }
      // The nested bind runs at this point in the sequence, so anything it throws surfaces before
      // the lookups from my_project_section onward. Its result, not the View, is what the
      // constructor receives.
      LayoutCreateProjectBinding binding_layoutCreateProject = LayoutCreateProjectBinding.bind(layoutCreateProject);

      id = R.id.my_project_section;
      ConstraintLayout myProjectSection = ViewBindings.findChildViewById(rootView, id);
      if (myProjectSection == null) {
        break missingId;
      }

      id = R.id.scrollable_area;
      CoordinatorLayout scrollableArea = ViewBindings.findChildViewById(rootView, id);
      if (scrollableArea == null) {
        break missingId;
      }

      id = R.id.top_container;
      ConstraintLayout topContainer = ViewBindings.findChildViewById(rootView, id);
      if (topContainer == null) {
        break missingId;
      }

      id = R.id.tv_project_title;
      TextView tvProjectTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvProjectTitle == null) {
        break missingId;
      }

      id = R.id.tv_selected_count;
      TextView tvSelectedCount = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedCount == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a ConstraintLayout.
      return new ControllerMainV6Binding((ConstraintLayout) rootView, btnExtendedDelete,
          btnExtendedDuplicate, btnExtendedSelectAll, btnMyProjectSelect, btnPremiumIcon,
          btnPremiumSwf, btnProjectSort, btnScaleType, btnSettings, containerExtendedBtns,
          containerProjectList, containerUpdateBanner, dimView, binding_layoutCreateProject,
          myProjectSection, scrollableArea, topContainer, tvProjectTitle, tvSelectedCount);
    }
    // Reachable only through a break, when id holds the id whose lookup returned null.
    // getResourceName converts it to the full resource name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
