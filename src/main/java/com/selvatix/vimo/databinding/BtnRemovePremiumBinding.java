/*
 * Binds the btn_remove_premium layout, a ConstraintLayout root holding one required ImageView.
 * Both inflate overloads feed bind. bind looks the icon up by id and throws with its resource name
 * if it is absent.
 */
package com.selvatix.vimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvatix.vimo.R;

public final class BtnRemovePremiumBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivRemovePremiumIcon;

  private BtnRemovePremiumBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivRemovePremiumIcon) {
    this.rootView = rootView;
    this.ivRemovePremiumIcon = ivRemovePremiumIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtnRemovePremiumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtnRemovePremiumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here, so only the caller's attachToParent flag decides whether the
    // root is added, through addView below.
    View root = inflater.inflate(R.layout.btn_remove_premium, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtnRemovePremiumBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets the single failed lookup jump straight to the error path with id
    // still set to the icon's id.
    missingId: {
      id = R.id.iv_remove_premium_icon;
      ImageView ivRemovePremiumIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivRemovePremiumIcon == null) {
        break missingId;
      }

      // Casting the root assumes the layout's top view is a ConstraintLayout. Any other root type
      // throws ClassCastException instead of the missing-id error.
      return new BtnRemovePremiumBinding((ConstraintLayout) rootView, ivRemovePremiumIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
