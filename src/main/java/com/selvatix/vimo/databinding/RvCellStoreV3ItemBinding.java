/*
 * Binds a store feature cell, an image and a title inside a LinearLayout, into typed fields for
 * list code. inflate and bind share one route. inflate makes the view tree, and bind looks up the
 * children and either builds the binding or throws with the first absent id.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selvatix.vimo.R;

public final class RvCellStoreV3ItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivFeatureImg;

  @NonNull
  public final TextView tvFeatureTitle;

  private RvCellStoreV3ItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivFeatureImg, @NonNull TextView tvFeatureTitle) {
    this.rootView = rootView;
    this.ivFeatureImg = ivFeatureImg;
    this.tvFeatureTitle = tvFeatureTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvCellStoreV3ItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvCellStoreV3ItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached with parent's layout params. The add below needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.rv_cell_store_v3_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvCellStoreV3ItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block and is reported by its resource id.
    int id;
    // id is reassigned before each lookup so that, on a break, it names the view that failed.
    // iv_feature_img is checked before tv_feature_title.
    missingId: {
      id = R.id.iv_feature_img;
      ImageView ivFeatureImg = rootView.findViewById(id);
      if (ivFeatureImg == null) {
        break missingId;
      }

      id = R.id.tv_feature_title;
      TextView tvFeatureTitle = rootView.findViewById(id);
      if (tvFeatureTitle == null) {
        break missingId;
      }

      // A top-level view that is not a LinearLayout makes this cast throw ClassCastException.
      return new RvCellStoreV3ItemBinding((LinearLayout) rootView, ivFeatureImg, tvFeatureTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
