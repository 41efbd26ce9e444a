/*
 * Wraps layout_purchased_description and exposes one icon and three texts as final fields. Either
 * inflate overload builds the tree and passes its root to bind. bind finds premium_icon,
 * purchased_description, purchased_text and vllo_premium in that order and throws a
 * NullPointerException naming the first ID it cannot resolve. The private constructor is reached
 * only after all four lookups succeed, so callers get either a complete binding or an exception.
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

public final class LayoutPurchasedDescriptionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The one ImageView in this binding; the other three exposed views are TextViews.
   */
  @NonNull
  public final ImageView premiumIcon;

  @NonNull
  public final TextView purchasedDescription;

  @NonNull
  public final TextView purchasedText;

  @NonNull
  public final TextView vlloPremium;

  private LayoutPurchasedDescriptionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView premiumIcon, @NonNull TextView purchasedDescription,
      @NonNull TextView purchasedText, @NonNull TextView vlloPremium) {
    this.rootView = rootView;
    this.premiumIcon = premiumIcon;
    this.purchasedDescription = purchasedDescription;
    this.purchasedText = purchasedText;
    this.vlloPremium = vlloPremium;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPurchasedDescriptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPurchasedDescriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false stops inflate from returning the parent, so bind always receives the layout root; the
    // root is attached afterwards only when attachToParent is true, and then parent must be
    // non-null.
    View root = inflater.inflate(R.layout.layout_purchased_description, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPurchasedDescriptionBinding bind(@NonNull View rootView) {
    int id;
    // Four lookups in fixed order; for example, if purchased_text and vllo_premium are both
    // absent, the exception names purchased_text, because the block exits on the third lookup.
    missingId: {
      id = R.id.premium_icon;
      ImageView premiumIcon = ViewBindings.findChildViewById(rootView, id);
      if (premiumIcon == null) {
        break missingId;
      }

      id = R.id.purchased_description;
      TextView purchasedDescription = ViewBindings.findChildViewById(rootView, id);
      if (purchasedDescription == null) {
        break missingId;
      }

      id = R.id.purchased_text;
      TextView purchasedText = ViewBindings.findChildViewById(rootView, id);
      if (purchasedText == null) {
        break missingId;
      }

      id = R.id.vllo_premium;
      TextView vlloPremium = ViewBindings.findChildViewById(rootView, id);
      if (vlloPremium == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here, after all four
      // lookups have passed.
      return new LayoutPurchasedDescriptionBinding((ConstraintLayout) rootView, premiumIcon,
          purchasedDescription, purchasedText, vlloPremium);
    }
    // The resource name of the last ID tried is the one that was missing, and it becomes part of
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
