/*
 * Binds the controller_bottom_drawer_menu layout. inflate builds the view tree, and bind checks it
 * for its one required child, menus_container, then returns a binding that exposes that child next
 * to the ConstraintLayout root. Callers can inflate a new view or bind one they already hold, and
 * both paths go through the same check.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.selvatix.vimo.R;

public final class ControllerBottomDrawerMenuBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout menusContainer;

  private ControllerBottomDrawerMenuBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout menusContainer) {
    this.rootView = rootView;
    this.menusContainer = menusContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerBottomDrawerMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerBottomDrawerMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so parent only lends layout parameters. When attachToParent is
    // true the view is added next, which needs a non-null parent.
    View root = inflater.inflate(R.layout.controller_bottom_drawer_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerBottomDrawerMenuBinding bind(@NonNull View rootView) {
    LinearLayout menusContainer = (LinearLayout) rootView.findViewById(R.id.menus_container);
    if (menusContainer == null) {
      // Turns the id into its resource name so the exception message says which view the layout
      // lacks.
      String missingId =
          rootView.getResources().getResourceName(R.id.menus_container);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new ControllerBottomDrawerMenuBinding((ConstraintLayout) rootView, menusContainer);
  }
}
