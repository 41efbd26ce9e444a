/*
 * Binds the controller_tutorial_copyright layout, a ConstraintLayout root with an
 * ExpandableListView and a title TextView, to typed final fields. Both inflate overloads end in
 * bind, which finds each child by id in declaration order and returns a binding only when all of
 * them are present.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;

public final class ControllerTutorialCopyrightBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ExpandableListView copyrightExlist;

  @NonNull
  public final TextView copyrightTitle;

  private ControllerTutorialCopyrightBinding(@NonNull ConstraintLayout rootView,
      @NonNull ExpandableListView copyrightExlist, @NonNull TextView copyrightTitle) {
    this.rootView = rootView;
    this.copyrightExlist = copyrightExlist;
    this.copyrightTitle = copyrightTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The one-argument form inflates with no parent and does not attach, so the root gets no layout
   * parameters from a container.
   */
  @NonNull
  public static ControllerTutorialCopyrightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerTutorialCopyrightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; attaching is done separately below so that bind receives
    // the layout's root and not parent.
    View root = inflater.inflate(R.layout.controller_tutorial_copyright, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerTutorialCopyrightBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.copyright_exlist;
      ExpandableListView copyrightExlist = ViewBindings.findChildViewById(rootView, id);
      if (copyrightExlist == null) {
        break missingId;
      }

      id = R.id.copyright_title;
      TextView copyrightTitle = ViewBindings.findChildViewById(rootView, id);
      if (copyrightTitle == null) {
        break missingId;
      }

      return new ControllerTutorialCopyrightBinding((ConstraintLayout) rootView, copyrightExlist,
          copyrightTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
