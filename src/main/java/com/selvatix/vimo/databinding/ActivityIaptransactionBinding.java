/*
 * Binds the activity_iaptransaction layout, whose root is a RelativeLayout, to a holder for its
 * one child view, a Conductor ChangeHandlerFrameLayout. Callers either inflate the layout or pass
 * an existing tree to bind. Both routes end in the private constructor only after the lookup
 * succeeds, so every instance holds non-null views.
 */
package com.selvatix.vimo.databinding;

import android.view.View;

import com.selvatix.vimo.R;

public final class ActivityIaptransactionBinding implements androidx.viewbinding.ViewBinding {
  @androidx.annotation.NonNull
  private final android.widget.RelativeLayout rootView;

  @androidx.annotation.NonNull
  public final com.bluelinelabs.conductor.ChangeHandlerFrameLayout controllerContainer;

  private ActivityIaptransactionBinding(@androidx.annotation.NonNull
      android.widget.RelativeLayout rootView,
      @androidx.annotation.NonNull
      com.bluelinelabs.conductor.ChangeHandlerFrameLayout controllerContainer) {
    this.rootView = rootView;
    this.controllerContainer = controllerContainer;
  }

  @Override
  @androidx.annotation.NonNull
  public android.widget.RelativeLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static ActivityIaptransactionBinding inflate(
      @androidx.annotation.NonNull android.view.LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static ActivityIaptransactionBinding inflate(
      @androidx.annotation.NonNull android.view.LayoutInflater inflater,
      @androidx.annotation.Nullable android.view.ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params from parent without
    // attaching the view. Attachment happens below only when asked for, so parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_iaptransaction, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static ActivityIaptransactionBinding bind(@androidx.annotation.NonNull View rootView) {
    // A missing view breaks out of the block to report its resource name.
    int id;
    missingId: {
      id = R.id.controller_container;
      com.bluelinelabs.conductor.ChangeHandlerFrameLayout controllerContainer = rootView.findViewById(id);
      if (controllerContainer == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout; any other root type fails here
      // with ClassCastException.
      return new ActivityIaptransactionBinding((android.widget.RelativeLayout) rootView,
          controllerContainer);
    }
    // Only the break reaches this line, so id still holds the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
