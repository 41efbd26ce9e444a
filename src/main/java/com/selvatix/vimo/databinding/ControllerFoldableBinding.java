/*
 * Inflates or binds the controller_foldable layout and exposes its ConstraintLayout root, an
 * ImageView, a Conductor ChangeHandlerFrameLayout and two plain Views. The inflate overloads build
 * the tree and pass it to bind, which checks that all four children exist before building the
 * object; it holds no other state.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bluelinelabs.conductor.ChangeHandlerFrameLayout;
import com.selvatix.vimo.R;

public final class ControllerFoldableBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnFold;

  /**
   * Typed as Conductor's ChangeHandlerFrameLayout, so the layout must declare that class, or a
   * subclass, for this ID, or bind fails with a ClassCastException.
   */
  @NonNull
  public final ChangeHandlerFrameLayout controllerContainer;

  @NonNull
  public final View emptySpace;

  @NonNull
  public final View viewFoldArea;

  private ControllerFoldableBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnFold,
      @NonNull ChangeHandlerFrameLayout controllerContainer, @NonNull View emptySpace,
      @NonNull View viewFoldArea) {
    this.rootView = rootView;
    this.btnFold = btnFold;
    this.controllerContainer = controllerContainer;
    this.emptySpace = emptySpace;
    this.viewFoldArea = viewFoldArea;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerFoldableBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment; the caller must add getRoot() to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerFoldableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.controller_foldable, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerFoldableBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.btn_fold;
      // findChildViewById searches only the children of rootView and their descendants, so an ID
      // set on the root itself is not matched and counts as missing. A root that is not a
      // ViewGroup makes every lookup null, and the error names btn_fold.
      ImageView btnFold = ViewBindings.findChildViewById(rootView, id);
      if (btnFold == null) {
        break missingId;
      }

      id = R.id.controller_container;
      ChangeHandlerFrameLayout controllerContainer = ViewBindings.findChildViewById(rootView, id);
      if (controllerContainer == null) {
        break missingId;
      }

      id = R.id.empty_space;
      View emptySpace = ViewBindings.findChildViewById(rootView, id);
      if (emptySpace == null) {
        break missingId;
      }

      id = R.id.view_fold_area;
      View viewFoldArea = ViewBindings.findChildViewById(rootView, id);
      if (viewFoldArea == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout; any other root type throws
      // ClassCastException here, after all lookups have succeeded.
      return new ControllerFoldableBinding((ConstraintLayout) rootView, btnFold,
          controllerContainer, emptySpace, viewFoldArea);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
