/*
 * Binds the ten child views of the vl_image_btn_with_text layout to public final fields of an
 * object rooted at a ConstraintLayout. Its fields combine those of the icon-with-title button with
 * the colour, gradient and image views of the icon view, all as direct children of one layout.
 * Both inflate methods produce a root and pass it to bind. bind checks the ten ids in field order
 * and either returns an object with every field set or throws for the first id not found.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.ui.GradientView;

public final class VlImageBtnWithTextBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Required like every other field, so removing the guideline from the layout makes bind throw.
   */
  @NonNull
  public final Guideline dividingGuideline;

  @NonNull
  public final ImageView iconActive;

  @NonNull
  public final CardView iconColor;

  @NonNull
  public final GradientView iconGradient;

  @NonNull
  public final ImageView iconMainColor;

  @NonNull
  public final ImageView iconSubColor;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ImageView ivMarkIconTopLeft;

  @NonNull
  public final ImageView ivMarkIconTopRight;

  @NonNull
  public final TextView tvTitle;

  private VlImageBtnWithTextBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline dividingGuideline, @NonNull ImageView iconActive,
      @NonNull CardView iconColor, @NonNull GradientView iconGradient,
      @NonNull ImageView iconMainColor, @NonNull ImageView iconSubColor, @NonNull ImageView ivIcon,
      @NonNull ImageView ivMarkIconTopLeft, @NonNull ImageView ivMarkIconTopRight,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.dividingGuideline = dividingGuideline;
    this.iconActive = iconActive;
    this.iconColor = iconColor;
    this.iconGradient = iconGradient;
    this.iconMainColor = iconMainColor;
    this.iconSubColor = iconSubColor;
    this.ivIcon = ivIcon;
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
  public static VlImageBtnWithTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VlImageBtnWithTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is this layout's root, not the parent; a non-null
    // parent still gives it matching layout params, and the attachment, if requested, happens in
    // the next step.
    View root = inflater.inflate(R.layout.vl_image_btn_with_text, parent, false);
    // When this is true, parent must not be null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VlImageBtnWithTextBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Checks run from dividing_guideline to tv_title; the first null exits the block with id left
    // at that lookup, so with everything up to icon_sub_color present and iv_icon missing, the
    // message names iv_icon.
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

      id = R.id.icon_color;
      // CardView and GradientView here, and ImageView or TextView elsewhere, are enforced by the
      // implicit cast of the generic lookup, which throws ClassCastException on a view of the
      // wrong class.
      CardView iconColor = ViewBindings.findChildViewById(rootView, id);
      if (iconColor == null) {
        break missingId;
      }

      id = R.id.icon_gradient;
      GradientView iconGradient = ViewBindings.findChildViewById(rootView, id);
      if (iconGradient == null) {
        break missingId;
      }

      id = R.id.icon_main_color;
      ImageView iconMainColor = ViewBindings.findChildViewById(rootView, id);
      if (iconMainColor == null) {
        break missingId;
      }

      id = R.id.icon_sub_color;
      ImageView iconSubColor = ViewBindings.findChildViewById(rootView, id);
      if (iconSubColor == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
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

      // Only after all ten lookups succeed is the object built; the cast also requires the root to
      // be a ConstraintLayout.
      return new VlImageBtnWithTextBinding((ConstraintLayout) rootView, dividingGuideline,
          iconActive, iconColor, iconGradient, iconMainColor, iconSubColor, ivIcon,
          ivMarkIconTopLeft, ivMarkIconTopRight, tvTitle);
    }
    // getResourceName converts the numeric id into a package:id/entry name, so the exception
    // message points at the exact layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
