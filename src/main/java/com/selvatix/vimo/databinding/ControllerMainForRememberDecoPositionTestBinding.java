/*
 * Binds the `controller_main_for_remember_deco_position_test` layout, whose root must be a
 * ConstraintLayout holding a ViewPager2 with id `vp_pages`. Both inflate overloads end in bind,
 * which finds the pager and throws if it is missing.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.selvatix.vimo.R;

public final class ControllerMainForRememberDecoPositionTestBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ViewPager2 vpPages;

  private ControllerMainForRememberDecoPositionTestBinding(@NonNull ConstraintLayout rootView,
      @NonNull ViewPager2 vpPages) {
    this.rootView = rootView;
    this.vpPages = vpPages;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerMainForRememberDecoPositionTestBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent, so the root gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerMainForRememberDecoPositionTestBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated without attaching and added afterwards only when asked; an
    // attachToParent value of true therefore requires a non-null parent.
    View root = inflater.inflate(R.layout.controller_main_for_remember_deco_position_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerMainForRememberDecoPositionTestBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.vp_pages;
      ViewPager2 vpPages = ViewBindings.findChildViewById(rootView, id);
      if (vpPages == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new ControllerMainForRememberDecoPositionTestBinding((ConstraintLayout) rootView,
          vpPages);
    }
    // The id is turned into its resource name so the exception names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
