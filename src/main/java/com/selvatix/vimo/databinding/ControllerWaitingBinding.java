/*
 * Wraps the controller_waiting layout, a ConstraintLayout with a description TextView and an
 * SWFView, both required. inflate creates the tree and bind verifies the two ids in order. bind
 * then returns the binding or throws, naming the first id it could not find.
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
import com.syletia.swfinterface.SWFView;

public final class ControllerWaitingBinding implements ViewBinding {
  /**
   * This is the inflated root; getRoot returns it so callers can add the whole layout to a
   * container.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final SWFView viewIndicator;

  private ControllerWaitingBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tvDesc,
      @NonNull SWFView viewIndicator) {
    this.rootView = rootView;
    this.tvDesc = tvDesc;
    this.viewIndicator = viewIndicator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerWaitingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerWaitingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself; addView below does that and needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.controller_waiting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerWaitingBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its id set.
    int id;
    missingId: {
      // The description is checked before the indicator, so if both are absent the message names
      // tv_desc.
      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.view_indicator;
      SWFView viewIndicator = ViewBindings.findChildViewById(rootView, id);
      if (viewIndicator == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or the cast throws a ClassCastException even after
      // both children were found.
      return new ControllerWaitingBinding((ConstraintLayout) rootView, tvDesc, viewIndicator);
    }
    // Resolves the last assigned id to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
