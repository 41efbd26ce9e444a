/*
 * Gives typed access to the rv_cell_tutorial_shortcut layout, whose ConstraintLayout root must
 * contain one TextView with id shortcut_title. inflate creates the tree and passes the root to
 * bind. bind returns a binding if the lookup succeeds, or throws a NullPointerException naming
 * shortcut_title if it fails.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;

public final class RvCellTutorialShortcutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView shortcutTitle;

  private RvCellTutorialShortcutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView shortcutTitle) {
    this.rootView = rootView;
    this.shortcutTitle = shortcutTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvCellTutorialShortcutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvCellTutorialShortcutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attachment is a separate addView step that
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.rv_cell_tutorial_shortcut, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvCellTutorialShortcutBinding bind(@NonNull View rootView) {
    int id;
    // With a single required child, a failed bind can only ever report shortcut_title.
    missingId: {
      id = R.id.shortcut_title;
      TextView shortcutTitle = ViewBindings.findChildViewById(rootView, id);
      if (shortcutTitle == null) {
        break missingId;
      }

      // Fails with a ClassCastException if the root is not a ConstraintLayout.
      return new RvCellTutorialShortcutBinding((ConstraintLayout) rootView, shortcutTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
