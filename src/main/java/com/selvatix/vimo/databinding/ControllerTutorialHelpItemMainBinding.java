/*
 * Binds the controller_tutorial_help_item_main layout, a ConstraintLayout root with an ImageView
 * iconFolding and a TextView itemText, to typed final fields. The inflate overloads inflate this
 * layout and pass its root to bind, which checks both children by id before building the binding.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;

public final class ControllerTutorialHelpItemMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView iconFolding;

  @NonNull
  public final TextView itemText;

  private ControllerTutorialHelpItemMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView iconFolding, @NonNull TextView itemText) {
    this.rootView = rootView;
    this.iconFolding = iconFolding;
    this.itemText = itemText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerTutorialHelpItemMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true the root is added to parent after inflation, so parent must then be
   * non-null; with it false, parent only shapes the root's layout parameters.
   */
  @NonNull
  public static ControllerTutorialHelpItemMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.controller_tutorial_help_item_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerTutorialHelpItemMainBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is updated before each lookup so the code after the block can name whichever view was
    // missing, for example item_text when icon_folding exists but item_text does not.
    missingId: {
      id = R.id.icon_folding;
      ImageView iconFolding = ViewBindings.findChildViewById(rootView, id);
      if (iconFolding == null) {
        break missingId;
      }

      id = R.id.item_text;
      TextView itemText = ViewBindings.findChildViewById(rootView, id);
      if (itemText == null) {
        break missingId;
      }

      return new ControllerTutorialHelpItemMainBinding((ConstraintLayout) rootView, iconFolding,
          itemText);
    }
    // getResourceName turns the int id into its resource name for the message; the throw is
    // reached only through a break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
