/*
 * Gives typed access to the bottom-drawer layout, whose single required child is Conductor's
 * ChangeHandlerFrameLayout, the container that holds the drawer's menu. The inflate overloads
 * build the tree from R.layout.controller_bottom_drawer and delegate to bind. bind finds the
 * container by ID or throws, naming menu_container.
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

public final class ControllerBottomDrawerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ChangeHandlerFrameLayout menuContainer;

  private ControllerBottomDrawerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ChangeHandlerFrameLayout menuContainer) {
    this.rootView = rootView;
    this.menuContainer = menuContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerBottomDrawerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerBottomDrawerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand after inflation. Passing true with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.controller_bottom_drawer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerBottomDrawerBinding bind(@NonNull View rootView) {
    int id;
    // With only one lookup, the missing-ID path can only ever report menu_container.
    missingId: {
      id = R.id.menu_container;
      // The declared type drives the cast, so a view of another class under menu_container throws
      // ClassCastException instead of the missing-ID exception.
      ChangeHandlerFrameLayout menuContainer = ViewBindings.findChildViewById(rootView, id);
      if (menuContainer == null) {
        break missingId;
      }

      // The root element must be a ConstraintLayout for this cast to succeed.
      return new ControllerBottomDrawerBinding((ConstraintLayout) rootView, menuContainer);
    }
    // Produces a readable package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
