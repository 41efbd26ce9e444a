/*
 * Wraps the inflated activity_vimo_main layout and exposes two ChangeHandlerFrameLayout
 * containers, a margin view, the root ConstraintLayout and a FrameLayout overlay as final fields.
 * Both inflate overloads end in bind. bind resolves each child by resource id in a fixed order. It
 * either builds the binding with every view found or throws, naming the first id it could not
 * find.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bluelinelabs.conductor.ChangeHandlerFrameLayout;
import com.selvatix.vimo.R;

public final class ActivityVimoMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ChangeHandlerFrameLayout auxControllerContainer;

  @NonNull
  public final ChangeHandlerFrameLayout controllerContainer;

  @NonNull
  public final View dummyMargin;

  /**
   * Holds the same object as rootView, because bind casts the root itself into this field instead
   * of searching for it among the children.
   */
  @NonNull
  public final ConstraintLayout rootContainer;

  @NonNull
  public final FrameLayout vlToastLayer;

  private ActivityVimoMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull ChangeHandlerFrameLayout auxControllerContainer,
      @NonNull ChangeHandlerFrameLayout controllerContainer, @NonNull View dummyMargin,
      @NonNull ConstraintLayout rootContainer, @NonNull FrameLayout vlToastLayer) {
    this.rootView = rootView;
    this.auxControllerContainer = auxControllerContainer;
    this.controllerContainer = controllerContainer;
    this.dummyMargin = dummyMargin;
    this.rootContainer = rootContainer;
    this.vlToastLayer = vlToastLayer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVimoMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, no container layout params apply to the root and nothing is attached, so the
    // caller must add getRoot() to a view tree.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVimoMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false lets parent supply layout params while the attach decision
    // stays with attachToParent. If attachToParent is true, parent must be non-null or addView
    // fails.
    View root = inflater.inflate(R.layout.activity_vimo_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVimoMainBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before the null check, so a break leaves id holding exactly the
    // view that was absent for the message below.
    missingId: {
      id = R.id.aux_controller_container;
      ChangeHandlerFrameLayout auxControllerContainer = (ChangeHandlerFrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (auxControllerContainer == null) {
        break missingId;
      }

      id = R.id.controller_container;
      ChangeHandlerFrameLayout controllerContainer = (ChangeHandlerFrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (controllerContainer == null) {
        break missingId;
      }

      id = R.id.dummy_margin;
      View dummyMargin = ViewBindings.findChildViewById(rootView, id);
      if (dummyMargin == null) {
        break missingId;
      }

      // The root is cast, not looked up, so a root that is not a ConstraintLayout fails here with
      // ClassCastException.
      ConstraintLayout rootContainer = (ConstraintLayout) rootView;

      id = R.id.vl_toast_layer;
      FrameLayout vlToastLayer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (vlToastLayer == null) {
        break missingId;
      }

      return new ActivityVimoMainBinding((ConstraintLayout) rootView, auxControllerContainer,
          controllerContainer, dummyMargin, rootContainer, vlToastLayer);
    }
    // Turns the numeric id back into its readable resource name so the exception names the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
