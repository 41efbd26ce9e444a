/*
 * Wraps the filter submenu layout, holding typed references to its root ConstraintLayout and eight
 * child views so callers skip repeated lookups. Both inflate overloads build the view tree from
 * the layout resource and pass it to bind. bind looks up each required child by ID, then either
 * builds the holder or throws an exception naming the first ID it could not find. All fields are
 * final and set once in the private constructor, so a binding keeps pointing at the tree it was
 * created from.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bluelinelabs.conductor.ChangeHandlerFrameLayout;
import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.done_button_ui.VLApplyAllDone;
import com.selvatix.vimo.utils.done_button_ui.VLTryCancelDone;
import com.selvatix.vimo.utils.done_button_ui.VLTryCancelDoneType;
import com.selvatix.vimo.utils.ruler_ui.RulerView;

public final class ControllerSubmenuFilterV2Binding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot, which the ViewBinding interface requires; the
   * public fields cover the children.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ChangeHandlerFrameLayout containerSelector;

  @NonNull
  public final View dimView;

  @NonNull
  public final VLApplyAllDone finishApplyAllDone;

  @NonNull
  public final View finishMenuArea;

  @NonNull
  public final VLTryCancelDone finishTryCancelDone;

  @NonNull
  public final RulerView rulerFilterStrength;

  @NonNull
  public final View viewTopSpace;

  @NonNull
  public final VLTryCancelDoneType menuFinish;

  private ControllerSubmenuFilterV2Binding(@NonNull ConstraintLayout rootView,
      @NonNull ChangeHandlerFrameLayout containerSelector, @NonNull View dimView,
      @NonNull VLApplyAllDone finishApplyAllDone, @NonNull View finishMenuArea,
      @NonNull VLTryCancelDone finishTryCancelDone, @NonNull RulerView rulerFilterStrength,
      @NonNull View viewTopSpace, @NonNull VLTryCancelDoneType menuFinish) {
    this.rootView = rootView;
    this.containerSelector = containerSelector;
    this.dimView = dimView;
    this.finishApplyAllDone = finishApplyAllDone;
    this.finishMenuArea = finishMenuArea;
    this.finishTryCancelDone = finishTryCancelDone;
    this.rulerFilterStrength = rulerFilterStrength;
    this.viewTopSpace = viewTopSpace;
    this.menuFinish = menuFinish;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and stays
   * detached; the caller must add getRoot() to a hierarchy itself.
   */
  @NonNull
  public static ControllerSubmenuFilterV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerSubmenuFilterV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater and attaches separately below, so a given parent only
    // supplies layout params at this step.
    View root = inflater.inflate(R.layout.controller_submenu_filter_v2, parent, false);
    // parent must be non-null when attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on the inflated root itself, not the parent, so lookups are limited to this
    // layout's own views.
    return bind(root);
  }

  @NonNull
  public static ControllerSubmenuFilterV2Binding bind(@NonNull View rootView) {
    // Reassigned before each lookup so that, after a break, it still holds the ID of the view that
    // was absent.
    int id;
    // Any break out of this labeled block skips the constructor and falls through to the
    // exception. For example, if dim_view is absent, the lookups stop at the second one and the
    // message names dim_view, even if later views are missing too.
    missingId: {
      id = R.id.container_selector;
      ChangeHandlerFrameLayout containerSelector = ViewBindings.findChildViewById(rootView, id);
      if (containerSelector == null) {
        break missingId;
      }

      id = R.id.dim_view;
      View dimView = ViewBindings.findChildViewById(rootView, id);
      if (dimView == null) {
        break missingId;
      }

      id = R.id.finish_apply_all_done;
      VLApplyAllDone finishApplyAllDone = ViewBindings.findChildViewById(rootView, id);
      if (finishApplyAllDone == null) {
        break missingId;
      }

      id = R.id.finish_menu_area;
      View finishMenuArea = ViewBindings.findChildViewById(rootView, id);
      if (finishMenuArea == null) {
        break missingId;
      }

      id = R.id.finish_try_cancel_done;
      VLTryCancelDone finishTryCancelDone = ViewBindings.findChildViewById(rootView, id);
      if (finishTryCancelDone == null) {
        break missingId;
      }

      id = R.id.ruler_filter_strength;
      RulerView rulerFilterStrength = ViewBindings.findChildViewById(rootView, id);
      if (rulerFilterStrength == null) {
        break missingId;
      }

      id = R.id.view_top_space;
      View viewTopSpace = ViewBindings.findChildViewById(rootView, id);
      if (viewTopSpace == null) {
        break missingId;
      }

      id = R.id.menu_finish;
      VLTryCancelDoneType menuFinish = ViewBindings.findChildViewById(rootView, id);
      if (menuFinish == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; any other root type would raise
      // ClassCastException here instead of the missing-view error.
      return new ControllerSubmenuFilterV2Binding((ConstraintLayout) rootView, containerSelector,
          dimView, finishApplyAllDone, finishMenuArea, finishTryCancelDone, rulerFilterStrength,
          viewTopSpace, menuFinish);
    }
    // getResourceName turns the numeric ID back into its package:type/name form so the message
    // shows a readable name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
