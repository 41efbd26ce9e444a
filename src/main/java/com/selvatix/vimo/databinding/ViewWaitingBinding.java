/*
 * Gives typed access to the single SWFView with id view_indicator in the view_waiting layout. It
 * binds against the parent that inflate fills, so the parent becomes the root.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;
import com.syletia.swfinterface.SWFView;

public final class ViewWaitingBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final SWFView viewIndicator;

  private ViewWaitingBinding(@NonNull View rootView, @NonNull SWFView viewIndicator) {
    this.rootView = rootView;
    this.viewIndicator = viewIndicator;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewWaitingBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The layout's views go directly into parent, which is why bind is called on parent.
    inflater.inflate(R.layout.view_waiting, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewWaitingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.view_indicator;
      // With a single lookup, a missing view_indicator is the only way to reach the exception
      // below. A view of another type under that id fails the cast with ClassCastException
      // instead.
      SWFView viewIndicator = ViewBindings.findChildViewById(rootView, id);
      if (viewIndicator == null) {
        break missingId;
      }

      return new ViewWaitingBinding(rootView, viewIndicator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
