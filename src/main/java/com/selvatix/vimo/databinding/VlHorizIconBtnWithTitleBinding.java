/*
 * Binds the five child views of the vl_horiz_icon_btn_with_title layout, including a VLIconView,
 * to public final fields of an object rooted at a ConstraintLayout. inflate creates the layout and
 * hands its root to bind, and callers can also use bind on an existing view. bind checks the ids
 * in field order and stops at the first one that is absent. The error message then names that
 * view, so a returned object never holds a null field.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;
import com.selvatix.vimo.utils.ui.VLIconView;

public final class VlHorizIconBtnWithTitleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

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

  private VlHorizIconBtnWithTitleBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView iconActive, @NonNull VLIconView iconView,
      @NonNull ImageView ivMarkIconTopLeft, @NonNull ImageView ivMarkIconTopRight,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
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
  public static VlHorizIconBtnWithTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VlHorizIconBtnWithTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; with attach set to false, inflate returns the
    // layout's root rather than the parent, and addView attaches it afterwards when asked.
    View root = inflater.inflate(R.layout.vl_horiz_icon_btn_with_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VlHorizIconBtnWithTitleBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A break from any check jumps past the return to the error code, with id still holding the id
    // that failed; if icon_active and icon_view are found but iv_mark_icon_top_left is not, id is
    // R.id.iv_mark_icon_top_left.
    missingId: {
      id = R.id.icon_active;
      ImageView iconActive = ViewBindings.findChildViewById(rootView, id);
      if (iconActive == null) {
        break missingId;
      }

      id = R.id.icon_view;
      // The generic lookup is cast to VLIconView on assignment, so a view with this id of another
      // class throws ClassCastException instead of returning null.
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

      return new VlHorizIconBtnWithTitleBinding((ConstraintLayout) rootView, iconActive, iconView,
          ivMarkIconTopLeft, ivMarkIconTopRight, tvTitle);
    }
    // getResourceName yields a name of the form package:id/entry for the failing id, which becomes
    // part of the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
