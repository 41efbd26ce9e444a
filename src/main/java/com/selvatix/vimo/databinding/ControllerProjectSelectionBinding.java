/*
 * Binds the `controller_project_selection` layout to a cancel button, a Conductor
 * ChangeHandlerFrameLayout for the project list, a top menu area and a title text, all under a
 * ConstraintLayout root. Both inflate overloads end in bind, which looks up the four views in
 * field order and throws with the name of the first one that is absent.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bluelinelabs.conductor.ChangeHandlerFrameLayout;
import com.selvatix.vimo.R;

public final class ControllerProjectSelectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnCancel;

  @NonNull
  public final ChangeHandlerFrameLayout containerProjectList;

  @NonNull
  public final View topMenuArea;

  @NonNull
  public final TextView tvTitle;

  private ControllerProjectSelectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnCancel, @NonNull ChangeHandlerFrameLayout containerProjectList,
      @NonNull View topMenuArea, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.containerProjectList = containerProjectList;
    this.topMenuArea = topMenuArea;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerProjectSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent, so the root gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerProjectSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated without attaching and added afterwards only when asked; an
    // attachToParent value of true therefore requires a non-null parent.
    View root = inflater.inflate(R.layout.controller_project_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerProjectSelectionBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id for the error message.
    int id;
    // `id` is set before each lookup, so after a break it holds the first missing id: if both
    // `btn_cancel` and `tv_title` were absent, only `btn_cancel` would be named.
    missingId: {
      id = R.id.btn_cancel;
      ImageButton btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.container_project_list;
      ChangeHandlerFrameLayout containerProjectList = ViewBindings.findChildViewById(rootView, id);
      if (containerProjectList == null) {
        break missingId;
      }

      id = R.id.top_menu_area;
      View topMenuArea = ViewBindings.findChildViewById(rootView, id);
      if (topMenuArea == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new ControllerProjectSelectionBinding((ConstraintLayout) rootView, btnCancel,
          containerProjectList, topMenuArea, tvTitle);
    }
    // The id is turned into its resource name so the exception message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
