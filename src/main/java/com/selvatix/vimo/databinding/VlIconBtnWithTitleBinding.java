/*
 * Binds the six child views of the vl_icon_btn_with_title layout to public final fields of an
 * object rooted at a ConstraintLayout. These are a Guideline, a VLIconView, three ImageViews and a
 * TextView. Both inflate methods route the inflated root into bind, which resolves every child by
 * id in field order. bind returns only after all six are found and otherwise throws, naming the
 * first id that is missing.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.ui.VLIconView;

public final class VlIconBtnWithTitleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Kept as a required field, so a layout without this guideline fails in bind even though it
   * draws nothing.
   */
  @NonNull
  public final Guideline dividingGuideline;

  @NonNull
  public final ImageView iconActive;

  @NonNull
  public final VLIconView iconView;

  @NonNull
  public final ImageView ivMarkIconTopLeft;

  @NonNull
  public final ImageView ivMarkIconTopRight;

  @NonNull
  public final TextView tvTitle;

  private VlIconBtnWithTitleBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline dividingGuideline, @NonNull ImageView iconActive,
      @NonNull VLIconView iconView, @NonNull ImageView ivMarkIconTopLeft,
      @NonNull ImageView ivMarkIconTopRight, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.dividingGuideline = dividingGuideline;
    this.iconActive = iconActive;
    this.iconView = iconView;
    this.ivMarkIconTopLeft = ivMarkIconTopLeft;
    this.ivMarkIconTopRight = ivMarkIconTopRight;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VlIconBtnWithTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VlIconBtnWithTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps root as the layout's own top view for bind; the parent,
    // when given, still sets its layout params.
    View root = inflater.inflate(R.layout.vl_icon_btn_with_title, parent, false);
    // attachToParent true needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VlIconBtnWithTitleBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The order of checks fixes which id is reported: if both dividing_guideline and tv_title were
    // absent, only dividing_guideline appears in the message, since the first break ends the
    // search.
    missingId: {
      id = R.id.dividing_guideline;
      Guideline dividingGuideline = ViewBindings.findChildViewById(rootView, id);
      if (dividingGuideline == null) {
        break missingId;
      }

      id = R.id.icon_active;
      ImageView iconActive = ViewBindings.findChildViewById(rootView, id);
      if (iconActive == null) {
        break missingId;
      }

      id = R.id.icon_view;
      // A view found with this id but not a VLIconView causes ClassCastException at this
      // assignment.
      VLIconView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.iv_mark_icon_top_left;
      ImageView ivMarkIconTopLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivMarkIconTopLeft == null) {
        break missingId;
      }

      id = R.id.iv_mark_icon_top_right;
      ImageView ivMarkIconTopRight = ViewBindings.findChildViewById(rootView, id);
      if (ivMarkIconTopRight == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so bind also requires that root type.
      return new VlIconBtnWithTitleBinding((ConstraintLayout) rootView, dividingGuideline, iconActive,
          iconView, ivMarkIconTopLeft, ivMarkIconTopRight, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
