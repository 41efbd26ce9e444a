/*
 * Holds typed references to the ten child views of the vl_horiz_image_btn_with_text layout under a
 * FrameLayout root: seven ImageViews, one CardView, one GradientView and one TextView. The inflate
 * overloads create the layout and pass its root to bind. bind looks up each child by id in a fixed
 * order, throws on the first one it cannot find, and only then calls the private constructor. All
 * fields are final, so each binding keeps the views bind found.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.ui.GradientView;

public final class VlHorizImageBtnWithTextBinding implements ViewBinding {
  /**
   * Typed as FrameLayout because bind casts the root to that class; getRoot returns it with that
   * type.
   */
  @NonNull
  private final FrameLayout rootView;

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
  public final ImageView ivBg;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ImageView ivMarkIconTopLeft;

  @NonNull
  public final ImageView ivMarkIconTopRight;

  @NonNull
  public final TextView tvTitle;

  /**
   * The arguments follow the lookup order in bind; seven are ImageViews, so swapping two of them
   * would compile but store views under the wrong fields.
   */
  private VlHorizImageBtnWithTextBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView iconActive, @NonNull CardView iconColor,
      @NonNull GradientView iconGradient, @NonNull ImageView iconMainColor,
      @NonNull ImageView iconSubColor, @NonNull ImageView ivBg, @NonNull ImageView ivIcon,
      @NonNull ImageView ivMarkIconTopLeft, @NonNull ImageView ivMarkIconTopRight,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.iconActive = iconActive;
    this.iconColor = iconColor;
    this.iconGradient = iconGradient;
    this.iconMainColor = iconMainColor;
    this.iconSubColor = iconSubColor;
    this.ivBg = ivBg;
    this.ivIcon = ivIcon;
    this.ivMarkIconTopLeft = ivMarkIconTopLeft;
    this.ivMarkIconTopRight = ivMarkIconTopRight;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VlHorizImageBtnWithTextBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no container-based layout params, and the caller must attach
    // it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VlHorizImageBtnWithTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; when attachToParent is true it is added below and
    // must be non-null.
    View root = inflater.inflate(R.layout.vl_horiz_image_btn_with_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VlHorizImageBtnWithTextBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so the error can name the missing view.
    int id;
    // A null lookup breaks out of this block to the throw after it, so the constructor only runs
    // once all ten views are found.
    missingId: {
      id = R.id.icon_active;
      ImageView iconActive = ViewBindings.findChildViewById(rootView, id);
      if (iconActive == null) {
        break missingId;
      }

      id = R.id.icon_color;
      CardView iconColor = ViewBindings.findChildViewById(rootView, id);
      if (iconColor == null) {
        break missingId;
      }

      id = R.id.icon_gradient;
      // The lookup's generic result is cast to GradientView at this assignment, so a view of
      // another type under icon_gradient raises ClassCastException here rather than going to the
      // missing-view path.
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

      id = R.id.iv_bg;
      ImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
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

      // The cast requires the layout's root to be a FrameLayout; another root type raises
      // ClassCastException.
      return new VlHorizImageBtnWithTextBinding((FrameLayout) rootView, iconActive, iconColor,
          iconGradient, iconMainColor, iconSubColor, ivBg, ivIcon, ivMarkIconTopLeft,
          ivMarkIconTopRight, tvTitle);
    }
    // For example, if the first six lookups succeed and iv_icon is not found, id still holds
    // R.id.iv_icon here, and the message names that resource in full package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
