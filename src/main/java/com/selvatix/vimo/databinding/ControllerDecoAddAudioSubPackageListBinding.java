/*
 * Binds the controller_deco_add_audio_sub_package_list layout, exposing two guidelines, a
 * RecyclerView and a TextView beside the ConstraintLayout root. The guidelines are looked up
 * without a null check, so their fields are null whenever the inflated tree lacks them. The other
 * two views are required, and bind throws if either is absent. Callers must null-check guideLeft
 * and guideRight before use.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;

public final class ControllerDecoAddAudioSubPackageListBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  /**
   * Nullable because bind stores whatever the lookup returned, including null.
   */
  @Nullable
  public final Guideline guideLeft;

  @Nullable
  public final Guideline guideRight;

  @NonNull
  public final RecyclerView rvPackageList;

  @NonNull
  public final TextView tvLicense;

  private ControllerDecoAddAudioSubPackageListBinding(@NonNull ConstraintLayout rootView,
      @Nullable Guideline guideLeft, @Nullable Guideline guideRight,
      @NonNull RecyclerView rvPackageList, @NonNull TextView tvLicense) {
    this.rootView = rootView;
    this.guideLeft = guideLeft;
    this.guideRight = guideRight;
    this.rvPackageList = rvPackageList;
    this.tvLicense = tvLicense;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerDecoAddAudioSubPackageListBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerDecoAddAudioSubPackageListBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, so parent only provides layout params. The
    // explicit addView below needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.controller_deco_add_audio_sub_package_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerDecoAddAudioSubPackageListBinding bind(@NonNull View rootView) {
    // The guidelines are optional; each required lookup records its id so the first
    // missing view can be reported by name.
    int id;
    missingId: {
      // These lookups never assign id, so a missing guideline can never be the one reported. id is
      // first set for rv_package_list.
      Guideline guideLeft = ViewBindings.findChildViewById(rootView, R.id.guide_left);

      Guideline guideRight = ViewBindings.findChildViewById(rootView, R.id.guide_right);

      id = R.id.rv_package_list;
      RecyclerView rvPackageList = ViewBindings.findChildViewById(rootView, id);
      if (rvPackageList == null) {
        break missingId;
      }

      id = R.id.tv_license;
      TextView tvLicense = ViewBindings.findChildViewById(rootView, id);
      if (tvLicense == null) {
        break missingId;
      }

      // guideLeft and guideRight may be null at this point; only rvPackageList and tvLicense are
      // guaranteed non-null.
      return new ControllerDecoAddAudioSubPackageListBinding((ConstraintLayout) rootView, guideLeft,
          guideRight, rvPackageList, tvLicense);
    }
    // Names the first required view that was missing, taken from id at the point of the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
