/*
 * Binds the six child views of the vl_icon_view layout to public final fields of an object rooted
 * at a ConstraintLayout. These are a CardView, a GradientView, three ImageViews and a TextView.
 * The inflate methods and direct calls to bind share one path: bind looks up each id in turn, and
 * it either builds the object with all six views or throws naming the first id it could not find.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.ui.GradientView;

public final class VlIconViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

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
  public final TextView tvIconText;

  private VlIconViewBinding(@NonNull ConstraintLayout rootView, @NonNull CardView iconColor,
      @NonNull GradientView iconGradient, @NonNull ImageView iconMainColor,
      @NonNull ImageView iconSubColor, @NonNull ImageView ivIcon, @NonNull TextView tvIconText) {
    this.rootView = rootView;
    this.iconColor = iconColor;
    this.iconGradient = iconGradient;
    this.iconMainColor = iconMainColor;
    this.iconSubColor = iconSubColor;
    this.ivIcon = ivIcon;
    this.tvIconText = tvIconText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VlIconViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VlIconViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means inflate returns this layout's root rather than the parent, which is the
    // view bind must receive; attaching is then done by addView.
    View root = inflater.inflate(R.layout.vl_icon_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VlIconViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is overwritten before each lookup and read only after a break, so it always names the
    // lookup that failed; with icon_color and icon_gradient found but icon_main_color absent, the
    // message reports icon_main_color.
    missingId: {
      id = R.id.icon_color;
      CardView iconColor = ViewBindings.findChildViewById(rootView, id);
      if (iconColor == null) {
        break missingId;
      }

      id = R.id.icon_gradient;
      // GradientView is a project class, so the view with this id must be that class, or the
      // implicit cast throws ClassCastException.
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

      id = R.id.tv_icon_text;
      TextView tvIconText = ViewBindings.findChildViewById(rootView, id);
      if (tvIconText == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded; the cast requires the root to be a
      // ConstraintLayout.
      return new VlIconViewBinding((ConstraintLayout) rootView, iconColor, iconGradient,
          iconMainColor, iconSubColor, ivIcon, tvIconText);
    }
    // getResourceName maps the id to a package:id/entry name used in the NullPointerException
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
