/*
 * Binds a tutorial menu item whose root ConstraintLayout holds an image and a text. bind casts the
 * root, then requires both children, throwing a NullPointerException named after the first missing
 * one. Both inflate methods end in bind.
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

public final class ControllerTutorialMainItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The same object as rootView, since bind passes the root for both.
   */
  @NonNull
  public final ConstraintLayout itemIcon;

  @NonNull
  public final ImageView itemIconIv;

  @NonNull
  public final TextView itemIconTxt;

  private ControllerTutorialMainItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout itemIcon, @NonNull ImageView itemIconIv,
      @NonNull TextView itemIconTxt) {
    this.rootView = rootView;
    this.itemIcon = itemIcon;
    this.itemIconIv = itemIconIv;
    this.itemIconTxt = itemIconTxt;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerTutorialMainItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControllerTutorialMainItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that the returned view is this item's root; addView attaches
    // it when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.controller_tutorial_main_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerTutorialMainItemBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first one missing is reported by its ID.
    int id;
    // The cast comes before any lookup, so a root that is not a ConstraintLayout throws
    // ClassCastException and no ID is reported. Example: if item_iconTxt is missing, id holds
    // R.id.item_iconTxt at the break.
    missingId: {
      // The root view itself is the item icon container.
      ConstraintLayout itemIcon = (ConstraintLayout) rootView;

      id = R.id.item_iconIv;
      ImageView itemIconIv = ViewBindings.findChildViewById(rootView, id);
      if (itemIconIv == null) {
        break missingId;
      }

      id = R.id.item_iconTxt;
      TextView itemIconTxt = ViewBindings.findChildViewById(rootView, id);
      if (itemIconTxt == null) {
        break missingId;
      }

      return new ControllerTutorialMainItemBinding((ConstraintLayout) rootView, itemIcon,
          itemIconIv, itemIconTxt);
    }
    // Turns the failed ID into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
