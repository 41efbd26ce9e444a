/*
 * Binds the controller_project_summary layout, a ConstraintLayout root holding a close button and
 * a nested project cell. Both inflate overloads end in bind, which finds the two children by id in
 * order. It then hands the cell's view to RvCellProjectItemV2Binding.bind, so the projectSummary
 * field exposes that nested binding rather than a raw view.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;

public final class ControllerProjectSummaryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnClose;

  /**
   * A nested binding for the included cell; the views inside the cell are reached through it.
   */
  @NonNull
  public final RvCellProjectItemV2Binding projectSummary;

  private ControllerProjectSummaryBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnClose, @NonNull RvCellProjectItemV2Binding projectSummary) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.projectSummary = projectSummary;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerProjectSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment; the caller must add getRoot() to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerProjectSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and adds the view only when attachToParent is true, so bind always
    // receives the inflated root.
    View root = inflater.inflate(R.layout.controller_project_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerProjectSummaryBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing required view.
    int id;
    // A null lookup breaks out with id still holding the failed id; for example, a missing
    // project_summary passes the btn_close check and is then reported by name.
    missingId: {
      id = R.id.btn_close;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.project_summary;
      View projectSummary = ViewBindings.findChildViewById(rootView, id);
      if (projectSummary == null) {
        break missingId;
      }
      // Runs only after the null check, so the nested bind always receives a found view; anything
      // it throws passes straight out of this method.
      RvCellProjectItemV2Binding binding_projectSummary = RvCellProjectItemV2Binding.bind(projectSummary);

      return new ControllerProjectSummaryBinding((ConstraintLayout) rootView, btnClose,
          binding_projectSummary);
    }
    // The package:type/entry name of the failed id goes into the exception message so the missing
    // view can be located.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
