/*
 * Holds typed references to the project grid layout: a FrameLayout root holding a LinearLayout
 * shown for the no-projects state, a RecyclerView and an SWFView. inflate builds the view tree and
 * passes it to bind. bind looks up the three views in order and either returns the holder or
 * throws, naming the first id it could not find.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.selvatix.vimo.R;
import com.syletia.swfinterface.SWFView;

public final class ControllerProjectGridBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout containerNoProjects;

  @NonNull
  public final RecyclerView recyclerList;

  @NonNull
  public final SWFView viewLogo;

  private ControllerProjectGridBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout containerNoProjects, @NonNull RecyclerView recyclerList,
      @NonNull SWFView viewLogo) {
    this.rootView = rootView;
    this.containerNoProjects = containerNoProjects;
    this.recyclerList = recyclerList;
    this.viewLogo = viewLogo;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerProjectGridBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached and without parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerProjectGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is kept out of the inflater so it happens only in the branch below. A non-null
    // parent still supplies layout params.
    View root = inflater.inflate(R.layout.controller_project_grid, parent, false);
    // parent must be non-null whenever attachToParent is true, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerProjectGridBinding bind(@NonNull View rootView) {
    // The id of the view being looked up is kept so a missing one can be reported by name.
    int id;
    // Lookups run container_no_projects, recycler_list, then view_logo. If the first two exist but
    // view_logo does not, the break leaves id at R.id.view_logo and the message names it.
    missingId: {
      id = R.id.container_no_projects;
      LinearLayout containerNoProjects = rootView.findViewById(id);
      if (containerNoProjects == null) {
        break missingId;
      }

      id = R.id.recycler_list;
      RecyclerView recyclerList = rootView.findViewById(id);
      if (recyclerList == null) {
        break missingId;
      }

      id = R.id.view_logo;
      // The assignment casts the found view to SWFView, so a view with this id of another class
      // fails with ClassCastException.
      SWFView viewLogo = rootView.findViewById(id);
      if (viewLogo == null) {
        break missingId;
      }

      // The root must itself be a FrameLayout for this cast to succeed.
      return new ControllerProjectGridBinding((FrameLayout) rootView, containerNoProjects,
          recyclerList, viewLogo);
    }
    // Only reachable by a break, so id always refers to a lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
