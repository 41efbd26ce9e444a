/*
 * Builds a view binding for the keyboard tutorial screen. inflate loads
 * controller_tutorial_keyboard, and bind finds its keyboard_recycler. The result pairs that
 * RecyclerView with the root ConstraintLayout. If the required view is missing, bind throws a
 * NullPointerException naming it.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;

public final class ControllerTutorialKeyboardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView keyboardRecycler;

  private ControllerTutorialKeyboardBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView keyboardRecycler) {
    this.rootView = rootView;
    this.keyboardRecycler = keyboardRecycler;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerTutorialKeyboardBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout parameters are not resolved against any container, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerTutorialKeyboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // This always inflates with attach set to false and adds the view afterwards if asked. That
    // way the root passed to bind is the layout's own root and not the parent. If attachToParent
    // is true, parent must not be null.
    View root = inflater.inflate(R.layout.controller_tutorial_keyboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerTutorialKeyboardBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // A failed lookup breaks out of this block while id still holds that view's id, so the error
    // below can name it.
    missingId: {
      id = R.id.keyboard_recycler;
      RecyclerView keyboardRecycler = ViewBindings.findChildViewById(rootView, id);
      if (keyboardRecycler == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; any other root type throws
      // ClassCastException.
      return new ControllerTutorialKeyboardBinding((ConstraintLayout) rootView, keyboardRecycler);
    }
    // The message carries the full resource name of the first view that could not be found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
