/*
 * Binds the controller_project_menu layout, whose root is a LinearLayout, to typed fields for a
 * divider, a Conductor ChangeHandlerFrameLayout container and a tag container. Both inflate
 * overloads inflate the layout and pass the root to bind. bind checks all three views in field
 * order and throws on the first one absent, so a returned binding has no null fields.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bluelinelabs.conductor.ChangeHandlerFrameLayout;
import com.selvatix.vimo.R;

public final class ControllerProjectMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View dividingLine;

  @NonNull
  public final ChangeHandlerFrameLayout menuContainer;

  @NonNull
  public final LinearLayout tagContainer;

  private ControllerProjectMenuBinding(@NonNull LinearLayout rootView,
      @NonNull View dividingLine, @NonNull ChangeHandlerFrameLayout menuContainer,
      @NonNull LinearLayout tagContainer) {
    this.rootView = rootView;
    this.dividingLine = dividingLine;
    this.menuContainer = menuContainer;
    this.tagContainer = tagContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerProjectMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment; the caller must add getRoot() to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerProjectMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and adds the view only when attachToParent is true, so bind runs on the
    // same unattached-or-attached root either way.
    View root = inflater.inflate(R.layout.controller_project_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerProjectMenuBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing required view.
    int id;
    // On a null lookup, break exits with id still set to that view's id. For instance, a layout
    // lacking tag_container passes the dividing_line and menu_container checks and reports
    // tag_container.
    missingId: {
      id = R.id.dividing_line;
      View dividingLine = ViewBindings.findChildViewById(rootView, id);
      if (dividingLine == null) {
        break missingId;
      }

      id = R.id.menu_container;
      ChangeHandlerFrameLayout menuContainer = ViewBindings.findChildViewById(rootView, id);
      if (menuContainer == null) {
        break missingId;
      }

      id = R.id.tag_container;
      LinearLayout tagContainer = ViewBindings.findChildViewById(rootView, id);
      if (tagContainer == null) {
        break missingId;
      }

      // Runs only after all three lookups succeed; the cast throws ClassCastException if the
      // layout root is not a LinearLayout.
      return new ControllerProjectMenuBinding((LinearLayout) rootView, dividingLine, menuContainer,
          tagContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
