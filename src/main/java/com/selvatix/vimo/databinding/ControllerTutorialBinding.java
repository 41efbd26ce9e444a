/*
 * Binds the views of the controller_tutorial layout, a ConstraintLayout root with two
 * RecyclerViews and a title TextView, to typed final fields. The inflate overloads inflate the
 * layout and hand its root to bind, and bind can also be given a root that is already inflated.
 * bind looks up each child by id and either builds the binding or throws, so a returned instance
 * has every field set.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;

public final class ControllerTutorialBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView tutorialItems;

  @NonNull
  public final RecyclerView tutorialShortcuts;

  @NonNull
  public final TextView tutorialTitle;

  private ControllerTutorialBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView tutorialItems, @NonNull RecyclerView tutorialShortcuts,
      @NonNull TextView tutorialTitle) {
    this.rootView = rootView;
    this.tutorialItems = tutorialItems;
    this.tutorialShortcuts = tutorialShortcuts;
    this.tutorialTitle = tutorialTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerTutorialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerTutorialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, so the returned view is the layout's own root
    // rather than parent; parent still supplies layout parameters for it.
    View root = inflater.inflate(R.layout.controller_tutorial, parent, false);
    // parent must be non-null when attachToParent is true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerTutorialBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id holds the lookup being tried, so a break leaves it naming the first missing view: if
    // tutorial_items is found but tutorial_shortcuts is not, the message names tutorial_shortcuts
    // and tutorial_title is never searched.
    missingId: {
      id = R.id.tutorial_items;
      RecyclerView tutorialItems = ViewBindings.findChildViewById(rootView, id);
      if (tutorialItems == null) {
        break missingId;
      }

      id = R.id.tutorial_shortcuts;
      RecyclerView tutorialShortcuts = ViewBindings.findChildViewById(rootView, id);
      if (tutorialShortcuts == null) {
        break missingId;
      }

      id = R.id.tutorial_title;
      TextView tutorialTitle = ViewBindings.findChildViewById(rootView, id);
      if (tutorialTitle == null) {
        break missingId;
      }

      return new ControllerTutorialBinding((ConstraintLayout) rootView, tutorialItems,
          tutorialShortcuts, tutorialTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
