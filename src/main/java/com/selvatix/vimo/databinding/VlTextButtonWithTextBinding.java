/*
 * Binds the six child views of the vl_text_button_with_text layout to public final fields of an
 * object rooted at a ConstraintLayout. These are a Guideline, three ImageViews and two TextViews.
 * inflate creates the layout and passes its root to bind, and bind can also be called on a view
 * inflated elsewhere. bind resolves each id in field order and throws on the first one it cannot
 * find, so callers never see a null field.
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

public final class VlTextButtonWithTextBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline dividingGuideline;

  @NonNull
  public final ImageView iconActive;

  @NonNull
  public final ImageView ivMarkIconTopLeft;

  @NonNull
  public final ImageView ivMarkIconTopRight;

  @NonNull
  public final TextView tvMainText;

  @NonNull
  public final TextView tvSubText;

  private VlTextButtonWithTextBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline dividingGuideline, @NonNull ImageView iconActive,
      @NonNull ImageView ivMarkIconTopLeft, @NonNull ImageView ivMarkIconTopRight,
      @NonNull TextView tvMainText, @NonNull TextView tvSubText) {
    this.rootView = rootView;
    this.dividingGuideline = dividingGuideline;
    this.iconActive = iconActive;
    this.ivMarkIconTopLeft = ivMarkIconTopLeft;
    this.ivMarkIconTopRight = ivMarkIconTopRight;
    this.tvMainText = tvMainText;
    this.tvSubText = tvSubText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VlTextButtonWithTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VlTextButtonWithTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps root as this layout's own top view for bind, instead of the parent that inflate
    // would return if it attached; the parent, when given, still supplies layout params.
    View root = inflater.inflate(R.layout.vl_text_button_with_text, parent, false);
    // A true flag with a null parent fails at addView, so callers attaching must pass a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VlTextButtonWithTextBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id records the lookup in progress, so after a break it names the first missing view; for a
    // layout lacking tv_sub_text but holding the other five, id ends as R.id.tv_sub_text.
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

      id = R.id.tv_main_text;
      // Both text fields use TextView, so each of these ids must belong to a TextView or the
      // assignment throws ClassCastException.
      TextView tvMainText = ViewBindings.findChildViewById(rootView, id);
      if (tvMainText == null) {
        break missingId;
      }

      id = R.id.tv_sub_text;
      TextView tvSubText = ViewBindings.findChildViewById(rootView, id);
      if (tvSubText == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed.
      return new VlTextButtonWithTextBinding((ConstraintLayout) rootView, dividingGuideline,
          iconActive, ivMarkIconTopLeft, ivMarkIconTopRight, tvMainText, tvSubText);
    }
    // The missing id becomes a package:id/entry name through getResourceName and is appended to
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
