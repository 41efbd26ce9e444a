/*
 * Binds the controller_project_grid_v2 layout, a ConstraintLayout root with a RecyclerView and a
 * TextView, to typed fields. Both inflate overloads inflate the layout and hand the root to bind.
 * bind finds the two children by id and throws naming the first one absent, so a returned binding
 * always has both fields set.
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

public final class ControllerProjectGridV2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recyclerList;

  @NonNull
  public final TextView tvMsgWhenEmpty;

  private ControllerProjectGridV2Binding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recyclerList, @NonNull TextView tvMsgWhenEmpty) {
    this.rootView = rootView;
    this.recyclerList = recyclerList;
    this.tvMsgWhenEmpty = tvMsgWhenEmpty;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerProjectGridV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerProjectGridV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false so this returns the layout root rather than the parent,
    // which is what bind expects.
    View root = inflater.inflate(R.layout.controller_project_grid_v2, parent, false);
    if (attachToParent) {
      // parent must not be null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerProjectGridV2Binding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id set.
    int id;
    // Because id is set before each lookup, the code after the block knows which child was
    // missing; with recycler_list absent, tv_msg_when_empty is never looked up.
    missingId: {
      id = R.id.recycler_list;
      RecyclerView recyclerList = ViewBindings.findChildViewById(rootView, id);
      if (recyclerList == null) {
        break missingId;
      }

      id = R.id.tv_msg_when_empty;
      TextView tvMsgWhenEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvMsgWhenEmpty == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new ControllerProjectGridV2Binding((ConstraintLayout) rootView, recyclerList,
          tvMsgWhenEmpty);
    }
    // Only reached after a break; it converts the id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
