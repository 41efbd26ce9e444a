/*
 * Gives typed access to the ConstraintLayout root and five child views of the
 * controller_submenu_blending layout. inflate creates the tree and passes its root to bind. bind
 * resolves the ids in field order and builds the binding only when all five resolve; otherwise it
 * throws a NullPointerException naming the first id that is absent.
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
import com.selvatix.vimo.utils.ruler_ui.RulerView;

public final class ControllerSubmenuBlendingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as the Conductor library's ChangeHandlerFrameLayout. A view of another class under
   * container_selector makes the lookup in bind throw ClassCastException.
   */
  @NonNull
  public final ChangeHandlerFrameLayout containerSelector;

  @NonNull
  public final View dimView;

  @NonNull
  public final VLApplyAllDone menuFinish;

  @NonNull
  public final RulerView rulerBlendingStrength;

  @NonNull
  public final View viewTopSpace;

  /**
   * Called only from bind, after every argument has been checked for null.
   */
  private ControllerSubmenuBlendingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ChangeHandlerFrameLayout containerSelector, @NonNull View dimView,
      @NonNull VLApplyAllDone menuFinish, @NonNull RulerView rulerBlendingStrength,
      @NonNull View viewTopSpace) {
    this.rootView = rootView;
    this.containerSelector = containerSelector;
    this.dimView = dimView;
    this.menuFinish = menuFinish;
    this.rulerBlendingStrength = rulerBlendingStrength;
    this.viewTopSpace = viewTopSpace;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerSubmenuBlendingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerSubmenuBlendingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout parameters here. Attaching, when requested, happens next, and a
    // null parent with attachToParent set to true throws at addView.
    View root = inflater.inflate(R.layout.controller_submenu_blending, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerSubmenuBlendingBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    // As in the lookups below, id changes before each search, so a break leaves it naming the view
    // that failed. For example, if only ruler_blending_strength is missing, the walk exits at that
    // step and the three views already found are discarded.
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

      id = R.id.menu_finish;
      VLApplyAllDone menuFinish = ViewBindings.findChildViewById(rootView, id);
      if (menuFinish == null) {
        break missingId;
      }

      id = R.id.ruler_blending_strength;
      RulerView rulerBlendingStrength = ViewBindings.findChildViewById(rootView, id);
      if (rulerBlendingStrength == null) {
        break missingId;
      }

      id = R.id.view_top_space;
      View viewTopSpace = ViewBindings.findChildViewById(rootView, id);
      if (viewTopSpace == null) {
        break missingId;
      }

      // Reached only when all five children were found. A root that is not a ConstraintLayout
      // throws ClassCastException here.
      return new ControllerSubmenuBlendingBinding((ConstraintLayout) rootView, containerSelector,
          dimView, menuFinish, rulerBlendingStrength, viewTopSpace);
    }
    // getResourceName turns the numeric id into its resource name for the message. It throws
    // Resources.NotFoundException if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
