/*
 * Holds a typed reference to the one RecyclerView, rvSectionedContent, in a layout whose root is a
 * ConstraintLayout. Both inflate overloads build the view tree and pass it to bind. bind looks the
 * RecyclerView up by id and either returns the holder or throws an exception that names the
 * missing id.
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

import com.selvatix.vimo.R;

public final class ControllerDecoAddAudioSubSimpleListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvSectionedContent;

  private ControllerDecoAddAudioSubSimpleListBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rvSectionedContent) {
    this.rootView = rootView;
    this.rvSectionedContent = rvSectionedContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerDecoAddAudioSubSimpleListBinding inflate(
      @NonNull LayoutInflater inflater) {
    // A null parent means the root gets no layout params from a container and is never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerDecoAddAudioSubSimpleListBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so any attaching happens only in the branch below. A
    // non-null parent is still used to work out the root's layout params.
    View root = inflater.inflate(R.layout.controller_deco_add_audio_sub_simple_list, parent, false);
    // attachToParent may be true only when parent is non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerDecoAddAudioSubSimpleListBinding bind(@NonNull View rootView) {
    // The id of the view being looked up is kept so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.rv_sectioned_content;
      RecyclerView rvSectionedContent = rootView.findViewById(id);
      if (rvSectionedContent == null) {
        break missingId;
      }

      // The cast requires the layout root itself to be a ConstraintLayout. A root of any other
      // type fails here with ClassCastException rather than with the missing-view error.
      return new ControllerDecoAddAudioSubSimpleListBinding((ConstraintLayout) rootView,
          rvSectionedContent);
    }
    // Reached only through a break, with id holding the lookup that returned null. getResourceName
    // turns that id into its "package:type/name" form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
