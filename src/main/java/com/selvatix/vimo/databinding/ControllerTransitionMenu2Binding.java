/*
 * Binds the transition menu layout, exposing a button, a Conductor ChangeHandlerFrameLayout
 * container, a dividing line, a done control, a duration ruler and a top spacer view. The inflate
 * overloads inflate the layout and pass its root to bind, which looks up all six children, casts
 * the root to ConstraintLayout and then constructs the binding. Any absent child stops bind with a
 * NullPointerException whose message carries that child's full resource name.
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
import com.selvatix.vimo.utils.ui.VLIconButtonWithTitle;

public final class ControllerTransitionMenu2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final VLIconButtonWithTitle btnVlloPremium;

  /**
   * A Conductor ChangeHandlerFrameLayout found under container_selector; the binding only holds
   * the reference and does nothing with the container itself.
   */
  @NonNull
  public final ChangeHandlerFrameLayout containerSelector;

  /**
   * Typed as plain View, like viewTopSpace, so whatever view class the layout places under
   * dividing_line or view_top_space is accepted without a cast failure.
   */
  @NonNull
  public final View dividingLine;

  @NonNull
  public final VLApplyAllDone menuFinish;

  @NonNull
  public final RulerView rulerDuration;

  @NonNull
  public final View viewTopSpace;

  private ControllerTransitionMenu2Binding(@NonNull ConstraintLayout rootView,
      @NonNull VLIconButtonWithTitle btnVlloPremium,
      @NonNull ChangeHandlerFrameLayout containerSelector, @NonNull View dividingLine,
      @NonNull VLApplyAllDone menuFinish, @NonNull RulerView rulerDuration,
      @NonNull View viewTopSpace) {
    this.rootView = rootView;
    this.btnVlloPremium = btnVlloPremium;
    this.containerSelector = containerSelector;
    this.dividingLine = dividingLine;
    this.menuFinish = menuFinish;
    this.rulerDuration = rulerDuration;
    this.viewTopSpace = viewTopSpace;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerTransitionMenu2Binding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): the root is created detached and without
    // layout parameters derived from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerTransitionMenu2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.controller_transition_menu2, parent, false);
    if (attachToParent) {
      // The root is added after inflation and before bind runs, so a bind failure leaves the root
      // already attached to parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerTransitionMenu2Binding bind(@NonNull View rootView) {
    // Look up each required child; on the first missing one, break out with its id.
    int id;
    missingId: {
      id = R.id.btn_vllo_premium;
      VLIconButtonWithTitle btnVlloPremium = ViewBindings.findChildViewById(rootView, id);
      if (btnVlloPremium == null) {
        break missingId;
      }

      id = R.id.container_selector;
      ChangeHandlerFrameLayout containerSelector = ViewBindings.findChildViewById(rootView, id);
      if (containerSelector == null) {
        break missingId;
      }

      id = R.id.dividing_line;
      View dividingLine = ViewBindings.findChildViewById(rootView, id);
      if (dividingLine == null) {
        break missingId;
      }

      id = R.id.menu_finish;
      VLApplyAllDone menuFinish = ViewBindings.findChildViewById(rootView, id);
      if (menuFinish == null) {
        break missingId;
      }

      id = R.id.ruler_duration;
      RulerView rulerDuration = ViewBindings.findChildViewById(rootView, id);
      if (rulerDuration == null) {
        break missingId;
      }

      id = R.id.view_top_space;
      View viewTopSpace = ViewBindings.findChildViewById(rootView, id);
      if (viewTopSpace == null) {
        break missingId;
      }

      return new ControllerTransitionMenu2Binding((ConstraintLayout) rootView, btnVlloPremium,
          containerSelector, dividingLine, menuFinish, rulerDuration, viewTopSpace);
    }
    // Reached only on a break; if menu_finish is absent, the first three lookups pass and the
    // message names menu_finish's resource entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
