/*
 * Binds the controller_tutorial_shortcut layout, a ConstraintLayout root with a RecyclerView
 * shortcutRecycler and a TextView shortcutTitle, to typed final fields. The inflate overloads
 * inflate this layout and hand the root to bind, which returns a binding only when both children
 * are found.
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

public final class ControllerTutorialShortcutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView shortcutRecycler;

  @NonNull
  public final TextView shortcutTitle;

  private ControllerTutorialShortcutBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView shortcutRecycler, @NonNull TextView shortcutTitle) {
    this.rootView = rootView;
    this.shortcutRecycler = shortcutRecycler;
    this.shortcutTitle = shortcutTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerTutorialShortcutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerTutorialShortcutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed for layout parameters only; attaching happens below when attachToParent is
    // true, and then parent must be non-null.
    View root = inflater.inflate(R.layout.controller_tutorial_shortcut, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerTutorialShortcutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A null lookup breaks out with id on that view; if shortcut_recycler is missing,
    // shortcut_title is never searched and the message names shortcut_recycler.
    missingId: {
      id = R.id.shortcut_recycler;
      RecyclerView shortcutRecycler = ViewBindings.findChildViewById(rootView, id);
      if (shortcutRecycler == null) {
        break missingId;
      }

      id = R.id.shortcut_title;
      TextView shortcutTitle = ViewBindings.findChildViewById(rootView, id);
      if (shortcutTitle == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout, the type getRoot returns.
      return new ControllerTutorialShortcutBinding((ConstraintLayout) rootView, shortcutRecycler,
          shortcutTitle);
    }
    // Only reachable through a break; the resource name makes the exception message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
