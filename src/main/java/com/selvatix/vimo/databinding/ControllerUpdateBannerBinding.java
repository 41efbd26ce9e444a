/*
 * Wraps the controller_update_banner layout, a ConstraintLayout that holds a LinearLayout and a
 * ViewPager2, both required. inflate builds the tree and hands it to bind, which checks the two
 * ids in order and either returns the binding or throws with the name of the first one missing.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.selvatix.vimo.R;

public final class ControllerUpdateBannerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout bannerIndicatorContainer;

  @NonNull
  public final ViewPager2 vpUpdateBanner;

  private ControllerUpdateBannerBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout bannerIndicatorContainer, @NonNull ViewPager2 vpUpdateBanner) {
    this.rootView = rootView;
    this.bannerIndicatorContainer = bannerIndicatorContainer;
    this.vpUpdateBanner = vpUpdateBanner;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerUpdateBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerUpdateBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater; parent only supplies layout params here, and
    // addView below needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.controller_update_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerUpdateBannerBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its id set.
    int id;
    missingId: {
      // This id is checked first, so when both views are absent the error names
      // banner_indicator_container rather than vp_update_banner.
      id = R.id.banner_indicator_container;
      LinearLayout bannerIndicatorContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerIndicatorContainer == null) {
        break missingId;
      }

      id = R.id.vp_update_banner;
      ViewPager2 vpUpdateBanner = ViewBindings.findChildViewById(rootView, id);
      if (vpUpdateBanner == null) {
        break missingId;
      }

      // The cast is unconditional, so a root that is not a ConstraintLayout throws a
      // ClassCastException after both lookups succeed.
      return new ControllerUpdateBannerBinding((ConstraintLayout) rootView,
          bannerIndicatorContainer, vpUpdateBanner);
    }
    // The id left by the last failed step is resolved to its resource name so the exception says
    // which view was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
